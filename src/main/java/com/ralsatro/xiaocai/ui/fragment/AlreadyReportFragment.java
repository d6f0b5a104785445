/*
 * Lists the already-reported records of the current user and task, lets the user re-upload one
 * record's photo data, view that record's photo list, and copy its photos from a removable card
 * into a sorted folder. A pull-to-refresh (or the automatic one when the fragment is created or
 * shown) runs loadData on a worker thread, which reads Realm, rebuilds any missing photo JSON and
 * posts the detached records to the adapter. The adapter calls back into the item click methods,
 * which store the clicked index in the shared position field; reportData, makeImages, handleImage
 * and the sheet dialog all read that field later. The thread field is shared by loadData and
 * makeImages, and onDestroy interrupts whichever one was started last. File work runs off the UI
 * thread, and every message or progress update it shows goes back through runOnUiThread.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.AlreadyReportAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.FinishInspectData;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.bean.SheetData;
import com.ralsatro.xiaocai.bean.net.TaskReportReq;
import com.ralsatro.xiaocai.bean.net.TaskReportRes;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemClickAllReportListen;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.ImageReportDataPop;
import com.ralsatro.xiaocai.weight.SheetDialog;
import com.yanzhenjie.permission.bean.AlreadyReportData;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;
import com.yanzhenjie.permission.utils.DialogUtil;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 已经上报Fragment
 */
public class AlreadyReportFragment extends BaseFragment implements OnRefreshListener, OnItemClickAllReportListen {

    private RecyclerView mAlreadyReportRv;
    private SmartRefreshLayout mSmartRefreshLy;
    /**
     * Holds the displayed records; every item handler reads its record back through getItemData
     * with an adapter index.
     */
    private AlreadyReportAdapter mAdapter;
    /**
     * Filters every Realm query in this fragment, so it must be set before the first refresh runs.
     */
    private String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * If the title is left empty, loadData derives one from the first record; either way it names
     * the destination folder of the sorted photos.
     */
    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    private String titleName;

    /**
     * Builds the list and wires both callbacks: pulling down calls onRefresh, and the adapter
     * routes item buttons to the OnItemClickAllReportListen methods below.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent; the fragment manager attaches the returned view
        // itself.
        View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_already_report, null, false);
        mSmartRefreshLy = view.findViewById(R.id.smart_refresh_ly);
        mAlreadyReportRv = view.findViewById(R.id.already_report_rv);
        mAlreadyReportRv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        //设置下拉刷新头
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(inflater.getContext()));
        mSmartRefreshLy.setOnRefreshListener(this);
        mAdapter = new AlreadyReportAdapter();
        mAlreadyReportRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickAllReportListen(this);
        return view;
    }

    /**
     * autoRefresh plays the header animation and fires onRefresh, so the first load takes the same
     * path as a manual pull.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreateView so the view fields above are already assigned
        // when loadData posts back to getView().
        mSmartRefreshLy.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * Worker thread shared by loadData and makeImages; only the most recently started one is
     * reachable from onDestroy.
     */
    private Thread thread;

    /**
     * Reads the records on a new thread, fills in createTime and titleName, rebuilds DataStr for
     * records that have none from their photo rows, then hands the list to the adapter on the UI
     * thread.
     */
    private void loadData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is null only after onDestroy has cleared it, in which case nothing is
                // loaded.
                if (thread == null){
                    return;
                }
                // The half-second pause happens before any Realm access; an interrupt during it
                // ends the run without touching the view.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Realm instances are confined to the thread that opened them, so this instance is
                // used only inside this runnable.
                Realm realm = Realm.getDefaultInstance();
                String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();

                // copyFromRealm detaches the results, so they can be changed with setDataStr
                // without a write transaction and passed to the UI thread.
                List<AlreadyReportData> dataArrayList = realm.copyFromRealm(realm.where(AlreadyReportData.class)
                        .equalTo("userId", userId)
                        .equalTo("taskId", taskId).findAll());
                // Fixed fallback timestamp, kept when there are no records or no other source of a
                // creation time.
                String createTime="2001-06-04 06:23:12";
                if (!dataArrayList.isEmpty()){
                    // Only the first record's createTaskTime is read; if it is empty, the creation
                    // time comes from the stored task JSON of the same user and task instead.
                    createTime=dataArrayList.get(0).getCreateTaskTime();
                    if (TextUtils.isEmpty(createTime)){
                        WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", taskId).findFirst();
                        if (waitExcuteRealmData==null||TextUtils.isEmpty(waitExcuteRealmData.getDataStr())){
                            createTime = "2001-06-04 06:23:12";
                        }else {
                            // The JSON is parsed into the same BusinessRes shape that reportData
                            // edits after a successful upload.
                            WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                            if (businessRes.data == null || businessRes.data.data == null) {
                                createTime = "2001-06-04 06:23:12";
                            } else {
                                createTime = businessRes.data.data.createTime;
                            }
                        }
                    }
                }

                for (final AlreadyReportData alreadyReportData : dataArrayList) {
                    // Derived once, from the first record: a record titled "A-B-C" with createTime
                    // T gives "T-A-B". Only the first two dash-separated parts are used, so a
                    // title without a dash cannot produce a second part.
                    if (TextUtils.isEmpty(titleName)){
                        String[] split = alreadyReportData.getTitleName().split("-");
                        titleName = createTime + "-"+split[0]+(split.length > 1 ? "-"+split[1] : "");
                    }
                    // A record that already holds photo JSON keeps it; only empty ones are
                    // rebuilt.
                    if (TextUtils.isEmpty(alreadyReportData.getDataStr())) {
                        ArrayList<ReportData> list = new ArrayList<>();

                        // Photo rows with status 1 that belong to this record's task, tower and
                        // pole type.
                        List<RealmParamData> realmParamDataList = realm.copyFromRealm(realm.where(RealmParamData.class).equalTo("userId", userId)
                                .equalTo("status", 1).equalTo("taskId",alreadyReportData.getTaskId())
                                .equalTo("towerId",alreadyReportData.getTowerId()).equalTo("poleTypeId",alreadyReportData.getPoleTypeId()).findAll());
                        for (RealmParamData realmParamData : realmParamDataList) {
                            // Rows without an image name are left out, so the rebuilt list holds
                            // photos only.
                            if (TextUtils.isEmpty(realmParamData.imgName)) {
                                continue;
                            }
                            ReportData imageReportData = new ReportData();
                            imageReportData.name = realmParamData.towerPointName;
                            imageReportData.createTime = realmParamData.createTime;
                            imageReportData.time = realmParamData.time;
                            imageReportData.imageName = realmParamData.imgName;
                            list.add(imageReportData);
                        }

                        // Set on the detached copy, so the rebuilt JSON lives only in the
                        // adapter's data and is not written back to Realm.
                        alreadyReportData.setDataStr(GsonUtil.objectToStr(list));
                    }

                }
                realm.close();
                // Both adapter updates must run on the UI thread; finishRefresh stops the header
                // and restoreData replaces the list contents.
                View view = getView();
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mSmartRefreshLy.finishRefresh();
                        mAdapter.restoreData(dataArrayList);
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * Each time the fragment is shown again, the list jumps to the top and reloads through the
     * same refresh path.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mAlreadyReportRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
        }
    }

    /**
     * Interrupting stops the worker if it is still sleeping, and clearing the field makes a later
     * loadData runnable return at its null check.
     */
    @Override
    public void onDestroy() {
        if (thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
        super.onDestroy();
    }

    /**
     * Created once and reused; its data and listener are replaced on every click.
     */
    private SheetDialog dialog;
    /**
     * Adapter index of the record last acted on, set by the item handlers and read later by the
     * sheet listener, makeImages, handleImage and reportData.
     */
    private int position;

    /**
     * Requires storage permission, then offers a two-option sheet: the first copies the record's
     * photos into the sorted folder, the second opens that folder if it already exists.
     */
    @Override
    public void onItemMakeImageClick(int position) {
        if (!isPermission(getActivity())) {
            ToastUtil.showToastText("请打开SD卡的权限");
            return;
        }
        // Written through the outer class because the listener's own position parameter below is
        // the sheet row index, not the record index.
        AlreadyReportFragment.this.position = position;
        if (dialog==null){
            dialog = new SheetDialog(getContext());
        }
        ArrayList<SheetData> sheetDataList = new ArrayList<>();
        SheetData sheetData = new SheetData();
        sheetData.name = "重新整理";
        sheetDataList.add(sheetData);
        sheetData = new SheetData();
        sheetData.name = "查看内容";
        sheetDataList.add(sheetData);
        dialog.setData("整理照片",sheetDataList);
        dialog.setOnItemClickListen(new SheetDialog.OnItemClickListen() {
            @Override
            public void onItemClick(int position, SheetData sheetData) {
                // The option is chosen by its label text, so renaming a label breaks this check.
                if (TextUtils.equals("重新整理", sheetData.name)) {
                    makeImages();
                }else{//查看内容
                    // Rebuilds exactly the destination path that handleImage writes to; both must
                    // stay in step.
                    File file = getPhysicalExternalFilePathAboveMs();
                    if (file == null){
                        ToastUtil.showToastText("请插入SD卡");
                        return;
                    }else{
                        AlreadyReportData alreadyReportData = mAdapter.getItemData(AlreadyReportFragment.this.position);
                        File dcimDir = new File(file,"DCIM");
                        if (!dcimDir.isDirectory()){
                            ToastUtil.showToastText("请选择合适的SD卡");
                            return;
                        }
                        if (!alreadyReportData.getTitleName().contains("-")){
                            ToastUtil.showToastText("无法跳转");
                            return;
                        }
                        // The third dash-separated part of the record title is used as the tower
                        // name, for example "A-B-C" gives "C"; titles with fewer than three parts
                        // are rejected.
                        String[] spiltName = alreadyReportData.getTitleName().split("-");
                        if (spiltName.length<=2){
                            ToastUtil.showToastText("无法跳转");
                            return;
                        }
                        String towerName = spiltName[2];
                        Type type = new TypeToken<ArrayList<ReportData>>(){}.getType();
                        ArrayList<ReportData> list = GsonUtil.parseStringToList(alreadyReportData.getDataStr(),type);
                        if (list==null||list.isEmpty()){
                            ToastUtil.showToastText("请手动整理照片,照片数据为空");
                            return;
                        }
                        // The last photo's createTime, in yyyy-MM-dd HH:mm:ss, is reduced to
                        // yyyyMMdd for the folder suffix; if it cannot be parsed, today's date is
                        // used.
                        ReportData reportData = list.get(list.size()-1);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                        String endTime = null;
                        try {
                            Date date = sdf1.parse(reportData.createTime);
                            endTime = sdf2.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Date dd = new Date();
                            endTime = sdf2.format(dd);
                        }
                        // Path is card/make_image/title/tower_yyyyMMdd, with spaces and colons in
                        // the title replaced by dashes so the timestamp prefix is valid in a
                        // folder name.
                        File destFileDir = new File(file,"make_image"+File.separatorChar+titleName.replaceAll(" ", "-").replaceAll(":", "-")+File.separatorChar+towerName+"_"+endTime);
                        if (!destFileDir.isDirectory()){
                            ToastUtil.showToastText("找不到该路径");
                            return;
                        }
                        // Opens the ARouter route with the folder path in the pathAR extra; the
                        // folder only exists after a successful sort.
                        ARouter.getInstance().build("/amaze/file").withString("pathAR",destFileDir.getPath()).navigation();
                    }

                }

            }
        });
        dialog.show();


    }

    /**
     * Shows the record's stored photo list in a popup anchored to the right edge of the activity
     * window.
     */
    @Override
    public void onItemReportImageClick(int position) {
        AlreadyReportData alreadyReportData = mAdapter.getItemData(position);
        Type type = new TypeToken<ArrayList<ReportData>>(){}.getType();
        ArrayList<ReportData> list = GsonUtil.parseStringToList(alreadyReportData.getDataStr(),type);
        if (list==null||list.isEmpty()){
            ToastUtil.showToastText("没有数据");
            return;
        }
        ImageReportDataPop imageReportDataPop = new ImageReportDataPop(getActivity(),list,alreadyReportData.getTitleName());
        imageReportDataPop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.RIGHT,0,0);
    }

    /**
     * Saves the index for reportData, which runs only after the user confirms and after the photo
     * JSON has been checked to be non-empty.
     */
    @Override
    public void onItemReReportData(int position) {
        this.position = position;
        AlreadyReportData alreadyReportData = mAdapter.getItemData(position);
        Type type = new TypeToken<ArrayList<ReportData>>(){}.getType();
        ArrayList<ReportData> list = GsonUtil.parseStringToList(alreadyReportData.getDataStr(),type);
        if (list==null||list.isEmpty()){
            ToastUtil.showToastText("没有上报数据");
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("您是否要重新上报呢？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reportData();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        alertDialog.show();

    }
    /**
     * Runs on the UI thread: matches the stored photo rows against the record's photo JSON, folds
     * the matches into one FinishInspectData, uploads it, and on success removes the tower from
     * the stored task JSON.
     */
    private void reportData(){
        Realm realm = Realm.getDefaultInstance();
        AlreadyReportData alreadyReportData = mAdapter.getItemData(position);
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        // Unlike loadData, this query does not filter on status; the match against the JSON list
        // below narrows it instead.
        List<RealmParamData> realmParamDataList = realm.copyFromRealm(realm.where(RealmParamData.class)
                .equalTo("towerId",alreadyReportData.getTowerId()).equalTo("poleTypeId",alreadyReportData.getPoleTypeId()).equalTo("userId", userId).equalTo("taskId",taskId).findAll());
        realm.close();
        List<RealmParamData> paramDataList = new ArrayList<>();

        Type type = new TypeToken<ArrayList<ReportData>>(){}.getType();
        ArrayList<ReportData> list = GsonUtil.parseStringToList(alreadyReportData.getDataStr(),type);
        // A row is kept when both createTime and image name equal an entry in the JSON, and is
        // added once per matching entry, so a duplicated entry adds the row twice.
        for (int i = 0; i < realmParamDataList.size(); i++) {
            RealmParamData realmParamData = realmParamDataList.get(i);
            for (ReportData reportData : list) {
                if (TextUtils.equals(realmParamData.createTime,reportData.createTime)&&TextUtils.equals(realmParamData.imgName,reportData.imageName)){
                    paramDataList.add(realmParamData);
                }

            }
        }
        if (paramDataList.isEmpty()) {
            ToastUtil.showToastText("没有上报数据");
            return;
        }
        // The first kept row fills the shared header fields and creates the three lists; every
        // later row only appends to them.
        FinishInspectData finishInspectData = null;
        for (RealmParamData toUploadData : paramDataList) {
            if (finishInspectData == null) {
                finishInspectData = new FinishInspectData();
                finishInspectData.paramData = new FinishInspectData.ParamData();
                finishInspectData.paramData.flyType = toUploadData.flyType;
                finishInspectData.paramData.userId = userId;
                finishInspectData.paramData.takeoffLat = toUploadData.takeoffLat;
                finishInspectData.paramData.takeoffLog = toUploadData.takeoffLog;
                finishInspectData.paramData.flightStarTime = toUploadData.createTime;
                finishInspectData.paramData.poleTypeName = toUploadData.poleTypeName;
                // flyType 1 maps to flightType "1" with a prefixed pole type name, 2 maps to "2"
                // with the row's createTime as the name, and any other value maps to "0".
                if (toUploadData.flyType == 1) {//学习
                    finishInspectData.paramData.poleTypeName = "学习模式-" + toUploadData.poleTypeName;
                    finishInspectData.paramData.flightType = "1";
                } else if (toUploadData.flyType == 2) {//自主巡检
                    finishInspectData.paramData.flightType = "2";
                    finishInspectData.paramData.poleTypeName = "自主巡检-" + toUploadData.createTime;
                } else {
                    finishInspectData.paramData.flightType = "0";
                }
                finishInspectData.paramData.poleType = "0";//杆塔类型字段固定为0
                finishInspectData.paramData.taskId = toUploadData.taskId;
                finishInspectData.paramData.total = toUploadData.total;
                finishInspectData.paramData.titleName = toUploadData.titleName;
                finishInspectData.paramData.towerId = toUploadData.towerId;
                finishInspectData.paramData.taskType = toUploadData.taskType;
                finishInspectData.paramData.guideType = toUploadData.guideType;
                finishInspectData.paramData.poleTypeId = toUploadData.poleTypeId;
                finishInspectData.paramData.posData = new ArrayList<>();
                finishInspectData.paramData.locationData = new ArrayList<>();
                finishInspectData.paramData.uavLocationData = new ArrayList<>();

                addLocation(userId, toUploadData, finishInspectData);

                if (!TextUtils.isEmpty(toUploadData.imgName)) {//有图片才上报
                    addPole(userId, toUploadData, finishInspectData);

                }
                // For the first row, UAV location data is added only when flyType is 1, while
                // later rows below add it whenever flyTag is set.
                if (toUploadData.flyType == 1) {//学习

                    if (!TextUtils.isEmpty(toUploadData.flyTag)) {
                        addUAVLoaction(toUploadData, finishInspectData);
                    }

                }
            } else {
                addLocation(userId, toUploadData, finishInspectData);


                if (!TextUtils.isEmpty(toUploadData.imgName)) {//有图片才上报
                    addPole(userId, toUploadData, finishInspectData);

                }
                if (!TextUtils.isEmpty(toUploadData.flyTag)){
                    addUAVLoaction(toUploadData, finishInspectData);
                }

            }
        }
        // The loading overlay is cleared in finishResult.
        BaseActivity bac = (BaseActivity) getActivity();
        bac.showLoad("上报中...", Color.parseColor("#55778899"));

        // The request sends the TaskReportReq fields as a map alongside the payload serialized as
        // a JSON string.
        TaskReportReq taskReportReq = new TaskReportReq();
        taskReportReq.systemCode = "SGUAV";
        finishInspectData.apiUrl = "api/taskTower/uploadTaskTowerFileData";
        finishInspectData.businessCode = "";
        // A flightType of "1" is sent as "2", so the payload only ever carries "0" or "2".
        if (TextUtils.equals(finishInspectData.paramData.flightType, "1")) {
            finishInspectData.paramData.flightType = "2";
        }
        String paramStr = GsonUtil.objectToStr(finishInspectData);
        // getCancelTag ties the call to this fragment's cancel tag.
        HttpServiceHelper.getApi().taskReportData(getCancelTag(), GsonUtil.objectToMap(taskReportReq), paramStr).enqueue(new UAVCallback<TaskReportRes>(this) {
            @Override
            public void finishResult(TaskReportRes finishTaskRes) {
                bac.stopLoad();
                // Success needs both the outer response check and a business status of 1; each
                // failure shows its own server message, or a generic one when the business part is
                // absent.
                if (BaseResponse.isSuccess(finishTaskRes)) {
                    if (finishTaskRes.businessRes != null && finishTaskRes.businessRes.status == 1) {
                        ToastUtil.showToastText("上报成功");
                        // Opens a Realm instance on this thread to find the stored task JSON for
                        // this user and task.
                        Realm realm = Realm.getDefaultInstance();
                        WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", alreadyReportData.getTaskId()).findFirst();
                        if (waitExcuteRealmData != null) {
                            WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                            if (businessRes.data==null||businessRes.data.data==null||businessRes.data.data.poles==null){
                                realm.close();
                                return;
                            }
                            WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles removePoles = null;
                            // A pole whose poleId equals the record's towerId is taken out; if
                            // several match, only the last one is removed.
                            for (WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles : businessRes.data.data.poles) {
                                if (TextUtils.equals(poles.poleId, alreadyReportData.getTowerId())) {
                                    removePoles = poles;
                                }
                            }
                            if (removePoles != null) {
                                businessRes.data.data.poles.remove(removePoles);
                                // Changing a managed Realm object needs a write transaction; the
                                // edited JSON replaces the stored string.
                                realm.beginTransaction();
                                waitExcuteRealmData.setDataStr(GsonUtil.objectToStr(businessRes));
                                realm.commitTransaction();
                            }
                        }
                        realm.close();
                    } else {
                        if (finishTaskRes.businessRes == null) {
                            ToastUtil.showToastText("上报失败");
                        } else {
                            ToastUtil.showToastText(finishTaskRes.businessRes.message);
                        }

                    }
                } else {
                    ToastUtil.showToastText(finishTaskRes.gmmsMsg);
                }

            }
        });
    }

    /*
    添加一条位置数据
     */
    private void addLocation(String userId, RealmParamData realmParamData, FinishInspectData finishInspectData) {
        // One location entry per matched row, whether or not the row has a photo.
        FinishInspectData.ParamData.LocationData locationData = new FinishInspectData.ParamData.LocationData();
        locationData.longitude = realmParamData.longitude;
        locationData.latitude = realmParamData.latitude;
        locationData.taskId = realmParamData.taskId;
        locationData.towerId = realmParamData.towerId;
        locationData.userId = userId;
        locationData.time = realmParamData.createTime;
        finishInspectData.paramData.locationData.add(locationData);
    }

    /*
    学习的时候，一个航点为一个上报一个集合数据，集合中又有N个部件的点位数据
     */
    private void addUAVLoaction(RealmParamData realmParamData, FinishInspectData finishInspectData) {
        // An empty list means this row starts the first group.
        if (finishInspectData.paramData.uavLocationData.isEmpty()) {
            addUAVHandle(realmParamData, finishInspectData);
        } else {
            FinishInspectData.ParamData.UAVLocationData uavLocationDataCurrent = null;
            for (FinishInspectData.ParamData.UAVLocationData locationData : finishInspectData.paramData.uavLocationData) {
                if (TextUtils.equals(locationData.tag, realmParamData.flyTag)) {
                    uavLocationDataCurrent = locationData;
                    break;
                }
            }
            // No entry has this tag yet, so a new group is started from this row.
            if (uavLocationDataCurrent == null) {//该航点的第一条
                addUAVHandle(realmParamData, finishInspectData);
            } else {
                if (!TextUtils.isEmpty(realmParamData.imgName)) {//生成图片
                    uavLocationDataCurrent.pictureNumber++;
                    FinishInspectData.ParamData.UAVLocationData.YawData yawData = new FinishInspectData.ParamData.UAVLocationData.YawData();
                    yawData.guideListId = realmParamData.towerPointId;
                    yawData.guideListName = realmParamData.towerPointName;
                    yawData.gimbalPitch = realmParamData.pitch;
                    yawData.uavYaw = realmParamData.yaw;
                    yawData.taskId = realmParamData.taskId;
                    uavLocationDataCurrent.yawData.add(yawData);
                }
            }


        }

    }

    /**
     * Creates a new tag group using this row's position and absolute height; the group's taskId
     * comes from the fragment field, not from the row.
     */
    private void addUAVHandle(RealmParamData realmParamData, FinishInspectData finishInspectData) {
        FinishInspectData.ParamData.UAVLocationData uavLocationData = new FinishInspectData.ParamData.UAVLocationData();
        // Added before it is filled; the list holds the same object, so the assignments below
        // still reach the payload.
        finishInspectData.paramData.uavLocationData.add(uavLocationData);
        uavLocationData.latitude = realmParamData.latitude;
        uavLocationData.longitude = realmParamData.longitude;
        uavLocationData.firstGuideName = "航点";//第一个航点
        uavLocationData.taskId = taskId;
        uavLocationData.towerId = realmParamData.towerId;
        uavLocationData.absoluteH = realmParamData.absoluteH;
        uavLocationData.tag = realmParamData.flyTag;
        uavLocationData.yawData = new ArrayList<>();
        if (!TextUtils.isEmpty(realmParamData.imgName)) { //生成图片。
            uavLocationData.pictureNumber++;
            FinishInspectData.ParamData.UAVLocationData.YawData yawData = new FinishInspectData.ParamData.UAVLocationData.YawData();
            yawData.guideListId = realmParamData.towerPointId;
            yawData.guideListName = realmParamData.towerPointName;
            yawData.uavYaw = realmParamData.yaw;
            yawData.gimbalPitch = realmParamData.pitch;
            yawData.taskId = realmParamData.taskId;
            uavLocationData.yawData.add(yawData);
        }
    }


    /**
     * One position entry per photo row; flightEndTime is overwritten on every call, so it ends as
     * the createTime of the last photo row in iteration order, and count equals the number of
     * photo rows.
     */
    private void addPole(String userId, RealmParamData realmParamData, FinishInspectData finishInspectData) {
        FinishInspectData.ParamData.PosData posData = new FinishInspectData.ParamData.PosData();
        finishInspectData.paramData.flightEndTime = realmParamData.createTime;
        finishInspectData.paramData.count++;
        posData.towerPointId = realmParamData.towerPointId;
        posData.taskId = taskId;
        posData.userId = userId;
        posData.latitude = realmParamData.latitude;
        posData.longitude = realmParamData.longitude;
        posData.time = realmParamData.time;
        posData.flyTag = realmParamData.flyTag;
        posData.towerId = realmParamData.towerId;
        posData.createTime = realmParamData.createTime;
        posData.imgName = realmParamData.imgName;
        posData.filePath = realmParamData.filePath;
        posData.towerPointName = realmParamData.towerPointName;
        finishInspectData.paramData.posData.add(posData);

    }

    /**
     * Photo list of the record being sorted, set by makeImages and read by handleImage on the
     * worker thread.
     */
    private ArrayList<ReportData> list;

    /**
     * Prepares the progress dialog once, loads the selected record's photo list, sets the bar
     * maximum to its size and starts handleImage on a new thread stored in the shared thread
     * field.
     */
    private void makeImages() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("整理照片中，请勿退出");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        AlreadyReportData alreadyReportData = mAdapter.getItemData(position);
        Type type = new TypeToken<ArrayList<ReportData>>() {
        }.getType();
        list = GsonUtil.parseStringToList(alreadyReportData.getDataStr(), type);
        if (list == null || list.isEmpty()) {
            ToastUtil.showToastText("请手动整理照片,照片数据为空");
            return;
        }
        progressDialog.show();
        progressDialog.setMax(list.size());
        progressDialog.setProgress(0);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handleImage();
            }
        });
        thread.start();


    }

    private ProgressDialog progressDialog;

    //开始复制吧
    private void handleImage() {
        File file = getPhysicalExternalFilePathAboveMs();//SD卡根目录
        if (file == null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("请插入SD卡");
                    progressDialog.dismiss();
                }
            });
            return;
        }
        // Reads the record at the shared index, so a different item clicked while this runs
        // changes which record is used.
        AlreadyReportData alreadyReportData = mAdapter.getItemData(position);
        File dcimDir = new File(file,"DCIM");
        if (!dcimDir.isDirectory()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("请选择合适的SD卡");
                    progressDialog.dismiss();
                }
            });
            return;
        }

        if (!alreadyReportData.getTitleName().contains("-")){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("数据格式有问题,"+alreadyReportData.getTitleName());
                    progressDialog.dismiss();
                }
            });
            return;
        }
        // The title needs at least three dash-separated parts: the first two form the file name
        // prefix and the third is the tower name.
        String[] spiltName = alreadyReportData.getTitleName().split("-");
        if (spiltName.length<=2){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("数据格式有问题,"+alreadyReportData.getTitleName());
                    progressDialog.dismiss();
                }
            });
            return;
        }

        String towerName = spiltName[2];
        // Same folder suffix rule as the view option: yyyyMMdd from the last photo's createTime,
        // or today if parsing fails.
        ReportData reportData = list.get(list.size()-1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        String endTime = null;
        try {
            Date date = sdf1.parse(reportData.createTime);
            endTime = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Date dd = new Date();
            endTime = sdf2.format(dd);
        }
        // Must match the path built in the view option so that the view option finds what is
        // written here.
        File destFileDir = new File(file,"make_image"+File.separatorChar+titleName.replaceAll(" ", "-").replaceAll(":", "-")+File.separatorChar+towerName+"_"+endTime);
        // An existing folder is emptied and removed, so a repeated sort starts clean; mkdirs for
        // target below recreates it along with its parents.
        if (destFileDir.isDirectory()){
            remove(destFileDir);
            destFileDir.delete();
        }else{
            // delete removes a plain file occupying the path before the folder is created.
            destFileDir.delete();
            boolean isCreate = destFileDir.mkdirs();
            if (!isCreate) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                    }
                });
                return;
            }
        }

        // target receives copies renamed after their measuring points, and source receives copies
        // under their original image names.
        File destFileTarget = new File(destFileDir, "target");
        if (!destFileTarget.isDirectory()) {
            destFileTarget.delete();
            boolean isCreate = destFileTarget.mkdirs();
            if (!isCreate) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                    }
                });
                return;
            }
        }
        File destFileSource = new File(destFileDir, "source");
        if (!destFileSource.isDirectory()) {
            destFileSource.delete();
            boolean isCreate = destFileSource.mkdirs();
            if (!isCreate) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                    }
                });
                return;
            }
        }

        // Matched entries are removed from this copy, so whatever remains names the photos that
        // were not found.
        ArrayList<ReportData> copyAllList = new ArrayList<>(list);
        // Each returned entry is treated as a folder and scanned one level deep; plain files at
        // the top level are skipped.
        File[] files = handleFiles(dcimDir);
        int count = 0;

        if (files != null) {
            for (File dirFile : files) {
                if (!dirFile.isDirectory()) {
                    continue;
                }
                File[] imageFiles = dirFile.listFiles();
                if (imageFiles == null) {
                    continue;
                }

                for (File imageFile : imageFiles) {
                    if (!imageFile.isFile()) {
                        continue;
                    }
                    // Files of 50 bytes or less are skipped.
                    if (imageFile.length() <= 50) {//剔除坏图
                        continue;
                    }
                    // Each file is checked against every entry, so one file can be copied for more
                    // than one entry.
                    for (int i = 0; i < list.size(); i++) {
                        ReportData reportData1 = list.get(i);
                        if (isSame(reportData1, imageFile)) {
                            // The entry's time is read as epoch milliseconds and must be within
                            // one minute of the file's modification time, for example 1000000
                            // against 1030000 differs by 30000 and passes.
                            if (Math.abs(Long.parseLong(reportData1.time) - imageFile.lastModified()) < 60000) {
                                //文件名由标题的三段和测点名组成
                                File destFile = new File(destFileTarget, spiltName[0] + spiltName[1] + "_" + spiltName[2] + "_" + reportData1.name + ".jpg");
                                int t = 0;
                                // If two entries have the same point name, the later copies become
                                // "AB_C_P(1).jpg", "AB_C_P(2).jpg" and so on.
                                while (destFile.exists()) {//如果真的有个测点命名了两次，名称一样，就给他加数字区分
                                    t++;
                                    destFile = new File(destFileTarget, spiltName[0] + spiltName[1] + "_" + spiltName[2] + "_" + reportData1.name + "("+t+")" + ".jpg");
                                }
                                boolean isCopySuccess = writeFile(imageFile, destFile);
                                // The source copy keeps the original image name, so a second match
                                // with the same name overwrites it.
                                boolean isSourceCopySuccess = writeFile(imageFile, new File(destFileSource, reportData1.imageName));

                                // Any failed copy stops the whole run with a message naming that
                                // image.
                                if (!isCopySuccess || !isSourceCopySuccess) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastText(reportData1.imageName+"出了问题，请自己手动整理");
                                            progressDialog.dismiss();
                                        }
                                    });
                                    return;
                                }
                                if (copyAllList.remove(reportData1)) {
                                    count++;
                                }
                                // The counter is copied into a final local for the UI runnable.
                                int finalCount = count;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.show();
                                        progressDialog.setProgress(finalCount);
                                    }
                                });
                                // Once every entry has been copied the run ends here and skips the
                                // missing-photos message.
                                if (count == list.size()) {//搞定
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            ToastUtil.showToastText("整理照片成功");
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when the scan finishes without copying every entry; the leftover image names are
        // joined with full-width commas into one message.
        StringBuffer stringBuffer = new StringBuffer();
        for (ReportData data : copyAllList) {
            if (TextUtils.isEmpty(stringBuffer)) {
                stringBuffer.append(data.imageName);
            } else {
                stringBuffer.append("，" + data.imageName);
            }
        }
        stringBuffer.append("都没有找到照片路径，请你在相册查找一下");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                DialogUtil.shwoTip(getContext(), stringBuffer.toString());
            }
        });
    }

    /**
     * Returns the DCIM children plus the screenshot_power folder itself; if DCIM cannot be listed,
     * only that folder is returned, and if neither exists the array is empty.
     */
    private File[] handleFiles(File dcimDir) {
        List<File> fileList = new ArrayList<>();
        File[] files = dcimDir.listFiles();

        List<File> dcimList = null;
        List<File> screenshotList = null;
        if (files!=null){
            dcimList = Arrays.asList(files);
        }
        // screenshot_power is looked up in primary external storage, not on the removable card.
        File screenshotDir = new File(Environment.getExternalStorageDirectory(),"screenshot_power");
        if (screenshotDir.isDirectory()){
            screenshotList = Arrays.asList(screenshotDir);
        }

        if (dcimList != null) {
            fileList.addAll(dcimList);
        }
        if (screenshotList!=null){
            fileList.addAll(screenshotList);
        }
        return fileList.toArray(new File[]{});
    }

    /**
     * Decides whether a file on the card is the photo an entry names, first by the name stem and
     * then by the parts of a four-part underscore name.
     */
    private boolean isSame(ReportData reportData1, File imageFile) {
        boolean isSame = false;
        //第一种情况，本来就是改名干扰过所造成的文件名
        isSame = reportData1.imageName.contains(".") && imageFile.getName().contains(reportData1.imageName.split("\\.")[0]);
        if (isSame) {//有可能是被干扰过的文件
            return true;
        }
        //第二种情况，未被干扰过的文件名
        String[] split = reportData1.imageName.split("_");
        String[] fileNameSplit = imageFile.getName().split("_");
        if (split.length != 4 || fileNameSplit.length != 4) {
            return false;
        }
        isSame = TextUtils.equals(split[2], fileNameSplit[2]);
        if (!isSame) {//第三段不一致则不是同一张照片
            return false;
        }
        isSame = false;
        if (!fileNameSplit[3].contains(".") || !split[3].contains(".")) {
            return false;
        }
        String[] splitHouzhui = split[3].split("\\.");
        String[] fileNameSplitHouzhui = fileNameSplit[3].split("\\.");
        // The fourth parts must each be one stem and one extension.
        if (splitHouzhui.length != 2 || fileNameSplitHouzhui.length != 2) {
            return false;
        }

        // The second parts are read as yyyyMMddHHmmss times and must be less than 1.5 s apart, and
        // the file's stem must be contained in the entry's stem, case-insensitively; for example,
        // entry stem "ab" with file stem "A" passes. Any parse error means no match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            isSame = Math.abs(sdf.parse(split[1]).getTime() - sdf.parse(fileNameSplit[1]).getTime()) < 1500;
            isSame = isSame && (splitHouzhui[0].toLowerCase().contains(fileNameSplitHouzhui[0].toLowerCase()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isSame;
    }

    /**
     * Copies in 3 MiB chunks (3 × 1024 × 1024 = 3145728 bytes) and returns false on any exception.
     */
    private boolean writeFile(File srcFile, File destFile) {
        boolean isCopySuccess = false;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(srcFile);
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[3 * 1024 * 1024];
            int num = 0;
            while ((num = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, num);
            }
            // sync forces the written data to the device before success is reported.
            outputStream.getFD().sync();
            isCopySuccess = true;
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            isCopySuccess = false;
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCopySuccess;
    }

    /**
     * Recursively deletes everything inside the folder but not the folder itself; each subfolder
     * is emptied first so its own delete can succeed.
     */
    private void remove(File file) {
        File files[] = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else if (files[i].isDirectory()) { //判断是否文件夹
                    remove(files[i]);
                }
                files[i].delete();

            }
        }
    }

    /**
     * Finds a removable storage root through reflection on the platform's
     * Environment$UserEnvironment for the current user, returning the first directory that
     * Environment reports as removable. Any reflection failure, or no removable volume, gives
     * null, which callers report as no card.
     */
    private File getPhysicalExternalFilePathAboveMs() {
        try {
            Class<?> userEnvironmentClass = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDir = userEnvironmentClass.getDeclaredMethod("getExternalDirs");
            getExternalDir.setAccessible(true);
            Method myUserId = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            // myUserId is static, so the receiver passed to invoke is ignored.
            int userId = (int) myUserId.invoke(UserHandle.class);
            Object userEnvironment = userEnvironmentClass.getDeclaredConstructor(int.class).newInstance(userId);
            File[] externalDirs = (File[]) getExternalDir.invoke(userEnvironment);
            for (int i = 0; i < externalDirs.length; i++) {
                if (Environment.isExternalStorageRemovable(externalDirs[i])) {
                    return externalDirs[i];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 检查SD卡读写权限，没有则申请
     */
    private boolean isPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                return false;
            } else {
                return true;
            }
        } else {
            // Below Android 6.0, permissions are granted at install time.
            return true;
        }
    }

}
