/*
 * Shows the captures of one inspection task as a four-column grid, links each capture to a photo
 * on removable storage, and lets the user delete entries or report them all to the server.
 * onCreate reads a FinishInspectData from the intent, starts a worker HandlerThread and, once
 * storage permission is held, posts CODE_LOAD_DATA so loadImage builds the ReportData list off the
 * UI thread. Delete and report both go through one reusable confirmation dialog. A successful
 * report writes Realm records in saveData, then imagesHandle copies the matched photos into
 * folders on the SD card. finish() turns edits into RESULT_OK and clears Realm rows when the list
 * ends up empty.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.ReportDataAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.FinishInspectData;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.bean.net.TaskReportReq;
import com.ralsatro.xiaocai.bean.net.TaskReportRes;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemReportDataListen;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.GridItemDecoration;
import com.yanzhenjie.permission.bean.AlreadyReportData;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReportDataActivity extends BaseActivity implements View.OnClickListener, OnItemReportDataListen {

    /**
     * Intent extra key for the serializable FinishInspectData; initData stops early without it,
     * and the buttons then do nothing because no adapter is ever set.
     */
    public static final String REPORT_DATA = "report_data";
    /**
     * Intent extra key for titleName, which is used only to build the folder path in imagesHandle.
     */
    public static final String TITLE_NAME = "titlename";
    private FinishInspectData mInspectData;
    private TextView mTitleTv;
    private TextView mEditTv;
    private RecyclerView mRv;
    private ReportDataAdapter mAdapter;
    /**
     * Worker thread and its handler. loadImage, deleteData and imagesHandle all run here through
     * mCallback, so Realm queries and file scans stay off the UI thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mNoUIHandle;
    private Realm mLoadRealm;
    /**
     * Handler message codes are the 2000s, the dialog types are the 3000s, and SDK_CODE is the
     * permission request code matched in onRequestPermissionsResult.
     */
    private static final int CODE_LOAD_DATA = 2000;
    private static final int CODE_DELETE_DATA = 2001;
    private static final int SDK_CODE = 1000;
    private static final int TYPE_DELETE_DATA = 3000;
    private static final int TYPE_REPORT_DATA = 3001;
    private AlertDialog mDialog;
    private TextView mMsgDialogTv;
    private TextView mCancelTv;
    private TextView mSureTv;
    private ProgressDialog progressDialog;
    //数据是否有改动
    private boolean isEdit;
    /**
     * Same value, 3001, as TYPE_REPORT_DATA. onClick passes it as the dialog type, so the
     * TYPE_REPORT_DATA branch in showDialogTip matches it. It is also the handler message code
     * that triggers imagesHandle.
     */
    private static final int TYPE_MAKE_DATA = 3001;
    /**
     * Kept apart from paramData.titleName, which is the text shown in the title bar.
     */
    private String titleName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_data);
        initView();
        initData();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.title_tv);
        View backTv = findViewById(R.id.back_tv);
        backTv.setOnClickListener(this);
        mEditTv = findViewById(R.id.delete_tv);
        mEditTv.setOnClickListener(this);
        TextView reportTv = findViewById(R.id.report_tv);
        reportTv.setOnClickListener(this);
        mRv = findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRv.setLayoutManager(layoutManager);
        // Spacing of 10dp between grid cells, converted to pixels for this screen's density.
        mRv.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(this, 10)));
        mRv.setItemAnimator(null);
    }

    private void initData() {
        mInspectData = (FinishInspectData) getIntent().getSerializableExtra(REPORT_DATA);
        if (mInspectData == null) {
            return;
        }
        titleName = getIntent().getStringExtra(TITLE_NAME);
        // The handler must exist before requestPermission runs, because both of its branches post
        // to mNoUIHandle.
        mHandlerThread = new HandlerThread("handleData");
        mHandlerThread.start();
        mNoUIHandle = new Handler(mHandlerThread.getLooper(), mCallback);
        mTitleTv.setText(mInspectData.paramData.titleName);
        requestPermission();
    }

    private void requestPermission() {
        // Before Android M, storage permissions are granted at install time, so loading can start
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(ReportDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ReportDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mNoUIHandle.sendEmptyMessage(CODE_LOAD_DATA);
            } else {
                // The user's answer comes back through onRequestPermissionsResult with SDK_CODE.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, SDK_CODE);
            }
        } else {
            mNoUIHandle.sendEmptyMessage(CODE_LOAD_DATA);
        }
    }

    /**
     * 加载名字和时间
     */
    private void loadImage() {
        // loadImage runs on the worker thread, so the loading indicator has to be posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoad("加载中");
            }
        });
        ArrayList<ReportData> dataArrayList = new ArrayList();
        Realm realm = Realm.getDefaultInstance();
        mLoadRealm = realm;
        // Walks posData from the end, so the list comes out reversed. With posData [a, b, c] the
        // grid shows c, b, a, and the last list item is posData[0], which imagesHandle later reads
        // for the folder date.
        for (int i = mInspectData.paramData.posData.size() - 1; i >= 0; i--) {
            FinishInspectData.ParamData.PosData posData = mInspectData.paramData.posData.get(i);
            ReportData reportData = new ReportData();
            reportData.name = posData.towerPointName;
            reportData.createTime = posData.createTime;
            reportData.time = posData.time;
            reportData.imageName = posData.imgName;
            reportData.posData = posData;
            RealmResults realmResults;
            // For flyType 1 the Realm rows must match flyTag exactly. For any other flyType only
            // rows whose flyTag is null count. Every other key comes from the same posData plus
            // the task's poleTypeId.
            if (mInspectData.paramData.flyType == 1) {
                realmResults = realm.where(RealmParamData.class).equalTo("userId", posData.userId)
                        .equalTo("taskId", posData.taskId)
                        .equalTo("towerId", posData.towerId)
                        .equalTo("poleTypeId", mInspectData.paramData.poleTypeId)
                        .equalTo("createTime", posData.createTime)
                        .equalTo("imgName", posData.imgName)
                        .equalTo("flyTag", posData.flyTag).findAll();
            } else {
                realmResults = realm.where(RealmParamData.class).equalTo("userId", posData.userId)
                        .equalTo("taskId", posData.taskId)
                        .equalTo("towerId", posData.towerId)
                        .equalTo("poleTypeId", mInspectData.paramData.poleTypeId)
                        .equalTo("createTime", posData.createTime)
                        .equalTo("imgName", posData.imgName)
                        .isNull("flyTag").findAll();
            }
            // If the activity is closing, the method returns without handing any list to the
            // views.
            if (isFinishing()) {
                return;
            }
            // Keeps the live RealmResults on the item so deleteData can later delete exactly these
            // rows.
            reportData.obj = realmResults;
            dataArrayList.add(reportData);
        }
        // First pass: only the direct subfolders of DCIM on the removable volume are scanned. If
        // no removable volume is found, this pass is skipped.
        File physicalExternalFilePathAboveMs = getPhysicalExternalFilePathAboveMs();
        if (physicalExternalFilePathAboveMs != null) {
            File file = new File(physicalExternalFilePathAboveMs, "DCIM");
            if (file.isDirectory()) {
                File[] files1 = file.listFiles();
                if (files1 != null) {
                    for (File file1 : files1) {
                        if (file1.isDirectory()) {
                            File[] files2 = file1.listFiles();
                            if (files2 != null) {
                                for (File file2 : files2) {
                                    // Files of 50 bytes or less are ignored as unusable.
                                    if (file2.isFile() && file2.length() > 50) {
                                        for (ReportData reportData : dataArrayList) {
                                            // This pass does not check for an existing imagePath,
                                            // so a later matching file overwrites an earlier one.
                                            if (isSame(reportData, file2)) {
                                                //相差一分钟,小于60秒
                                                if (Math.abs(Long.parseLong(reportData.time) - file2.lastModified()) < 60 * 1000) {
                                                    reportData.imagePath = file2.getPath();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Fallback pass over the screenshot_power folder on primary external storage. It only
        // fills items the DCIM pass left without a path.
        File file = new File(Environment.getExternalStorageDirectory(), "screenshot_power");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    if (file1.isFile() && file1.length() > 50) {
                        for (ReportData reportData : dataArrayList) {
                            if (TextUtils.isEmpty(reportData.imagePath)) {
                                if (isSame(reportData, file1)) {
                                    //相差一分钟,小于60秒
                                    if (Math.abs(Long.parseLong(reportData.time) - file1.lastModified()) < 60 * 1000) {
                                        reportData.imagePath = file1.getPath();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoad();
                // Items with no match keep an empty imagePath; imagesHandle later stops on the
                // first such item.
                mAdapter = new ReportDataAdapter(dataArrayList);
                mAdapter.setOnItemReportDataListen(ReportDataActivity.this);
                mRv.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Two ways to match. First, if imageName has a dot, the text before the first dot must appear
     * anywhere in the file name. Otherwise both names must split on underscores into exactly four
     * parts, with equal third parts, fourth parts of exactly two dot-separated pieces, second
     * parts as yyyyMMddHHmmss times less than 1500 ms apart, and the lowercased stem of
     * imageName's fourth part containing the file's stem. Example: "x_T1_A_0001.JPG" and
     * "y_T2_A_0001.jpg", with T1 and T2 one second apart, match.
     */
    private boolean isSame(ReportData reportData, File file) {
        //包含图片名字
        boolean hasSame;
        if (reportData.imageName.contains(".")) {
            String[] name = reportData.imageName.split("\\.");
            String name1 = file.getName();
            hasSame = name1.contains(name[0]);
        } else {
            hasSame = false;
        }
        if (hasSame) {
            return true;
        }
        String[] split1 = reportData.imageName.split("_");
        String[] split2 = file.getName().split("_");
        if (split1.length == 4 && split2.length == 4) {
            if (TextUtils.equals(split1[2], split2[2])) {
                if (split2[3].contains(".") && split1[3].contains(".")) {
                    String[] fileIndexs1 = split1[3].split("\\.");
                    String[] fileIndexs2 = split2[3].split("\\.");
                    if (fileIndexs1.length == 2 && fileIndexs2.length == 2) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        try {
                            boolean sameTime = Math.abs(format.parse(split1[1]).getTime() - format.parse(split2[1]).getTime()) < 1500;
                            if (sameTime && fileIndexs1[0].toLowerCase().contains(fileIndexs2[0].toLowerCase())) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Uses reflection on non-public platform classes to get the current user's external storage
     * directories and returns the first removable one. Any exception, or having no removable
     * volume, gives null, which callers treat as "no SD card".
     */
    private File getPhysicalExternalFilePathAboveMs() {
        File dir = null;
        try {
            Class<?> userEnvironmentClass = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDirs = userEnvironmentClass.getDeclaredMethod("getExternalDirs");
            getExternalDirs.setAccessible(true);
            Class<?> userHandleClass = Class.forName("android.os.UserHandle");
            Method myUserId = userHandleClass.getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            // myUserId is static, so the target passed to invoke is not used.
            Integer userId = (Integer) myUserId.invoke(UserHandle.class);
            Constructor<?> declaredConstructor = userEnvironmentClass.getDeclaredConstructor(int.class);
            Object userEnv = declaredConstructor.newInstance(userId);
            File[] files = (File[]) getExternalDirs.invoke(userEnv);
            for (int i = 0; i < files.length; i++) {
                //保证是外置sd卡
                if (Environment.isExternalStorageRemovable(files[i])) {
                    return files[i];
                }
            }
        } catch (Exception e) {
        }
        return dir;
    }

    /**
     * Runs on the worker thread. Each selected item's rows are deleted in their own transaction,
     * so a failure partway leaves earlier deletions committed. Items with a null obj delete
     * nothing in Realm but are still removed from the adapter.
     */
    private void deleteData() {
        isEdit = true;
        Realm realm = Realm.getDefaultInstance();
        for (ReportData reportData : mAdapter.getDelteDatas()) {
            if (reportData.obj != null) {
                realm.beginTransaction();
                reportData.obj.deleteAllFromRealm();
                realm.commitTransaction();
            }
        }
        realm.close();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.deleteDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tv) {
            finish();
        } else if (v.getId() == R.id.delete_tv) {
            // The adapter only exists once loadImage has finished, so both buttons ignore taps
            // until then.
            if (mAdapter == null) {
                return;
            }
            if (mAdapter.getDelteDatas().isEmpty()) {
                ToastUtil.showToastText("请选择你要删除的内容");
                return;
            }
            showDialogTip("删除数据有可能会连同照片一起删除，将无法找回，是否要删除？", TYPE_DELETE_DATA);
        } else if (v.getId() == R.id.report_tv) {
            if (mAdapter == null) {
                return;
            }
            if (mAdapter.getDataArrayList().isEmpty()) {
                ToastUtil.showToastText("上报内容不能为空");
                return;
            }
            showDialogTip("您确定要上报当前所有内容,如果要顺便整理照片必须插上你的SD卡？", TYPE_MAKE_DATA);
        }
    }

    /**
     * Builds the dialog once and reuses it. The cancel listener is set only once, but the confirm
     * listener is replaced on every call so it captures the current type.
     */
    private void showDialogTip(String msg, final int type) {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_report_data_tip, null, false);
            builder.setView(dialogView);
            mDialog = builder.create();
            mMsgDialogTv = dialogView.findViewById(R.id.msg_tv);
            mCancelTv = dialogView.findViewById(R.id.cancel_tv);
            mCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mSureTv = dialogView.findViewById(R.id.sure_tv);
        }
        mMsgDialogTv.setText(msg);
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (type == TYPE_DELETE_DATA) {
                    // Deletion goes to the worker thread because it runs Realm transactions and
                    // iterates the selection.
                    mNoUIHandle.sendEmptyMessage(CODE_DELETE_DATA);
                } else if (type == TYPE_REPORT_DATA) {
                    // Reporting runs right here, because it only shows a loader and enqueues a
                    // network call.
                    reportDataImages();
                }
            }
        });
        mDialog.show();
        // 250dp wide with wrapped height. The background is cleared so only the inflated layout
        // draws.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Sends the whole mInspectData as JSON, with its apiUrl set, businessCode emptied and a
     * flightType of "1" rewritten to "2". These changes are made on the object itself, so saveData
     * and later code see them too.
     */
    private void reportDataImages() {
        showLoad("上报中...", Color.parseColor("#55778899"));
        TaskReportReq taskReportReq = new TaskReportReq();
        taskReportReq.systemCode = "SGUAV";
        mInspectData.apiUrl = "api/taskTower/uploadTaskTowerFileData";
        if (TextUtils.equals(mInspectData.paramData.flightType, "1")) {
            mInspectData.paramData.flightType = "2";
        }
        mInspectData.businessCode = "";
        if (TextUtils.equals(mInspectData.paramData.flightType, "1")) {
            mInspectData.paramData.flightType = "2";
        }
        String objectToStr = GsonUtil.objectToStr(mInspectData);
        HttpServiceHelper.getApi().taskReportData(getCancelTag(), GsonUtil.objectToMap(taskReportReq), objectToStr).enqueue(new UAVCallback<TaskReportRes>(this) {

            @Override
            public void finishResult(TaskReportRes res) {
                stopLoad();
                if (BaseResponse.isSuccess(res)) {
                    // Only businessRes.status 1 counts as a successful report. That is also the
                    // only path that marks the data edited and starts organising the photos.
                    if (res.businessRes != null && res.businessRes.status == 1) {
                        isEdit = true;
                        saveData(mInspectData);
                        makeImages();
                    } else {
                        if (res.businessRes == null) {
                            ToastUtil.showToastText("上报失败");
                        } else {
                            ToastUtil.showToastText(res.businessRes.message);
                        }
                    }
                } else {
                    ToastUtil.showToastText(res.gmmsMsg);
                }
            }

        });
    }

    /**
     * Runs as one Realm transaction. Pending rows (status 0) for this task, tower, pole type and
     * flight type are set to status 1. Any AlreadyReportData for the same user, task, tower and pole type is replaced
     * with a new one holding the grid list as JSON. The tower's pole is removed from the stored
     * waiting-task JSON.
     */
    private void saveData(FinishInspectData data) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // userId comes from the logged-in app user, not from the inspection data.
                String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                // Pole type and flight type are in this filter, so only this item's pending rows
                // are marked reported.
                RealmResults<RealmParamData> paramData = realm.where(RealmParamData.class).equalTo("userId", userId).equalTo("taskId", data.paramData.taskId).equalTo("status", 0).equalTo("towerId", data.paramData.towerId).equalTo("poleTypeId", data.paramData.poleTypeId).equalTo("flyType", data.paramData.flyType).findAll();
                for (RealmParamData realmParamData : paramData) {
                    realmParamData.setStatus(1);
                }
                // Deleting first keeps at most one record per user, task, tower and pole type.
                realm.where(AlreadyReportData.class).equalTo("userId", userId)
                        .equalTo("taskId", data.paramData.taskId)
                        .equalTo("towerId", data.paramData.towerId)
                        .equalTo("poleTypeId", data.paramData.poleTypeId)
                        .findAll().deleteAllFromRealm();
                AlreadyReportData alreadyReportData = new AlreadyReportData();
                alreadyReportData.setUserId(userId);
                alreadyReportData.setTaskId(data.paramData.taskId);
                alreadyReportData.setTowerId(data.paramData.towerId);
                alreadyReportData.setPoleTypeId(data.paramData.poleTypeId);
                alreadyReportData.setPoleTypeName(data.paramData.poleTypeName);
                alreadyReportData.setTitleName(data.paramData.titleName);
                alreadyReportData.setCreateTaskTime(data.createTaskTime);
                // Clears the Realm results and posData references on every item, so the stored
                // JSON holds only the plain fields. After this, deleting these items would no
                // longer remove Realm rows.
                for (int i = 0; i < mAdapter.getDataArrayList().size(); i++) {
                    ReportData reportData = mAdapter.getItemData(i);
                    reportData.obj = null;
                    reportData.obj2 = null;
                    reportData.posData = null;
                }
                String s = GsonUtil.objectToStr(mAdapter.getDataArrayList());
                if (!TextUtils.isEmpty(s)) {
                    alreadyReportData.setDataStr(s);
                }
                realm.copyToRealm(alreadyReportData);
                //在待作业数据中删除杆塔
                WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId)
                        .equalTo("taskId", data.paramData.taskId)
                        .findFirst();
                if (waitExcuteRealmData != null) {
                    WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                    if (businessRes != null && businessRes.data != null && businessRes.data.data != null && businessRes.data.data.poles != null) {
                        WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles deletePole = null;
                        // If several poles share the id, only the last one found is removed. The
                        // JSON is rewritten only when a pole was removed.
                        for (WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles pole : businessRes.data.data.poles) {
                            if (TextUtils.equals(pole.poleId, data.paramData.towerId)) {
                                deletePole = pole;
                            }
                        }
                        if (deletePole != null) {
                            businessRes.data.data.poles.remove(deletePole);
                            waitExcuteRealmData.setDataStr(GsonUtil.objectToStr(businessRes));
                        }
                    }
                }
            }
        });
        realm.close();
    }


    /**
     * Runs on the HandlerThread looper. Returning false lets the Handler's own handleMessage run
     * too, which does nothing here.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CODE_LOAD_DATA) {
                loadImage();
            } else if (msg.what == CODE_DELETE_DATA) {
                deleteData();
            } else if (msg.what == TYPE_MAKE_DATA) {
                imagesHandle();
            }
            return false;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_CODE) {
            // Checks the real permission state instead of grantResults. If either permission is
            // denied, nothing is loaded and the grid stays empty.
            if (ActivityCompat.checkSelfPermission(ReportDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ReportDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mNoUIHandle.sendEmptyMessage(CODE_LOAD_DATA);
            } else {
                ToastUtil.showToastText("存储权限获取失败");
            }
        }
    }

    /**
     * The progress dialog is made once and cannot be cancelled, so the user cannot leave it while
     * files are being copied. Its maximum is the item count, and the copying runs on the worker
     * thread.
     */
    private void makeImages() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("整理照片中，请勿退出");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMax(mAdapter.getDataArrayList().size());
        progressDialog.setProgress(0);
        progressDialog.show();
        mNoUIHandle.sendEmptyMessage(TYPE_MAKE_DATA);
    }

    //文件操作
    private void imagesHandle() {
        // titleName in paramData must split on "-" into at least three parts. For "A-B-C", the
        // folder is make_image/<titleName with spaces and colons turned into dashes>/C_<yyyyMMdd>
        // on the SD card. Each photo is copied into target as "AB_C_<item name>.jpg" and into
        // source under its imageName.
        if (mInspectData.paramData.titleName.contains("-")) {
            String[] names = mInspectData.paramData.titleName.split("-");
            if (names.length > 2) {
                String name3 = names[2];
                File physicalExternalFilePathAboveMs = getPhysicalExternalFilePathAboveMs();
                // With no removable volume the report still counts as done; the user is told to
                // insert the card and the screen closes.
                if (physicalExternalFilePathAboveMs == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastText("上报成功，请插入SD卡");
                            finish();
                        }
                    });
                    return;
                }
                // The last list item is posData[0], because the list was built in reverse. If its
                // createTime does not parse as yyyy-MM-dd HH:mm:ss, today's date is used instead.
                ReportData reportData1 = mAdapter.getDataArrayList().get(mAdapter.getDataArrayList().size() - 1);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
                String date;
                try {
                    date = format2.format(format.parse(reportData1.createTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = format2.format(new Date());
                }
                //创建文件夹
                File taskFolder = new File(physicalExternalFilePathAboveMs, "make_image" + File.separatorChar + titleName.replaceAll(" ", "-").replaceAll(":", "-")
                        + File.separatorChar + name3 + "_" + date);
                // A plain file at the folder path is deleted before mkdirs. If mkdirs fails, the
                // run is abandoned and the screen closes. The same holds for target and source
                // below.
                if (!taskFolder.isDirectory()) {
                    taskFolder.delete();
                    boolean isOk = taskFolder.mkdirs();
                    if (!isOk) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastText("上报成功，创建文件夹失败，请自己手动整理");
                                progressDialog.dismiss();
                                finish();
                            }
                        });
                        return;
                    }
                }
                //创建整理图片后的文件夹
                File targetFolder = new File(taskFolder, "target");
                if (!targetFolder.isDirectory()) {
                    targetFolder.delete();
                    boolean isOk = targetFolder.mkdirs();
                    if (!isOk) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastText("上报成功，创建文件夹失败，请自己手动整理");
                                progressDialog.dismiss();
                                finish();
                            }
                        });
                        return;
                    }
                }
                //创建原来图片的备份
                File sourceFolder = new File(taskFolder, "source");
                if (!sourceFolder.isDirectory()) {
                    sourceFolder.delete();
                    boolean isOk = sourceFolder.mkdirs();
                    if (!isOk) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastText("上报成功，创建文件夹失败，请自己手动整理");
                                progressDialog.dismiss();
                                finish();
                            }
                        });
                        return;
                    }
                }
                for (int i = 0; i < mAdapter.getDataArrayList().size(); i++) {
                    ReportData reportData = mAdapter.getDataArrayList().get(i);
                    // The first item without a matched path ends the run. Photos copied for
                    // earlier items stay in place.
                    if (!TextUtils.isEmpty(reportData.imagePath)) {
                        File file = new File(reportData.imagePath);
                        // A matched path that is no longer a non-empty file is skipped silently,
                        // and the progress bar does not move for it.
                        if (file.isFile() && file.length() > 0) {
                            int index = 0;
                            //拷贝图片到文件夹
                            File newFile = new File(targetFolder, names[0] + names[1] + "_" + names[2] + "_" + reportData.name + ".jpg");
                            // Avoids overwriting an existing file. If "AB_C_n.jpg" exists it tries
                            // "AB_C_n(1).jpg", then "AB_C_n(2).jpg", and so on.
                            while (newFile.exists()) {
                                index++;
                                newFile = new File(targetFolder, names[0] + names[1] + "_" + names[2] + "_" + reportData.name + "(" + index + ")" + ".jpg");
                            }
                            boolean copyTarget = writeFile(file, newFile);
                            // The backup copy under source keeps the original name and overwrites
                            // any existing file with that name.
                            boolean copySource = writeFile(file, new File(sourceFolder, reportData.imageName));
                            if (!copyTarget || !copySource) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastText("上报成功，" + reportData.imageName + "找不到，请自己手动整理");
                                        progressDialog.dismiss();
                                        finish();
                                    }
                                });
                                return;
                            }
                            // Progress is the 1-based position of the item just copied.
                            final int progress = i + 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                    progressDialog.show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastText("上报成功，" + reportData.imageName + "找不到，请自己手动整理");
                                progressDialog.dismiss();
                                finish();
                            }
                        });
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.showToastText("上报成功，整理完成");
                        finish();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("上报成功，" + mInspectData.paramData.titleName + "格式有问题，请自己手动整理");
                        finish();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("上报成功，" + mInspectData.paramData.titleName + "格式有问题，请自己手动整理");
                    finish();
                }
            });
        }
    }

    //复制文件内容
    private boolean writeFile(File file, File targetFile) {
        try (FileInputStream inputStream = new FileInputStream(file);
             FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            byte[] bytes = new byte[1024 * 1024 * 3];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            outputStream.getFD().sync();
            inputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void finish() {
        // Tells the caller something changed only after a deletion or a successful report.
        if (isEdit) {
            setResult(RESULT_OK);
        }
        // When every item has been deleted, all rows for this user, task, tower, pole type and
        // flyType are removed too. mInspectData is non-null here, because an adapter exists only
        // after initData found it.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmParamData> realmParamData = realm.where(RealmParamData.class).equalTo("userId", mInspectData.paramData.userId).equalTo("taskId", mInspectData.paramData.taskId).equalTo("towerId", mInspectData.paramData.towerId).equalTo("poleTypeId", mInspectData.paramData.poleTypeId).equalTo("flyType", mInspectData.paramData.flyType).findAll();
            realm.beginTransaction();
            realmParamData.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mHandlerThread != null) {
            mNoUIHandle.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadRealm != null) {
                        mLoadRealm.close();
                        mLoadRealm = null;
                    }
                }
            });
            // quitSafely lets messages that are already due finish before the worker's looper
            // stops.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onItemClickData(int position) {
        // Hands over the position and the list through static fields of PreviewImageActivity
        // instead of intent extras.
        PreviewImageActivity.selectPosition = position;
        PreviewImageActivity.dataArrayList = mAdapter.getDataArrayList();
        startActivity(new Intent(this, PreviewImageActivity.class));
    }
}
