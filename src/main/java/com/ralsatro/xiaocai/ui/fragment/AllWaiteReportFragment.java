/*
 * Shows the signed-in user's pending inspection records and lets the user delete, export, open or
 * batch-upload them. It reads raw RealmParamData rows from local Realm storage and groups them by
 * task, flight type, tower and pole type into FinishInspectData items for the adapter. The adapter
 * reports taps back through the item listener. Loading, track export and photo sorting run on a
 * background HandlerThread, and their results return through runOnUiThread. Batch upload is a
 * chain: handleReportData walks the adapter's selected items by index, and each successful upload
 * marks its rows reported and sorts matching photos from a removable card before the chain moves
 * to the next index.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.AllWaiteReportAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.FinishInspectData;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.bean.TempWaiteReportData;
import com.ralsatro.xiaocai.bean.WaiteReportData;
import com.ralsatro.xiaocai.bean.net.TaskReportReq;
import com.ralsatro.xiaocai.bean.net.TaskReportRes;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemWaiteReportListen;
import com.ralsatro.xiaocai.ui.activity.ReportDataActivity;
import com.ralsatro.xiaocai.utils.DateUtil;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.StarDecoration;
import com.yanzhenjie.permission.bean.AlreadyReportData;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own refresh, item-action and click listener; the only click it receives is
 * from the batch report button, so onClick does not check which view was tapped.
 */
public class AllWaiteReportFragment extends BaseFragment implements OnRefreshListener, OnItemWaiteReportListen, View.OnClickListener {
    /**
     * CODE_REPORT_DATA, CODE_DELETE_WAITE_REPORT_DATA and CODE_ALL_REPORT_DATA select which action
     * the shared dialog's confirm button runs. CODE_LOAD_DATA, CODE_EXPORT_TRACK_DATA and
     * CODE_MAKE_IMAGE are the what values the background handler dispatches on.
     */
    private static final int CODE_ALL_REPORT_DATA = 2002;
    private static final int CODE_DELETE_WAITE_REPORT_DATA = 2001;
    private static final int CODE_EXPORT_TRACK_DATA = 3001;
    private static final int CODE_LOAD_DATA = 3000;
    private static final int CODE_MAKE_IMAGE = 3002;
    private static final int CODE_REPORT_DATA = 2000;
    /**
     * One request code serves both the ReportDataActivity launch and the storage permission
     * request; the two results arrive through different callbacks, so they are handled separately.
     */
    private static final int REQUEST_REPORT_DATA = 1000;
    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLy;
    private AllWaiteReportAdapter adapter;
    private ProgressDialog progressDialog;
    private AlertDialog mDialog;
    private TextView mCancelTv;
    private TextView mMsgDialogTv;
    private TextView mSureTv;
    /**
     * Adapter position of the item whose action was last tapped; the report confirm branch reads
     * it to get the group title.
     */
    private int position;
    /**
     * Item awaiting an action: report or delete after the dialog is confirmed, or the export run
     * on the background thread.
     */
    private FinishInspectData mTempData;
    private TextView reportDataBtn;
    /**
     * Photo records of the item just reported. hanldeReportDb fills this list, and makeImages and
     * handleImage read it to size the progress bar and to match camera files.
     */
    private ArrayList<ReportData> reportDataArrayList;
    /**
     * Index into adapter.getSelectData() of the item being uploaded in the current batch; every
     * way out of a step continues with this value plus one.
     */
    private int reprotDataPosition;

    /**
     * Runs on the HandlerThread's looper, so loading, export and photo sorting stay off the UI
     * thread. Returning false lets the Handler's own handleMessage run too, which does nothing
     * here because the Handler is not subclassed.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CODE_LOAD_DATA) {
                loadData();
            } else if (msg.what == CODE_EXPORT_TRACK_DATA) {
                exportTrackData((FinishInspectData) msg.obj);
            } else if (msg.what == CODE_MAKE_IMAGE) {
                handleImage();
            }
            return false;
        }
    };
    /**
     * Created in initView and bound to the back_data thread; onRefresh and the export item action
     * post to it.
     */
    private Handler handler;
    private HandlerThread handlerThread;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null root so the fragment manager attaches the returned view itself.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_all_waite_report, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    private void initView(View view) {
        // The batch button is hidden by loadData after each reload and shown by onItemSelectData
        // once at least one item is selected.
        reportDataBtn = view.findViewById(R.id.report_data_tv);
        reportDataBtn.setOnClickListener(this);
        smartRefreshLy = view.findViewById(R.id.smart_refresh_ly);
        smartRefreshLy.setRefreshHeader(new ClassicsHeader(view.getContext()));
        smartRefreshLy.setOnRefreshListener(this);

        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv.addItemDecoration(new StarDecoration(view.getContext()));
        // One background thread is started per view and quit in onDestroy. Because the handler is
        // bound to its looper, every message sent to it runs off the UI thread.
        handlerThread = new HandlerThread("back_data");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData calls autoRefresh, which fires onRefresh and so queues the first load after the
        // views exist.
        initData();
    }


    private void initData() {
        smartRefreshLy.autoRefresh();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Runs on the background thread. It reads every unreported row (status 0) of the current
        // user, detached from Realm by copyFromRealm, and groups them: one TempWaiteReportData per
        // taskId in first-seen order, and within it a separate tower-id list and item list per
        // flight type.
        Realm realm = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        List<RealmParamData> resultList = realm.copyFromRealm(realm.where(RealmParamData.class)
                .equalTo("userId", userId)
                .equalTo("status", 0)
                .findAll());
        // taskIds and tempWaiteReportDataArrayList stay index-aligned: a task's position in one
        // list is its group's position in the other, and the indexOf lookup below relies on that.
        ArrayList<String> taskIds = new ArrayList<String>();
        ArrayList<TempWaiteReportData> tempWaiteReportDataArrayList = new ArrayList<>();
        TempWaiteReportData tempData;
        for (int i = 0; i < resultList.size(); i++) {
            RealmParamData realmParamData = resultList.get(i);
            if (taskIds.contains(realmParamData.taskId)) {
                tempData = tempWaiteReportDataArrayList.get(taskIds.indexOf(realmParamData.taskId));
            } else {
                taskIds.add(realmParamData.taskId);
                tempData = new TempWaiteReportData();
                tempData.taskId = realmParamData.taskId;
                tempWaiteReportDataArrayList.add(tempData);
                // The task time is looked up once per task, on its first row. It comes from the
                // row's own createTaskTime, else from the cached task JSON in WaitExcuteRealmData,
                // else from this fixed fallback, which parses with the sort pattern below.
                String createTaskTime = "2088-06-04 06:23:12";
                if (!TextUtils.isEmpty(realmParamData.createTaskTime)) {
                    createTaskTime = realmParamData.createTaskTime;
                } else {
                    WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class)
                            .equalTo("userId", userId)
                            .equalTo("taskId", tempData.taskId)
                            .findFirst();
                    // When the cached JSON is present it must deserialize with data.data filled
                    // in, because createTime is read from it without further checks.
                    if (waitExcuteRealmData != null && !TextUtils.isEmpty(waitExcuteRealmData.getDataStr())) {
                        WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                        createTaskTime = businessRes.data.data.createTime;
                    }
                }
                tempData.createTime = createTaskTime;
            }
            // Flight types 0, 2 and 1 each feed their own tower-id list and item list, so the same
            // tower flown in two modes yields two separate items. Rows with any other flyType are
            // not added to any list.
            if (realmParamData.flyType == 0) {
                handleData(tempData.towerIds, realmParamData, userId,
                        tempData.dataArrayList);
            } else if (realmParamData.flyType == 2) {
                handleData(tempData.autoIds, realmParamData, userId,
                        tempData.autoDataArrayList);
            } else if (realmParamData.flyType == 1) {
                handleData(tempData.studyTowerIds, realmParamData, userId,
                        tempData.studyDataArrayList);
            }
        }
        realm.close();
        // Sorts tasks newest first: the comparator returns -1 when o1's time is later, 0 when equal,
        // which puts o1 ahead. For example, times 10:00:00 and 09:00:00 compare as -1, so the
        // 10:00:00 task comes first. A time that fails to parse returns 0 for that pair.
        Collections.sort(tempWaiteReportDataArrayList, new Comparator<TempWaiteReportData>() {
            @Override
            public int compare(TempWaiteReportData o1, TempWaiteReportData o2) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date start = format.parse(o1.createTime);
                    Date end = format.parse(o2.createTime);
                    return Long.compare(end.getTime(), start.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        // Flattens each task into one row per item, in the order manual (flyType 0), study (1),
        // then autonomous (2), with every row carrying the task's createTime.
        ArrayList<WaiteReportData> waiteReportDataArrayList = new ArrayList<>();
        for (int i = 0; i < tempWaiteReportDataArrayList.size(); i++) {
            TempWaiteReportData tempWaiteReportData = tempWaiteReportDataArrayList.get(i);
            // Appending into dataArrayList changes only the temporary group, which is discarded
            // after this loop.
            tempWaiteReportData.dataArrayList.addAll(tempWaiteReportData.studyDataArrayList);
            tempWaiteReportData.dataArrayList.addAll(tempWaiteReportData.autoDataArrayList);
            for (int j = 0; j < tempWaiteReportData.dataArrayList.size(); j++) {
                FinishInspectData inspectData = tempWaiteReportData.dataArrayList.get(j);
                WaiteReportData data = new WaiteReportData();
                data.taskId = tempWaiteReportData.taskId;
                data.towerId = inspectData.paramData.towerId;
                data.inspectData = inspectData;
                waiteReportDataArrayList.add(data);
                data.createTime = tempWaiteReportData.createTime;
                // titleName is split on hyphens: the first part becomes voltName and the second
                // becomes lineName, so a-b-c gives a and b. The title must therefore contain at
                // least one hyphen for element 1 to exist.
                String[] voltNames = inspectData.paramData.titleName.split("-");
                data.voltName = voltNames[0];
                data.lineName = voltNames[1];
            }
        }
        // The view changes are posted with runOnUiThread because this method runs on the handler
        // thread. A new adapter replaces the old one, which drops any earlier selection, so the
        // batch button is hidden as well.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smartRefreshLy.finishRefresh();
                adapter = new AllWaiteReportAdapter(waiteReportDataArrayList);
                adapter.setOnItemWaiteReportListen(AllWaiteReportFragment.this);
                rv.setAdapter(adapter);
                reportDataBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Merges one row into a flight-type group. A row joins an existing item only when both towerId
     * and poleTypeId match; otherwise a new item is started. Each row that joins adds a track
     * point, adds a photo entry when it names an image, and adds drone-position data when it
     * carries a flyTag.
     */
    private void handleData(ArrayList<String> towerIdsF, RealmParamData realmParamData, String userId, ArrayList<FinishInspectData> trackDataArrayList) {
        // towerIdsF only tells whether the tower has been seen before; the pole type still needs
        // the loop below, so one tower with two pole types gives two items.
        if (towerIdsF.contains(realmParamData.towerId)) {
            FinishInspectData trackData = null;
            for (int i1 = 0; i1 < trackDataArrayList.size(); i1++) {
                FinishInspectData tempData = trackDataArrayList.get(i1);
                if (TextUtils.equals(realmParamData.towerId, tempData.paramData.towerId)
                        && TextUtils.equals(realmParamData.poleTypeId, tempData.paramData.poleTypeId)) {
                    trackData = tempData;
                    break;
                }
            }
            // No item has this tower and pole type yet, so the row starts a new one.
            if (trackData == null) {
                addInspectData(userId, trackDataArrayList, towerIdsF, realmParamData);
            } else {
                if (TextUtils.equals(realmParamData.poleTypeId, trackData.paramData.poleTypeId)) {
                    addLocation(userId, realmParamData, trackData);
                    if (!TextUtils.isEmpty(realmParamData.imgName)) {
                        addPole(userId, realmParamData, trackData);
                    }
                    if (!TextUtils.isEmpty(realmParamData.flyTag)) {
                        addUAVLoaction(realmParamData, trackData);
                    }
                }
            }
        } else {
            addInspectData(userId, trackDataArrayList, towerIdsF, realmParamData);
        }
    }

    /**
     * Starts a new item from its first row. It copies the task, tower and pole identity and sets
     * flightType to the string form of flyType. For study flights it prefixes poleTypeName; for
     * autonomous flights it replaces poleTypeName with a fixed label joined to the row's
     * createTime. It then records the row the same way as later rows.
     */
    private void addInspectData(String userId, ArrayList<FinishInspectData> trackDataArrayList, ArrayList<String> towerIds, RealmParamData realmParamData) {
        // Adding the tower id here is what lets handleData find this item for later rows. A tower
        // already listed under another pole type is added again, which the contains check
        // tolerates.
        towerIds.add(realmParamData.towerId);
        FinishInspectData trackData = new FinishInspectData();
        trackDataArrayList.add(trackData);
        trackData.paramData = new FinishInspectData.ParamData();
        trackData.paramData.flyType = realmParamData.flyType;
        trackData.paramData.userId = userId;
        trackData.paramData.takeoffLat = realmParamData.takeoffLat;
        trackData.paramData.takeoffLog = realmParamData.takeoffLog;
        // flightStarTime comes from the first row of the item; addPole moves flightEndTime forward
        // with each photo row.
        trackData.paramData.flightStarTime = realmParamData.createTime;
        trackData.paramData.poleTypeName = realmParamData.poleTypeName;
        if (realmParamData.flyType == 1) {
            trackData.paramData.poleTypeName = "学习模式-" + realmParamData.poleTypeName;
            trackData.paramData.flightType = "1";
        } else if (realmParamData.flyType == 2) {
            trackData.paramData.flightType = "2";
            trackData.paramData.poleTypeName = "自主巡检" + "-" + realmParamData.createTime;
        } else {
            trackData.paramData.flightType = "0";
        }
        trackData.paramData.poleType = "0";
        trackData.paramData.taskId = realmParamData.taskId;
        trackData.paramData.total = realmParamData.total;
        trackData.paramData.titleName = realmParamData.titleName;
        trackData.paramData.towerId = realmParamData.towerId;
        trackData.paramData.taskType = realmParamData.taskType;
        trackData.paramData.guideType = realmParamData.guideType;
        trackData.paramData.poleTypeId = realmParamData.poleTypeId;
        // All three lists start empty so that the add helpers can append without null checks.
        trackData.paramData.posData = new ArrayList<>();
        trackData.paramData.locationData = new ArrayList<>();
        trackData.paramData.uavLocationData = new ArrayList<>();
        addLocation(userId, realmParamData, trackData);
        if (!TextUtils.isEmpty(realmParamData.imgName)) {
            addPole(userId, realmParamData, trackData);
        }
        // On an item's first row, drone-position data is recorded only for study flights, whereas
        // handleData records it for later rows of any flight type that carry a flyTag.
        if (realmParamData.flyType == 1 && !TextUtils.isEmpty(realmParamData.flyTag)) {
            addUAVLoaction(realmParamData, trackData);
        }
    }

    /**
     * Every row, with or without a photo, becomes one track point, in the order the rows were
     * read.
     */
    private void addLocation(String userId, RealmParamData realmParamData, FinishInspectData trackData) {
        FinishInspectData.ParamData.LocationData locationData = new FinishInspectData.ParamData.LocationData();
        locationData.longitude = realmParamData.longitude;
        locationData.latitude = realmParamData.latitude;
        locationData.taskId = realmParamData.taskId;
        locationData.towerId = realmParamData.towerId;
        locationData.userId = userId;
        locationData.time = realmParamData.createTime;
        trackData.paramData.locationData.add(locationData);
    }

    /**
     * Groups drone positions by flyTag. The first row with a new tag creates a waypoint at that
     * row's position. Later rows with the same tag add a yaw entry and increase pictureNumber only
     * when they carry an image; rows without an image add nothing.
     */
    private void addUAVLoaction(RealmParamData realmParamData, FinishInspectData trackData) {
        if (!trackData.paramData.uavLocationData.isEmpty()) {
            FinishInspectData.ParamData.UAVLocationData uavLocationData = null;
            for (int i2 = 0; i2 < trackData.paramData.uavLocationData.size(); i2++) {
                FinishInspectData.ParamData.UAVLocationData temPuavLocationData = trackData.paramData.uavLocationData.get(i2);
                if (TextUtils.equals(temPuavLocationData.tag, realmParamData.flyTag)) {
                    uavLocationData = temPuavLocationData;
                    break;
                }
            }
            if (uavLocationData == null) {
                addUAVHandle(realmParamData, trackData);
            } else {
                // Only photo rows add yaw entries, so pictureNumber stays equal to the number of
                // yaw entries added for this tag.
                if (!TextUtils.isEmpty(realmParamData.imgName)) {
                    uavLocationData.pictureNumber++;
                    FinishInspectData.ParamData.UAVLocationData.YawData yawData = new FinishInspectData.ParamData.UAVLocationData.YawData();
                    yawData.guideListId = realmParamData.towerPointId;
                    yawData.guideListName = realmParamData.towerPointName;
                    yawData.curentTime = realmParamData.time;
                    yawData.gimbalPitch = realmParamData.pitch;
                    yawData.uavYaw = realmParamData.yaw;
                    yawData.taskId = realmParamData.taskId;
                    uavLocationData.yawData.add(yawData);
                }
            }
        } else {
            addUAVHandle(realmParamData, trackData);
        }
    }

    /**
     * Creates a waypoint whose position and height come from the row that first used the tag; if
     * that row has an image, it counts as the first picture.
     */
    private void addUAVHandle(RealmParamData realmParamData, FinishInspectData trackData) {
        FinishInspectData.ParamData.UAVLocationData uavLocationData = new FinishInspectData.ParamData.UAVLocationData();
        trackData.paramData.uavLocationData.add(uavLocationData);
        uavLocationData.latitude = realmParamData.latitude;
        uavLocationData.longitude = realmParamData.longitude;
        uavLocationData.firstGuideName = "航点";
        uavLocationData.taskId = realmParamData.taskId;
        uavLocationData.towerId = realmParamData.towerId;
        uavLocationData.absoluteH = realmParamData.absoluteH;
        uavLocationData.tag = realmParamData.flyTag;
        uavLocationData.yawData = new ArrayList<>();
        if (!TextUtils.isEmpty(realmParamData.imgName)) {
            uavLocationData.pictureNumber++;
            FinishInspectData.ParamData.UAVLocationData.YawData yaw = new FinishInspectData.ParamData.UAVLocationData.YawData();
            yaw.guideListId = realmParamData.towerPointId;
            yaw.guideListName = realmParamData.towerPointName;
            yaw.curentTime = realmParamData.time;
            yaw.uavYaw = realmParamData.yaw;
            yaw.gimbalPitch = realmParamData.pitch;
            yaw.taskId = realmParamData.taskId;
            uavLocationData.yawData.add(yaw);
        }
    }

    /**
     * Each image row increases count by one and moves flightEndTime to that row's createTime.
     * After loading, count has grown by the number of photo rows, so three image rows add 3, and
     * flightEndTime holds the last photo row's time.
     */
    private void addPole(String userId, RealmParamData realmParamData, FinishInspectData trackData) {
        FinishInspectData.ParamData.PosData posData = new FinishInspectData.ParamData.PosData();
        trackData.paramData.flightEndTime = realmParamData.createTime;
        trackData.paramData.count++;
        posData.towerPointId = realmParamData.towerPointId;
        posData.taskId = realmParamData.taskId;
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
        trackData.paramData.posData.add(posData);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Loading runs on the background handler; loadData itself calls finishRefresh when it is
        // done.
        handler.sendEmptyMessage(CODE_LOAD_DATA);

    }

    @Override
    public void onItemRepotData(int position, FinishInspectData tempData) {
        // Stores the item and its position for the confirm button, which reads them after the
        // dialog closes.
        this.position = position;
        mTempData = tempData;
        showDialogTip("上报图片必须插入无人机的拍摄的内容的SD卡，否则将无法找到对应的拍摄内容,是否还要跳转？", CODE_REPORT_DATA);
    }

    @Override
    public void onItemReportImage(int position, FinishInspectData data) {
        // Only records the position; this callback takes no other action.
        this.position = position;
    }

    @Override
    public void onItemDeleteReportData(int position, FinishInspectData tempData) {
        this.position = position;
        mTempData = tempData;
        showDialogTip("您确定要删除当前的这条数据，删除将无法找回，是否删除呢？", CODE_DELETE_WAITE_REPORT_DATA);
    }

    @Override
    public void onItemExportTrackData(int position, FinishInspectData obj) {
        this.position = position;
        // Export is queued on the background thread with the item in msg.obj; the callback casts
        // it back before calling exportTrackData.
        Message msg = new Message();
        msg.what = CODE_EXPORT_TRACK_DATA;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemSelectData(int position, FinishInspectData tempData) {
        // The button shows the number of selected rows in its label and is hidden when none are
        // selected.
        int size = adapter.getSelectData().size();
        if (size == 0) {
            reportDataBtn.setVisibility(View.GONE);
        } else {
            reportDataBtn.setVisibility(View.VISIBLE);
            reportDataBtn.setText("一键上报（" + size + "）");
        }
    }


    /**
     * Builds the dialog once and reuses it. Each call sets the message, the button colours and a
     * new confirm listener, so a click acts on the latest type and on position and mTempData as
     * they are at click time.
     */
    private void showDialogTip(String msg, int type) {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = (LayoutInflater.from(getContext())).inflate(R.layout.dialog_waite_report_tip, null, false);
            builder.setView(view);
            mDialog = builder.create();
            mMsgDialogTv = view.findViewById(R.id.msg_tv);
            mSureTv = view.findViewById(R.id.sure_tv);
            mCancelTv = view.findViewById(R.id.cancel_tv);
            mCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }
        // Report prompts give the confirm button the blue colour; the delete prompt gives cancel
        // the blue colour and confirm the red one.
        if (type == CODE_REPORT_DATA || type == CODE_ALL_REPORT_DATA) {
            mCancelTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            mSureTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
        } else if (type == CODE_DELETE_WAITE_REPORT_DATA) {
            mCancelTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
            mSureTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
        }
        // The confirm listener is replaced on every call, so an earlier dialog type cannot run
        // again.
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (type == CODE_REPORT_DATA) {
                    // Opens the single-item report screen with the group title and the item as
                    // extras; onActivityResult reloads the list when that screen returns
                    // RESULT_OK.
                    Intent intent = new Intent(getContext(), ReportDataActivity.class);
                    adapter.getItemData(position);
                    intent.putExtra("titlename", adapter.getGroupName(position));
                    intent.putExtra("report_data", mTempData);
                    startActivityForResult(intent, REQUEST_REPORT_DATA);
                } else if (type == CODE_DELETE_WAITE_REPORT_DATA) {
                    // Deletes every stored row that built this item, matched on the same user,
                    // task, tower, pole type and flight type used to group them, then scrolls up
                    // and reloads the list.
                    Realm realm = Realm.getDefaultInstance();
                    RealmResults<RealmParamData> realmParamDataRealmResults = realm.where(RealmParamData.class)
                            .equalTo("userId", mTempData.paramData.userId)
                            .equalTo("taskId", mTempData.paramData.taskId)
                            .equalTo("towerId", mTempData.paramData.towerId)
                            .equalTo("poleTypeId", mTempData.paramData.poleTypeId)
                            .equalTo("flyType", mTempData.paramData.flyType)
                            .findAll();
                    realm.beginTransaction();
                    realmParamDataRealmResults.deleteAllFromRealm();
                    realm.commitTransaction();
                    rv.scrollToPosition(0);
                    smartRefreshLy.autoRefresh();
                } else if (type == CODE_ALL_REPORT_DATA) {
                    // Hides the button and starts the sequential batch upload at selected index 0.
                    reportDataBtn.setVisibility(View.GONE);
                    handleReportData(0);
                }
            }
        });
        mMsgDialogTv.setText(msg);
        mDialog.show();
        // The width is fixed at 250 dp converted to pixels, and the height wraps the content. The
        // window's background drawable is cleared so only the inflated layout draws.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * 导出轨迹数据
     */
    private void exportTrackData(FinishInspectData data) {
        // Runs on the handler thread. The item is kept in mTempData because, when permission is
        // missing, saveData runs later from onRequestPermissionsResult and reads the item from
        // there.
        mTempData = data;
        if (isSDKPermission(getContext())) {
            saveData();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_REPORT_DATA);
        }
    }

    /**
     * Shows a loading overlay and makes sure an export folder exists at the top of external
     * storage. It then writes the filtered track file and reports the outcome on the UI thread,
     * opening a file-browser route at the file's folder on success.
     */
    private void saveData() {
        BaseActivity bac = (BaseActivity) getActivity();
        bac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bac.showLoad("导出中...", Color.parseColor("#55778899"));
            }
        });
        File projectFile = new File(Environment.getExternalStorageDirectory(), "power_lineDta");
        // If a plain file already holds the folder name, it is deleted first, because mkdirs
        // cannot create a directory over an existing file.
        if (!projectFile.exists()) {
            projectFile.mkdirs();
        } else {
            if (projectFile.isFile()) {
                projectFile.delete();
                projectFile.mkdirs();
            }
        }
        FinishInspectData finishInspectData = mTempData;
        File exportFile = reportDataSuccess(finishInspectData, projectFile);
        // A null result means the write failed; both branches stop the loading overlay on the UI
        // thread.
        if (exportFile != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bac.stopLoad();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastText("导出成功");
                            // The ARouter route /amaze/file receives the folder path as the pathAR
                            // string extra.
                            ARouter.getInstance().build("/amaze/file").withString("pathAR", exportFile.getParent()).navigation();
                            bac.stopLoad();
                        }
                    });
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("导出失败");
                    bac.stopLoad();
                }
            });
        }
    }

    /**
     * Builds the export payload: one copy per drone waypoint, keeping each yaw entry only once per
     * guideListName and curentTime pair. For example, entries A@t1, A@t1 and B@t1 reduce to A@t1
     * and B@t1. The list is written as JSON to titleName-yyyy-MM-dd-HH-mm-ss.data, and any write
     * error returns null.
     */
    private File reportDataSuccess(FinishInspectData finishInspectData, File projectFile) {
        //把相同的角度过滤掉
        ArrayList<FinishInspectData.ParamData.UAVLocationData> fliterArr = new ArrayList<>();
        for (int i = 0; i < finishInspectData.paramData.uavLocationData.size(); i++) {
            FinishInspectData.ParamData.UAVLocationData src = finishInspectData.paramData.uavLocationData.get(i);
            // Waypoints are rebuilt as new objects, so filtering never shortens the item shown in
            // the list; the yaw entries themselves are shared with the source.
            FinishInspectData.ParamData.UAVLocationData target = new FinishInspectData.ParamData.UAVLocationData();
            target.tag = src.tag;
            target.towerId = src.towerId;
            target.taskId = src.taskId;
            target.longitude = src.longitude;
            target.latitude = src.latitude;
            target.absoluteH = src.absoluteH;
            target.pictureNumber = src.pictureNumber;
            target.serialNumber = src.serialNumber;
            target.firstGuideName = src.firstGuideName;
            target.secondGuidePosition = src.secondGuidePosition;
            target.id = src.id;
            target.firstGuidePosition = src.firstGuidePosition;
            target.yawData = new ArrayList<>();
            fliterArr.add(target);
            if (src.yawData != null && !src.yawData.isEmpty()) {
                for (int z = 0; z < src.yawData.size(); z++) {
                    FinishInspectData.ParamData.UAVLocationData.YawData yawData = src.yawData.get(z);
                    // The first entry is kept without comparison; each later entry is compared
                    // against the entries already kept.
                    if (target.yawData.isEmpty()) {
                        target.yawData.add(yawData);
                    } else {
                        boolean hasYaw = false;
                        for (int j = 0; j < target.yawData.size(); j++) {
                            FinishInspectData.ParamData.UAVLocationData.YawData temp = target.yawData.get(j);
                            if (TextUtils.equals(yawData.guideListName, temp.guideListName) &&
                                    TextUtils.equals(yawData.curentTime, temp.curentTime)) {
                                hasYaw = true;
                                break;
                            }
                        }
                        if (!hasYaw) {
                            target.yawData.add(yawData);
                        }
                    }
                }
            }
        }
        String jsonStr = GsonUtil.objectToStr(fliterArr);
        Date date = new Date();
        String timeStr = DateUtil.dateToStr(date, "yyyy-MM-dd-HH-mm-ss");
        // The timestamp to the second keeps successive export names apart; an existing file with
        // the same name is removed before writing.
        File file = new File(projectFile, finishInspectData.paramData.titleName + "-" + timeStr + ".data");
        if (file.exists()) {
            file.delete();
        }
        try (FileWriter fileWriter = new FileWriter(file)) {
            fileWriter.write(jsonStr);
            fileWriter.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 判断是否具有访问sd卡权限
     */
    private boolean isSDKPermission(@NonNull Context context) {
        // Before Android 6.0, storage permission is granted at install time, so no runtime check
        // is made. From 6.0 on, either READ or WRITE being granted is enough to return true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the export path requests permissions with this code. A grant runs the export; a
        // refusal shows a toast.
        if (requestCode == REQUEST_REPORT_DATA) {
            if (isSDKPermission(getContext())) {
                saveData();
            } else {
                ToastUtil.showToastText("请打开访问SD权限才能导出文件");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here REQUEST_REPORT_DATA is the ReportDataActivity launch. On success the list scrolls
        // to the top and reloads from storage.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_REPORT_DATA) {
            rv.scrollToPosition(0);
            smartRefreshLy.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads every time the fragment is shown again, so the list reflects the rows currently
        // stored.
        if (!hidden) { //显示
            rv.scrollToPosition(0);
            smartRefreshLy.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish, drops later ones, and then ends
        // the thread.
        handlerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        showDialogTip("是否要上报数据,上报后将无法更改呢？", CODE_ALL_REPORT_DATA);
    }

    /**
     * One step of the batch upload chain. When the index passes the end of the selection, the
     * chain ends by scrolling up and reloading, which also rebuilds the adapter and clears the
     * selection. Otherwise the step shows a loading message built from the item's title and
     * uploads the item.
     */
    private void handleReportData(int position) {
        if (position >= adapter.getSelectData().size()) {
            rv.scrollToPosition(0);
            smartRefreshLy.autoRefresh();
            return;
        }
        ((BaseActivity) getActivity()).showLoad(adapter.getSelectData().get(position).inspectData.paramData.titleName + "上报中");
        reportData(position);
    }

    /**
     * Sends one selected item: the request map carries the system code, and the body is the whole
     * item as JSON. Every outcome continues the chain. Success goes through hanldeReportDb and
     * makeImages, which advance the chain later; a business or transport failure shows its message
     * and moves on to index plus one.
     */
    private void reportData(int index) {
        reprotDataPosition = index;
        WaiteReportData tempWaiteReportData = adapter.getSelectData().get(index);
        FinishInspectData inspectData = tempWaiteReportData.inspectData;
        TaskReportReq req = new TaskReportReq();
        req.systemCode = "SGUAV";
        // apiUrl, businessCode and the flightType change are written onto the item object itself
        // before it is serialised, so they stay on it afterwards; a study flight (1) is sent as 2.
        inspectData.apiUrl = "api/taskTower/uploadTaskTowerFileData";
        inspectData.businessCode = "";
        if (TextUtils.equals(inspectData.paramData.flightType, "1")) {
            inspectData.paramData.flightType = "2";
        }
        String jsonStr = GsonUtil.objectToStr(inspectData);
        HttpServiceHelper.getApi().taskReportData(getCancelTag(), GsonUtil.objectToMap(req), jsonStr)
                .enqueue(new UAVCallback<TaskReportRes>(this) {
            @Override
            public void finishResult(TaskReportRes responyse) {
                FinishInspectData inspectData = tempWaiteReportData.inspectData;
                ((BaseActivity) getActivity()).stopLoad();
                if (BaseResponse.isSuccess(responyse)) {
                    // Only businessRes.status 1 counts as accepted; a null businessRes or any
                    // other status is treated as a failure and shows its message.
                    if (responyse.businessRes != null && responyse.businessRes.status == 1) {
                        hanldeReportDb(inspectData);
                        makeImages();
                    } else {
                        if (responyse.businessRes == null) {
                            ToastUtil.showToastQuickText("上报失败");
                        } else {
                            ToastUtil.showToastQuickText(responyse.businessRes.message);
                        }
                        // handleReportData ends the chain itself once index plus one reaches the
                        // selection size.
                        if (reprotDataPosition < adapter.getSelectData().size()) {
                            handleReportData(reprotDataPosition + 1);
                        }
                    }
                } else {
                    ToastUtil.showToastText(responyse.gmmsMsg);
                    if (reprotDataPosition < adapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }
                }
            }
        });
    }

    /**
     * Moves one uploaded item from pending to reported in a single Realm transaction. The task's
     * pending rows of this item get status 1, a new AlreadyReportData replaces any earlier one
     * for the same pole type, and the tower is removed from the cached task JSON.
     */
    private void hanldeReportDb(FinishInspectData data) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                // The status update matches the item's tower, pole type and flight type, so only
                // the uploaded item's pending rows are marked reported.
                RealmResults<RealmParamData> realmResults = realm.where(RealmParamData.class)
                        .equalTo("userId", userId)
                        .equalTo("taskId", data.paramData.taskId)
                        .equalTo("status", 0)
                        .equalTo("towerId", data.paramData.towerId)
                        .equalTo("poleTypeId", data.paramData.poleTypeId)
                        .equalTo("flyType", data.paramData.flyType)
                        .findAll();
                for (RealmParamData data : realmResults) {
                    data.setStatus(1);
                }
                // Deleting first keeps at most one AlreadyReportData per user, task, tower and
                // pole type.
                realm.where(AlreadyReportData.class)
                        .equalTo("userId", userId)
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
                ArrayList<ReportData> reportCameras = new ArrayList<>();
                // The same list is kept in the field for makeImages and handleImage.
                // executeTransaction runs synchronously on the calling thread, so the field is set
                // before makeImages is called.
                reportDataArrayList = reportCameras;
                // Each photo entry of the item becomes one ReportData holding the point name,
                // times and image name that handleImage later matches against camera files.
                for (int i = 0; i < data.paramData.posData.size(); i++) {
                    FinishInspectData.ParamData.PosData posData = data.paramData.posData.get(i);
                    ReportData cameraData = new ReportData();
                    cameraData.name = posData.towerPointName;
                    cameraData.createTime = posData.createTime;
                    cameraData.time = posData.time;
                    cameraData.imageName = posData.imgName;
                    reportCameras.add(cameraData);
                }
                String dataStr = GsonUtil.objectToStr(reportCameras);
                if (!TextUtils.isEmpty(dataStr)) {
                    alreadyReportData.setDataStr(dataStr);
                }
                realm.copyToRealm(alreadyReportData);
                WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class)
                        .equalTo("userId", userId)
                        .equalTo("taskId", data.paramData.taskId)
                        .findFirst();
                if (waitExcuteRealmData != null) {
                    WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                    if (businessRes != null && businessRes.data != null && businessRes.data.data != null && businessRes.data.data.poles != null) {
                        WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles dele = null;
                        for (int y = 0; y < businessRes.data.data.poles.size(); y++) {
                            WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles tempPoles = businessRes.data.data.poles.get(y);
                            // If several poles share the id, the last match is the one removed.
                            if (TextUtils.equals(tempPoles.poleId, data.paramData.towerId)) {
                                dele = tempPoles;
                            }
                        }
                        if (dele != null) {
                            businessRes.data.data.poles.remove(dele);
                            // The cached task JSON is rewritten without this pole and stored back
                            // in the same record.
                            waitExcuteRealmData.setDataStr(GsonUtil.objectToStr(businessRes));
                        }
                    }
                }
            }
        });
    }

    /**
     * 通过反射获取可移除的外部存储目录（SD卡），没有则返回null
     */
    private File getPhysicalExternalFilePathAboveMs() {
        // Uses reflection on Environment$UserEnvironment. It reads the current user id from
        // UserHandle.myUserId, builds that user's environment, lists its external directories and
        // returns the first one that Environment reports as removable. Any exception along the
        // way, such as a missing member, returns null.
        try {
            Class env = Class.forName("android.os.Environment$UserEnvironment");

            Method getExternalDirs = env.getDeclaredMethod("getExternalDirs");

            getExternalDirs.setAccessible(true);

            Method myUserId = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");

            myUserId.setAccessible(true);

            // myUserId is static, so the target object passed to invoke is ignored.
            int userId = (Integer) myUserId.invoke(UserHandle.class);

            File[] dirs = (File[]) getExternalDirs.invoke(env.getDeclaredConstructor(int.class).newInstance(userId));

            for (int i = 0; i < dirs.length; i++) {

                if (Environment.isExternalStorageRemovable(dirs[i])) return dirs[i];

            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Called on the UI thread after a successful upload. Without a removable card or without photo
     * records, the photo step is skipped and the chain moves on. Otherwise a non-cancelable horizontal progress dialog is
     * sized to the item's photo count, and the sorting is posted to the handler thread.
     */
    private void makeImages() {
        File sdcard = getPhysicalExternalFilePathAboveMs();
        if (sdcard == null || reportDataArrayList.isEmpty()) {
            if (reprotDataPosition < adapter.getSelectData().size()) {
                handleReportData(reprotDataPosition + 1);
            }
            return;
        }
        // The dialog is built once and reused for every item in the batch.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("整理照片中，请勿退出");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.setMax(reportDataArrayList.size());
        progressDialog.setProgress(0);
        handler.sendEmptyMessage(CODE_MAKE_IMAGE);
    }

    /**
     * Runs on the handler thread. Copies this item's photos from the card's DCIM subfolders into
     * make_image/<task time-volt-line>/<third title part>_<yyyyMMdd>, as renamed copies under
     * target and under their original names under source. Every exit dismisses the dialog and
     * advances the batch once on the UI thread.
     */
    private void handleImage() {
        // The card is looked up again because this runs later on another thread; makeImages has
        // already checked that a card was found.
        File sdcard = getPhysicalExternalFilePathAboveMs();
        WaiteReportData tempWaiteReportData = adapter.getSelectData().get(reprotDataPosition);
        FinishInspectData inspectData = tempWaiteReportData.inspectData;
        File dcimfile = new File(sdcard, "DCIM");
        if (!dcimfile.isDirectory()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastQuickText("请选择合适的SD卡");
                    progressDialog.dismiss();
                    if (reprotDataPosition < adapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }
                }
            });
            return;
        }
        // The title needs at least three hyphen-separated parts, such as a-b-c: split[2] names the
        // photo folder, and all three parts build the renamed file names.
        if (!inspectData.paramData.titleName.contains("-")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("数据格式有问题," + inspectData.paramData.titleName);
                    progressDialog.dismiss();
                    if (reprotDataPosition < adapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }
                }
            });
            return;
        }
        String[] split = inspectData.paramData.titleName.split("-");
        if (split.length <= 2) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("数据格式有问题," + inspectData.paramData.titleName);
                    progressDialog.dismiss();
                    if (reprotDataPosition < adapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }
                }
            });
            return;
        }
        String fileName = split[2];
        // Spaces and colons are turned into hyphens when this string becomes a folder name, so a
        // time such as 12:30:45 becomes 12-30-45.
        String parentDataStr = tempWaiteReportData.createTime + "-" + tempWaiteReportData.voltName + "-" + tempWaiteReportData.lineName;
        // The date suffix comes from the last photo record's createTime, reformatted as yyyyMMdd;
        // if that time does not parse, the current date is used. The list must hold at least one
        // record for its last entry to be read.
        ReportData reportData = reportDataArrayList.get(reportDataArrayList.size() - 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat tempformat = new SimpleDateFormat("yyyyMMdd");
        String dateStr = "";
        try {
            Date date = format.parse(reportData.createTime);
            dateStr = tempformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            dateStr = tempformat.format(new Date());
        }
        File mainFile = new File(sdcard, "make_image" + File.separatorChar + parentDataStr.replaceAll(" ", "-").replaceAll(":", "-") + File.separatorChar + fileName + "_" + dateStr);
        // Each of the three folders is created when missing, and a plain file with the same name
        // is removed first. A failed mkdirs ends the step with a toast and moves the chain on.
        if (!mainFile.isDirectory()) {
            mainFile.delete();
            boolean mainMkdir = mainFile.mkdirs();
            if (!mainMkdir) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastQuickText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                        if (reprotDataPosition < adapter.getSelectData().size()) {
                            handleReportData(reprotDataPosition + 1);
                        }
                    }
                });
                return;
            }
        }
        File targetFile = new File(mainFile, "target");
        if (!targetFile.isDirectory()) {
            targetFile.delete();
            boolean mainMkdir = targetFile.mkdirs();
            if (!mainMkdir) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastQuickText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                        if (reprotDataPosition < adapter.getSelectData().size()) {
                            handleReportData(reprotDataPosition + 1);
                        }
                    }
                });
                return;
            }
        }
        File sourceFile = new File(mainFile, "source");
        if (!sourceFile.isDirectory()) {
            sourceFile.delete();
            boolean mainMkdir = sourceFile.mkdirs();
            if (!mainMkdir) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastQuickText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                        if (reprotDataPosition < adapter.getSelectData().size()) {
                            handleReportData(reprotDataPosition + 1);
                        }
                    }
                });
                return;
            }
        }
        // progressIndex counts records with at least one successful copy and drives both the
        // progress bar and the success check.
        int progressIndex = 0;
        boolean[] foundRecords = new boolean[reportDataArrayList.size()];
        File[] files = handleFiles(dcimfile);
        if (files != null) {
            int i = 0;
            for (i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    File[] datas = file.listFiles();
                    if (datas != null) {
                        for (int j = 0; j < datas.length; j++) {
                            File cameraFile = datas[j];
                            // Only files larger than 50 bytes inside DCIM's subfolders are
                            // considered; files lying directly in DCIM are skipped by the
                            // isDirectory check above.
                            if (cameraFile.isFile() && cameraFile.length() > 50) {
                                for (int z = 0; z < reportDataArrayList.size(); z++) {
                                    ReportData data1 = reportDataArrayList.get(z);
                                    // A camera file matches a record when isSame accepts the names
                                    // and its lastModified is less than 60000 ms (one minute) from
                                    // the record's time, which is parsed as a millisecond count.
                                    // For example, time 1000000 and lastModified 1045000 differ by
                                    // 45000, so they match.
                                    if ((isSame(data1, cameraFile)) &&
                                            Math.abs(Long.parseLong(data1.time) - cameraFile.lastModified()) < 60000) {
                                        // The renamed copy joins title parts one and two, then
                                        // part three and the record's name: a-b-c with name P
                                        // gives ab_c_P.jpg. If that file exists, P(1), P(2) and so
                                        // on are tried until a free name is found.
                                        File targetImage = new File(targetFile, split[0] + split[1] + "_" + split[2] + "_" + data1.name + ".jpg");
                                        int index = 0;
                                        while (targetImage.exists()) {
                                            index++;
                                            targetImage = new File(targetFile, split[0] + split[1] + "_" + split[2] + "_" + data1.name + "(" + index + ").jpg");
                                        }
                                        File sourceImage = new File(sourceFile, data1.imageName);
                                        // The same camera file is written twice, once renamed into
                                        // target and once under the record's image name into
                                        // source; if either copy fails, the step ends.
                                        boolean copyTarget = writeFile(cameraFile, targetImage);
                                        boolean copySource = writeFile(cameraFile, sourceImage);
                                        if (!copyTarget || !copySource) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showToastQuickText(data1.imageName + "出了问题，请自己手动整理");
                                                    progressDialog.dismiss();
                                                    if (reprotDataPosition < adapter.getSelectData().size()) {
                                                        handleReportData(reprotDataPosition + 1);
                                                    }
                                                }
                                            });
                                            return;
                                        } else if (!foundRecords[z]) {
                                            foundRecords[z] = true;
                                            progressIndex++;
                                        }
                                        int finalIndex = progressIndex;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.show();
                                                progressDialog.setProgress(finalIndex);
                                            }
                                        });

                                        // The step succeeds as soon as the found-record count
                                        // reaches the number of photo records.
                                        if (progressIndex == reportDataArrayList.size()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    ToastUtil.showToastText("整理照片成功");
                                                    if (reprotDataPosition < adapter.getSelectData().size()) {
                                                        handleReportData(reprotDataPosition + 1);
                                                    }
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
        // Reached when the scan ends before the count is met; the toast reports the shortfall, so
        // 5 records with 3 found reports 2 missing.
        int finalProgressIndex = progressIndex;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtil.showToastText((reportDataArrayList.size() - finalProgressIndex) + "张照片没有找到，整理照片失败");
                if (reprotDataPosition < adapter.getSelectData().size()) {
                    handleReportData(reprotDataPosition + 1);
                }
            }
        });
    }

    /**
     * 收集要扫描的文件夹：DCIM下的文件夹，以及保存截图的screenshot_power文件夹
     */
    private File[] handleFiles(File dcimfile) {
        // Returns DCIM's direct entries plus, when present, the screenshot_power folder from
        // primary external storage as one more entry, whose files the caller scans like a DCIM
        // subfolder. Either source may be absent; with both absent, the result is an empty array,
        // never null.
        List<File> allFile = new ArrayList<>();
        List<File> dcimFiles = null;
        File[] dcimFileArr = dcimfile.listFiles();
        if (dcimFileArr != null) {
            dcimFiles = Arrays.asList(dcimFileArr);
        }
        List<File> screenshotList = null;
        File screen_power = new File(Environment.getExternalStorageDirectory(), "screenshot_power");
        if (screen_power.isDirectory()) {
            screenshotList = Arrays.asList(screen_power);
        }
        if (dcimFiles != null) {
            allFile.addAll(dcimFiles);
        }
        if (screenshotList != null) {
            allFile.addAll(screenshotList);
        }
        File[] files = allFile.toArray(new File[]{});
        return files;
    }

    /**
     * Accepts a file in one of two ways. First, the file name contains the record's image name up
     * to its first dot. Otherwise, both names must split on underscores into four parts that agree
     * on the third part and have exactly one dot in the fourth. Their second parts must then be
     * yyyyMMddHHmmss stamps less than 1500 ms apart, and the record's fourth part before the dot
     * must contain the file's, ignoring case.
     */
    private boolean isSame(ReportData data1, File cameraFile) {
        boolean equals = false;
        // For example, the record name P_1.JPG reduces to P_1, which matches a file named P_1.JPG
        // or X_P_1.jpg.
        if (data1.imageName.contains(".") && cameraFile.getName().contains(data1.imageName.split("\\.")[0])) {
            equals = true;
        }
        if (equals) {
            return true;
        }
        String[] recordNameParts = data1.imageName.split("_");
        String[] fileNameParts = cameraFile.getName().split("_");
        if (recordNameParts.length == 4 && fileNameParts.length == 4
                && TextUtils.equals(recordNameParts[2], fileNameParts[2])
                && fileNameParts[3].contains(".") && recordNameParts[3].contains(".")
                && recordNameParts[3].split("\\.").length == 2
                && fileNameParts[3].split("\\.").length == 2) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Date date = format.parse(recordNameParts[1]);
                Date date1 = format.parse(fileNameParts[1]);
                // Because the pattern resolves to whole seconds, the 1500 ms window accepts stamps
                // that are equal or one second apart, such as ...45 and ...46.
                if ((Math.abs(date.getTime() - date1.getTime()) < 1500)
                        && recordNameParts[3].split("\\.")[0].toLowerCase().contains(fileNameParts[3].split("\\.")[0].toLowerCase())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies oldPath to newPath through a 3 MiB buffer, overwriting any existing file, and calls
     * sync on the output before closing so the data reaches the storage device; any exception
     * returns false.
     */
    private boolean writeFile(File oldPath, File newPath) {
        boolean isSuccess = true;
        try (FileInputStream fs = new FileInputStream(oldPath);
             FileOutputStream ts = new FileOutputStream(newPath)) {
            byte[] b = new byte[3 * 1024 * 1024];
            int len;
            while ((len = fs.read(b)) != -1) {
                ts.write(b, 0, len);
            }
            ts.getFD().sync();
            fs.close();
            ts.close();
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }
}
