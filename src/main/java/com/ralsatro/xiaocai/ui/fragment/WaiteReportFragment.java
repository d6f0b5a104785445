/*
 * Lists the current user's locally stored, not-yet-reported inspection records for one task and
 * drives their upload. Pull-to-refresh posts a load message to a background HandlerThread, which
 * reads Realm rows and groups them per tower and pole type into FinishInspectData items for the
 * adapter. Item callbacks go through a shared confirm dialog that opens ReportDataActivity,
 * deletes rows, or starts a batch report. The batch report walks the adapter's selected items by
 * index: it uploads one item, marks its rows reported in Realm, copies matching photos from the
 * removable card on the background thread, then calls handleReportData with the next index until
 * the list runs out. Fields such as mTempData, reprotDataPosition, reportDataArrayList and
 * titleName carry state between these UI-thread and background-thread steps.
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
import com.ralsatro.xiaocai.adapter.WaiteReportAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.FinishInspectData;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.bean.net.TaskReportReq;
import com.ralsatro.xiaocai.bean.net.TaskReportRes;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes.BusinessRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemWaiteReportListen;
import com.ralsatro.xiaocai.ui.activity.ReportDataActivity;
import com.ralsatro.xiaocai.utils.DateUtil;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.AlreadyReportData;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 等待上报的数据
 */

public class WaiteReportFragment extends BaseFragment implements OnRefreshListener, OnItemWaiteReportListen, View.OnClickListener {

    /**
     * Pull-to-refresh container; autoRefresh() on it is the single entry point for reloading,
     * because it calls onRefresh, which posts the load message.
     */
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mWaiteReprotRv;
    private WaiteReportAdapter mAdapter;
    /**
     * One looper ("back_data") runs loads, track exports and photo copying one after another;
     * loadData treats a null thread as the fragment having been destroyed.
     */
    private HandlerThread mBackThread;
    private Handler mBackHandler;
    /**
     * Item from the most recent item callback; the dialog's confirm button and saveData read it
     * later, so it always refers to whichever row was tapped last.
     */
    private FinishInspectData mTempData;

    /**
     * Codes in the 3000 range are message types for mBackHandler; codes in the 2000 range are
     * dialog types passed to showDialogTip.
     */
    private static final int CODE_LOAD_DATA = 3000;
    private static final int CODE_EXPORT_TRACK_DATA = 3001;
    private static final int CODE_REPORT_DATA = 2000;
    private static final int CODE_DELETE_WAITE_REPORT_DATA = 2001;
    private static final int CODE_ALL_REPORT_DATA = 2002;
    private static final int CODE_MAKE_IMAGE = 3002;
    /**
     * Must be set through setTaskId before the first load, since every Realm query here and the
     * UAV and position records filter on it or copy it.
     */
    private String taskId;

    private AlertDialog mDialog;
    private TextView mMsgDialogTv;
    private TextView mSureTv, mCancelTv;
    /**
     * Serves as both the ReportDataActivity request code and the storage-permission request code;
     * the callback that fires tells the two apart.
     */
    private static final int REQUEST_REPORT_DATA = 1000;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt by hanldeReportDb for the item just uploaded; makeImages uses its size as the
     * progress maximum and handleImage matches card files against its entries.
     */
    private ArrayList<ReportData> reportDataArrayList;
    /**
     * Index into mAdapter.getSelectData() of the item currently in the batch chain; every later
     * step moves on with this value plus one.
     */
    private int reprotDataPosition;
    private TextView reportDataBtn;
    /**
     * Built once, on the first load that has rows, and never reset; it is passed to
     * ReportDataActivity and becomes a folder name in handleImage.
     */
    private String titleName;

    /**
     * Inflates the list, attaches the refresh header and adapter listener, and starts a new
     * background HandlerThread whose messages go to mCallback.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout params from the XML are not applied; the fragment
        // container sizes the view instead.
        View inflate = inflater.inflate(R.layout.fragment_waite_report, null, false);
        mSmartRefreshLy = inflate.findViewById(R.id.smart_refresh_ly);
        mWaiteReprotRv = inflate.findViewById(R.id.waite_reprot_rv);
        mWaiteReprotRv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(inflater.getContext()));
        mSmartRefreshLy.setOnRefreshListener(this);
        mAdapter = new WaiteReportAdapter();
        mAdapter.setOnItemWaiteReportListen(this);
        mWaiteReprotRv.setAdapter(mAdapter);
        // The thread must be started before getLooper(), which returns null for a thread that has
        // not started; the handler needs that looper.
        mBackThread = new HandlerThread("back_data");
        mBackThread.start();
        mBackHandler = new Handler(mBackThread.getLooper(), mCallback);
        reportDataBtn = inflate.findViewById(R.id.report_data_tv);
        reportDataBtn.setOnClickListener(this);
        return inflate;
    }

    /**
     * Only stores the id and does not trigger a reload; a load that runs before this call queries
     * with a null taskId.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;


    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load: autoRefresh shows the header and invokes onRefresh, which hands the Realm
        // work to the background thread.
        mSmartRefreshLy.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Called on the main thread; loadData later ends the spinner by calling finishRefresh on
        // the UI thread.
        mBackHandler.sendEmptyMessage(CODE_LOAD_DATA);
    }

    @Override
    public void onItemRepotData(int position, FinishInspectData data) {
        // The dialog is asynchronous, so the item has to be kept in a field until the user
        // confirms.
        mTempData = data;
        showDialogTip("上报图片必须插入无人机的拍摄的内容的SD卡，否则将无法找到对应的拍摄内容,是否还要跳转？", CODE_REPORT_DATA);
    }

    @Override
    public void onItemReportImage(int position, FinishInspectData data) {
        // Only records the item; nothing else in this class reacts to it.
        mTempData = data;


    }

    @Override
    public void onItemDeleteReportData(int position, FinishInspectData data) {
        mTempData = data;
        showDialogTip("您确定要删除当前的这条数据，删除将无法找回，是否删除呢？", CODE_DELETE_WAITE_REPORT_DATA);
    }

    @Override
    public void onItemExportTrackData(int position, FinishInspectData data) {
        // The item travels in message.obj, so exportTrackData and the file write run on the
        // background looper rather than the UI thread.
        Message message = new Message();
        message.what = CODE_EXPORT_TRACK_DATA;
        message.obj = data;
        mBackHandler.sendMessage(message);
    }

    @Override
    public void onItemSelectData(int position, FinishInspectData data) {
        // The selection is counted again from the adapter on every toggle; for example, three
        // selected items show the batch button with "（3）" in its label, and zero hides it.
        int size = mAdapter.getSelectData().size();
        if (size == 0) {
            reportDataBtn.setVisibility(View.GONE);
        } else {
            reportDataBtn.setVisibility(View.VISIBLE);
            reportDataBtn.setText("一键上报（" + size + "）");
        }

    }

    /**
     * The dialog is built lazily once and reused. Each call recolors the buttons for its type and
     * installs a new confirm listener that captures this call's type, so the latest call decides
     * what confirm does. Cancel only dismisses.
     */
    private void showDialogTip(String tips, final int type) {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_waite_report_tip, null, false);
            builder.setView(view);
            mDialog = builder.create();
            mMsgDialogTv = view.findViewById(R.id.msg_tv);
            mSureTv = view.findViewById(R.id.sure_tv);
            mCancelTv = view.findViewById(R.id.cancel_tv);
            mCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        }
        // Report types get a blue confirm button; delete gets a red confirm and a blue cancel. Any
        // other type keeps the colors from the previous call.
        if (type == CODE_REPORT_DATA || type == CODE_ALL_REPORT_DATA) {
            mCancelTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            mSureTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
        } else if (type == CODE_DELETE_WAITE_REPORT_DATA) {
            mCancelTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
            mSureTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
        }
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before acting, so the delete and batch branches, which
                // reload the list or start uploads, run with it closed.
                mDialog.dismiss();
                if (type == CODE_REPORT_DATA) {
                    //上报

                    Intent intent = new Intent(getContext(), ReportDataActivity.class);
                    // Sends the item that was tapped last; the activity result comes back in
                    // onActivityResult under REQUEST_REPORT_DATA.
                    intent.putExtra("report_data", mTempData);
                    intent.putExtra("titlename", titleName);
                    startActivityForResult(intent, REQUEST_REPORT_DATA);

                } else if (type == CODE_DELETE_WAITE_REPORT_DATA) {
                    //删除
                    Realm realm = Realm.getDefaultInstance();
                    // Matches every raw row that loadData could have folded into this item: same
                    // user, task, tower, pole type and fly type. Status is not filtered, so
                    // reported rows with the same keys are removed too.
                    RealmResults<RealmParamData> all = realm.where(RealmParamData.class)
                            .equalTo("userId", mTempData.paramData.userId)
                            .equalTo("taskId", mTempData.paramData.taskId)
                            .equalTo("towerId", mTempData.paramData.towerId)
                            .equalTo("poleTypeId", mTempData.paramData.poleTypeId)
                            .equalTo("flyType", mTempData.paramData.flyType).findAll()
                            ;

                    // Realm writes require an open transaction; this one runs synchronously on the
                    // main thread.
                    realm.beginTransaction();
                    all.deleteAllFromRealm();
                    realm.commitTransaction();
                    realm.close();
                    // Scrolls back to the top and reloads so the removed group drops out of the
                    // list.
                    mWaiteReprotRv.scrollToPosition(0);
                    mSmartRefreshLy.autoRefresh();
                } else if (type == CODE_ALL_REPORT_DATA) {

                    // The button stays hidden for the whole batch; handleReportData(0) starts the
                    // chain at the first selected item.
                    reportDataBtn.setVisibility(View.GONE);
                    handleReportData(0);
                }
            }
        });


        // The window size is set after show(), once the dialog window exists. The width is fixed
        // at 250dp converted to pixels, and the height wraps the content.
        mMsgDialogTv.setText(tips);
        mDialog.show();
        mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing the window background removes the default dialog frame, so only the layout's
        // own background is drawn.
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Runs on the back_data thread. It returns false, so the message also reaches the Handler's
     * own handleMessage, which does nothing for a plain Handler.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == CODE_LOAD_DATA) {

                loadData();

            } else if (message.what == CODE_EXPORT_TRACK_DATA) {
                //导出轨迹数据
                exportTrackData((FinishInspectData) message.obj);
            } else if (message.what == CODE_MAKE_IMAGE) {//整理图片

                handleImage();
            }
            return false;
        }
    };

    /**
     * Runs on the background thread. It reads status-0 rows for the current user and task, groups
     * them into display items, and hands the list to the adapter on the UI thread.
     */
    private void loadData() {


        Realm realm = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();


        // copyFromRealm detaches the results into plain objects, so they stay readable after this
        // thread moves on and can be passed to the UI thread.
        List<RealmParamData> copyData = realm.copyFromRealm(realm.where(RealmParamData.class)
                .equalTo("userId", userId)
                .equalTo("taskId", taskId)
                .equalTo("status", 0)
                .findAll());
        // Fallback creation time, kept when there are no rows or when neither the first row nor
        // the cached pending-task JSON supplies one.
        String createTaskTime = "2088-06-04 06:23:12";
        if (!copyData.isEmpty()) {
            createTaskTime = copyData.get(0).createTaskTime;
            if (TextUtils.isEmpty(createTaskTime)) {


                // The first row has no time, so the time is taken from the cached pending-task
                // response stored as JSON in WaitExcuteRealmData.
                WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", taskId).findFirst();
                if (waitExcuteRealmData != null && !TextUtils.isEmpty(waitExcuteRealmData.getDataStr())) {
                    BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), BusinessRes.class);
                    createTaskTime = businessRes.data.data.createTime;
                } else {
                    createTaskTime = "2088-06-04 06:23:12";
                }
            }
        }


        //按飞行类型分别归并
        ArrayList<String> pole_ids_one = new ArrayList<>();
        ArrayList<String> pole_ids_two = new ArrayList<>();

        ArrayList<String> pole_ids_zero = new ArrayList<>();
        final ArrayList<FinishInspectData> dataArrayList = new ArrayList<>();
        ArrayList<FinishInspectData> dataArrayListOne = new ArrayList<>();
        ArrayList<FinishInspectData> dataArrayListTwo = new ArrayList<>();

        for (RealmParamData realmData : copyData) {
            // Set only from the first row. For example, createTaskTime "T" with a row titleName of
            // "A-B-C" gives "T-A-B". The row's titleName needs at least two dash-separated parts.
            if (TextUtils.isEmpty(titleName)) {
                String[] split = realmData.titleName.split("-");
                titleName = createTaskTime + "-" + split[0] + "-" + split[1];
            }

            // onDestroy nulls the thread, so a load still running stops here without touching the
            // destroyed UI.
            if (mBackThread == null)

            {
                realm.close();
                return;
            }

            if (realmData.flyType == 0) {
                handleData(pole_ids_zero, realmData, userId, dataArrayList);
            } else if (realmData.flyType == 2) {
                handleData(pole_ids_two, realmData, userId, dataArrayListTwo);
            } else if (realmData.flyType == 1) {

                handleData(pole_ids_one, realmData, userId, dataArrayListOne);
            }
        }
        realm.close();
        // These are local lists, so clearing them does not affect the result.
        pole_ids_zero.clear();
        pole_ids_one.clear();
        // The final order is fly type 0 groups, then type 1, then type 2.
        dataArrayList.addAll(dataArrayListOne);
        dataArrayList.addAll(dataArrayListTwo);

        getActivity().runOnUiThread(new Runnable()

        {
            @Override
            public void run() {

                // Adapter and view calls must run on the main thread. The batch button is hidden
                // because the list was just replaced.
                mSmartRefreshLy.finishRefresh();
                mAdapter.restoreData(dataArrayList);
                reportDataBtn.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Folds one row into a group keyed by tower and pole type within one fly-type bucket. pole_ids
     * only speeds up the "tower never seen" case. A seen tower with a new pole type still creates
     * a group, and its id is added to pole_ids again, which is harmless for contains(). For
     * example, rows (T1,P1), (T1,P2), (T1,P1) give two groups, and the first holds two locations.
     */
    private void handleData(ArrayList<String> pole_ids, RealmParamData realmData, String userId, ArrayList<FinishInspectData> dataArrayList) {
        if (pole_ids.contains(realmData.towerId)) {//找到对应的杆塔的数据

            FinishInspectData data_one = null;

            for (FinishInspectData data : dataArrayList) {

                if (TextUtils.equals(realmData.towerId, data.paramData.towerId)
                        && TextUtils.equals(realmData.poleTypeId, data.paramData.poleTypeId)) {
                    data_one = data;
                    break;
                }

            }

            if (data_one == null) {
                addInspectData(userId, dataArrayList, pole_ids, realmData);
            } else {

                // This condition is already guaranteed by the search above.
                if (TextUtils.equals(realmData.poleTypeId, data_one.paramData.poleTypeId)) {

                    addLocation(userId, realmData, data_one);
                    if (!TextUtils.isEmpty(realmData.imgName)) {
                        addPole(userId, realmData, data_one);
                    }
                    // An existing group takes a UAV point from any row with a flyTag, whatever its
                    // fly type; a new group does so only for fly type 1.
                    if (!TextUtils.isEmpty(realmData.flyTag)) {
                        addUAVLoaction(realmData, data_one);
                    }
                }
            }
        } else {
            addInspectData(userId, dataArrayList, pole_ids, realmData);
        }
    }

    /**
     * Creates a group seeded from its first row and records the tower id as seen.
     */
    private void addInspectData(String userId, ArrayList<FinishInspectData> dataArrayList, ArrayList<String> pole_ids, RealmParamData realmData) {
        pole_ids.add(realmData.towerId);
        FinishInspectData dataRes = new FinishInspectData();
        dataRes.createTaskTime = realmData.createTaskTime;
        // The group is added to the list before its fields are filled; it is the same object, so
        // the later assignments still show up in the list.
        dataArrayList.add(dataRes);
        dataRes.paramData = new FinishInspectData.ParamData();
        dataRes.paramData.flyType = (realmData.flyType);
        dataRes.paramData.userId = userId;
        dataRes.paramData.takeoffLat = realmData.takeoffLat;
        dataRes.paramData.takeoffLog = realmData.takeoffLog;
        dataRes.paramData.flightStarTime = realmData.createTime;
        dataRes.paramData.poleTypeName = realmData.poleTypeName;
        // flightType mirrors flyType as a string. Type 1 prefixes the pole type name, and type 2
        // replaces the name with the row's createTime.
        if (realmData.flyType == 1) {

            dataRes.paramData.poleTypeName = "学习模式-" + realmData.poleTypeName;
            dataRes.paramData.flightType = "1";
        } else if (realmData.flyType == 2) {
            dataRes.paramData.flightType = "2";
            dataRes.paramData.poleTypeName = "自主巡检-" + realmData.createTime;
        } else {
            dataRes.paramData.flightType = "0";
        }

        //杆塔类型
        dataRes.paramData.poleType = "0";
        dataRes.paramData.taskId = realmData.taskId;
        dataRes.paramData.total = (realmData.total);
        dataRes.paramData.titleName = (realmData.titleName);
        dataRes.paramData.towerId = (realmData.towerId);
        dataRes.paramData.taskType = (realmData.taskType);
        dataRes.paramData.guideType = (realmData.guideType);
        //杆塔点类型ID
        dataRes.paramData.poleTypeId = realmData.poleTypeId;
        // The three lists must exist before the add helpers below append to them.
        dataRes.paramData.posData = new ArrayList<>();
        dataRes.paramData.locationData = new ArrayList<>();
        dataRes.paramData.uavLocationData = new ArrayList<>();
        // The first row contributes a location always, a position only if it has an image, and a
        // UAV point only in fly type 1.
        addLocation(userId, realmData, dataRes);
        if (!TextUtils.isEmpty(realmData.imgName)) {
            addPole(userId, realmData, dataRes);
        }
        if (realmData.flyType == 1) {
            if (!TextUtils.isEmpty(realmData.flyTag)) {
                addUAVLoaction(realmData, dataRes);
            }
        }
    }

    /**
     * Adds one location per row, with no condition, so locationData.size() equals the number of
     * rows folded into the group.
     */
    private void addLocation(String userId, RealmParamData realmData, FinishInspectData dataRes) {
        FinishInspectData.ParamData.LocationData locationData = new FinishInspectData.ParamData.LocationData();
        locationData.longitude = realmData.longitude;
        locationData.latitude = realmData.latitude;
        locationData.taskId = realmData.taskId;
        locationData.towerId = realmData.towerId;
        locationData.userId = userId;
        locationData.time = realmData.createTime;
        dataRes.paramData.locationData.add(locationData);
    }

    /**
     * UAV points are keyed by flyTag. A row whose tag already exists adds a yaw entry and bumps
     * pictureNumber, but only if it has an image. An unknown tag, or an empty list, creates a new
     * point. For example, imaged rows tagged A, A, B give two points, and A has pictureNumber 2.
     */
    private void addUAVLoaction(RealmParamData realmData, FinishInspectData dataRes) {
        {
            if (!dataRes.paramData.uavLocationData.isEmpty()) {

                FinishInspectData.ParamData.UAVLocationData uavLocationData_ = null;
                for (FinishInspectData.ParamData.UAVLocationData uavLocationData : dataRes.paramData.uavLocationData) {


                    if (TextUtils.equals(uavLocationData.tag, realmData.flyTag)) {

                        uavLocationData_ = uavLocationData;
                        break;
                    }
                }


                if (uavLocationData_ == null) {
                    addUAVHandle(realmData, dataRes);

                } else {


                    if (!TextUtils.isEmpty(realmData.imgName)) {
                        uavLocationData_.pictureNumber++;
                        FinishInspectData.ParamData.UAVLocationData.YawData yawData = new FinishInspectData.ParamData.UAVLocationData.YawData();
                        yawData.guideListId = realmData.towerPointId;
                        yawData.guideListName = realmData.towerPointName;
                        yawData.curentTime = realmData.time;
                        yawData.gimbalPitch = realmData.pitch;
                        yawData.uavYaw = realmData.yaw;
                        yawData.taskId = realmData.taskId;

                        uavLocationData_.yawData.add(yawData);
                    }

                }
            } else {
                addUAVHandle(realmData, dataRes);

            }


        }
    }

    /**
     * The new point takes the row's position and absoluteH and is added to the list before it is
     * filled. Its taskId comes from the fragment field, not from the row. A row with an image
     * starts the point at pictureNumber 1 with one yaw entry.
     */
    private void addUAVHandle(RealmParamData realmData, FinishInspectData dataRes) {
        FinishInspectData.ParamData.UAVLocationData uavLocationData;
        uavLocationData = new FinishInspectData.ParamData.UAVLocationData();
        dataRes.paramData.uavLocationData.add(uavLocationData);
        uavLocationData.latitude = realmData.latitude;
        uavLocationData.longitude = realmData.longitude;
        uavLocationData.firstGuideName = "航点";
        uavLocationData.taskId = taskId;
        uavLocationData.towerId = realmData.towerId;
        uavLocationData.absoluteH = realmData.absoluteH;
        uavLocationData.tag = realmData.flyTag;
        uavLocationData.yawData = new ArrayList<>();

        if (!TextUtils.isEmpty(realmData.imgName)) {
            uavLocationData.pictureNumber++;
            FinishInspectData.ParamData.UAVLocationData.YawData yawData = new FinishInspectData.ParamData.UAVLocationData.YawData();
            yawData.guideListId = realmData.towerPointId;
            yawData.guideListName = realmData.towerPointName;
            yawData.curentTime = realmData.time;
            yawData.uavYaw = realmData.yaw;
            yawData.gimbalPitch = realmData.pitch;
            yawData.taskId = realmData.taskId;

            uavLocationData.yawData.add(yawData);
        }
    }

    /**
     * Adds one position per imaged row. flightEndTime is overwritten each time, so it ends as the
     * createTime of the last imaged row in query order, and count equals posData.size().
     */
    private void addPole(String userId, RealmParamData realmData, FinishInspectData dataRes) {
        FinishInspectData.ParamData.PosData posData = new FinishInspectData.ParamData.PosData();
        dataRes.paramData.flightEndTime = realmData.createTime;
        dataRes.paramData.count++;

        posData.towerPointId = realmData.towerPointId;

        posData.taskId = taskId;
        posData.userId = userId;
        posData.latitude = realmData.latitude;
        posData.longitude = realmData.longitude;
        posData.time = realmData.time;
        posData.flyTag = realmData.flyTag;
        posData.towerId = realmData.towerId;
        posData.createTime = realmData.createTime;
        posData.imgName = realmData.imgName;
        posData.filePath = realmData.filePath;
        posData.towerPointName = realmData.towerPointName;


        dataRes.paramData.posData.add(posData);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again it scrolls to the top and reloads, picking up changes
        // made elsewhere.
        if (!hidden) {
            mWaiteReprotRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from ReportDataActivity reloads; a cancelled report leaves the
        // list as it is.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_REPORT_DATA) {
            mWaiteReprotRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
        }
    }

    //导出轨迹数据

    private void exportTrackData(FinishInspectData o) {
        mTempData = o;
        if (isSDKPermission(getContext())) {
            saveData();

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_REPORT_DATA);
        }
    }

    /**
     * Shows a loading overlay, makes sure the power_lineDta directory exists under external
     * storage, writes the export file, and on success opens the "/amaze/file" route through
     * ARouter with the file's folder. It can run on either thread, so every UI call goes through
     * runOnUiThread.
     */
    private void saveData() {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showLoad("导出中...", Color.parseColor("#55778899"));

            }
        });
        File root = new File(Environment.getExternalStorageDirectory(), "power_lineDta");
        if (!root.exists()) {
            root.mkdirs();
        } else {
            // A plain file sitting at the directory path is deleted so mkdirs can create the
            // folder.
            if (root.isFile()) {
                root.delete();
                root.mkdirs();
            }
        }

        final File file = reportDataSuccess(mTempData, root);
        if (file != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    activity.stopLoad();
                    // On the UI thread the inner runOnUiThread runs at once, so stopLoad is called
                    // twice on the success path.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastText("导出成功");

                            ARouter.getInstance().build("/amaze/file").withString("pathAR", file.getParent()).navigation();
                            activity.stopLoad();
                        }
                    });


                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("导出失败");

                    activity.stopLoad();
                }
            });

        }
    }

    /**
     * Below Android M, install-time permissions apply, so this returns true. Otherwise it returns
     * true if either the read or the write permission is granted.
     */
    private boolean isSDKPermission(Context context) {

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||

                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                ||

                ContextCompat
                        .checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Copies each UAV point's fields into a fresh object and rebuilds its yaw list without
     * duplicates, then writes the list as JSON to "<titleName>-yyyy-MM-dd-HH-mm-ss.data" in root.
     * It returns the file, or null if writing throws.
     */
    private File reportDataSuccess(FinishInspectData data, File root) {

        ArrayList<FinishInspectData.ParamData.UAVLocationData> uavLocationDataArrayList = new ArrayList<>();


        for (FinishInspectData.ParamData.UAVLocationData uavLocationData : data.paramData.uavLocationData) {
            FinishInspectData.ParamData.UAVLocationData data_temp = new FinishInspectData.ParamData.UAVLocationData();


            data_temp.tag = uavLocationData.tag;
            //杆塔ID
            data_temp.towerId = uavLocationData.towerId;
            //任务ID
            data_temp.taskId = uavLocationData.taskId;
            //经度
            data_temp.longitude = uavLocationData.longitude;
            //纬度
            data_temp.latitude = uavLocationData.latitude;
            //绝对高度
            data_temp.absoluteH = uavLocationData.absoluteH;
            //图片数量
            data_temp.pictureNumber = uavLocationData.pictureNumber;
            //航点序号
            data_temp.serialNumber = uavLocationData.serialNumber;
            //航点名称
            data_temp.firstGuideName = uavLocationData.firstGuideName;
            //航点位置
            data_temp.secondGuidePosition = uavLocationData.secondGuidePosition;
            //航点ID
            data_temp.id = uavLocationData.id;
            //第一航点类型
            data_temp.firstGuidePosition = uavLocationData.firstGuidePosition;
            data_temp.yawData = new ArrayList<>();
            uavLocationDataArrayList.add(data_temp);
            if (uavLocationData.yawData != null && !uavLocationData.yawData.isEmpty()) {
                for (FinishInspectData.ParamData.UAVLocationData.YawData item_yawData : uavLocationData.yawData) {


                    // A yaw entry is dropped when a kept entry has the same guideListName and
                    // curentTime. TextUtils.equals treats two nulls as equal, so entries with null
                    // names and times collapse into one.
                    if (data_temp.yawData.isEmpty()) {


                        data_temp.yawData.add(item_yawData);
                    } else {
                        boolean filter = false;
                        for (FinishInspectData.ParamData.UAVLocationData.YawData yawData : data_temp.yawData) {

                            if (TextUtils.equals(item_yawData.guideListName, yawData.guideListName) && TextUtils.equals(item_yawData.curentTime, yawData.curentTime)) {
                                filter = true;
                                break;
                            }
                        }
                        if (!filter) {
                            data_temp.yawData.add(item_yawData);
                        }
                    }

                }
            }
        }


        String reportData = GsonUtil.objectToStr(uavLocationDataArrayList);


        File file;
        String time = DateUtil.dateToStr(new Date(), "yyyy-MM-dd-HH-mm-ss");

        // The timestamp suffix keeps exports of the same item apart; a file at the same path is
        // removed first.
        file = new File(root, data.paramData.titleName + "-" + time + ".data");
        if (file.exists()) {
            file.delete();
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(reportData);
            fileWriter.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileWriter);
        }
        return null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is checked again instead of reading grantResults. Here saveData runs on the
        // main thread, so the file write happens there too.
        if (requestCode == REQUEST_REPORT_DATA) {
            if (isSDKPermission(getContext())) {
                saveData();
            } else {
                ToastUtil.showToastText("请打开访问SD权限才能升级");
            }
        }
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish. Nulling the field is the signal
        // that loadData checks to stop early.
        if (mBackThread != null) {
            mBackThread.quitSafely();
            mBackThread = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        // Only the batch report button uses this listener, so every click asks to confirm a batch
        // upload.
        showDialogTip("是否要上报数据,上报后将无法更改呢？", CODE_ALL_REPORT_DATA);
    }

    /**
     * Steps the batch chain. An index at or past the end of the selection finishes the batch with
     * a scroll to the top and a reload. Otherwise it shows a loading overlay named after the item
     * and uploads it. Every outcome later calls back here with the next index.
     */
    private void handleReportData(int position) {
        if (position >= mAdapter.getSelectData().size()) {
            mWaiteReprotRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
            return;
        }
        FinishInspectData finishInspectData = mAdapter.getSelectData().get(position);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.showLoad(finishInspectData.paramData.titleName + "上报中");
        reportData(position);
    }

    /**
     * Records the position for the later steps, then changes the adapter's item in place: apiUrl
     * is set, businessCode is cleared, and flightType "1" becomes "2" before it is serialized.
     * These changes remain on the item after the call.
     */
    private void reportData(final int position) {
        reprotDataPosition = position;
        final FinishInspectData inspectData = mAdapter.getSelectData().get(position);
        TaskReportReq taskReportReq = new TaskReportReq();
        taskReportReq.systemCode = "SGUAV";
        inspectData.apiUrl = "api/taskTower/uploadTaskTowerFileData";
        inspectData.businessCode = "";
        {
            if (TextUtils.equals(inspectData.paramData.flightType, "1")) {
                inspectData.paramData.flightType = "2";
            }
        }
        String s = GsonUtil.objectToStr(inspectData);
        // The request object becomes the query map and the whole item becomes the JSON body. The
        // callback runs on the UI thread through UAVCallback.
        HttpServiceHelper.getApi().taskReportData(getCancelTag(), GsonUtil.objectToMap(taskReportReq), s).enqueue(new UAVCallback<TaskReportRes>(this) {
            @Override
            public void finishResult(TaskReportRes taskReportRes) {
                ((BaseActivity) getActivity()).stopLoad();
                // There are three outcomes. A failed base response shows gmmsMsg and moves on. A
                // business status other than 1 shows its message and moves on. Status 1 updates
                // Realm and starts photo organizing, which moves the chain on by itself.
                if (BaseResponse.isSuccess(taskReportRes)) {
                    if (taskReportRes.businessRes == null || taskReportRes.businessRes.status != 1) {
                        if (taskReportRes.businessRes == null) {
                            ToastUtil.showToastQuickText("上报失败");
                        } else {
                            ToastUtil.showToastQuickText(taskReportRes.businessRes.message);
                        }

                        // At the last selected item the next index equals the size, and
                        // handleReportData ends the batch.
                        if (reprotDataPosition < mAdapter.getSelectData().size()) {
                            handleReportData(reprotDataPosition + 1);
                        }

                    } else {
                        hanldeReportDb(inspectData);
                        makeImages();


                    }
                } else {
                    ToastUtil.showToastText(taskReportRes.gmmsMsg);
                    if (reprotDataPosition < mAdapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }

                }
            }
        });
    }

    /**
     * One synchronous Realm transaction on the main thread. It marks every status-0 row of this
     * user, task, tower, pole type and fly type as reported. It replaces the
     * AlreadyReportData record for this tower and pole type. It builds reportDataArrayList for
     * makeImages and removes the tower from the cached pending-task JSON.
     */
    private void hanldeReportDb(final FinishInspectData data) {
        Realm instance = Realm.getDefaultInstance();
        instance.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                RealmResults<RealmParamData> findOne =
                        realm.where(RealmParamData.class)
                                .equalTo("userId", userId).equalTo("taskId", data.paramData.taskId).equalTo("status", 0)
                                .equalTo("towerId", data.paramData.towerId)
                                .equalTo("poleTypeId", data.paramData.poleTypeId)
                                .equalTo("flyType", data.paramData.flyType)
                                .findAll();


                // Inside this loop, the name data refers to the Realm row, not to the item
                // parameter.
                for (RealmParamData data : findOne) {

                    data.setStatus(1);
                }
                RealmResults<AlreadyReportData> findOne_alr =
                        realm.where(AlreadyReportData.class)
                                .equalTo("userId", userId).equalTo("taskId", data.paramData.taskId)
                                .equalTo("towerId", data.paramData.towerId)
                                .equalTo("poleTypeId", data.paramData.poleTypeId)
                                .findAll();
                // The old record for the same key is removed first, so at most one
                // AlreadyReportData exists per user, task, tower and pole type.
                findOne_alr.deleteAllFromRealm();
                AlreadyReportData alreadyReportData = new AlreadyReportData();
                alreadyReportData.setUserId(userId);
                alreadyReportData.setTaskId(data.paramData.taskId);
                alreadyReportData.setTowerId(data.paramData.towerId);
                alreadyReportData.setPoleTypeId(data.paramData.poleTypeId);
                alreadyReportData.setPoleTypeName(data.paramData.poleTypeName);
                alreadyReportData.setTitleName(data.paramData.titleName);
                alreadyReportData.setCreateTaskTime(data.createTaskTime);

                ArrayList<ReportData> reportDataArrayListTemp = new ArrayList<>();
                // Published to the field inside the transaction; makeImages reads it right after
                // this method returns.
                reportDataArrayList = reportDataArrayListTemp;
                for (int i = 0; i < data.paramData.posData.size(); i++) {
                    FinishInspectData.ParamData.PosData posData = data.paramData.posData.get(i);
                    ReportData reportData = new ReportData();
                    reportData.name = posData.towerPointName;
                    reportData.createTime = posData.createTime;
                    reportData.time = posData.time;
                    reportData.imageName = posData.imgName;
                    reportDataArrayListTemp.add(reportData);

                }

                String reportDataStr = GsonUtil.objectToStr(reportDataArrayListTemp);
                if (!TextUtils.isEmpty(reportDataStr)) {
                    alreadyReportData.setDataStr(reportDataStr);
                }
                // The record is saved only through copyToRealm; changes made to the plain object
                // after this point would not be stored.
                realm.copyToRealm(alreadyReportData);


                // The pole whose id matches the tower is removed from the cached task JSON, and
                // the JSON is written back. If several match, the last one is removed.
                WaitExcuteRealmData waitExcuteRealmData = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", data.paramData.taskId).findFirst()
                        ;
                if (waitExcuteRealmData != null) {

                    BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), BusinessRes.class);
                    if (businessRes != null && businessRes.data != null && businessRes.data.data != null && businessRes.data.data.poles != null) {

                        BusinessRes.Data.SubData.Poles pole = null;

                        for (BusinessRes.Data.SubData.Poles poles : businessRes.data.data.poles) {

                            if (TextUtils.equals(poles.poleId, data.paramData.towerId)) {
                                pole = poles;

                            }

                        }
                        if (pole != null) {
                            businessRes.data.data.poles.remove(pole);
                            waitExcuteRealmData.setDataStr(GsonUtil.objectToStr(businessRes));

                        }
                    }

                }

            }

        });
        instance.close();
    }

    /**
     * Runs on the UI thread. With no removable volume, photo organizing is skipped and the chain
     * moves on. Otherwise it shows a non-cancelable progress dialog sized to the photo count and
     * posts the copy work to the background thread.
     */
    private void makeImages() {

        File file = getPhysicalExternalFilePathAboveMs();
        if (file == null) {
            if (reprotDataPosition < mAdapter.getSelectData().size()) {
                handleReportData(reprotDataPosition + 1);
            }
            return;

        }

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


        mBackHandler.sendEmptyMessage(CODE_MAKE_IMAGE);


    }

    /**
     * Uses reflection to call Environment$UserEnvironment.getExternalDirs for the current user and
     * returns the first directory that Environment reports as removable. It returns null if none
     * is removable or if any reflective call throws.
     */
    private File getPhysicalExternalFilePathAboveMs() {
        try {

            Class<?> environment = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDirs = environment.getDeclaredMethod("getExternalDirs");
            getExternalDirs.setAccessible(true);
            Method myUserId = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            // myUserId is static, so the receiver passed to invoke is ignored.
            int userId = (int) myUserId.invoke(UserHandle.class);
            //得到可移除的外置sdcard根目录
            final File[] invoke = (File[]) getExternalDirs.invoke(environment.getDeclaredConstructor(int.class).newInstance(userId));
            for (int i = 0; i < invoke.length; i++) {

                boolean externalStorageRemovable = Environment.isExternalStorageRemovable(invoke[i]);
                if (externalStorageRemovable) {

                    return invoke[i];
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the background thread, after makeImages has set up the dialog and
     * reportDataArrayList. It copies each recorded photo found on the card into a "target" folder
     * with a readable name and a "source" folder with its original name. Every exit shows a toast
     * on the UI thread, dismisses the dialog and moves the chain on.
     */
    private void handleImage() {

        final File file = getPhysicalExternalFilePathAboveMs();
        final FinishInspectData finishInspectData = mAdapter.getSelectData().get(reprotDataPosition);

        File dcim_old = new File(file, "DCIM");
        // A card without a DCIM folder is treated as the wrong card.
        if (!dcim_old.isDirectory()) {//选错了的
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastQuickText("请选择合适的SD卡");
                    progressDialog.dismiss();
                    if (reprotDataPosition < mAdapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }
                }
            });
            return;
        }

        if (finishInspectData.paramData.titleName.contains("-")) {

            String[] split = finishInspectData.paramData.titleName.split("-");
            String towerName = "";
            // The item titleName needs at least three dash-separated parts, because the third part
            // names the folder and all three parts name the files.
            if (split.length > 2) {
                towerName = split[2];

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("数据格式有问题," + finishInspectData.paramData.titleName);
                        progressDialog.dismiss();

                        if (reprotDataPosition < mAdapter.getSelectData().size()) {
                            handleReportData(reprotDataPosition + 1);
                        }

                    }
                });
                return;

            }
            // The folder date comes from the last photo's createTime, converted from "yyyy-MM-dd
            // HH:mm:ss" to "yyyyMMdd". If parsing fails, today's date is used.
            ReportData reportData = reportDataArrayList.isEmpty() ? null : reportDataArrayList.get(reportDataArrayList.size() - 1);
            SimpleDateFormat simpleDateFormat_t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String format = null;
            try {
                final Date parse = simpleDateFormat_t.parse(reportData == null ? "" : reportData.createTime);
                format = simpleDateFormat.format(parse);
            } catch (ParseException e) {
                e.printStackTrace();
                format = simpleDateFormat.format(new Date());
            }
            // Path: make_image/<fragment titleName with spaces and colons turned into
            // dashes>/<third titleName part>_<yyyyMMdd>.
            File file_ = new File(file, "make_image" + File.separatorChar + titleName.replaceAll(" ", "-").replaceAll(":", "-") + File.separatorChar + towerName + "_" + format);
            // A plain file occupying the path is deleted before mkdirs; if the folder still cannot
            // be created, this item is abandoned and the chain moves on.
            if (!file_.isDirectory()) {

                file_.delete();
                if (!file_.mkdirs()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastQuickText("创建文件夹失败，请自己手动整理");
                            progressDialog.dismiss();
                            if (reprotDataPosition < mAdapter.getSelectData().size()) {
                                handleReportData(reprotDataPosition + 1);
                            }
                        }
                    });


                    return;
                }


            }
            File file_1 = new File(file_, "target");
            if (!file_1.isDirectory()) {

                file_1.delete();
                if (!file_1.mkdirs()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ToastUtil.showToastQuickText("创建文件夹失败，请自己手动整理");
                            progressDialog.dismiss();
                            if (reprotDataPosition < mAdapter.getSelectData().size()) {
                                handleReportData(reprotDataPosition + 1);
                            }
                        }
                    });


                    return;
                }


            }
            File file_2 = new File(file_, "source");
            if (!file_2.isDirectory()) {

                file_2.delete();
                if (!file_2.mkdirs()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastQuickText("创建文件夹失败，请自己手动整理");
                            progressDialog.dismiss();
                            if (reprotDataPosition < mAdapter.getSelectData().size()) {
                                handleReportData(reprotDataPosition + 1);
                            }
                        }
                    });

                    return;
                }


            }


            // The candidates are the entries of DCIM plus the screenshot_power directory itself.
            // Only files directly inside candidate folders are scanned, one level deep.
            File[] fileArray = handleFiles(dcim_old);
            int progress = 0;
            boolean[] foundRecords = new boolean[reportDataArrayList.size()];
            if (fileArray != null)
                for (final File file_dcim_item : fileArray) {

                    if (file_dcim_item.isDirectory()) {
                        final File[] listFiles = file_dcim_item.listFiles();
                        if (listFiles != null)
                            for (final File file_item : listFiles) {
                                // Files of 50 bytes or less are skipped.
                                if (file_item.isFile() && file_item.length() > 50) {

                                    for (int i = 0; i < reportDataArrayList.size(); i++) {

                                        ReportData reportData_item = reportDataArrayList.get(i);

                                        // A file matches when isSame accepts its name and its
                                        // modification time is within 60 seconds of the recorded
                                        // time in milliseconds. For example, recorded 1000000 and
                                        // lastModified 1030000 differ by 30000, which is below
                                        // 60000.
                                        if (isSame(reportData_item, file_item)) {
                                            final long time_item = Long.parseLong(reportData_item.time);
                                            if (Math.abs(time_item - file_item.lastModified()) < 60 * 1000) {

                                                int count = 0;

                                                // The target name is parts one and two of the
                                                // titleName, then part three, then the point name.
                                                // For "A-B-C" and point "P" that gives "AB_C_P.jpg",
                                                // and if it exists, "AB_C_P(1).jpg", "AB_C_P(2).jpg"
                                                // and so on.
                                                File targetImage = new File(file_1, split[0] + split[1] + "_" + split[2] + "_" + reportData_item.name + ".jpg");
                                                while (targetImage.exists()) {
                                                    count++;
                                                    targetImage = new File(file_1, split[0] + split[1] + "_" + split[2] + "_" + reportData_item.name + "(" + count + ")" + ".jpg");
                                                }
                                                boolean target = writeFile(file_item, targetImage);
                                                // The source copy keeps the recorded image name and
                                                // overwrites any existing file with that name.
                                                boolean source = writeFile(file_item, new File(file_2, reportData_item.imageName));

                                                // A failed copy ends this item at once; photos
                                                // already copied stay on the card.
                                                if (!target || !source) {

                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtil.showToastQuickText(reportData_item.imageName + "出了问题，请自己手动整理");
                                                            progressDialog.dismiss();
                                                            if (reprotDataPosition < mAdapter.getSelectData().size()) {
                                                                handleReportData(reprotDataPosition + 1);
                                                            }
                                                        }
                                                    });

                                                    return;
                                                }

                                                // Counts distinct photos, so one record that matches
                                                // several files is counted once.
                                                if (!foundRecords[i]) {
                                                    foundRecords[i] = true;
                                                    progress++;
                                                }
                                                final int finalProgress = progress;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.show();
                                                        progressDialog.setProgress(finalProgress);
                                                    }
                                                });

                                                // When the count reaches the number of recorded
                                                // photos, the item is finished and the chain moves
                                                // on, without scanning further.
                                                if (progress == reportDataArrayList.size()) {

                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressDialog.dismiss();
                                                            ToastUtil.showToastText("整理照片成功");
                                                            if (reprotDataPosition < mAdapter.getSelectData().size()) {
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
            // The scan ended short of the target. The toast reports size minus found photos as missing,
            // and the chain still moves on.
            final int finalProgress1 = progress;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog.dismiss();

                    ToastUtil.showToastText((reportDataArrayList.size() - finalProgress1) + "张照片没有找到，整理照片失败");
                    if (reprotDataPosition < mAdapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }
                }
            });


        } else {
            // A titleName without any dash cannot be split into folder and file names, so
            // organizing is skipped for this item.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("数据格式有问题," + finishInspectData.paramData.titleName);
                    progressDialog.dismiss();

                    if (reprotDataPosition < mAdapter.getSelectData().size()) {
                        handleReportData(reprotDataPosition + 1);
                    }

                }
            });


        }


    }


    /**
     * Returns the children of the DCIM folder plus the screenshot_power folder as one candidate,
     * or an empty array when neither exists.
     */
    private File[] handleFiles(File dcim_old) {

        ArrayList<File> fileArrayList = new ArrayList<>();
        final File[] dcim_files = dcim_old.listFiles();
        List<File> dimc_list = null;
        if (dcim_files != null) {
            dimc_list = Arrays.asList(dcim_files);
        }
        List<File> screen_list = null;
        final File screen_shot_root = new File(Environment.getExternalStorageDirectory(), "screenshot_power");
        if (screen_shot_root.isDirectory()) {


            screen_list = Arrays.asList(screen_shot_root);
        }
        if (dimc_list != null) {
            fileArrayList.addAll(dimc_list);
        }
        if (screen_list != null) {
            fileArrayList.addAll(screen_list);
        }
        return fileArrayList.toArray(new File[0]);

    }

    /**
     * Two rules decide a match. First, the recorded name up to its first dot occurs anywhere in
     * the file name. Second, both names split on "_" into exactly four parts, with equal third
     * parts, each fourth part holding exactly one dot, second parts in yyyyMMddHHmmss less than
     * 1500 ms apart, and the file's fourth-part stem contained in the recorded one, ignoring case.
     * For example, "x_S1_7_ab.JPG" and "y_S2_7_a.jpg" with S1 and S2 one second apart match.
     */
    private boolean isSame(ReportData reportData, File file) {


        boolean one = false;

        if (reportData.imageName.contains(".")) {

            one = file.getName().contains(reportData.imageName.split("\\.")[0]);
            if (one) return one;


        }
        String[] imageNamesArray = reportData.imageName.split("_");
        String[] nameArray = file.getName().split("_");

        if (imageNamesArray.length == 4 && nameArray.length == 4) {
            boolean equals = TextUtils.equals(imageNamesArray[2], nameArray[2]);
            if (equals) {

                if (nameArray[3].contains(".") && imageNamesArray[3].contains(".")) {
                    String[] imageName = imageNamesArray[3].split("\\.");

                    String[] name_file = nameArray[3].split("\\.");
                    if (imageName.length == 2 && name_file.length == 2) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        try {
                            long long_image = simpleDateFormat.parse(imageNamesArray[1]).getTime();
                            long long_file = simpleDateFormat.parse(nameArray[1]).getTime();
                            long cha = Math.abs(long_image - long_file);
                            boolean isSameFile = cha < 1500 && imageName[0].toLowerCase().contains(name_file[0].toLowerCase());

                            if (isSameFile) {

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
     * Copies the file through a 3 MiB buffer and syncs the output descriptor before closing, so
     * the data reaches the card before true is returned. Any exception gives false; an existing
     * target is truncated and overwritten.
     */
    private boolean writeFile(File file_item, File targetFile) {


        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            fileInputStream = new FileInputStream(file_item);
            fileOutputStream = new FileOutputStream(targetFile);
            byte[] b = new byte[1024 * 1024 * 3];
            int fileReadLen = 0;
            while ((fileReadLen = fileInputStream.read(b)) != -1) {
                fileOutputStream.write(b, 0, fileReadLen);
            }
            fileOutputStream.getFD().sync();
            fileInputStream.close();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
        return false;

    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
