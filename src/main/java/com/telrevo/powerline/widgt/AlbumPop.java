/*
 * Shows a side popup listing the aircraft camera's photos that match locally stored inspection
 * records, and lets the user preview or delete them. Construction reads the camera's storage
 * location and refreshes that location's file list. It then sends TYPE_LOAD_DATA to a private
 * HandlerThread, where the snapshot is matched against Realm rows and appended to photoDatas.
 * Thumbnails are then queued on the media scheduler, and each finished one is redrawn on the main
 * thread through uiHandle. Deletion runs on the same background thread after the confirm dialog,
 * and dismiss() tears down the scheduler, the thread and uiHandle.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.PreviewActivity;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.AlbumAdapter;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.bean.PhotoData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.ActivityIndicatorView;
import com.ralsatro.xiaocai.weight.GridItemDecoration;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.powerlinePart;

import dji.common.camera.SettingsDefinitions;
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
 * 图片展示
 */
public class AlbumPop extends PopupWindow implements View.OnClickListener, OnItemClickListener {
    /**
     * Message codes for dataHandle. The callback dispatches on them, so loading and deleting each
     * run one at a time on the "data" thread.
     */
    private final static int TYPE_LOAD_DATA=1000;
    private final static int TYPE_DELETE_DATA=1001;
    private TextView mTitleTv;
    private RecyclerView mRv;

    private FrameLayout loadLy;
    private TextView msgTv;
    private ActivityIndicatorView indicatorView;
    /**
     * Filter values for the Realm queries. When taskId is empty, poleTypeId is matched against the
     * fly_date column instead.
     */
    private String towerId,lineName,poleTypeId;
    private int flyType;
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper in initData. It stays null when no camera was found.
     */
    private Handler dataHandle;
    private AlertDialog mDialog;
    /**
     * Set once a delete has run, so the owner can check isUpdate() after the popup closes.
     */
    private boolean isUpdate;

    private AlbumAdapter mAdapter;
    private Camera mCamera;
    private MediaManager mMediaManager;
    private SettingsDefinitions.StorageLocation storageLocation;
    /**
     * Main-thread handler used by post(). dismiss() nulls it so late callbacks stop touching
     * views.
     */
    private Handler uiHandle=new Handler(Looper.getMainLooper());
    /**
     * Last state reported by updateFileListStateListener. loadData skips the refresh while this is
     * SYNCING or DELETING.
     */
    private MediaManager.FileListState currentFileListState = MediaManager.FileListState.UNKNOWN;
    private MediaManager.FileListStateListener updateFileListStateListener = currentFileListState -> AlbumPop.this.currentFileListState = currentFileListState;
    private FetchMediaTaskScheduler mScheduler;
    /**
     * Called for each fetched thumbnail. Errors are ignored; on success only the row holding that
     * file is redrawn.
     */
    private FetchMediaTask.Callback taskCallback = new FetchMediaTask.Callback() {

        @Override
        public void onUpdate(MediaFile mediaFile, FetchMediaTaskContent mediaTaskContent, DJIError error) {
            if (null == error) {

                post(new Runnable() {
                    @Override
                    public void run() {
                        // Linear search on the main thread using reference equality. The first row
                        // holding this exact MediaFile object wins.
                        for (int i = 0; i< photoDatas.size(); i++){
                            if (mediaFile==photoDatas.get(i).mediaFile){
                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                });
            }

        }
    };
    private String taskId;
    /**
     * Backing list shared with AlbumAdapter. It is filled on the background thread and cleared in
     * dismiss().
     */
    private ArrayList<PhotoData> photoDatas=new ArrayList<>();
    private Context context;



    /**
     * Builds the view and starts loading immediately, so the camera connection must already exist.
     */
    public AlbumPop(Context context, String taskId, String towerId, String lineName, String poleTypeId, int flyType) {
        this.context=context;
        this.taskId=taskId;
        this.towerId=towerId;
        this.lineName=lineName;
        this.poleTypeId=poleTypeId;
        this.flyType=flyType;
        View view=View.inflate(context, R.layout.pop_album,null);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        // Width is three quarters of the screen, e.g. 1920 px gives 1440 px; height fills the
        // window.
        setWidth((int)(DensityUtil.getWidthInPx(context)*3/4f));
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        initData();
    }



    /**
     * Drops the runnable once dismiss() has nulled uiHandle.
     */
    private void post(Runnable runnable){
        Handler handler=uiHandle;
        if (handler!=null){
            handler.post(runnable);
        }
    }
    private void initView(View view) {
        mTitleTv=view.findViewById(R.id.title_view);
        view.findViewById(R.id.delete_btn).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        mRv=view.findViewById(R.id.rv);
        loadLy=view.findViewById(R.id.load_ly);
        msgTv=view.findViewById(R.id.msg_tv);
        indicatorView=view.findViewById(R.id.activity_indicor_view);
        // With no item animator, notifyItemChanged from thumbnail updates redraws items in place
        // without a fade.
        mRv.setItemAnimator(null);
        mRv.setLayoutManager(new GridLayoutManager(context,
                4,
                GridLayoutManager.VERTICAL,false));
        // A null camera here makes initData show a toast and skip all loading.
        mCamera = BaseConnection.getCameraInstance();
        mAdapter=new AlbumAdapter(photoDatas);
        mAdapter.setOnItemClickListen(AlbumPop.this);
        mRv.addItemDecoration(new GridItemDecoration());
        mRv.setAdapter(mAdapter);
    }

    private void initData() {
        mTitleTv.setText(lineName);
        if (mCamera!=null) {
            showLoad("加载中...",Color.TRANSPARENT);
            handlerThread=new HandlerThread("data");
            handlerThread.start();
            // Messages to this handler run loadImageData and deletePhoto off the main thread
            // through callback.
            dataHandle=new Handler(handlerThread.getLooper(),callback);
            mMediaManager = mCamera.getMediaManager();
            if (mMediaManager != null) {
                mMediaManager.addUpdateFileListStateListener(updateFileListStateListener);
            }
            // Asynchronous. Only on success does loadData run, with storageLocation already set
            // for the refresh and the snapshot.
            mCamera.getStorageLocation(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation>() {
                @Override
                public void onSuccess(SettingsDefinitions.StorageLocation storageLocation) {
                    AlbumPop.this.storageLocation=storageLocation;
                    loadData();

                }

                @Override
                public void onFailure(DJIError djiError) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stopLoad();
                            ToastUtil.showToastText("存储卡有问题");
                        }
                    });

                }
            });

            // The scheduler stays null without a media manager, which makes loadImageData skip
            // thumbnails.
            if (null != mMediaManager) {
                mScheduler = mMediaManager.getScheduler();
            }
        }else ToastUtil.showToastText("请链接无人机");
    }

    /**
     * Refreshes the file list of the current storage location. On success the matching is queued
     * on the data thread rather than run inside the callback.
     */
    private void loadData() {
        // No refresh is started without a media manager or while the manager is already syncing
        // or deleting; the spinner is simply hidden and the list stays empty.
        if (mMediaManager == null
                || currentFileListState == MediaManager.FileListState.SYNCING
                || currentFileListState == MediaManager.FileListState.DELETING) {
            post(new Runnable() {
                @Override
                public void run() {
                    stopLoad();
                }
            });
            return;
        }

        mMediaManager.refreshFileListOfStorageLocation(storageLocation, new CommonCallbacks.CompletionCallback(){
            @Override
            public void onResult(DJIError djiError) {
                if (djiError != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stopLoad();
                            ToastUtil.showToastText("检查是否与无人机连接上和sdk是否连通");
                        }
                    });
                }else dataHandle.sendEmptyMessage(TYPE_LOAD_DATA);
            }
        });
    }

    /**
     *  获取图片
     */

    private void loadImageData() {
        // Only internal storage and the SD card are read; for any other location the method
        // returns at once.
        List<MediaFile> mediaFileList;

        if (storageLocation==SettingsDefinitions.StorageLocation.INTERNAL_STORAGE){
            mediaFileList = mMediaManager.getInternalStorageFileListSnapshot();
        }else if (storageLocation==SettingsDefinitions.StorageLocation.SDCARD){
            mediaFileList = mMediaManager.getSDCardFileListSnapshot();
        }else return;

        // Stops here if the popup was dismissed while the refresh ran.
        if (!isShowing())return;
        if (mediaFileList!=null&&!mediaFileList.isEmpty()){
            ArrayList<PhotoData> lists=new ArrayList<>();
            Realm realm= Realm.getDefaultInstance();
            // With a taskId, photos are matched against RealmParamData rows for this user, tower,
            // pole type and fly type with status 0 and a stored image name. Without one, they are
            // matched against powerlinePart rows of this line.
            if (!TextUtils.isEmpty(taskId)){
                String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                RealmResults<RealmParamData> results = realm.where(RealmParamData.class)
                        .equalTo("taskId", taskId)
                        .equalTo("userId", userId)
                        .equalTo("towerId", towerId)
                        .equalTo("status", 0)
                        .equalTo("poleTypeId", poleTypeId)
                        .equalTo("flyType", flyType)
                        .isNotNull("imgName")
                        .findAll();

                // The detached copies keep the same order as results, so index i picks the same
                // row from both. The managed results.get(i) is kept in obj so deletePhoto can
                // remove it.
                List<RealmParamData> realmParamDatas = realm.copyFromRealm(results);
                if (realmParamDatas!=null&&!realmParamDatas.isEmpty()){
                    // Walking backward adds rows to lists in reverse query order.
                    for (int i=realmParamDatas.size()-1;i>=0;i--){
                        RealmParamData realmParamData=realmParamDatas.get(i);
                        for (MediaFile file : mediaFileList) {
                            // A file matches when its name contains the stored name up to the
                            // first dot and its creation date string equals createTime exactly.
                            // For example, "DJI_0012.JPG" gives "DJI_0012", which also matches
                            // "DJI_00123.JPG" if the dates agree. Names without a dot never match,
                            // and only the first matching file is taken per row.
                            if (!TextUtils.isEmpty(realmParamData.imgName)&&
                                    realmParamData.imgName.contains(".")&&
                                    file.getFileName().contains(realmParamData.imgName.split("\\.")[0])&&
                                    TextUtils.equals(file.getDateCreated(), realmParamData.createTime)) {
                                PhotoData photoData=new PhotoData();
                                photoData.name=realmParamData.towerPointName;
                                photoData.mediaFile=file;
                                photoData.obj=results.get(i);
                                lists.add(photoData);
                                break;
                            }
                        }
                    }
                }

            }else {
                // Here fly_date is compared with poleTypeId. Rows come newest first by
                // dateCreated, so the backward walk yields oldest first.
                RealmResults<powerlinePart> results = realm.where(powerlinePart.class)
                        .isNotNull("SD_index")
                        .equalTo("lineName", lineName)
                        .equalTo("fly_date", poleTypeId)
                        .sort("dateCreated", Sort.DESCENDING)
                        .findAll();
                List<powerlinePart> powerlineParts= realm.copyFromRealm(results);
                if (powerlineParts!=null&&!powerlineParts.isEmpty()){
                    for (int i=powerlineParts.size()-1;i>=0;i--){
                        powerlinePart powerlinePart=powerlineParts.get(i);
                        for (MediaFile file : mediaFileList) {
                            if (!TextUtils.isEmpty(powerlinePart.getSD_index())&&
                                    powerlinePart.getSD_index().contains(".")&&
                                    file.getFileName().contains(powerlinePart.getSD_index().split("\\.")[0])&&
                                    TextUtils.equals(file.getDateCreated(), powerlinePart.getDateCreated())) {
                                PhotoData photoData=new PhotoData();
                                // The display name is partName with a prefix as long as lineName
                                // cut off, e.g. line "L1" and part "L1-03" gives "-03".
                                photoData.name=powerlinePart.getPartName().substring(powerlinePart.getLineName().length());
                                photoData.mediaFile=file;
                                photoData.obj=results.get(i);
                                lists.add(photoData);
                                break;
                            }
                        }
                    }
                }
            }
            // Matches are appended to photoDatas; earlier entries are not replaced.
            if (!lists.isEmpty()){
                post(() -> {
                    photoDatas.addAll(lists);
                    mAdapter.notifyDataSetChanged();
                });
            }
        }

        // Hides the spinner in every case that reaches here, including an empty file list.
        post(()-> stopLoad());
        if (mScheduler!=null){
            // Thumbnails are requested only after the scheduler resumes without error.
            mScheduler.resume(error -> {
                if (error == null) {
                    post(() -> getThumbnails());
                }
            });
        }

    }
    /**
     * Queues one thumbnail task per row. Nothing happens for an empty list.
     */
    private void getThumbnails(){
        if (photoDatas.size() <= 0) {
            return;
        }
        for (int i = 0; i< photoDatas.size(); i++){
            getThumbnailByIndex(i);
        }
    }
    private void getThumbnailByIndex(int index){
        FetchMediaTask task =
                new FetchMediaTask(photoDatas.get(index).mediaFile, FetchMediaTaskContent.THUMBNAIL, taskCallback);
        // Results come back through taskCallback.
        mScheduler.moveTaskToEnd(task);
    }




    @Override
    public void onItemClick(View view, int position) {
        // Hands the list over through a static field rather than the intent. The position selects
        // which photo is shown first.
        PreviewActivity.photoDatas=photoDatas;
        Intent intent=new Intent(context,PreviewActivity.class);
        intent.putExtra("select_count",position);
        context.startActivity(intent);
    }

    /**
     * Stops media downloading, drops queued thumbnail tasks, clears the list and nulls uiHandle so
     * pending posts do nothing. quitSafely lets messages already due finish before the thread
     * ends.
     */
    @Override
    public void dismiss() {
        if (mMediaManager != null) {
            mMediaManager.removeFileListStateCallback(this.updateFileListStateListener);
            mMediaManager.exitMediaDownloading();
            if (mScheduler != null) {
                mScheduler.removeAllTasks();
            }
        }
        stopLoad();
        photoDatas.clear();
        uiHandle=null;
        if (handlerThread!=null){
            handlerThread.quitSafely();
        }
        super.dismiss();
    }
    /**
     * Serves both the popup buttons and the confirm dialog buttons, since both register this same
     * listener.
     */
    @Override
    public void onClick(final View v) {

        if (v.getId()==R.id.back_btn)dismiss();
        else if (v.getId()==R.id.delete_btn){
            // Deletion is refused without a media manager. This also guarantees dataHandle exists
            // when sure_tv is later pressed.
            if (mMediaManager==null)return;
            if (mAdapter.getDeleteDatas().isEmpty()){
                ToastUtil.showToastText("请选择你要删除的内容");
                return;
            }
            photoDeleteDialog();
        }else if (v.getId()==R.id.cancel_tv)mDialog.dismiss();
        else if (v.getId()==R.id.sure_tv){
            mDialog.dismiss();
            // The actual removal runs on the data thread via TYPE_DELETE_DATA.
            dataHandle.sendEmptyMessage(TYPE_DELETE_DATA);
        }

    }

    /**
     * Removes the selected rows from the list and their Realm records, one transaction per record;
     * rows without obj are only dropped from the list. No request goes to the media manager, so
     * the files stay on the camera's storage.
     */
    private void deletePhoto(){
        Realm realm=Realm.getDefaultInstance();
        try {
            for (PhotoData data :mAdapter.getDeleteDatas()){
                if (data.obj!=null){
                    realm.beginTransaction();
                    data.obj.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
        } finally {
            if (realm.isInTransaction()) realm.cancelTransaction();
            realm.close();
        }
        // Read by the owner through isUpdate().
        isUpdate=true;
        post(new Runnable() {
            @Override
            public void run() {
                photoDatas.removeAll(mAdapter.getDeleteDatas());
                mAdapter.refreshData();
            }
        });
    }

    /**
     * 删除提示框
     */
    private void photoDeleteDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (mDialog==null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View menuView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_delete, null, false);
            builder.setView(menuView);
            mDialog = builder.create();
            menuView.findViewById(R.id.cancel_tv).setOnClickListener(this);
            menuView.findViewById(R.id.sure_tv).setOnClickListener(this);
        }
        mDialog.show();
        // Size and background are applied after show(), once the dialog's window is set up. The
        // width is 250 dp.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(context, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * bgColor tints the overlay behind the spinner; initData passes transparent while loading.
     */
    private void showLoad(String msg,int bgColor){
        loadLy.setBackgroundColor(bgColor);
        if (loadLy.getVisibility()==View.GONE){
            loadLy.setVisibility(View.VISIBLE);
        }

        msgTv.setText(msg);
        indicatorView.start();
    }
    private void stopLoad(){
        if (loadLy.getVisibility()== View.VISIBLE){
            loadLy.setVisibility(View.GONE);
        }
        indicatorView.stop();
    }


    public boolean isUpdate(){
        return isUpdate;
    }

    /**
     * Runs on handlerThread. Returning false passes the message on to Handler's default
     * handleMessage, which does nothing here.
     */
    Handler.Callback callback=new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what==TYPE_LOAD_DATA)loadImageData();
            else if (message.what==TYPE_DELETE_DATA)deletePhoto();
            return false;
        }
    };
}
