/*
 * Shows the towers of one inspection task, keeps a per-user, per-task JSON snapshot of them in
 * Realm, and lets the user change a tower's type, clear its photo records, return it, or start a
 * flight. A background HandlerThread runs every message in mCallback (a network result, a reload
 * from Realm, or a sorted-guide result), so the Realm and JSON work stays off the main thread, and
 * only the adapter and dialog updates go through runOnUiThread. Most paths share the same state:
 * mBusinessRes is the snapshot that is shown and saved, and mTownerTypes is the tower-type list
 * that saveTowners rebuilds. Each edit mutates a pole in place, then replaces the stored snapshot
 * for this user and task. Photo progress per pole is counted from RealmParamData rows after
 * removing duplicates.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.TownerTypeAdapter;
import com.ralsatro.xiaocai.adapter.WaiteExecuteAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.bean.net.ReturnTaskTowerReq;
import com.ralsatro.xiaocai.bean.net.ReturnTaskTowerRes;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListReq;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemTwonerTypeListen;
import com.ralsatro.xiaocai.interfaces.OnItemkWaiteExecuteListen;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.TownerType;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's item callbacks and the tip dialog's click listener. taskId must be set
 * through setTaskId before the first refresh, because every Realm key and request in this class
 * uses it.
 */
public class WaiteExecuteFragment extends BaseFragment implements OnRefreshListener, OnItemkWaiteExecuteListen, View.OnClickListener {
    /**
     * Key used together with the user id for every snapshot, flight record and type row that this
     * screen reads or writes.
     */
    private String taskId;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mWaiteExecuteRv;
    /**
     * Message codes that mCallback dispatches on the background thread.
     */
    private static final int CODE_LOAD_DATA = 2000;
    private static final int CODE_HANDLE_DATA = 2001;
    private WaiteExecuteAdapter mAdapter;
    private Button mSynDataBtn;

    /**
     * Created in onCreateView and set to null in onDestroy; loadDataDB checks for null to stop
     * work after the fragment is gone.
     */
    private HandlerThread mHandleThread;
    private Handler mHandleDataHandle;

    /**
     * Snapshot currently shown; it is serialized back to WaitExcuteRealmData after each edit and
     * handed to DataHelper before a flight.
     */
    private WaiteExecuteDataListRes.BusinessRes mBusinessRes;

    private TextView mCancelTv;
    private TextView mSureTv;
    private TextView mMsgTv;
    private AlertDialog mDialog;
    /**
     * Pole that the last adapter callback acted on; the dialog handler, type change and sort
     * result all modify this object in place.
     */
    private WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles polesData;

    /**
     * Values stored in type that tell onClick which action the confirm button runs.
     */
    private static final int TYPE_BACK_DATA = 3000;
    private static final int TYPE_CLEAR_PHOTO = 3001;
    private static final int TYPE_CHANGE_FLIGUIDE = 3002;
    /**
     * Request codes matched in onActivityResult to tell a sorted-guide result from a finished
     * flight.
     */
    private static final int REQUEST_SORT_FLIGHT_GUIDE = 1000;
    private static final int REQUEST_FLY = 1001;

    /**
     * Pending dialog action, either TYPE_BACK_DATA or TYPE_CLEAR_PHOTO.
     */
    private int type;
    /**
     * Pole being returned; cancleLightTaskId reads its poleId and removes it from the adapter when
     * the request succeeds.
     */
    private WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles mCancelData;

    /**
     * SubData of the current snapshot; handleAllTask compares its guideType with that of other
     * tasks' snapshots.
     */
    private WaiteExecuteDataListRes.BusinessRes.Data.SubData mSubData;
    /**
     * Adapter position of polesData, used for notifyItemChanged.
     */
    private int position;
    private TownerTypeAdapter mTypeAdapter;
    private AlertDialog mChooseDialog;
    private RecyclerView mTypeRv;
    /**
     * Tower types for the current guide type, rebuilt by saveTowners and shown in the type
     * chooser. When it is empty, a pole's type is never reassigned.
     */
    private ArrayList<TownerType> mTownerTypes = new ArrayList<>();
    /**
     * Index in mTownerTypes of the type that was long-pressed; handleAllTask replaces the entry at
     * this index.
     */
    private int positionTwoner;
    private static final int CODE_UPDATA_ALL_TASK = 2002;

    /**
     * Runs on mHandleThread's looper, so handleData, loadDataDB and handleAllTask all run one at a
     * time on that thread and never overlap.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == CODE_HANDLE_DATA) {
                handleData((WaiteExecuteDataListRes) message.obj);
            } else if (message.what == CODE_LOAD_DATA) {
                loadDataDB();
            } else if (message.what == CODE_UPDATA_ALL_TASK) {
                handleAllTask((Intent) message.obj);
            }
            // Returning false lets the Handler's own handleMessage run too; that method does
            // nothing here.
            return false;
        }
    };

    /**
     * Must be called before the view is shown; a later call only takes effect on the next refresh
     * or sync.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_waite_execute, null, false);
        mSmartRefreshLy = view.findViewById(R.id.smart_refresh_ly);
        mWaiteExecuteRv = view.findViewById(R.id.waite_execute_rv);
        mSynDataBtn = view.findViewById(R.id.syn_data_btn);
        mWaiteExecuteRv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(inflater.getContext()));
        mSmartRefreshLy.setOnRefreshListener(this);
        mAdapter = new WaiteExecuteAdapter();
        mAdapter.setOnItemWaiteExecuteListen(this);
        mWaiteExecuteRv.setAdapter(mAdapter);


        // Started together with the view; all later data messages are queued on this thread in the
        // order they are sent.
        mHandleThread = new HandlerThread("handle_data");
        mHandleThread.start();
        mHandleDataHandle = new Handler(mHandleThread.getLooper(), mCallback);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Triggers onRefresh, so the first display is built from the local snapshot; the server is
        // contacted only through the sync button.
        mSmartRefreshLy.autoRefresh();

        // Downloads the task's towers from the server; the result then merges with the local
        // snapshot in handleData.
        mSynDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNetData();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-to-refresh only reloads the cached snapshot in loadDataDB, which also ends the
        // refresh animation.
        mHandleDataHandle.sendEmptyMessage(CODE_LOAD_DATA);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, it scrolls to the top and reloads, so edits
        // made on other screens show up.
        if (!hidden) {
            mWaiteExecuteRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
        }
    }

    private void loadNetData() {
        // The loading overlay started here is stopped in handleData's UI runnable after the
        // response has been processed.
        BaseActivity bac = (BaseActivity) getActivity();
        bac.showLoad("加载中...", Color.parseColor("#55778899"));
        WaiteExecuteDataListReq req = new WaiteExecuteDataListReq();
        req.systemCode = "SGUAV";
        WaiteExecuteDataListReq.SysParams sysParams = new WaiteExecuteDataListReq.SysParams();
        sysParams.apiUrl = "api/task/receiveAndDownloadTaskTowers";
        sysParams.businessCode = "";
        WaiteExecuteDataListReq.SysParams.ParamData paramData = new WaiteExecuteDataListReq.SysParams.ParamData();
        paramData.taskId = taskId;
        sysParams.paramData = paramData;
        // The inner parameters are serialized to a JSON string and embedded in the request, which
        // is then flattened into a map of form fields.
        req.sysParams = GsonUtil.objectToStr(sysParams);
        HttpServiceHelper.getApi().waiteExecuteDataList(getCancelTag(),
                GsonUtil.objectToMap(req)).enqueue(new UAVCallback<WaiteExecuteDataListRes>(getActivity()) {
            @Override
            public void finishResult(WaiteExecuteDataListRes res) {
                // Passes the response to the background thread, so the Realm reads and writes in
                // handleData do not run in the network callback.
                Message message = new Message();
                message.what = CODE_HANDLE_DATA;
                message.obj = res;
                mHandleDataHandle.sendMessage(message);
            }
        });
    }

    /**
     * Merges a server response with the stored snapshot, saves it, recomputes photo progress for
     * each pole, and then refreshes the list on the UI thread. On failure it still recomputes the
     * counts of the previous mBusinessRes and shows the server message.
     */
    private void handleData(WaiteExecuteDataListRes response) {
        BaseActivity bac = (BaseActivity) getActivity();
        boolean isSuc = BaseResponse.isSuccess(response);
        if (isSuc) {
            // mBusinessRes points to the same objects that are merged below, so the merge edits
            // are also in the snapshot that is saved and counted later.
            mBusinessRes = response.businessRes;
            // saveTowners must run first, because the merge below reads the mTownerTypes it fills.
            if (response.businessRes.data != null && response.businessRes.data.data != null) {
                //备份杆塔类型
                saveTowners(response.businessRes.data.data);

                //查询对应的task 选出同级的其他的 把飞行线路塞进去
                if (response.businessRes.data.data.poles != null && !response.businessRes.data.data.poles.isEmpty()) {
                    // Reads the previously stored snapshot for this user and task, so that type
                    // choices made on the device survive a new download.
                    String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                    Realm defaultInstance = Realm.getDefaultInstance();
                    WaitExcuteRealmData data = defaultInstance.where(WaitExcuteRealmData.class)
                            .equalTo("userId", userId)
                            .equalTo("taskId", taskId)
                            .findFirst();

                    // With no stored snapshot, the server poles are kept exactly as received.
                    if (data != null && !TextUtils.isEmpty(data.getDataStr())) {
                        WaiteExecuteDataListRes.BusinessRes res = GsonUtil.strToObj(data.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                        if (res != null && res.data != null && res.data.data != null && res.data.data.poles != null
                                && !res.data.data.poles.isEmpty()) {
                            // This is the freshly downloaded list; each of its
                            // poles is compared with the stored ones by poleId.
                            List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> serverPoles = response.businessRes.data.data.poles;
                            // Cost is server count times stored count; for example, 50 towers
                            // against 50 stored entries means up to 2500 comparisons.
                            for (int i = 0; i < serverPoles.size(); i++) {
                                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles serverPole = serverPoles.get(i);
                                boolean isNew = true;
                                for (int j = 0; j < res.data.data.poles.size(); j++) {
                                    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = res.data.data.poles.get(j);
                                    // A stored match gives the pole back its stored guide and
                                    // type; if that type id is in mTownerTypes, the type's name
                                    // and current guide replace them.
                                    if (TextUtils.equals(serverPole.poleId, poles.poleId)) {
                                        isNew = false;
                                        // The stored values are copied only when tower types are
                                        // known, so with an empty type list the server's values
                                        // win.
                                        if (!mTownerTypes.isEmpty()) {
                                            serverPole.flightGuide = poles.flightGuide;
                                            serverPole.poleTypeId = poles.poleTypeId;
                                            serverPole.poleType = poles.poleType;
                                            for (TownerType type : mTownerTypes) {
                                                if (TextUtils.equals(serverPole.poleTypeId, type.typeId)) {
                                                    serverPole.poleTypeId = type.typeId;
                                                    serverPole.poleType = type.typeName;
                                                    serverPole.flightGuide = GsonUtil.objectToStr(type.flightGuide);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                // A pole with no stored match that arrives without a guide gets
                                // the first tower type; after that, a pole whose type id is known
                                // takes that type's guide.
                                if (isNew) {
                                    if (!mTownerTypes.isEmpty()) {
                                        // Example: types [T1, T2] and a new pole with an empty
                                        // guide and type T2 gets T1 here; the loop below then
                                        // matches T1, because poleTypeId was just overwritten.
                                        if (TextUtils.isEmpty(serverPole.flightGuide)) {
                                            TownerType townerType = mTownerTypes.get(0);
                                            serverPole.poleTypeId = townerType.typeId;
                                            serverPole.poleType = townerType.typeName;
                                            serverPole.flightGuide = GsonUtil.objectToStr(townerType.flightGuide);
                                        }
                                        for (TownerType type : mTownerTypes) {
                                            if (TextUtils.equals(serverPole.poleTypeId, type.typeId)) {
                                                serverPole.poleTypeId = type.typeId;
                                                serverPole.poleType = type.typeName;
                                                serverPole.flightGuide = GsonUtil.objectToStr(type.flightGuide);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    defaultInstance.close();

                }

                // Set only when the response has data; on an empty response mSubData keeps its
                // previous value.
                mSubData = response.businessRes.data.data;
            } else {
                // With no data, the type list holds only the rows under the fixed id key that
                // saveTowners always adds.
                saveTowners(null);
            }

            // Saved before the counts below are recomputed, so the stored guides hold the counts
            // that the merge gave them.
            saveWaitExcute(response);
        }


        // Runs even after a failed response, recomputing counts on whatever snapshot mBusinessRes
        // holds.
        if (mBusinessRes != null && mBusinessRes.data != null && mBusinessRes.data.data != null
                && mBusinessRes.data.data.poles != null) {
            Realm defaultInstance = Realm.getDefaultInstance();
            String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
            for (int i = 0; i < mBusinessRes.data.data.poles.size(); i++) {
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mBusinessRes.data.data.poles.get(i);
                // Resets each pole first, so a pole without a guide ends up with zero progress and
                // isUpdate false.
                poles.isUpdate = false;
                poles.tempTotal = 0;
                poles.tempCount = 0;

                // Poles with no flight guide are skipped; they have no points to count.
                if (TextUtils.isEmpty(poles.flightGuide)) {
                    continue;
                }

                // Only flyType 0 records that match this pole's current type count; records taken
                // under another type are ignored. As in loadDataDB, only records with status 0
                // count.
                RealmResults<RealmParamData> result = defaultInstance.where(RealmParamData.class)
                        .equalTo("status", 0)
                        .equalTo("userId", userId)
                        .equalTo("taskId", taskId)
                        .equalTo("towerId", poles.poleId)
                        .equalTo("poleTypeId", poles.poleTypeId)
                        .equalTo("flyType", 0)
                        .findAll();
                List<RealmParamData> copyFromRealm = defaultInstance.copyFromRealm(result);


                // A TypeToken is needed so that Gson builds FlightGuide elements and not generic
                // maps.
                Type type = new TypeToken<ArrayList<FlightGuide>>() {
                }.getType();
                ArrayList<FlightGuide> flightGuides = GsonUtil.parseStringToList(poles.flightGuide, type);
                // tempTotal is the number of photos the guide plans. Example: guides A with num 2
                // and B with num 3 give tempTotal 5.
                for (FlightGuide guide : flightGuides) {
                    guide.count = 0;
                    poles.tempTotal += guide.num;
                }


                // tempCount counts the distinct records; for example, A at time 100 twice and B at
                // time 200 give 2.
                List<RealmParamData> realDatas = filterData(copyFromRealm);
                poles.tempCount = realDatas.size();
                // Each guide's count is the number of distinct records whose towerPointName equals
                // the guide name; in the example, A gets 1 and B gets 1.
                if (!realDatas.isEmpty()) {
                    poles.isUpdate = true;

                    for (FlightGuide guide : flightGuides) {
                        for (RealmParamData realData : realDatas) {
                            if (TextUtils.equals(guide.name, realData.towerPointName)) {
                                guide.count++;
                            }
                        }
                    }
                }
                // The guide list is written back as JSON with the new counts, which the adapter
                // then displays.
                poles.flightGuide = GsonUtil.objectToStr(flightGuides);
            }
            defaultInstance.close();
        }

        if (bac == null) {
            return;
        }

        // The adapter is only changed on the UI thread; the final state of isSuc and response is
        // captured for this runnable.
        bac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bac.stopLoad();
                if (isSuc) {
                    if (response.businessRes != null && response.businessRes.data != null
                            && response.businessRes.data.data != null) {
                        mAdapter.restoreData(response.businessRes.data.data.poles);
                    } else {
                        mAdapter.restoreData(null);
                    }
                } else {
                    ToastUtil.showToastText(response.gmmsMsg);
                }
            }
        });
    }

    /**
     * Replaces the stored snapshot for this user and task. After the call there is one row, or
     * none when the response has no poles.
     */
    private void saveWaitExcute(WaiteExecuteDataListRes response) {
        Realm defaultInstance = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        RealmResults<WaitExcuteRealmData> datas = defaultInstance.where(WaitExcuteRealmData.class)
                .equalTo("userId", userId)
                .equalTo("taskId", taskId)
                .findAll();

        // An empty or missing pole list deletes the snapshot, so the next reload shows an empty
        // list.
        if (response.businessRes == null || response.businessRes.data == null || response.businessRes.data.data == null
                || response.businessRes.data.data.poles == null || response.businessRes.data.data.poles.isEmpty()) {
            defaultInstance.beginTransaction();
            datas.deleteAllFromRealm();
            defaultInstance.commitTransaction();
            return;
        }

        // The whole BusinessRes is stored as one JSON string and parsed back with Gson on reload.
        WaitExcuteRealmData data = new WaitExcuteRealmData();
        data.setUserId(userId);
        data.setTaskId(taskId);
        data.setDataStr(GsonUtil.objectToStr(response.businessRes));


        // The delete and the insert share one transaction, so a reader never sees zero or two rows
        // halfway through.
        defaultInstance.beginTransaction();
        datas.deleteAllFromRealm();
        defaultInstance.copyToRealm(data);
        defaultInstance.commitTransaction();
    }

    /**
     * Rebuilds the list from the stored snapshot: it reloads the tower types, assigns types to the
     * poles, recomputes progress from the flight records, and then refreshes the list and ends the
     * pull-to-refresh.
     */
    private void loadDataDB() {
        mTownerTypes.clear();

        BaseActivity bac = (BaseActivity) getActivity();
        Realm defaultInstance = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        WaitExcuteRealmData data = defaultInstance.where(WaitExcuteRealmData.class)
                .equalTo("userId", userId)
                .equalTo("taskId", taskId)
                .findFirst();

        // onDestroy sets mHandleThread to null, so a reload that is still queued when the fragment
        // is destroyed stops here and never touches the views.
        if (mHandleThread == null) {
            defaultInstance.close();
            return;
        }

        // With no stored row, mBusinessRes becomes null and the list is cleared.
        mBusinessRes = data == null ? null : GsonUtil.strToObj(data.getDataStr(),
                WaiteExecuteDataListRes.BusinessRes.class);

        if (mBusinessRes == null) {
            mSubData = null;
        } else {
            // Rebuilds mTownerTypes for the stored guide type before it is used below.
            saveTowners(mBusinessRes.data.data);
            mSubData = mBusinessRes.data.data;
            // A pole with no guide gets the first type. Otherwise, if its type id matches a known
            // type, it takes that type's current guide, so edits to a type's guide reach every
            // pole of that type.
            if (!mTownerTypes.isEmpty() && mSubData.poles != null) {
                for (WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles pole : mSubData.poles) {
                    if (TextUtils.isEmpty(pole.flightGuide)) {
                        TownerType townerType = mTownerTypes.get(0);
                        pole.poleTypeId = townerType.typeId;
                        pole.poleType = townerType.typeName;
                        pole.flightGuide = GsonUtil.objectToStr(townerType.flightGuide);
                    } else {
                        for (TownerType type : mTownerTypes) {
                            if (TextUtils.equals(pole.poleTypeId, type.typeId)) {
                                pole.poleTypeId = type.typeId;
                                pole.poleType = type.typeName;
                                pole.flightGuide = GsonUtil.objectToStr(type.flightGuide);
                                break;
                            }
                        }

                    }
                }

            }
        }
        // Same counting as in handleData, which also counts only records with status 0.
        if (mBusinessRes != null && mBusinessRes.data != null && mBusinessRes.data.data != null
                && mBusinessRes.data.data.poles != null) {
            for (int i = 0; i < mBusinessRes.data.data.poles.size(); i++) {
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mBusinessRes.data.data.poles.get(i);
                poles.isUpdate = false;

                if (TextUtils.isEmpty(poles.flightGuide)) {
                    continue;
                }
                // Filters on user, task, tower, the pole's current type and flyType 0, so records
                // from an earlier type do not count.
                RealmResults<RealmParamData> result = defaultInstance.where(RealmParamData.class)
                        .equalTo("status", 0)
                        .equalTo("userId", userId)
                        .equalTo("taskId", taskId)
                        .equalTo("towerId", poles.poleId)
                        .equalTo("poleTypeId", poles.poleTypeId)
                        .equalTo("flyType", 0)
                        .findAll();
                List<RealmParamData> copyFromRealm = defaultInstance.copyFromRealm(result);

                poles.tempTotal = 0;
                poles.tempCount = 0;
                Type type = new TypeToken<ArrayList<FlightGuide>>() {
                }.getType();
                ArrayList<FlightGuide> flightGuides = GsonUtil.parseStringToList(poles.flightGuide, type);

                for (FlightGuide guide : flightGuides) {
                    guide.count = 0;
                    poles.tempTotal += guide.num;
                }

                // Duplicates are removed before counting; see filterData.
                List<RealmParamData> realDatas = filterData(copyFromRealm);
                poles.tempCount = realDatas.size();
                //进行同步waite_excute本地数据内容
                if (!realDatas.isEmpty()) {
                    // isUpdate marks a pole that already has at least one distinct photo record.
                    poles.isUpdate = true;

                    //需要去除重复的 和取消的
                    for (FlightGuide guide : flightGuides) {
                        guide.count = 0;
                        for (RealmParamData realData : realDatas) {
                            if (TextUtils.equals(guide.name, realData.towerPointName)) {
                                guide.count++;
                            }
                        }
                    }
                }
                // The recomputed counts are kept only in memory here; this method does not write
                // the snapshot back.
                poles.flightGuide = GsonUtil.objectToStr(flightGuides);
            }
        }
        defaultInstance.close();

        // Ends the refresh animation even when no snapshot exists.
        bac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSmartRefreshLy.finishRefresh();
                if (mBusinessRes == null) {
                    mAdapter.restoreData(null);
                } else {
                    mAdapter.restoreData(mBusinessRes.data.data.poles);
                }
            }
        });
    }

    /**
     * Removes duplicate photo records: a record is dropped if one already kept has the same
     * towerPointName and the same numeric time. Order is kept. Example:
     * (A,100),(A,100),(A,200),(B,100) gives (A,100),(A,200),(B,100). A time that is not a number
     * makes Long.parseLong throw.
     */
    private List<RealmParamData> filterData(List<RealmParamData> copyFromRealm) {
        List<RealmParamData> paramDatas = new ArrayList<>();
        for (RealmParamData d : copyFromRealm) {
            // The first record is always kept, because there is nothing yet to compare it with.
            if (paramDatas.isEmpty()) {
                paramDatas.add(d);
                continue;
            }
            boolean same = false;
            for (RealmParamData p : paramDatas) {
                if (TextUtils.equals(p.towerPointName, d.towerPointName)) {
                    // Only a difference of exactly zero counts as a duplicate, so records one
                    // millisecond apart are both kept.
                    long l = Math.abs(Long.parseLong(d.time) - Long.parseLong(p.time));
                    if (l == 0) {
                        same = true;
                        break;
                    }
                }
            }
            if (!same) {
                paramDatas.add(d);
            }
        }
        return paramDatas;
    }

    /**
     * Asks the user to confirm returning the tower; the request is sent from onClick only after
     * confirmation.
     */
    @Override
    public void clickBackLightTask(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        mCancelData = poles;
        type = TYPE_BACK_DATA;

        showTipDialog("确定归还当前杆塔？");
    }

    /**
     * Builds the confirm dialog once and reuses it; only the message changes. The action it runs
     * depends on the type field set by the caller.
     */
    private void showTipDialog(String msg) {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_back_light, null, false);
            builder.setView(inflate);
            mDialog = builder.create();
            mCancelTv = inflate.findViewById(R.id.cancel_tv);
            mSureTv = inflate.findViewById(R.id.sure_tv);
            mMsgTv = inflate.findViewById(R.id.msg_tv);
        }
        // The listeners are set again on every show; both go to this fragment's onClick.
        mMsgTv.setText(msg);
        mCancelTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mDialog.show();
        int width = DensityUtil.dip2px(getContext(), 250);
        mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is set after show, because the dialog's window layout only takes effect once
        // it is displayed.
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Opens a chooser of tower types for the pole. A tap applies the type directly; a long press
     * opens the guide-sort screen for that type.
     */
    @Override
    public void changeTownerType(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles polesData) {
        // Stored before the empty check, so position and polesData always refer to the pole last
        // acted on.
        this.position = position;
        this.polesData = polesData;
        // With no known types the call does nothing, and no dialog appears.
        if (mTownerTypes.isEmpty()) {
            return;
        }

        if (mChooseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_towner_types, null, false);
            mTypeRv = inflate.findViewById(R.id.rv);
            builder.setView(inflate);
            mChooseDialog = builder.create();
            mTypeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // A new adapter is made on every show, so the list reflects mTownerTypes, which
        // saveTowners may have replaced with a new list.
        mTypeAdapter = new TownerTypeAdapter(mTownerTypes);
        mTypeRv.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemTwonerTypeListen(new OnItemTwonerTypeListen() {
            @Override
            public void onItemClick(TownerType type) {
                mChooseDialog.dismiss();
                handleChangeTownerType(type);
            }

            // Remembers which type was long-pressed, so handleAllTask can replace that entry when
            // the sort screen returns.
            @Override
            public void onItemLongClick(TownerType type, int position) {
                mChooseDialog.dismiss();
                positionTwoner = position;
                ARouter.getInstance().build("/inspection/sort_flightGuide")
                        .withSerializable("townerTypeData", type)
                        .navigation(getActivity(), REQUEST_SORT_FLIGHT_GUIDE);
            }
        });

        // Size and padding are applied after show, when the window exists.
        mChooseDialog.show();

        int padding = DensityUtil.dip2px(getContext(), 10);
        mChooseDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 300),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mChooseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mChooseDialog.getWindow().getDecorView().setPadding(0, padding, 0, padding);
    }

    /**
     * Switches polesData to another type. It resets the pole's progress and persists the new
     * snapshot, and it deletes the pole's old flight records and its per-pole type row.
     */
    private void handleChangeTownerType(TownerType type) {
        // Choosing the pole's current type changes nothing.
        if (TextUtils.equals(type.typeId, polesData.poleTypeId)) {
            return;
        }

        // tempTotal becomes the sum of the new guide's num values. The guide counts are zeroed on
        // the shared TownerType objects themselves.
        int count = 0;
        for (TownerType.FlightGuide guide : type.flightGuide) {
            guide.count = 0;
            count += guide.num;
        }
        polesData.tempTotal = count;

        String typeStr = GsonUtil.objectToStr(type.flightGuide);
        polesData.isUpdate = false;
        polesData.flightGuide = typeStr;
        polesData.tempCount = 0;
        polesData.poleTypeId = type.typeId;
        polesData.poleType = type.typeName;
        mAdapter.notifyItemChanged(position);
        // Storage is updated after the UI, on whichever thread this listener runs on.
        Realm defaultInstance = Realm.getDefaultInstance();
        String uid = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();

        // Per-pole type rows use the id "<taskId>_<poleId>".
        RealmResults<TownerRealmData> typeRealms = defaultInstance.where(TownerRealmData.class).equalTo("id", taskId + "_" + polesData.poleId)
                .findAll();
        RealmResults<WaitExcuteRealmData> query = defaultInstance.where(WaitExcuteRealmData.class)
                .equalTo("userId", uid).equalTo("taskId", taskId).findAll();
        WaitExcuteRealmData data = new WaitExcuteRealmData();
        data.setUserId(uid);
        data.setTaskId(taskId);
        data.setDataStr(GsonUtil.objectToStr(mBusinessRes));

        RealmResults<RealmParamData> datas = defaultInstance.where(RealmParamData.class)
                .equalTo("userId", uid).equalTo("taskId", taskId)
                .equalTo("flyType", 0).equalTo("towerId", polesData.poleId)
                .findAll();
        // The snapshot rewrite and both deletes run in one transaction, so either all of them
        // commit or none do. The flight records are removed for every type of this tower, not only
        // the old one.
        defaultInstance.beginTransaction();
        query.deleteAllFromRealm();
        defaultInstance.copyToRealm(data);
        datas.deleteAllFromRealm();
        typeRealms.deleteAllFromRealm();
        defaultInstance.commitTransaction();
    }

    /**
     * Passes the whole snapshot, with the chosen position, through DataHelper to the flight
     * screen. When that screen returns RESULT_OK, the list is reloaded from Realm.
     */
    @Override
    public void startTask(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles polesData) {
        this.polesData = polesData;
        this.position = position;

        // mBusinessRes must already hold a snapshot, which is the case once the list has items.
        mBusinessRes.position = position;
        DataHelper.getIntance().sendWaiteExcuteData(mBusinessRes);
        ARouter.getInstance().build("/inspection/fly_task").navigation(getActivity(), REQUEST_FLY);
    }

    /**
     * Asks for confirmation; the records are cleared in onClick.
     */
    @Override
    public void clearPhotoRecoder(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles polesData) {
        this.polesData = polesData;
        this.position = position;
        type = TYPE_CLEAR_PHOTO;
        showTipDialog("您确定要删除拍照记录？");
    }

    /**
     * Converts the pole's stored route JSON into RowDataLocal points and opens the track view with
     * a title built from the voltage, line and pole names.
     */
    @Override
    public void clickTrack(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles data) {
        String titleName = data.voltName + "-" + data.lineName + "-" + data.poleName;
        Type type = new TypeToken<ArrayList<RouteData>>() {
        }.getType();
        ArrayList<RouteData> routeDatas = GsonUtil.parseStringToList(data.uavModelData, type);
        // A route needs at least two points; a null or one-point list only shows a toast.
        if (routeDatas == null || routeDatas.size() < 2) {
            ToastUtil.showToastText("航线不可用");
            return;
        }
        ArrayList<RowDataLocal> rows = new ArrayList<>();
        for (RouteData route : routeDatas) {
            RowDataLocal rowDataLocal = new RowDataLocal();
            rows.add(rowDataLocal);
            rowDataLocal.absoluteH = route.absoluteH;
            rowDataLocal.longitude = route.longitude;
            rowDataLocal.latitude = route.latitude;
            rowDataLocal.firstGuideName = route.firstGuideName;

            ArrayList<RouteData.YawSubData> yawSubDatas = route.getYawSubDatas();
            // yawData stays null for a point with no yaw entries.
            if (yawSubDatas != null && !yawSubDatas.isEmpty()) {
                rowDataLocal.yawData = new ArrayList<>();
                for (RouteData.YawSubData sub : yawSubDatas) {
                    RowDataLocal.YawDataDTO d = new RowDataLocal.YawDataDTO();
                    rowDataLocal.yawData.add(d);
                    d.uavYaw = sub.uavYaw;
                    d.gimbalPitch = sub.gimbalPitch;
                    d.guideListId = sub.guideListId;
                    d.guideListName = sub.guideListName;
                }
            }
        }

        // The whole point list is passed as one Serializable extra.
        ARouter.getInstance().build("/inspection/track")
                .withSerializable("rowDataLocals", rows)
                .withString("titleName", titleName)
                .navigation();
    }

    /**
     * Opens the guide template editor with the current snapshot. When the editor sends data back
     * through DataHelper, the flight screen opens with REQUEST_FLY.
     */
    @Override
    public void customGuide(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles polesData) {
        this.polesData = polesData;
        this.position = position;
        mBusinessRes.position = position;
        DataHelper.getIntance().sendWaiteExcuteData(mBusinessRes);
        ARouter.getInstance().build("/inspection/guide_temp_edit").navigation();

        // The listener is registered on every call and ignores the returned data; it only starts
        // the flight.
        DataHelper.getIntance().setOnBackDataListener(new DataHelper.OnBackDataListener() {
            @Override
            public void onBackData(Object data) {
                ARouter.getInstance().build("/inspection/fly_task").navigation(getActivity(), REQUEST_FLY);
            }
        });
    }

    /**
     * Handles both buttons of the tip dialog; only the confirm button runs the action chosen by
     * type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv || id == R.id.sure_tv) {
            mDialog.dismiss();
            // Cancel only dismisses the dialog.
            if (v.getId() == R.id.sure_tv) {

                if (type == TYPE_BACK_DATA) {
                    cancleLightTaskId();
                } else if (type == TYPE_CLEAR_PHOTO) {
                    // A pole with no guide has nothing to clear, so only a toast is shown.
                    if (TextUtils.isEmpty(polesData.flightGuide)) {
                        ToastUtil.showToastText("当前没有航线");
                        return;
                    }

                    String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                    Type type = new TypeToken<ArrayList<FlightGuide>>() {
                    }.getType();
                    ArrayList<FlightGuide> flightGuides = GsonUtil.parseStringToList(polesData.flightGuide, type);
                    for (FlightGuide guide : flightGuides) {
                        guide.count = 0;
                    }

                    // Only the counts are reset; tempTotal keeps the planned total, so the
                    // progress goes back to 0 of tempTotal.
                    polesData.tempCount = 0;
                    polesData.flightGuide = GsonUtil.objectToStr(flightGuides);
                    polesData.isUpdate = false;
                    mAdapter.notifyItemChanged(position);

                    Realm defaultInstance = Realm.getDefaultInstance();
                    RealmResults<WaitExcuteRealmData> query = defaultInstance.where(WaitExcuteRealmData.class)
                            .equalTo("userId", userId).equalTo("taskId", taskId).findAll();
                    RealmResults<RealmParamData> datas = defaultInstance.where(RealmParamData.class)
                            .equalTo("userId", userId).equalTo("taskId", taskId)
                            .equalTo("flyType", 0).equalTo("towerId", polesData.poleId)
                            .findAll();
                    WaitExcuteRealmData data = new WaitExcuteRealmData();
                    data.setUserId(userId);
                    data.setTaskId(taskId);
                    data.setDataStr(GsonUtil.objectToStr(mBusinessRes));

                    // Deletes this tower's flyType 0 records under any type and replaces the
                    // snapshot, in one transaction.
                    defaultInstance.beginTransaction();
                    datas.deleteAllFromRealm();
                    query.deleteAllFromRealm();
                    defaultInstance.copyToRealm(data);
                    defaultInstance.commitTransaction();
                }
            }
        }
    }

    /**
     * Sends the return-tower request for mCancelData. On success it removes the pole from the
     * list, deletes all its flight records and rewrites the snapshot.
     */
    private void cancleLightTaskId() {
        BaseActivity bac = (BaseActivity) getActivity();
        bac.showLoad("归还中...", Color.parseColor("#55778899"));
        ReturnTaskTowerReq req = new ReturnTaskTowerReq();
        req.systemCode = "SGUAV";
        ReturnTaskTowerReq.SysParams sysParams = new ReturnTaskTowerReq.SysParams();
        sysParams.apiUrl = "api/task/returnTaskTower";
        sysParams.businessCode = "";
        ReturnTaskTowerReq.SysParams.ParamData paramData = new ReturnTaskTowerReq.SysParams.ParamData();
        paramData.taskId = taskId;
        // mCancelData was set by clickBackLightTask before the dialog was confirmed.
        paramData.towerId = mCancelData.poleId;
        sysParams.paramData = paramData;
        req.sysParams = GsonUtil.objectToStr(sysParams);
        HttpServiceHelper.getApi().returnTaskTower(getCancelTag(),
                GsonUtil.objectToMap(req)).enqueue(new UAVCallback<ReturnTaskTowerRes>(getActivity()) {
            @Override
            public void finishResult(ReturnTaskTowerRes res) {
                bac.stopLoad();

                // On failure the server message is shown and nothing local changes.
                if (BaseResponse.isSuccess(res)) {
                    ToastUtil.showToastText("归还成功");
                    mAdapter.deleteData(mCancelData);

                    Realm defaultInstance = Realm.getDefaultInstance();
                    String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                    // No flyType filter here, so records of every fly type for this tower are
                    // removed.
                    RealmResults<RealmParamData> datas = defaultInstance.where(RealmParamData.class)
                            .equalTo("userId", userId).equalTo("taskId", taskId)
                            .equalTo("towerId", mCancelData.poleId).findAll();
                    RealmResults<WaitExcuteRealmData> query = defaultInstance.where(WaitExcuteRealmData.class)
                            .equalTo("userId", userId).equalTo("taskId", taskId).findAll();
                    WaitExcuteRealmData data = new WaitExcuteRealmData();
                    data.setUserId(userId);
                    data.setTaskId(taskId);
                    data.setDataStr(GsonUtil.objectToStr(mBusinessRes));

                    // The snapshot is written from mBusinessRes; the adapter's deleteData is the
                    // only place the pole is removed.
                    defaultInstance.beginTransaction();
                    query.deleteAllFromRealm();
                    datas.deleteAllFromRealm();
                    defaultInstance.copyToRealm(data);
                    defaultInstance.commitTransaction();

                } else {
                    ToastUtil.showToastText(res.gmmsMsg);
                }
            }
        });
    }

    /**
     * Rebuilds mTownerTypes from the server's type list and the stored type rows, then adds the
     * rows stored under the fixed id key. Stored guides are kept when their point names are still
     * valid.
     */
    private void saveTowners(WaiteExecuteDataListRes.BusinessRes.Data.SubData subData) {
        mTownerTypes.clear();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        Realm defaultInstance = Realm.getDefaultInstance();

        List<TownerRealmData> saveData = new ArrayList<>();
        // Read before anything else, so these rows are added to mTownerTypes at the end, even when
        // subData is null.
        List<TownerRealmData> saveLastCheckData = defaultInstance.copyFromRealm(defaultInstance.where(TownerRealmData.class)
                .equalTo("id", "10086abc")
                .findAll());

        // Without a server type list, mTownerTypes holds only the fixed-key rows.
        if (subData != null && !TextUtils.isEmpty(subData.towerTypes)) {
            Type type = new TypeToken<ArrayList<TownerType>>() {
            }.getType();
            ArrayList<TownerType> tempTypes = GsonUtil.parseStringToList(subData.towerTypes, type);
            // An empty parsed list returns early, skipping the fixed-key rows, so mTownerTypes
            // stays empty.
            if (tempTypes.isEmpty()) {
                defaultInstance.close();
                return;
            }

            // Rows with a null guideType are used as a fallback source when nothing is stored for
            // this guide type.
            List<TownerRealmData> tempLastCheck = defaultInstance.copyFromRealm(defaultInstance.where(TownerRealmData.class)
                    .equalTo("userId", userId)
                    .isNull("guideType")
                    .findAll());
            // Kept as a live result so this exact set can be deleted before the new rows are
            // written.
            RealmResults<TownerRealmData> results = defaultInstance.where(TownerRealmData.class)
                    .equalTo("userId", userId)
                    .equalTo("guideType", subData.guideType)
                    .findAll();
            List<TownerRealmData> copyFromRealm = defaultInstance.copyFromRealm(results);

            // Every parsed type is tagged with the guide type and user, which handleAllTask later
            // uses as row keys.
            for (TownerType type1 : tempTypes) {
                type1.guideTypeId = subData.guideType;
                type1.userId = userId;

                // When rows exist for this guide type, a type gets a new row for each stored row
                // with the same typeId; a type without one is saved as it is below.
                boolean matched = false;
                if (!copyFromRealm.isEmpty()) {
                    for (TownerRealmData data : copyFromRealm) {
                        if (TextUtils.equals(data.getTypeId(), type1.typeId)) {
                            matched = true;
                            TownerRealmData townerRealmData = new TownerRealmData();
                            townerRealmData.setUserId(userId);
                            townerRealmData.setGuideType(subData.guideType);
                            townerRealmData.setTypeName(type1.typeName);
                            townerRealmData.setId(type1.id);
                            townerRealmData.setIsActive(type1.isActive);
                            townerRealmData.setTypeId(type1.typeId);
                            saveData.add(townerRealmData);

                            Type t = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                            }.getType();
                            List<TownerType.FlightGuide> townerGuides = GsonUtil.parseStringToList(data.getFlightGuide(), t);

                            // A stored guide replaces the server's only if all of its point names
                            // occur in the server's guide, so a user's ordering or edits survive
                            // as long as no point was removed.
                            if (isSame(townerGuides, type1.flightGuide)) {
                                type1.flightGuide = GsonUtil.parseStringToList(data.getFlightGuide(), t);
                                townerRealmData.setFlightGuide(data.getFlightGuide());
                            } else {
                                townerRealmData.setFlightGuide(GsonUtil.objectToStr(type1.flightGuide));
                            }
                        }
                    }
                } else if (!tempLastCheck.isEmpty()) {
                    // Same rule as above, using the rows that have a null guideType.
                    for (TownerRealmData data : tempLastCheck) {
                        if (TextUtils.equals(data.getTypeId(), type1.typeId)) {
                            matched = true;
                            TownerRealmData townerRealmData = new TownerRealmData();
                            townerRealmData.setUserId(userId);
                            townerRealmData.setGuideType(subData.guideType);
                            townerRealmData.setTypeName(type1.typeName);
                            townerRealmData.setId(type1.id);
                            townerRealmData.setIsActive(type1.isActive);
                            townerRealmData.setTypeId(type1.typeId);
                            saveData.add(townerRealmData);

                            Type t = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                            }.getType();
                            List<TownerType.FlightGuide> townerGuides = GsonUtil.parseStringToList(data.getFlightGuide(), t);

                            if (isSame(townerGuides, type1.flightGuide)) {
                                type1.flightGuide = GsonUtil.parseStringToList(data.getFlightGuide(), t);
                                townerRealmData.setFlightGuide(data.getFlightGuide());
                            } else {
                                townerRealmData.setFlightGuide(GsonUtil.objectToStr(type1.flightGuide));
                            }
                        }
                    }
                }
                if (!matched) {
                    // With no stored row for this type, it is saved with the server's guide as it
                    // is.
                    TownerRealmData townerRealmData = new TownerRealmData();
                    townerRealmData.setUserId(userId);
                    townerRealmData.setGuideType(subData.guideType);
                    townerRealmData.setTypeName(type1.typeName);
                    townerRealmData.setId(type1.id);
                    townerRealmData.setIsActive(type1.isActive);
                    townerRealmData.setFlightGuide(GsonUtil.objectToStr(type1.flightGuide));
                    townerRealmData.setTypeId(type1.typeId);
                    saveData.add(townerRealmData);
                }
            }

            // Only rows for this guide type are replaced; the null-guideType rows and the
            // fixed-key rows stay as they are.
            defaultInstance.beginTransaction();
            results.deleteAllFromRealm();
            defaultInstance.copyToRealm(saveData);
            defaultInstance.commitTransaction();

            // Replaces the list object itself, so a reference taken earlier from mTownerTypes no
            // longer sees updates.
            mTownerTypes = tempTypes;
        }
        defaultInstance.close();

        // These fixed-key types are appended after the server types, so index 0 is still the first
        // server type whenever there is one.
        for (TownerRealmData data : saveLastCheckData) {
            TownerType townerType = new TownerType();
            Type t = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
            }.getType();
            townerType.flightGuide = GsonUtil.parseStringToList(data.getFlightGuide(), t);
            townerType.typeId = data.getTypeId();
            townerType.typeName = data.getTypeName();
            townerType.isActive = data.getIsActive();
            townerType.id = data.getId();
            townerType.guideTypeId = data.getGuideType();
            townerType.userId = data.getUserId();
            mTownerTypes.add(townerType);
        }
    }

    /**
     * Returns true when every name in s1 occurs somewhere in guides. Extra names in guides and the
     * order are ignored, and an empty s1 gives true. Example: [A,B] against [B,A,C] is true; [A,D]
     * against [A,B] is false.
     */
    private boolean isSame(List<TownerType.FlightGuide> s1, List<TownerType.FlightGuide> guides) {
        boolean isSame = true;
        for (TownerType.FlightGuide s2 : s1) {
            boolean same = false;
            for (TownerType.FlightGuide s : guides) {
                if (TextUtils.equals(s2.name, s.name)) {
                    same = true;
                    break;
                }
            }

            // Once a name is missing, the flag stays false, and the check below returns at once.
            if (!same || !isSame) {
                isSame = false;
            } else {
                isSame = true;
            }

            if (!isSame) {
                return false;
            }
        }
        return isSame;
    }

    /**
     * Only RESULT_OK results are acted on; both kinds are passed to the background thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sort result carries the Intent through to handleAllTask; a finished flight only
        // triggers a reload from Realm.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_SORT_FLIGHT_GUIDE) {
                Message message = new Message();
                message.what = CODE_UPDATA_ALL_TASK;
                message.obj = data;
                mHandleDataHandle.sendMessage(message);
            } else if (requestCode == REQUEST_FLY) {
                mHandleDataHandle.sendEmptyMessage(CODE_LOAD_DATA);
            }
        }
    }


    /**
     * Applies a sorted or edited guide returned for the long-pressed type. It updates the type
     * row, the current pole, the other poles of that type, and with isAll also other tasks'
     * snapshots, then reloads.
     */
    private void handleAllTask(Intent data) {
        TownerType townerTypeData = (TownerType) data.getSerializableExtra("sort_flight_guide");
        boolean isAll = data.getBooleanExtra("sort_flight_is_change", false);

        // True when the returned type is not the current pole's type; the old type is still in
        // polesData at this point.
        boolean isChangeType = !TextUtils.equals(townerTypeData.typeId, polesData.poleTypeId);

        // If the guide did not change and the type is the same, there is nothing to do.
        if (!isAll && !isChangeType) {
            return;
        }
        BaseActivity bac = (BaseActivity) getActivity();
        // The overlay is started through runOnUiThread because this method runs on the background
        // thread.
        bac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bac.showLoad("修改中...", Color.parseColor("#55778899"));
            }
        });

        //更新当前的  重置type
        mTownerTypes.set(positionTwoner, townerTypeData);

        //更新对应的飞行指南
        Realm defaultInstance = Realm.getDefaultInstance();
        // Counts are zeroed on the returned guide before it is stored, so every pole using it
        // starts again from zero.
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        for (TownerType.FlightGuide guide : townerTypeData.flightGuide) {
            guide.count = 0;
        }

        // isAll replaces the stored row for this user, type and guide type, so later downloads use
        // the new guide.
        if (isAll) {
            RealmResults<TownerRealmData> results = defaultInstance.where(TownerRealmData.class)
                    .equalTo("userId", townerTypeData.userId)
                    .equalTo("typeId", townerTypeData.typeId)
                    .equalTo("guideType", townerTypeData.guideTypeId).findAll();
            TownerRealmData townerRealmData = new TownerRealmData();
            townerRealmData.setUserId(townerTypeData.userId);
            townerRealmData.setTypeId(townerTypeData.typeId);
            townerRealmData.setTypeName(townerTypeData.typeName);
            townerRealmData.setId(townerTypeData.id);
            townerRealmData.setIsActive(townerTypeData.isActive);
            townerRealmData.setGuideType(townerTypeData.guideTypeId);
            townerRealmData.setFlightGuide(GsonUtil.objectToStr(townerTypeData.flightGuide));

            defaultInstance.beginTransaction();
            results.deleteAllFromRealm();
            defaultInstance.copyToRealm(townerRealmData);
            defaultInstance.commitTransaction();
        }

        // This must run before polesData's type is overwritten below: the records are selected by
        // the pole's old poleTypeId.
        if (isChangeType) {
            RealmResults<RealmParamData> datas = defaultInstance.where(RealmParamData.class)
                    .equalTo("userId", userId).equalTo("taskId", taskId)
                    .equalTo("flyType", 0)
                    .equalTo("poleTypeId", polesData.poleTypeId)
                    .equalTo("towerId", polesData.poleId).findAll();

            RealmResults<TownerRealmData> results = defaultInstance.where(TownerRealmData.class)
                    .equalTo("id", taskId + "_" + polesData.poleId)
                    .findAll();
            defaultInstance.beginTransaction();
            datas.deleteAllFromRealm();
            results.deleteAllFromRealm();
            defaultInstance.commitTransaction();
        }

        //更新当前的
        String flightGuide = GsonUtil.objectToStr(townerTypeData.flightGuide);
        // The current pole takes the new type and guide; isUpdate becomes false because its
        // records were reset or no longer match.
        polesData.isUpdate = false;
        polesData.flightGuide = flightGuide;
        polesData.poleTypeId = townerTypeData.typeId;
        polesData.poleType = townerTypeData.typeName;


        // Other poles in the list that already have this type get the same guide.
        if (isAll) {
            List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> datas = mAdapter.getDatas();
            //更新那个分组下面的其他的
            for (WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles d : datas) {
                // polesData is skipped because it was updated just above.
                if (d != polesData) {
                    if (TextUtils.equals(townerTypeData.typeId, d.poleTypeId)) {
                        d.isUpdate = false;
                        d.flightGuide = GsonUtil.objectToStr(townerTypeData.flightGuide);
                        d.poleType = townerTypeData.typeName;
                        d.poleTypeId = townerTypeData.typeId;
                    }
                }
            }
        }

        //更新对应的list 并保存到本地realmWaite
        RealmResults<WaitExcuteRealmData> query = defaultInstance.where(WaitExcuteRealmData.class)
                .equalTo("userId", userId)
                .equalTo("taskId", taskId).findAll();
        // Replaces this task's snapshot with mBusinessRes, which now holds the edited poles.
        WaitExcuteRealmData data1 = new WaitExcuteRealmData();
        data1.setUserId(userId);
        data1.setTaskId(taskId);
        data1.setDataStr(GsonUtil.objectToStr(mBusinessRes));

        defaultInstance.beginTransaction();
        query.deleteAllFromRealm();
        defaultInstance.copyToRealm(data1);
        defaultInstance.commitTransaction();

        if (isAll) {
            //搜索不同taskId下的相同杆塔类型id进行修改
            RealmResults<WaitExcuteRealmData> userSnapshots = defaultInstance.where(WaitExcuteRealmData.class)
                    .equalTo("userId", userId).findAll();
            // A detached copy is parsed; changes go back through the live result at the same
            // index.
            List<WaitExcuteRealmData> list = defaultInstance.copyFromRealm(userSnapshots);
            // i moves forward for every entry, skipped ones too, so userSnapshots.get(i) stays
            // aligned with list. Example: [task1, current, task3] updates index 0 and index 2.
            int i = 0;
            for (WaitExcuteRealmData d : list) {
                WaiteExecuteDataListRes.BusinessRes res = GsonUtil.strToObj(d.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                if (res != null && res.data != null && res.data.data != null
                        && res.data.data.poles != null
                        && !TextUtils.equals(taskId, res.data.data.taskId)) {
                    List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> allItem = res.data.data.poles;
                    for (WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles item : allItem) {
                        // Only poles in snapshots with the same guide type as this task, and with
                        // the edited type id, are changed.
                        if (TextUtils.equals(res.data.data.guideType, mSubData.guideType) && TextUtils.equals(item.poleTypeId, townerTypeData.typeId)) {
                            item.isUpdate = false;
                            item.flightGuide = GsonUtil.objectToStr(townerTypeData.flightGuide);
                            item.poleType = townerTypeData.typeName;
                            item.poleTypeId = townerTypeData.typeId;
                        }
                    }
                    // Each snapshot is written in its own transaction.
                    WaitExcuteRealmData waitExcuteRealmData = userSnapshots.get(i);
                    defaultInstance.beginTransaction();
                    waitExcuteRealmData.setDataStr(GsonUtil.objectToStr(res));
                    defaultInstance.commitTransaction();
                }
                i++;
            }
        }

        // Called directly because this already runs on the background thread. It rebuilds
        // mTownerTypes from storage, replaces the set() made above, recounts progress, and
        // refreshes the list.
        loadDataDB();

        bac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bac.stopLoad();
            }
        });
    }

    /**
     * Stops the background thread before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        // quitSafely still delivers messages that are already due; setting the field to null makes
        // a pending loadDataDB return before it touches the views.
        if (mHandleThread != null) {
            mHandleThread.quitSafely();
            mHandleThread = null;
        }
        super.onDestroy();
    }
}
