/*
 * Shows the drone camera's photos that match locally stored Realm records in a six-column grid,
 * and lets the user open a preview or delete selected photos from both the camera and the
 * database. onCreate builds the views, then initData reads the intent extras and asks the camera
 * for its storage location. On success, loadData refreshes that location's file list and pairs
 * each Realm record with a media file by name and creation date. It appends the pairs to
 * photoDatas, then resumes the scheduler and queues thumbnail fetches whose callback redraws the
 * matching grid cell. Deletion goes through a confirm dialog, then MediaManager.deleteFiles, then
 * Realm removal and an adapter refresh.
 */
package com.telrevo.powerline;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.adapter.AlbumAdapter;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.bean.PhotoData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.GridItemDecoration;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.powerlinePart;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJICameraError;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;
import dji.sdk.media.FetchMediaTask;
import dji.sdk.media.FetchMediaTaskContent;
import dji.sdk.media.FetchMediaTaskScheduler;
import dji.sdk.media.MediaFile;
import dji.sdk.media.MediaManager;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class AlbumActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
    /**
     * Intent extra keys read in initData; callers must put their values under these keys, and
     * FLYTYPE is an int extra that falls back to -1 when absent.
     */
    public static final String TASK_ID = "task_id";
    public static final String TOWER_ID = "tower_id";
    public static final String LINE_NAME = "part_name";
    public static final String POLETYPEID = "poletypeid";
    public static final String FLYTYPE = "flytype";

    private RecyclerView mRv;
    private AlbumAdapter mAdapter;

    /**
     * Taken from BaseConnection; when null, initData loads nothing, says so, and the grid stays empty.
     */
    private Camera mCamera;

    /**
     * Query filters from the intent; an empty or null taskId switches loadData from RealmParamData
     * records to powerlinePart records looked up by lineName.
     */
    private String taskId;
    private String towerId;
    private String lineName;
    private String poleTypeId;
    private int flyType;

    private TextView mTitleTv;
    /**
     * Built lazily on the first delete request and reused afterwards.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // initView must run first, because initData writes into mTitleTv and relies on the adapter
        // already being bound to photoDatas.
        initView();
        initData();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.title_view);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mRv = findViewById(R.id.rv);
        // With no item animator, the notifyItemChanged calls from taskCallback redraw a cell
        // without a change animation.
        mRv.setItemAnimator(null);
        mRv.setLayoutManager(new GridLayoutManager(this,6, GridLayoutManager.VERTICAL,false));
        mCamera = BaseConnection.getCameraInstance();
        // photoDatas is still empty here; loadData fills the same list object later and
        // deletePhoto removes from it.
        mAdapter = new AlbumAdapter(photoDatas);
        mAdapter.setOnItemClickListen(this);
        mRv.addItemDecoration(new GridItemDecoration());
        mRv.setAdapter(mAdapter);
    }

    private void initData(){
        Intent intent = getIntent();
        taskId = intent.getStringExtra(TASK_ID);
        towerId = intent.getStringExtra(TOWER_ID);
        lineName = intent.getStringExtra(LINE_NAME);
        poleTypeId = intent.getStringExtra(POLETYPEID);
        flyType = intent.getIntExtra(FLYTYPE,-1);
        mTitleTv.setText(lineName);
        // 拿相机数据
        if (mCamera != null){
            showLoad("加载中...");
            // mMediaManager is set before the storage location is requested, because loadData, run
            // from that request's success callback, uses it.
            mMediaManager = mCamera.getMediaManager();
            // 获取相机存储卡的位置
            mCamera.getStorageLocation(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation>() {
                @Override
                public void onSuccess(SettingsDefinitions.StorageLocation storageLocation) {
                    // The location stored here decides which file list snapshot loadData reads.
                    AlbumActivity.this.storageLocation = storageLocation;
                    loadData();
                }

                @Override
                public void onFailure(DJIError djiError) {
                    // The loader and toast are posted to the UI thread because they touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoad();
                            ToastUtil.showToastText("存储卡有问题");
                        }
                    });
                }
            });

            if (mMediaManager != null){
                // Assigned after the location request is made; loadData checks it for null before
                // resuming.
                mScheduler = mMediaManager.getScheduler();// 任务调度器
            }
        } else {
            ToastUtil.showToastText("检查是否与无人机连接上和sdk是否连通");
        }
    }

    private void loadData(){
        // While the camera's file list is syncing or deleting, the refresh is skipped and only the
        // loader is hidden; the state comes from updateFileListStateListener.
        if (currentFileListState == MediaManager.FileListState.SYNCING
                || currentFileListState == MediaManager.FileListState.DELETING){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLoad();
                }
            });
            return;
        }

        // The file list is refreshed first so the snapshot read below reflects the files now on
        // the chosen storage.
        mMediaManager.refreshFileListOfStorageLocation(storageLocation, new CommonCallbacks.CompletionCallback(){
            @Override
            public void onResult(DJIError djiError) {
                if (djiError != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoad();
                            ToastUtil.showToastText("检查是否与无人机连接上和sdk是否连通");
                        }
                    });
                    return;
                }

                List<MediaFile> files;
                if (storageLocation == SettingsDefinitions.StorageLocation.INTERNAL_STORAGE){
                    files = mMediaManager.getInternalStorageFileListSnapshot();
                }else if (storageLocation == SettingsDefinitions.StorageLocation.SDCARD){
                    files = mMediaManager.getSDCardFileListSnapshot();
                }else {
                    // Any other storage location returns here, before the loader is hidden.
                    return;
                }

                // Stops before querying Realm if the activity is already finishing; the loops
                // below repeat this check on every pass.
                if (isFinishing()) return;

                if (files != null && !files.isEmpty()){
                    List<PhotoData> resultlist = new ArrayList<>();
                    Realm realm = Realm.getDefaultInstance();
                    if (!TextUtils.isEmpty(taskId)){
                        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                        // Selects records for this task, current user, tower, pole type and fly
                        // type with status 0, newest first; this order becomes the grid order.
                        RealmResults<RealmParamData> realmResults =
                                realm.where(RealmParamData.class)
                                        .equalTo("taskId",taskId)
                                        .equalTo("userId",userId)
                                        .equalTo("towerId",towerId)
                                        .equalTo("status",0)
                                        .equalTo("poleTypeId",poleTypeId)
                                        .equalTo("flyType",flyType)
                                        .sort("createTime", Sort.DESCENDING)
                                        .findAll();
                        // Detached copies are read for matching, while index keeps the same
                        // position in realmResults so obj holds the managed object that
                        // deletePhoto later removes.
                        List<RealmParamData> paramDataList = realm.copyFromRealm(realmResults);
                        if (paramDataList != null && !paramDataList.isEmpty()){
                            int index = 0;
                            for (RealmParamData data : paramDataList){
                                if (isFinishing()) return;
                                // Each record scans all files and pairs only when the file name
                                // equals imgName and the creation date string equals createTime.
                                // Records with no match are skipped, but index still advances: if
                                // record 0 has no file, record 1 still maps to
                                // realmResults.get(1).
                                for (MediaFile file : files) {
                                    if (isFinishing()) return;
                                    if (TextUtils.equals(file.getFileName(),data.imgName) && TextUtils.equals(file.getDateCreated(),data.createTime)){
                                        PhotoData photoData  = new PhotoData();
                                        photoData.name = data.towerPointName;
                                        photoData.mediaFile = file;
                                        photoData.obj = realmResults.get(index);
                                        resultlist.add(photoData);
                                        // Only the first matching file is paired with a record.
                                        break;
                                    }
                                }
                                index++;
                            }
                        }

                    }else {
                        // Without a task id, parts of this line are read newest first, and each
                        // one's SD_index is compared with the file name.
                        RealmResults<powerlinePart> parts = realm.where(powerlinePart.class)
                                .equalTo("lineName",lineName)
                                .sort("dateCreated", Sort.DESCENDING)
                                .findAll();
                        List<powerlinePart> resultparts = realm.copyFromRealm(parts);
                        if (resultparts != null && !resultparts.isEmpty()){
                            int index = 0;
                            for (powerlinePart part : resultparts) {
                                if (isFinishing()) return;
                                for (MediaFile file : files) {
                                    if (isFinishing()) return;
                                    if (TextUtils.equals(file.getFileName(),part.getSD_index()) && TextUtils.equals(file.getDateCreated(), part.getDateCreated())){
                                        PhotoData photoData = new PhotoData();
                                        photoData.name = part.getPartName();
                                        photoData.mediaFile = file;
                                        photoData.obj = parts.get(index);
                                        resultlist.add(photoData);
                                        break;
                                    }
                                }
                                index++;
                            }

                        }
                    }
                    if (!resultlist.isEmpty()){
                        // The grid is told of the new entries on the UI thread below; cells are
                        // then redrawn one by one by taskCallback as thumbnails arrive.
                        photoDatas.addAll(resultlist);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoad();
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Thumbnail fetches are queued only after the scheduler reports a successful
                // resume.
                if (mScheduler != null){
                    mScheduler.resume(new CommonCallbacks.CompletionCallback() {

                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError == null) {
                                getThumbnails();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取缩略图
     */
    private void getThumbnails() {
        if (photoDatas.size() <= 0) return;

        // One fetch per grid entry, in list order.
        for (int i = 0; i < photoDatas.size(); i++) {
            getThumbnailByIndex(i);
        }
    }

    private void getThumbnailByIndex(final int index) {
        // Every fetch shares taskCallback; moveTaskToEnd places the task behind those already
        // queued, so thumbnails arrive roughly in grid order.
        FetchMediaTask task = new FetchMediaTask(photoDatas.get(index).mediaFile, FetchMediaTaskContent.THUMBNAIL, taskCallback);
        mScheduler.moveTaskToEnd(task);
    }

    private FetchMediaTask.Callback taskCallback = new FetchMediaTask.Callback() {
        @Override
        public void onUpdate(final MediaFile mediaFile, final FetchMediaTaskContent fetchMediaTaskContent, DJIError djiError) {
            if (null == djiError) {
                AlbumActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compares by reference to find the grid position of the fetched file;
                        // only the first match is notified, so a file listed twice updates only
                        // its first cell.
                        for (int j = 0; j < photoDatas.size(); ++j) {
                            if (mediaFile == photoDatas.get(j).mediaFile) {
                                mAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                });
            }
        }
    };

    private ArrayList<PhotoData> photoDatas = new ArrayList<>();

    @Override
    public void onItemClick(View view, int position) {
        // The whole list is handed over through a static field rather than the intent, and the
        // tapped position travels as select_count.
        PreviewActivity.photoDatas = photoDatas;
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("select_count",position);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the media manager, detaches the state listener, leaves media download mode and
        // drops queued fetches before the list is cleared.
        if(mMediaManager!= null) {
            mMediaManager.stop(null);
            mMediaManager.removeFileListStateCallback(this.updateFileListStateListener);
            mMediaManager.exitMediaDownloading();
            if(mScheduler!= null) {
                mScheduler.removeAllTasks();
            }
        }
        photoDatas.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn){
            finish();
        }else if (view.getId() == R.id.delete_btn){
            if (mMediaManager == null) return;
            // getDeleteDatas is the adapter's current selection; an empty selection shows a hint
            // instead of the dialog.
            if (mAdapter.getDeleteDatas().isEmpty()){
                ToastUtil.showToastText("请选择你要删除的内容");
                return;
            }
            photoDeleteDialog();

        }else if (view.getId() == R.id.cancel_tv){
            mDialog.dismiss();
        }else if (view.getId() == R.id.sure_tv){
            mDialog.dismiss();
            deletePhoto();
        }
    }

    private void deletePhoto(){
        ArrayList<MediaFile> fileList = new ArrayList<>();
        for (PhotoData data : mAdapter.getDeleteDatas()){
            fileList.add(data.mediaFile);
        }
        showLoad("删除中...", Color.parseColor("#55778899"));
        mMediaManager.deleteFiles(fileList, new CommonCallbacks.CompletionCallbackWithTwoParam<List<MediaFile>, DJICameraError>() {
            @Override
            public void onSuccess(List<MediaFile> mediaFiles, DJICameraError djiCameraError) {
                // mediaFiles lists the files the camera failed to delete; their entries leave the
                // selection, so they stay in the grid and in Realm.
                for (PhotoData data : new ArrayList<>(mAdapter.getDeleteDatas())) {
                    if (mediaFiles != null && mediaFiles.contains(data.mediaFile)) {
                        data.isDelete = false;
                        mAdapter.getDeleteDatas().remove(data);
                    }
                }
                photoDatas.removeAll(mAdapter.getDeleteDatas());
                Realm realm = Realm.getDefaultInstance();
                // Each paired Realm object is deleted in its own transaction; entries whose obj is
                // null are only dropped from the list.
                for (PhotoData data : mAdapter.getDeleteDatas()) {
                    if (data.obj != null){
                        realm.beginTransaction();
                        data.obj.deleteFromRealm();
                        realm.commitTransaction();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoad();
                        ToastUtil.showToastText("删除成功");
                        // Runs after photoDatas has already been trimmed, so the refreshed grid no
                        // longer shows the deleted entries.
                        mAdapter.refreshData();
                    }
                });

            }

            @Override
            public void onFailure(DJIError djiError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoad();
                        ToastUtil.showToastText("删除失败");
                    }
                });

            }
        });
    }

    private void photoDeleteDialog(){
        if (mDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_delete,null,false);
            builder.setView(view);
            mDialog = builder.create();
            view.findViewById(R.id.cancel_tv).setOnClickListener(this);
            view.findViewById(R.id.sure_tv).setOnClickListener(this);
        }
        mDialog.show();
        // The window size is set after show(): a width of 250dp converted to pixels, with the
        // height wrapping content; the null background drops the default dialog frame.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(this,250),ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    private MediaManager mMediaManager;
    /**
     * Starts as UNKNOWN, so loadData goes ahead unless the listener has reported SYNCING or
     * DELETING.
     */
    private MediaManager.FileListState currentFileListState = MediaManager.FileListState.UNKNOWN;
    private FetchMediaTaskScheduler mScheduler;
    private SettingsDefinitions.StorageLocation storageLocation;

    //文件状态改变的回调
    private MediaManager.FileListStateListener updateFileListStateListener = new MediaManager.FileListStateListener() {
        @Override
        public void onFileListStateChange(MediaManager.FileListState state) {
            // Stores the latest state for the guard at the top of loadData.
            currentFileListState = state;
        }
    };
}
