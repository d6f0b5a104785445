/*
 * Full-screen pager over the shared static photoDatas list, showing one camera media file per page
 * with its name and a "page/total" counter. Selecting a page fetches that file's preview through
 * the MediaManager scheduler. For MOV and MP4 files it also asks the adapter to attach or detach
 * the page's live video surface. Tapping a video page starts, resumes or pauses playback on the
 * camera: mVh and index remember which page holds the active player, and isFirstPlay chooses
 * between play and resume. Taps also toggle the top bar, and the download icon confirms through a
 * reusable dialog before saving the current file into the app's external cache.
 */
package com.telrevo.powerline;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.adapter.PreviewAdapter;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.bean.PhotoData;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;
import dji.sdk.media.DownloadListener;
import dji.sdk.media.FetchMediaTask;
import dji.sdk.media.FetchMediaTaskContent;
import dji.sdk.media.FetchMediaTaskScheduler;
import dji.sdk.media.MediaFile;
import dji.sdk.media.MediaManager;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
    private ViewPager2 mViewPager;
    public static final String SELECT_COUNT = "select_count";
    private int selectCount;
    /**
     * Must hold at least one item before the activity starts, because onCreate, page selection and
     * download all index into it directly. It is cleared in onDestroy only when the activity is
     * finishing.
     */
    public static ArrayList<PhotoData> photoDatas;
    private PreviewAdapter mAdapter;
    /**
     * Page last handled by onPageSelected, which is also the file that download() saves. It stays
     * -1 until the first selection, so at first there is no previous page whose video surface must
     * be removed.
     */
    private int position = -1;
    private View mTopV;
    private ImageView mBackIv;
    private ImageView mPhotoDownLoadIv;
    /**
     * Whether the top bar, back, download, name and count views are shown. It starts as visible
     * and flips on each tap.
     */
    private boolean isSelect = true;
    private TextView mNameTv;
    private TextView mCountTv;

    private File destDir;
    private AlertDialog mDialog;
    private TextView mCancelTv;
    private TextView mSureTv;
    private Camera mCamera;
    private MediaManager mMediaManager;
    /**
     * Holder of the video page that is currently playing or paused, or null when no page owns the
     * player. The scroll callbacks and the playback listener read it to restore that page's
     * thumbnail views.
     */
    private PreviewAdapter.PreviewVH mVh;
    /**
     * Page of mVh, set on each tap and reset to 0 when the player is torn down.
     */
    private int index;
    /**
     * True when the next tap on a video must start playback from the beginning with
     * playVideoMediaFile instead of resuming. It becomes true again when playback reaches its end
     * or the page changes.
     */
    private boolean isFirstPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_activity);
        initView();
        initData();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        // ViewPager2 hosts its pages in an internal RecyclerView child. Removing that child's item
        // animator stops notifyItemChanged and surface swaps from cross-fading the page.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View view = mViewPager.getChildAt(i);
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).setItemAnimator(null);
            }
        }
        mTopV = findViewById(R.id.top_v);
        mBackIv = findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);
        mPhotoDownLoadIv = findViewById(R.id.download_iv);
        mPhotoDownLoadIv.setOnClickListener(this);
        mNameTv = findViewById(R.id.name_tv);
        mCountTv = findViewById(R.id.count_tv);

        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the pager scrolls while on the page whose video is playing (play icon
                // hidden), the icon is shown again and playback pauses, so a video does not keep
                // running while it is swiped away.
                if (mVh != null) {
                    //滑动回缩小窗口
                    if (position == index) {
                        if (mVh.mVideoIv.getVisibility() == View.GONE) {
                            mVh.mVideoIv.setVisibility(View.VISIBLE);
                            pauseVideo();
                        }
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                if (mVh != null) {
                    //ViewPager页面不相同
                    if (index != position) {
                        mVh.mVideoIv.setVisibility(View.VISIBLE);
                        mVh.mPhotoIv.setVisibility(View.VISIBLE);
                        mVh.mFpV.setVisibility(View.GONE);
                        isFirstPlay = true;
                        stopVideo();
                        mVh = null;
                        index = 0;
                    }

                }
                // Runs only on a real page change. It detaches the previous page's video surface
                // and, if the new page is a video whose preview is already loaded, attaches one;
                // videos without a preview get their surface when loadData's fetch completes.
                if (PreviewActivity.this.position != position) {
                    if (PreviewActivity.this.position != -1) {
                        MediaFile mediaFile = photoDatas.get(PreviewActivity.this.position).mediaFile;
                        if (mediaFile.getMediaType() == MediaFile.MediaType.MOV || mediaFile.getMediaType() == MediaFile.MediaType.MP4) {
                            //删除之前的surfaceviewCotent
                            mAdapter.deleteFPVData(PreviewActivity.this.position);
                        }
                    }
                    MediaFile mediaFile = photoDatas.get(position).mediaFile;
                    if (mediaFile.getPreview()!=null&&(mediaFile.getMediaType() == MediaFile.MediaType.MOV || mediaFile.getMediaType() == MediaFile.MediaType.MP4)) {
                        //surfaceView apply
                      mAdapter.addFPVData(position);
                    }
                    PreviewActivity.this.position = position;
                }
                // Runs even when the page index did not change, so the title and counter are
                // refreshed every time.
                loadData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        destDir = new File(getExternalCacheDir(), "uav_sdk_photo");
        mCamera = BaseConnection.getCameraInstance();
        if (mCamera != null){
            mMediaManager=mCamera.getMediaManager();
        }
        // Without a camera or media manager the method stops here, leaving the pager with no
        // adapter and no playback listener.
        if (mMediaManager == null){
            ToastUtil.showToastText("检查是否与无人机连接上和sdk是否连通");
            return;
        }
        // Registered before any playback can start so that end-of-video updates reach the
        // listener; onDestroy removes it again.
        mMediaManager.addMediaUpdatedVideoPlaybackStateListener(updatedVideoPlaybackStateListener);
        mAdapter = new PreviewAdapter(photoDatas);
        mAdapter.setOnItemClickListener(this);
        mViewPager.setAdapter(mAdapter);
        selectCount = getIntent().getIntExtra(SELECT_COUNT, 0);
        // A nonzero start index jumps to that page without animation, which triggers
        // onPageSelected and loadData. With index 0 the labels are filled directly, for example
        // "1/5" for five items.
        if (selectCount != 0) {
            mViewPager.setCurrentItem(selectCount, false);
        } else {
            PhotoData photoData = photoDatas.get(0);
            mNameTv.setText(photoData.name);
            mCountTv.setText(1 + "/" + photoDatas.size());
        }
    }

    /**
     * Updates the labels for page pos and queues a preview fetch when the file has no cached
     * preview. The counter is one-based, so pos 2 of 5 files shows "3/5".
     */
    private void loadData(int pos) {
        PhotoData photoData = photoDatas.get(pos);
        MediaFile mediaFile = photoData.mediaFile;
        //设置文件名
        mNameTv.setText(photoData.name);
        //设置进度
        mCountTv.setText(pos + 1 + "/" + photoDatas.size());
        if (mediaFile.getPreview() == null) {
            FetchMediaTaskScheduler scheduler = mMediaManager.getScheduler();
            // The result is applied through runOnUiThread: video pages get their surface attached,
            // and still images are rebound so the new preview is drawn. Fetch errors are ignored.
            FetchMediaTask myTask = new FetchMediaTask(mediaFile, FetchMediaTaskContent.PREVIEW, new FetchMediaTask.Callback() {
                @Override
                public void onUpdate(MediaFile mediaFile, FetchMediaTaskContent fetchMediaTaskContent, DJIError djiError) {
                    if (null == djiError) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MediaFile mediaFile = photoDatas.get(pos).mediaFile;
                                if(mediaFile.getMediaType() == MediaFile.MediaType.MOV || mediaFile.getMediaType() == MediaFile.MediaType.MP4){
                                    mAdapter.addFPVData(pos);
                                }else {
                                    mAdapter.notifyItemChanged(pos);
                                }
                            }
                        });
                    }
                }
            });

            // The scheduler is resumed first, and the task is handed to it only if resuming
            // succeeds. moveTaskToNext places this page's preview ahead of fetches queued earlier.
            scheduler.resume((DJIError error) -> {
                if (error == null) {
                    scheduler.moveTaskToNext(myTask);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // A preview recreated after a rotation still reads the shared list.
        if (isFinishing()) photoDatas = null;
        // Unregisters the listener, leaves media download mode and removes queued fetch tasks, so
        // pending preview fetches are discarded along with the activity.
        if (mMediaManager != null) {
            mMediaManager.removeMediaUpdatedVideoPlaybackStateListener(updatedVideoPlaybackStateListener);
            mMediaManager.exitMediaDownloading();
            FetchMediaTaskScheduler scheduler = mMediaManager.getScheduler();
            if (scheduler != null) {
                scheduler.removeAllTasks();
            }
        }
        super.onDestroy();
    }

    /**
     * Every tap flips the top bar and records the tapped page in index. Only video pages with a
     * loaded preview also drive the player.
     */
    @Override
    public void onItemClick(View view, int position) {
        MediaFile mediaFile = photoDatas.get(position).mediaFile;
        index=position;
        isSelect = !isSelect;
        showTop();
        if (mediaFile.getPreview() != null &&(mediaFile.getMediaType() == MediaFile.MediaType.MOV || mediaFile.getMediaType() == MediaFile.MediaType.MP4) ) {
            // The adapter stores each page's holder under the photo_vh tag, which is how the tap
            // reaches that page's image, play icon and video surface.
            mVh = (PreviewAdapter.PreviewVH) view.getTag(R.id.photo_vh);
            // A visible play icon means the video is not playing. The thumbnails are hidden and
            // the surface is shown, then playback starts from the beginning on the first tap or
            // resumes after a pause.
            if (mVh.mVideoIv.getVisibility() == View.VISIBLE) {//播放视频
                mVh.mPhotoIv.setVisibility(View.GONE);
                mVh.mVideoIv.setVisibility(View.GONE);
                mVh.mFpV.setVisibility(View.VISIBLE);
                if(isFirstPlay){
                    playViedo(mediaFile);
                }else {
                    resumeVideo();
                }
                isFirstPlay = false;

            } else {
                // A tap during playback shows the play icon, forces the top bar back on regardless
                // of the toggle above, and pauses.
                mVh.mPhotoIv.setVisibility(View.GONE);
                mVh.mVideoIv.setVisibility(View.VISIBLE);
                isSelect = true;
                showTop();
                pauseVideo();
            }
        }
    }

    private void showTop() {
        mTopV.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mBackIv.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mPhotoDownLoadIv.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mCountTv.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mNameTv.setVisibility(!isSelect ? View.GONE : View.VISIBLE);
    }

    /**
     * The results of play, pause, resume and stop are ignored, because the views are switched
     * before the camera answers.
     */
    private void playViedo(final MediaFile mediaFile) {
        mMediaManager.playVideoMediaFile(mediaFile, (DJIError djiError) -> {
        });
    }

    private void pauseVideo() {
        mMediaManager.pause(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {

            }
        });
    }

    private void resumeVideo() {
        mMediaManager.resume(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {

            }
        });
    }

    private void stopVideo() {
        mMediaManager.stop(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // cancel_tv and sure_tv belong to the download dialog, which registers this activity as
        // their listener each time it is shown.
        if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v.getId() == R.id.download_iv) {
            // With an empty list there is nothing to download, so the dialog is not shown.
            if (photoDatas.isEmpty()) {
                return;
            }
            photoDownloadDialog();
        } else if (v.getId() == R.id.cancel_tv) {//取消
            mDialog.dismiss();
        } else if (v.getId() == R.id.sure_tv) {//确定
            //关闭dialog
            mDialog.dismiss();
            //下载文件
            download();
        }

    }

    /**
     * Saves the file of the current page (position) into destDir. The loading overlay stays until
     * one of the two final callbacks, which switch to the UI thread before closing it and showing
     * a toast.
     */
    private void download() {
        //要下载文件对象
        MediaFile mediaFile = photoDatas.get(position).mediaFile;
        showLoad("下载中...", Color.parseColor("#55778899"));
        mediaFile.fetchFileData(destDir, null, new DownloadListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRateUpdate(long l, long l1, long l2) {

            }

            @Override
            public void onRealtimeDataUpdate(byte[] bytes, long l, boolean b) {

            }

            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void onSuccess(String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoad();
                        ToastUtil.showToastText("下载成功,下载路径" + destDir.getPath());
                    }
                });
            }

            @Override
            public void onFailure(DJIError djiError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoad();
                        ToastUtil.showToastText("下载失败");
                    }
                });


            }
        });
    }

    //弹出自定义视图
    private void photoDownloadDialog() {
        // The dialog is built once and reused, while its button listeners are reassigned on every
        // show.
        if (mDialog == null) {
            //创建自定义dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //自定义布局
            LayoutInflater inflater = LayoutInflater.from(this);
            View rootView = inflater.inflate(R.layout.dialog_photo_download, null, false);
            builder.setView(rootView);
            //创建dialog
            mDialog = builder.create();
            mCancelTv = rootView.findViewById(R.id.cancel_tv);
            mSureTv = rootView.findViewById(R.id.sure_tv);
        }
        mCancelTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mDialog.show();
        // The width is applied after show() because the dialog window's layout is set when it is
        // shown. The null background removes the window's default dialog background.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }


    /**
     * Detects the end of playback. When the playing position is within 0.1 s of the file's
     * duration (for example 11.95 of 12.0 s), the next tap must start over and the active page
     * gets its thumbnails back.
     */
    private MediaManager.VideoPlaybackStateListener updatedVideoPlaybackStateListener = new MediaManager.VideoPlaybackStateListener() {
        @Override
        public void onUpdate(MediaManager.VideoPlaybackState state) {
            //判断是否播放完成
            if (null != mVh) {
                MediaFile mediaFile = state.getPlayingMediaFile();
                if (Math.abs(mediaFile.getDurationInSeconds()-state.getPlayingPosition())<=0.1){
                    isFirstPlay = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mVh may have been cleared by a page change between the update and
                            // this runnable, so it is checked again here.
                            if (mVh == null) {
                                return;
                            }
                            mVh.mFpV.setVisibility(View.GONE);
                            mVh.mVideoIv.setVisibility(View.VISIBLE);
                            mVh.mPhotoIv.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    };
}
