/*
 * Lists the current user's saved inspection reports, grouped by task with the newest task first.
 * Each row can re-upload its data, show its photos in a popup, or copy its photos from removable
 * storage into a named folder. Realm loading and photo copying run on one HandlerThread, so a
 * refresh and a copy job never overlap, and results return to the UI through runOnUiThread. The
 * position field carries the clicked row from the click callbacks to makeImages, handleImage and
 * reportData. An upload folds the matching Realm records into one FinishInspectData through
 * addLocation, addPole and addUAVLoaction, then sends it as JSON.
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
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
import com.ralsatro.xiaocai.adapter.AllReportAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.AllReportData;
import com.ralsatro.xiaocai.bean.FinishInspectData;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.bean.SheetData;
import com.ralsatro.xiaocai.bean.SortData;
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
import com.ralsatro.xiaocai.weight.StarDecoration;
import com.yanzhenjie.permission.bean.AlreadyReportData;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;
import com.yanzhenjie.permission.utils.DialogUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllReportFragement extends BaseFragment implements OnRefreshListener, OnItemClickAllReportListen {

    /**
     * Message codes for the background handler: 1000 rebuilds the list in loadData and 1001 copies
     * photos in handleImage.
     */
    private static final int CODE_LOAD_DATA = 1000;
    private static final int CODE_MAKE_DATA = 1001;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private AllReportAdapter adapter;
    /**
     * Adapter index of the row clicked last. Every row callback sets it, and makeImages,
     * handleImage, reportData and the sheet listener read it later, so they act on whichever row
     * was clicked most recently.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; its views are looked up in initView.
        return View.inflate(inflater.getContext(), R.layout.fragment_all_report, null);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs after onViewCreated, so refreshLayout already exists when
        // initData calls autoRefresh.
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    /**
     * Load more is turned off, so only pulling down triggers a reload, through onRefresh on this
     * fragment.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_ly);
        refreshLayout.setRefreshHeader(new ClassicsHeader(view.getContext()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv.addItemDecoration(new StarDecoration(view.getContext()));
    }

    private HandlerThread handlerThread;

    /**
     * Starts the single worker thread and replaces handler with one bound to its looper, so every
     * message handled by callback runs off the UI thread. autoRefresh then makes the layout call
     * onRefresh, which posts the first load.
     */
    private void initData() {
        handlerThread = new HandlerThread("handle_data");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
        refreshLayout.autoRefresh();
    }

    /**
     * Replaced in initData by a handler that runs on the worker thread.
     */
    private Handler handler = new Handler();

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CODE_LOAD_DATA) {
                loadData();
            } else if (msg.what == CODE_MAKE_DATA) {
                handleImage();
            }
            // Returning false lets Handler.handleMessage run as well; its default implementation
            // does nothing.
            return false;
        }
    };

    /**
     * Runs on the worker thread, so it opens its own default Realm instance there. Each
     * AlreadyReportData of the current user becomes one AllReportData row. Rows are grouped by
     * taskId and tasks are ordered by start time, newest first. The flattened list then replaces
     * the adapter on the UI thread.
     */
    private void loadData() {
        final Realm realm = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        RealmResults<AlreadyReportData> results = realm.where(AlreadyReportData.class)
                .equalTo("userId", userId)
                .findAll();
        // copyFromRealm returns unmanaged copies, so the loop reads plain objects, not live Realm
        // records.
        List<AlreadyReportData> list = realm.copyFromRealm(results);

        //数据封装
        List<AllReportData> allReportDataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AlreadyReportData alreadyReportData = list.get(i);
            AllReportData allReportData = new AllReportData();

            //获取任务开始执行的时间
            String time = "";
            // Task start time comes from createTaskTime. Failing that, it comes from createTime
            // inside the JSON stored for the same user and task in WaitExcuteRealmData, and
            // otherwise from a fixed fallback string, so the sort comparator always gets a
            // parseable value.
            if (!TextUtils.isEmpty(alreadyReportData.getCreateTaskTime())) {
                time = alreadyReportData.getCreateTaskTime();
            } else {
                WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class)
                        .equalTo("userId", userId)
                        .equalTo("taskId", alreadyReportData.getTaskId())
                        .findFirst();
                if (waitExcuteRealmData != null) {
                    if (!TextUtils.isEmpty(waitExcuteRealmData.getDataStr())) {
                        WaiteExecuteDataListRes.BusinessRes business = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                        time = business.data.data.createTime;
                    } else {
                        time = "2001-06-04 06:23:12";
                    }
                } else {
                    time = "2001-06-04 06:23:12";
                }
            }
            allReportData.createTime = time;
            //分割组名称
            String group = alreadyReportData.getTitleName();
            // A title like "10kV-LineA-No5" splits into three parts, giving voltName "10kV" and
            // lineName "LineA". A title with at most one dash, such as "LineA-No5", keeps the
            // whole title as lineName and leaves voltName unset.
            String[] keyValue = group.split("-");

            //组名称
            if (keyValue.length > 2) {
                allReportData.voltName = keyValue[0];
                allReportData.lineName = keyValue[1];
            } else {
                allReportData.lineName = alreadyReportData.getTitleName();
            }

            allReportData.taskId = alreadyReportData.getTaskId();
            allReportData.towerId = alreadyReportData.getTowerId();
            allReportData.reportData = alreadyReportData;

            //是否有历史上报数据
            ArrayList<ReportData> reportDataList;
            // JSON saved in dataStr takes priority. Otherwise the photo list is rebuilt from
            // status 1 RealmParamData records of the same user, task, tower and pole type, keeping
            // only records that have an image name.
            if (!TextUtils.isEmpty(alreadyReportData.getDataStr())) {
                Type type = new TypeToken<ArrayList<ReportData>>() {
                }.getType();
                reportDataList = GsonUtil.parseStringToList(alreadyReportData.getDataStr(), type);
            } else {
                reportDataList = new ArrayList<>();
                RealmResults<RealmParamData> realmResult = realm.where(RealmParamData.class)
                        .equalTo("userId", userId)
                        .equalTo("status", 1)
                        .equalTo("taskId", allReportData.taskId)
                        .equalTo("towerId", allReportData.towerId)
                        .equalTo("poleTypeId", alreadyReportData.getPoleTypeId())
                        .findAll();
                List<RealmParamData> realmResults = realm.copyFromRealm(realmResult);
                for (RealmParamData data : realmResults) {
                    if (!TextUtils.isEmpty(data.imgName)) {
                        ReportData reportData = new ReportData();
                        reportData.name = data.towerPointName;
                        reportData.createTime = data.createTime;
                        reportData.time = data.time;
                        reportData.imageName = data.imgName;
                        reportDataList.add(reportData);
                    }
                }
            }
            allReportData.list = reportDataList;
            allReportDataList.add(allReportData);
        }
        realm.close();

        // The map collects rows per taskId. labels records each task once, with the time of its
        // first row, in first-seen order. Rows inside a task keep their query order.
        final Map<String, ArrayList<AllReportData>> map = new HashMap<>();
        ArrayList<SortData> labels = new ArrayList<>();
        for (int i = 0; i < allReportDataList.size(); i++) {
            AllReportData allReportData = allReportDataList.get(i);
            if (!map.containsKey(allReportData.taskId)) {
                ArrayList<AllReportData> tempList = new ArrayList<>();
                tempList.add(allReportData);
                map.put(allReportData.taskId, tempList);

                SortData sortData = new SortData();
                sortData.time = allReportData.createTime;
                sortData.id = allReportData.taskId;
                labels.add(sortData);
            } else {
                map.get(allReportData.taskId).add(allReportData);
            }
        }

        //从大到小排序
        Collections.sort(labels, new Comparator<SortData>() {
            // Parses both times so later tasks sort first: a task at 10:05 goes ahead of one at
            // 09:00, and equal times compare as 0. A string that fails to parse counts as time 0.
            @Override
            public int compare(SortData o1, SortData o2) {
                SimpleDateFormat simpledateformate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long t1 = parseSortTime(simpledateformate, o1.time);
                long t2 = parseSortTime(simpledateformate, o2.time);
                return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
            }
        });
        // Concatenates each task's rows in label order. The inner scan over all keys finds the one
        // key equal to the label id, so a task with rows A and B followed by an older task with
        // row C yields A, B, C.
        final ArrayList<AllReportData> contentData = new ArrayList<>();
        for (SortData data : labels) {
            for (String key : map.keySet()) {
                if (TextUtils.equals(data.id, key)) {
                    contentData.addAll(map.get(key));
                }
            }
        }
        // Finishing the refresh and setting the adapter must happen on the UI thread. A new
        // adapter is built on every load instead of updating the old one.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                adapter = new AllReportAdapter(contentData);
                adapter.setOnItemClickAllReportListen(AllReportFragement.this);
                rv.setAdapter(adapter);
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Only posts to the worker thread; the query itself runs in loadData.
        handler.sendEmptyMessage(CODE_LOAD_DATA);
    }

    @Override
    public void onItemMakeImageClick(int position) {
        // If either storage permission is missing, isPermission asks for both and this click ends,
        // so the user has to tap again after granting.
        if (!isPermission(getActivity())) {
            ToastUtil.showToastText("请打开SD卡的权限");
            return;
        }
        this.position = position;
        // The sheet dialog is created once and reused; its data and listener are set again on
        // every click.
        if (dialog == null) {
            dialog = new SheetDialog(getContext());
        }
        ArrayList<SheetData> list = new ArrayList<>();
        SheetData sheetData = new SheetData();
        sheetData.name = "重新整理";
        list.add(sheetData);
        SheetData sheetData1 = new SheetData();
        sheetData1.name = "查看内容";
        list.add(sheetData1);
        dialog.setData("整理照片", list);
        // The listener's own position parameter is the sheet option index, which is why the row
        // index is read from AllReportFragement.this.position.
        dialog.setOnItemClickListen(new SheetDialog.OnItemClickListen() {
            @Override
            public void onItemClick(int position, SheetData data) {
                // The first option rebuilds the photo folder. Any other option opens the folder an
                // earlier rebuild produced, using the same path rules as handleImage.
                if (TextUtils.equals("重新整理", data.name)) {
                    makeImages();
                } else {
                    File externalDir = getPhysicalExternalFilePathAboveMs();
                    if (externalDir == null) {
                        ToastUtil.showToastText("请插入SD卡");
                    } else {
                        AllReportData allReportData = adapter.getItemData(AllReportFragement.this.position);
                        String group = adapter.getGroupName(AllReportFragement.this.position);

                        File dcim = new File(externalDir, "DCIM");
                        if (!dcim.isDirectory()) {
                            ToastUtil.showToastText("请选择合适的SD卡");
                            return;
                        }

                        //判断杆号是否存在
                        if (!allReportData.reportData.getTitleName().contains("-")) {
                            ToastUtil.showToastText("无法跳转");
                            return;
                        }
                        String[] groups = allReportData.reportData.getTitleName().split("-");
                        // At least three dash-separated parts are needed, because the third part
                        // names the folder.
                        if (groups.length <= 2) {
                            ToastUtil.showToastText("无法跳转");
                            return;
                        }

                        //获取杆名和文件夹名
                        String group2 = groups[2];
                        String day = "";
                        if (allReportData.list == null || allReportData.list.isEmpty()) {
                            ToastUtil.showToastText("请手动整理照片");
                            return;
                        }
                        // The folder date is the last photo's createTime reformatted as yyyyMMdd,
                        // with today's date used when it does not parse.
                        ReportData reportData = allReportData.list.get(allReportData.list.size() - 1);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                        try {
                            String time = reportData.createTime;
                            day = format.format(simpleDateFormat.parse(time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            day = format.format(new Date());
                        }

                        //文件根目录
                        File rootFile = new File(externalDir, "make_image" + File.separatorChar + group.replaceAll(" ", "-").replaceAll(":", "-") + File.separatorChar + group2 + "_" + day);
                        if (rootFile.isDirectory()) {
                            // Opens the ARouter route with the folder path passed as the pathAR
                            // extra.
                            ARouter.getInstance().build("/amaze/file").withString("pathAR", rootFile.getPath()).navigation();
                        } else {
                            ToastUtil.showToastText("找不到该路径");
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    private SheetDialog dialog;
    private ProgressDialog progressDialog;

    /**
     * Shows the row's photo list in a popup anchored to the right of the activity window; rows
     * without photos only get a toast.
     */
    @Override
    public void onItemReportImageClick(int position) {
        this.position = position;
        AllReportData allReportData = adapter.getItemData(position);
        if (allReportData.list == null || allReportData.list.isEmpty()) {
            ToastUtil.showToastText("没有数据");
        } else {
            ImageReportDataPop pop = new ImageReportDataPop(getActivity(), allReportData.list, allReportData.reportData.getTitleName());
            pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        }
    }


    /**
     * Asks for confirmation before calling reportData, which reads the row again through position
     * when it runs.
     */
    @Override
    public void onItemReReportData(int position) {
        this.position = position;
        final AllReportData allReportData = adapter.getItemData(position);
        if (allReportData.list == null || allReportData.list.isEmpty()) {
            ToastUtil.showToastText("没有上报数据");
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("您是否要重新上报呢？")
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
            }).create().show();
        }
    }

    /**
     * Runs on the UI thread. It selects this row's RealmParamData records for tower, pole type,
     * user and task. It keeps only those whose createTime and image name match an entry of the
     * row's photo list, and folds them into one FinishInspectData for upload.
     */
    private void reportData() {
        Realm realm = Realm.getDefaultInstance();
        AllReportData reportData = adapter.getItemData(position);
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        RealmResults<RealmParamData> realmResults = realm.where(RealmParamData.class)
                .equalTo("towerId", reportData.towerId)
                .equalTo("poleTypeId", reportData.reportData.getPoleTypeId())
                .equalTo("userId", userId)
                .equalTo("taskId", reportData.taskId)
                .findAll();

        List<RealmParamData> list = realm.copyFromRealm(realmResults);
        realm.close();
        ArrayList<RealmParamData> realmParamData = new ArrayList<>();
        // Each Realm record is added once for every list entry with the same createTime and image
        // name, so duplicate list entries add the record more than once.
        for (int i = 0; i < list.size(); i++) {
            RealmParamData data = list.get(i);
            for (ReportData reportData1 : reportData.list) {
                if (TextUtils.equals(data.createTime, reportData1.createTime) && TextUtils.equals(data.imgName, reportData1.imageName)) {
                    realmParamData.add(data);
                }
            }
        }

        if (realmParamData.isEmpty()) {
            ToastUtil.showToastText("没有上报数据");
            return;
        }

        // The first matching record fills the header fields. Every record, including the first,
        // then adds its location, plus its pole entry when it has an image name.
        FinishInspectData finishInspectData = null;
        for (RealmParamData data : realmParamData) {
            if (finishInspectData == null) {
                finishInspectData = new FinishInspectData();
                finishInspectData.paramData = new FinishInspectData.ParamData();
                finishInspectData.paramData.flyType = data.flyType;
                finishInspectData.paramData.userId = userId;
                finishInspectData.paramData.takeoffLat = data.takeoffLat;
                finishInspectData.paramData.takeoffLog = data.takeoffLog;
                finishInspectData.paramData.flightStarTime = data.createTime;

                finishInspectData.paramData.poleTypeName = data.poleTypeName;
                // flyType 1 prefixes poleTypeName and sets flightType "1". flyType 2 sets "2" and
                // replaces poleTypeName with a prefix plus the record's createTime. Any other
                // value sends "0".
                if (data.flyType == 1) {
                    finishInspectData.paramData.poleTypeName = "学习模式" + "-" + data.poleTypeName;
                    //学习模式飞行
                    finishInspectData.paramData.flightType = "1";
                } else if (data.flyType == 2) {
                    //自主巡检
                    finishInspectData.paramData.flightType = "2";
                    finishInspectData.paramData.poleTypeName = "自主巡检" + "-" + data.createTime;
                } else {
                    //普通飞行
                    finishInspectData.paramData.flightType = "0";
                }

                finishInspectData.paramData.poleType = "0";
                finishInspectData.paramData.taskId = data.taskId;
                finishInspectData.paramData.total = data.total;


                finishInspectData.paramData.titleName = data.titleName;
                finishInspectData.paramData.towerId = data.towerId;
                finishInspectData.paramData.taskType = data.taskType;
                finishInspectData.paramData.guideType = data.guideType;
                finishInspectData.paramData.poleTypeId = data.poleTypeId;

                finishInspectData.paramData.posData = new ArrayList<>();
                finishInspectData.paramData.locationData = new ArrayList<>();
                finishInspectData.paramData.uavLocationData = new ArrayList<>();
                addLocation(userId, data, finishInspectData);
                if (!TextUtils.isEmpty(data.imgName)) {
                    addPole(userId, data, finishInspectData, reportData.taskId);
                }
                // For the first record a waypoint is added only when flyType is 1. Later records
                // add one whenever flyTag is set, whatever their flyType.
                if (data.flyType == 1) {
                    //学习模式
                    if (!TextUtils.isEmpty(data.flyTag)) {
                        addUAVLoaction(data, finishInspectData, reportData.taskId);
                    }
                }
            } else {
                addLocation(userId, data, finishInspectData);
                if (!TextUtils.isEmpty(data.imgName)) {
                    addPole(userId, data, finishInspectData, reportData.taskId);
                }
                if (!TextUtils.isEmpty(data.flyTag)) {
                    addUAVLoaction(data, finishInspectData, reportData.taskId);
                }
            }
        }

        // The cast to BaseActivity gives access to its loading overlay, which finishResult stops.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showLoad("上报中...", Color.parseColor("#55778899"));
        TaskReportReq taskReportReq = new TaskReportReq();
        taskReportReq.systemCode = "SGUAV";
        finishInspectData.apiUrl = "api/taskTower/uploadTaskTowerFileData";
        finishInspectData.businessCode = "";
        // A flightType of "1" set above is sent as "2", so learning and autonomous flights upload
        // the same type value while poleTypeName keeps its own prefix.
        if (TextUtils.equals(finishInspectData.paramData.flightType, "1")) {
            finishInspectData.paramData.flightType = "2";
        }
        String json = GsonUtil.objectToStr(finishInspectData);
        // taskReportReq is sent as a map of fields, and the FinishInspectData goes as a JSON
        // string.
        HttpServiceHelper.getApi().taskReportData(getCancelTag(), GsonUtil.objectToMap(taskReportReq), json).enqueue(new UAVCallback<TaskReportRes>(this) {
            @Override
            public void finishResult(TaskReportRes result) {
                activity.stopLoad();
                if (BaseResponse.isSuccess(result)) {
                    if (result.businessRes == null) {
                        ToastUtil.showToastText("上报失败");
                    } else {
                        // Only businessRes.status 1 counts as success; any other value shows the
                        // server's message.
                        if (result.businessRes.status == 1) {
                            ToastUtil.showToastText("上报成功");

                            //上报成功后，从待执行数据中移除已上报的杆塔
                            Realm realm = Realm.getDefaultInstance();
                            WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class)
                                    .equalTo("userId", userId)
                                    .equalTo("taskId", reportData.taskId)
                                    .findFirst();
                            // On success the tower is removed from the task's pending JSON. The
                            // stored dataStr is parsed, the pole whose poleId equals towerId is
                            // removed, and the result is written back inside a transaction. If
                            // several poles share that id, the last one found is removed.
                            if (waitExcuteRealmData != null) {
                                WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                                if (businessRes.data == null || businessRes.data.data == null
                                        || businessRes.data.data.poles == null) {
                                    realm.close();
                                    return;
                                }
                                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = null;

                                for (WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles pole : businessRes.data.data.poles) {
                                    if (TextUtils.equals(pole.poleId, reportData.towerId)) {
                                        poles = pole;
                                    }
                                }
                                if (poles != null) {
                                    businessRes.data.data.poles.remove(poles);
                                    realm.beginTransaction();
                                    waitExcuteRealmData.setDataStr(GsonUtil.objectToStr(businessRes));
                                    realm.commitTransaction();
                                }
                            }
                            realm.close();

                        } else {
                            ToastUtil.showToastText(result.businessRes.message);
                        }
                    }
                } else {
                    ToastUtil.showToastText(result.gmmsMsg);
                }
            }
        });
    }

    /**
     * 上报过程中，需要添加位置信息
     */
    private void addLocation(String userId, RealmParamData realmParamData, FinishInspectData finishInspectData) {
        // Every matched record adds one location entry, so the list holds one item per record, in
        // record order.
        FinishInspectData.ParamData.LocationData locationData = new FinishInspectData.ParamData.LocationData();
        locationData.longitude = realmParamData.longitude;
        locationData.latitude = realmParamData.latitude;
        locationData.taskId = realmParamData.taskId;
        locationData.towerId = realmParamData.towerId;
        locationData.userId = userId;
        locationData.time = realmParamData.createTime;
        finishInspectData.paramData.locationData.add(locationData);
    }

    /**
     * 添加点位信息
     */
    private void addUAVLoaction(RealmParamData realmParamData, FinishInspectData finishInspectData, String rootId) {
        //查看是否存在同一个flyTag
        FinishInspectData.ParamData.UAVLocationData uavLocationData = null;
        // Waypoints are grouped by flyTag. Records tagged A, A, B, all with images, give two
        // waypoints: A with two yaw entries and B with one.
        if (!finishInspectData.paramData.uavLocationData.isEmpty()) {
            for (FinishInspectData.ParamData.UAVLocationData data : finishInspectData.paramData.uavLocationData) {
                if (TextUtils.equals(data.tag, realmParamData.flyTag)) {
                    uavLocationData = data;
                    break;
                }
            }
            if (uavLocationData != null) {
                if (!TextUtils.isEmpty(realmParamData.imgName)) {
                    // A record without an image joins its waypoint without adding a yaw entry or
                    // raising pictureNumber.
                    uavLocationData.pictureNumber++;
                    FinishInspectData.ParamData.UAVLocationData.YawData yawData1 = new FinishInspectData.ParamData.UAVLocationData.YawData();
                    yawData1.guideListId = realmParamData.towerPointId;
                    yawData1.guideListName = realmParamData.towerPointName;
                    yawData1.gimbalPitch = realmParamData.pitch;
                    yawData1.uavYaw = realmParamData.yaw;
                    yawData1.taskId = realmParamData.taskId;
                    uavLocationData.yawData.add(yawData1);
                }
            } else {
                //创建新的无人机位置数据
                addUAVHandle(realmParamData, finishInspectData, rootId);
            }
        } else {
            //创建新的无人机位置数据
            addUAVHandle(realmParamData, finishInspectData, rootId);
        }

    }

    /**
     * Creates one waypoint from the first record of a flyTag, taking its coordinates, height and
     * tag. The object is added to the list before its fields are filled, and the list holds the
     * same reference. taskId comes from rootId, the row's taskId, while each yaw entry keeps the
     * record's own taskId.
     */
    private void addUAVHandle(RealmParamData realmParamData, FinishInspectData finishInspectData, String rootId) {
        FinishInspectData.ParamData.UAVLocationData uavLocationData1 = new FinishInspectData.ParamData.UAVLocationData();
        finishInspectData.paramData.uavLocationData.add(uavLocationData1);
        uavLocationData1.latitude = realmParamData.latitude;
        uavLocationData1.longitude = realmParamData.longitude;
        uavLocationData1.firstGuideName = "航点";
        uavLocationData1.taskId = rootId;
        uavLocationData1.towerId = realmParamData.towerId;
        uavLocationData1.absoluteH = realmParamData.absoluteH;
        uavLocationData1.tag = realmParamData.flyTag;

        uavLocationData1.yawData = new ArrayList<>();

        if (!TextUtils.isEmpty(realmParamData.imgName)) {
            uavLocationData1.pictureNumber++;
            FinishInspectData.ParamData.UAVLocationData.YawData yawData = new FinishInspectData.ParamData.UAVLocationData.YawData();
            yawData.guideListId = realmParamData.towerPointId;
            yawData.guideListName = realmParamData.towerPointName;
            yawData.uavYaw = realmParamData.yaw;
            yawData.gimbalPitch = realmParamData.pitch;
            yawData.taskId = realmParamData.taskId;
            uavLocationData1.yawData.add(yawData);
        }

    }

    /**
     * 添加杆号信息
     */
    private void addPole(String userId, RealmParamData realmParamData, FinishInspectData finishInspectData, String rootId) {
        FinishInspectData.ParamData.PosData posData = new FinishInspectData.ParamData.PosData();
        // flightEndTime is overwritten on every call, so it ends as the createTime of the last
        // record with an image, in iteration order; count rises by one for each such record.
        finishInspectData.paramData.flightEndTime = realmParamData.createTime;
        finishInspectData.paramData.count++;
        posData.towerPointId = realmParamData.towerPointId;
        posData.taskId = rootId;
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
     * 获取权限
     */
    private boolean isPermission(Activity mActivity) {
        // Before API 23 these permissions are granted at install time. From API 23 on, a missing
        // permission triggers a request for both with code 1000, and false is returned at once,
        // before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                mActivity.requestPermissions(new String[]
                        {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1000);
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Runs on the UI thread. It prepares a non-cancelable horizontal progress dialog once, sets
     * its maximum to the row's photo count, and hands the copying to handleImage on the worker
     * thread. Rows without photos stop here.
     */
    private void makeImages() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("整理照片中，请勿退出");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        AllReportData reportData = adapter.getItemData(position);
        if (reportData.list == null || reportData.list.isEmpty()) {
            ToastUtil.showToastText("请手动整理照片");
            return;
        }
        progressDialog.show();
        progressDialog.setMax(reportData.list.size());
        progressDialog.setProgress(0);
        handler.sendEmptyMessage(CODE_MAKE_DATA);
    }

    /**
     * Runs on the worker thread, so every toast and dialog change is posted to the UI thread. It
     * checks the removable volume, its DCIM folder and the row title, and rebuilds the output
     * folder with target and source subfolders. It then copies each matching camera file into
     * both.
     */
    private void handleImage() {
        //外置文件
        File externalDir = getPhysicalExternalFilePathAboveMs();
        if (externalDir == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("请插入SD卡");
                    progressDialog.dismiss();
                }
            });
            return;
        }

        //分组数据
        final AllReportData reportData = adapter.getItemData(position);
        String group = adapter.getGroupName(position);

        File dcim = new File(externalDir, "DCIM");
        if (!dcim.isDirectory()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("请选择合适的SD卡");
                    progressDialog.dismiss();
                }
            });
            return;
        }

        //判断杆号是否存在
        if (!reportData.reportData.getTitleName().contains("-")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("数据格式有问题," + reportData.reportData.getTitleName());
                    progressDialog.dismiss();
                }
            });
            return;
        }
        final String[] groups = reportData.reportData.getTitleName().split("-");
        if (groups.length <= 2) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("数据格式有问题," + reportData.reportData.getTitleName());
                    progressDialog.dismiss();
                }
            });
            return;
        }

        //获取杆名和文件夹名
        String group2 = groups[2];
        String day = "";
        ReportData reportData2 = reportData.list.get(reportData.list.size() - 1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            String time = reportData2.createTime;
            day = format.format(simpleDateFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            day = format.format(new Date());
        }

        //文件根目录
        File rootFile = new File(externalDir, "make_image" + File.separatorChar + group.replaceAll(" ", "-").replaceAll(":", "-") + File.separatorChar + group2 + "_" + day);
        //无论是否删除成功都可以
        if (!rootFile.isDirectory()) {
            // A plain file in the folder's place is deleted so that mkdirs can create the
            // directory.
            rootFile.delete();
            boolean b = rootFile.mkdirs();
            if (!b) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                    }
                });
                return;
            }
        } else {
            // An existing folder is emptied and removed. The mkdirs calls for target and source
            // below then recreate it, along with its parent directories.
            remove(rootFile);
            rootFile.delete();
        }

        //文件夹
        File resultFile = new File(rootFile, "target");
        if (!resultFile.isDirectory()) {
            resultFile.delete();
            boolean b = resultFile.mkdirs();
            if (!b) {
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
        File resultFile2 = new File(rootFile, "source");
        if (!resultFile2.isDirectory()) {
            resultFile2.delete();
            boolean b = resultFile2.mkdirs();
            if (!b) {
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

        // Starts with every photo. Each matched photo is removed, so what remains is reported as
        // not found.
        final ArrayList<ReportData> noList = new ArrayList<>(reportData.list);

        //遍历文件夹，找出比对的
        File[] files = handleFiles(dcim);
        if (files != null) {
            int count = 0;
            // Only files one level below each entry are scanned. Files lying directly in DCIM are
            // skipped, and the extra screenshot folder contributes the files directly inside it.
            for (File f : files) {
                //文件夹
                if (f.isDirectory()) {
                    File[] files2 = f.listFiles();
                    if (files2 != null) {
                        for (File f2 : files2) {
                            //文件、文件大小>50字节
                            if (f2.isFile() && f2.length() > 50) {
                                for (int i = 0; i < reportData.list.size(); i++) {
                                    ReportData reportData1 = reportData.list.get(i);
                                    if (isSame(reportData1, f2)) {
                                        //时间相差1分钟以内
                                        long time = Math.abs(Long.parseLong(reportData1.time) - f2.lastModified());
                                        // A name match also needs the file's lastModified to be
                                        // within 60000 ms of the recorded time. A photo recorded
                                        // at 10:00:00 matches a file modified at 10:00:45 but not
                                        // one modified at 10:01:05.
                                        if (time < MINUTE_NUM) {
                                            //改变文件名称，并输出到目标文件
                                            File targetFile1 = new File(resultFile, groups[0] + groups[1] + "_" + groups[2] + "_" + reportData1.name + ".jpg");
                                            int k = 0;
                                            while (targetFile1.exists()) {
                                                k++;
                                                targetFile1 = new File(resultFile, groups[0] + groups[1] + "_" + groups[2] + "_" + reportData1.name + "(" + k + ")" + ".jpg");
                                            }
                                            boolean copyTarget = writeFile(f2, targetFile1);
                                            // The source folder keeps the recorded image name, so
                                            // a later match with the same name overwrites the
                                            // earlier copy.
                                            boolean copySource = writeFile(f2, new File(resultFile2, reportData1.imageName));
                                            if (!copyTarget || !copySource) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.showToastText(reportData1.imageName + "出了问题，请自己手动整理");
                                                        progressDialog.dismiss();
                                                    }
                                                });
                                                return;
                                            }
                                            noList.remove(reportData1);
                                            count++;
                                            final int finalCount = count;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.show();
                                                    progressDialog.setProgress(finalCount);
                                                }
                                            });

                                            // The job ends without the not-found report once
                                            // every photo has been matched at least once.
                                            if (noList.isEmpty()) {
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
                }
            }
        }

        // Reached when the scan ends before every photo is matched. The remaining names
        // are joined with a full-width comma and shown in a tip dialog.
        StringBuffer buffer = new StringBuffer();
        for (ReportData data : noList) {
            if (TextUtils.isEmpty(buffer)) {
                buffer.append(data.imageName);
            } else {
                buffer.append("，" + data.imageName);
            }
        }
        buffer.append("都没有找到照片路径，请你在相册查找一下");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                DialogUtil.shwoTip(getContext(), buffer.toString());
            }
        });
    }

    /**
     * 1分钟时间，单位是毫秒
     */
    private final long MINUTE_NUM = 60000;

    /**
     * 查找子目录文件夹
     */
    private File[] handleFiles(File path) {
        // Returns DCIM's entries, followed by the screenshot_power folder on primary external
        // storage when it exists. That folder is itself an entry, so handleImage scans the files
        // directly inside it.
        List<File> lists = new ArrayList<>();
        File[] files = path.listFiles();

        List<File> list1 = null;
        if (files != null) {
            list1 = Arrays.asList(files);
        }

        File file = new File(Environment.getExternalStorageDirectory(), "screenshot_power");
        List<File> list2 = null;
        if (file.isDirectory()) {
            list2 = Arrays.asList(file);
        }

        if (list1 != null) {
            lists.addAll(list1);
        }
        if (list2 != null) {
            lists.addAll(list2);
        }

        return lists.toArray(new File[0]);
    }

    /**
     * 文件是否与上报记录的照片对应
     */
    private boolean isSame(ReportData reportData, File file) {
        // There are two ways to match. First, the file name may contain the image name up to its
        // first dot, so "P1_a.jpg" matches "IMG_P1_a.jpg". Otherwise both names must split into
        // four underscore parts with equal third parts. Their second parts must parse as
        // yyyyMMddHHmmss within 1500 ms of each other, that is, equal or one second apart.
        // Finally, the recorded tail before its extension must contain the file's tail, ignoring
        // case.
        if (reportData.imageName.contains(".") && file.getName().contains(reportData.imageName.split("\\.")[0])) {
            return true;
        } else {
            String[] imageNames1 = reportData.imageName.split("_");
            String[] imageNames2 = file.getName().split("_");
            //如果都分为四段，则比较各段内容
            if (imageNames1.length == 4 && imageNames2.length == 4) {
                if (!TextUtils.equals(imageNames1[2], imageNames2[2])) {
                    return false;
                }
                if (imageNames2[3].contains(".") && imageNames1[3].contains(".")) {
                    String[] tails1 = imageNames1[3].split("\\.");
                    String[] tails2 = imageNames2[3].split("\\.");
                    if (tails1.length == 2 && tails2.length == 2) {
                        //时间比较
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        try {
                            long time1 = format.parse(imageNames1[1]).getTime();
                            long time2 = format.parse(imageNames2[1]).getTime();
                            if ((Math.abs(time1 - time2) < 1500) && (tails1[0].toLowerCase().contains(tails2[0].toLowerCase()))) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        return false;

    }

    /**
     * Copies file1 to file2 through a 3 MiB buffer and syncs the descriptor so the bytes reach
     * storage before closing. Any exception yields false, and file2 is created or truncated as
     * soon as it is opened.
     */
    private boolean writeFile(File file1, File file2) {
        boolean isOK = true;
        try {
            FileInputStream inputStream = new FileInputStream(file1);
            FileOutputStream outputStream = new FileOutputStream(file2);
            int len = 0;
            byte[] b = new byte[1024 * 1024 * 3];
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
            outputStream.getFD().sync();
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            isOK = false;
            e.printStackTrace();
        }
        return isOK;
    }


    /**
     * Deletes everything below file depth first, each directory after its contents; file itself is
     * left for the caller to delete.
     */
    private void remove(File file) {
        File files[] = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else if (files[i].isDirectory()) {
                    remove(files[i]);
                }
                files[i].delete();
            }
        }
    }

    /**
     * Builds the current user's storage environment through non-public platform classes by
     * reflection and returns the first directory the platform reports as removable. myUserId is
     * static, so the receiver passed to invoke is ignored. Any reflection failure, or no removable
     * directory, yields null, which callers report as no card inserted.
     */
    private File getPhysicalExternalFilePathAboveMs() {
        File returnFile = null;
        try {
            Class userEnvironmentClass = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDirs = userEnvironmentClass.getDeclaredMethod("getExternalDirs");
            getExternalDirs.setAccessible(true);
            Method myUserId = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            int userId = (int) myUserId.invoke(UserHandle.class);
            Object userEnvironment = userEnvironmentClass.getDeclaredConstructor(int.class).newInstance(userId);
            File[] files = (File[]) getExternalDirs.invoke(userEnvironment);
            for (File f : files) {
                if (Environment.isExternalStorageRemovable(f)) {
                    return f;
                }
            }
        } catch (Exception e) {
        }
        return returnFile;
    }

    /**
     * When the fragment is shown again, the list scrolls to the top and reloads through
     * autoRefresh and onRefresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            rv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private long parseSortTime(SimpleDateFormat format, String time) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
