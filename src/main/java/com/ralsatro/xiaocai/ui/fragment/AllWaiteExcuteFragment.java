/*
 * Shows the current user's pending inspection poles, one list row per pole, built from task JSON
 * cached in Realm. It lets the user return a pole, clear its photo records, change its tower type,
 * view its route or start a flight. Refreshes, and results from the tower-type sorting screen, are
 * posted to a background HandlerThread that reads and writes Realm there and hands the finished
 * list to the UI thread for the adapter. The fields position, excuteData, type and positionTwoner
 * record which row and action the user picked, so dialogs, activity results and network callbacks
 * that arrive later act on that row. Each WaitExcuteRealmData holds one whole task's JSON, so any
 * change to a single pole is saved by deleting and rewriting that task's record.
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
import com.ralsatro.xiaocai.adapter.AllWaiteExcuteAdapter;
import com.ralsatro.xiaocai.adapter.TownerTypeAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.bean.SortData;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.ReturnTaskTowerReq;
import com.ralsatro.xiaocai.bean.net.ReturnTaskTowerRes;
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
import com.ralsatro.xiaocai.weight.StarDecoration;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.TownerType;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as the refresh listener, the adapter's row-action listener and the click
 * listener for the confirm dialog's buttons, so all of them share the row-selection fields below.
 */
public class AllWaiteExcuteFragment extends BaseFragment implements OnRefreshListener, OnItemkWaiteExecuteListen, View.OnClickListener {

    /**
     * Both dialogs are created on first use and reused. mDialog is the one confirm dialog for both
     * the return action and the clear-photo action; type tells them apart.
     */
    private AlertDialog mChooseDialog, mDialog;
    private TextView mCancelTv, mSureTv, mMsgTv;
    private SmartRefreshLayout refreshLayout;
    /**
     * Message codes read by callback on the worker thread. CODE_HANDLE_DATA is not matched there,
     * so a message with that code does nothing.
     */
    private static final int CODE_LOAD_DATA = 2000;
    private static final int CODE_HANDLE_DATA = 2001;//这里不做处理
    private static final int CODE_UPDATA_ALL_TASK = 2002;//处理修改所有任务杆塔类型的数据
    /**
     * position is the adapter row of the last action. positionTwoner is the index, inside that
     * row's townerTypes, of the type long-pressed in the choose dialog; handleAllTask replaces the
     * entry at that index.
     */
    private int position, positionTwoner;
    /**
     * Values stored in type when the confirm dialog opens; onClick reads them to pick the action
     * that the "sure" button runs.
     */
    private static final int TYPE_BACK_DATA = 3000;//归返当前杆塔
    private static final int TYPE_CLEAR_PHOTO = 3001;//清除当前杆塔拍照记录
    private int type;
    /**
     * This main-thread Handler is replaced in initData by one bound to handlerThread, so every
     * message sent after that runs off the UI thread.
     */
    private Handler handler = new Handler();
    private AllWaiteExcuteAdapter adapter;
    private RecyclerView rv, mTypeRv;
    /**
     * Request codes passed to ARouter navigation and matched in onActivityResult.
     */
    private static final int REQUEST_SORT_FLIGHT_GUIDE = 1000;
    private static final int REQUEST_FLY = 1001;

    private TownerTypeAdapter mTypeAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(inflater.getContext(), R.layout.fragment_all_waite_excute, null);
    }

    /**
     * View setup is split from data loading: views are bound here, and the first load starts in
     * onActivityCreated.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so refreshLayout already exists when initData calls
        // autoRefresh on it.
        initData();
    }

    /**
     * Row item of the last action. The confirm dialog, the return-task network callback and
     * handleAllTask all use it later and assume it still belongs to the stored position.
     */
    private WaiteExcuteData excuteData;

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_ly);
        refreshLayout.setRefreshHeader(new ClassicsHeader(view.getContext()));
        // Only pull-to-refresh is enabled; every refresh rebuilds the whole list, so there is no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv.addItemDecoration(new StarDecoration(view.getContext()));

    }

    private void initData() {
        // The worker thread and its Handler must exist before autoRefresh, because autoRefresh
        // calls onRefresh, which posts CODE_LOAD_DATA to handler.
        handlerThread = new HandlerThread("handle_data");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
        refreshLayout.autoRefresh();
    }

    private HandlerThread handlerThread;

    /**
     * The refresh spinner is stopped later by the UI runnable at the end of loadData, not here.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        handler.sendEmptyMessage(CODE_LOAD_DATA);
    }

    /**
     * Runs on handlerThread, so loadData and handleAllTask do their Realm work off the UI thread.
     * Returning false lets the Handler's own handleMessage run as well, and a plain Handler does
     * nothing there.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == CODE_LOAD_DATA) {
                loadData();
            } else if (msg.what == CODE_UPDATA_ALL_TASK) {
                //处理修改所有任务杆塔类型的数据
                handleAllTask((Intent) msg.obj);

            }
            return false;
        }
    };

    /**
     * Rebuilds the full list. Each cached task is parsed and expanded into one WaiteExcuteData per
     * pole, and each pole's tower type and flight guide are resolved. Tasks are ordered newest
     * first and poles by their sort value, then photos already taken are counted per waypoint. It
     * must run on the worker thread, and it posts the result to the UI thread.
     */
    private void loadData() {
        Realm realm = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        RealmResults<WaitExcuteRealmData> realmResults = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).findAll();
        // copyFromRealm returns detached objects, so the loop can change them freely without
        // opening a transaction.
        List<WaitExcuteRealmData> datas = realm.copyFromRealm(realmResults);
        //数据库查询出来的数据都是无序的
        HashMap<String, ArrayList<TownerType>> hashMap = new HashMap<>();
        // hashMap, declared just above, caches one townerTypes list per guideType, so saveTowners
        // runs once per guide type per load. hashMapList groups pole items by taskId, and
        // sortDataArrayList holds one entry per task carrying its createTime.
        HashMap<String, ArrayList<WaiteExcuteData>> hashMapList = new HashMap<>();
        ArrayList<SortData> sortDataArrayList = new ArrayList<>();
        // Tower-type records with this fixed id are appended to the type list of every guide type
        // below.
        RealmResults<TownerRealmData> realmResultsGlobal = realm.where(TownerRealmData.class).equalTo("id", "10086abc").findAll();
        List<TownerRealmData> datasGlobal = realm.copyFromRealm(realmResultsGlobal);
        for (WaitExcuteRealmData data : datas) {
            //解析字符串
            WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(data.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
            if (businessRes == null || businessRes.data == null || businessRes.data.data == null || businessRes.data.data.poles == null || businessRes.data.data.poles.size() <= 0) {
                continue;
            }
            for (int i = 0; i < businessRes.data.data.poles.size(); i++) {
                // Every item of one task points at the same businessRes, and poles is an element
                // of its list. Edits to excuteData.poles therefore land in the task JSON whenever
                // businessRes is serialized later.
                WaiteExcuteData excuteData = new WaiteExcuteData();
                excuteData.businessRes = businessRes;
                excuteData.mGuideType = businessRes.data.data.guideType;
                excuteData.mPolesIndex = i;//数组下标
                excuteData.mFlyType = 0;//指代是否是应急飞行
                excuteData.createTime = businessRes.data.data.createTime;
                excuteData.mTaskId = businessRes.data.data.taskId;
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = businessRes.data.data.poles.get(i);
                excuteData.poles = poles;

                // The first pole of a task creates its group and its SortData; later poles of the
                // same task only join the group.
                if (!hashMapList.containsKey(excuteData.mTaskId)) {
                    ArrayList<WaiteExcuteData> poleLists = new ArrayList<>();
                    poleLists.add(excuteData);
                    hashMapList.put(excuteData.mTaskId, poleLists);
                    SortData sortData = new SortData();
                    sortData.time = excuteData.createTime;
                    sortData.id = excuteData.mTaskId;
                    sortDataArrayList.add(sortData);
                } else {
                    hashMapList.get(excuteData.mTaskId).add(excuteData);
                }


                //首先得拿到对应优先级的一编杆塔
                if (!hashMap.containsKey(excuteData.mGuideType)) {
                    // saveTowners clears this item's townerTypes list, fills it from the task's
                    // towerTypes and stores them; the global records are then added to the same
                    // list.
                    saveTowners(excuteData.townerTypes, businessRes.data.data);//封装杆塔类型
                    //追加全局的任务信息和航线信息
                    for (TownerRealmData realmData : datasGlobal) {
                        TownerType townerType = new TownerType();
                        // A TypeToken keeps the generic element type, so Gson can build
                        // TownerType.FlightGuide objects rather than maps.
                        Type type = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                        }.getType();
                        townerType.flightGuide = GsonUtil.parseStringToList(realmData.getFlightGuide(), type);
                        townerType.typeId = realmData.getTypeId();
                        townerType.typeName = realmData.getTypeName();
                        townerType.isActive = realmData.getIsActive();
                        townerType.id = realmData.getId();
                        townerType.guideTypeId = realmData.getGuideType();
                        townerType.userId = realmData.getUserId();
                        excuteData.townerTypes.add(townerType);
                    }

                    // The same list instance is handed to every later pole with this guideType,
                    // even in other tasks, so a change to it from one row is seen by all of them.
                    hashMap.put(excuteData.mGuideType, excuteData.townerTypes);

                } else {//数据已经存在了
                    excuteData.townerTypes = hashMap.get(excuteData.mGuideType);
                }

                //初始化下数据
                if (excuteData.townerTypes == null || excuteData.townerTypes.isEmpty()) {
                    // A pole with no tower types stays in the list but keeps the type and guide it
                    // already had.
                    continue;
                }
                // When the pole already has a guide, it is replaced only if a type with the same
                // typeId exists; if none matches, the pole keeps its old guide and type.
                if (!TextUtils.isEmpty(excuteData.poles.flightGuide)) {
                    for (TownerType townerType : excuteData.townerTypes) {//拿到一编杆塔的飞行慈航数据
                        if (TextUtils.equals(townerType.typeId, excuteData.poles.poleTypeId)) {//对应id
                            excuteData.poles.poleTypeId = townerType.typeId;
                            excuteData.poles.poleType = townerType.typeName;
                            excuteData.poles.flightGuide = GsonUtil.objectToStr(townerType.flightGuide);
                            break;//拼接成功
                        }
                    }
                } else {//这个时候需要进行赋值操作
                    // When the pole has no guide, it takes the first type. Example: types [A, B]
                    // give the pole A's id, name and serialized guide.
                    TownerType townerType = excuteData.townerTypes.get(0);
                    excuteData.poles.poleTypeId = townerType.typeId;
                    excuteData.poles.poleType = townerType.typeName;
                    excuteData.poles.flightGuide = GsonUtil.objectToStr(townerType.flightGuide);
                }


            }

        }
        //对数据进行排序
        Collections.sort(sortDataArrayList, new Comparator<SortData>() {
            @Override
            public int compare(SortData o1, SortData o2) {
                // Orders tasks newest first by createTime in this format. Example: o1 at 10:00 and
                // o2 at 09:00 returns -1, so o1 comes first. A time that fails to parse returns 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date1 = sdf.parse(o1.time);
                    Date date2 = sdf.parse(o2.time);
                    return Long.compare(date2.getTime(), date1.getTime());//时间戳sort从大到小
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

        ArrayList<WaiteExcuteData> waiteExcuteData = new ArrayList<>();
        // Tasks are walked in sorted order. Each task's poles are sorted ascending by poles.sort
        // and appended, so rows stay grouped by task. Example: sort values 3, 1, 2 become 1, 2, 3.
        for (SortData sort : sortDataArrayList) {
            for (String id : hashMapList.keySet()) {
                if (TextUtils.equals(sort.id, id)) {
                    ArrayList<WaiteExcuteData> datasT = hashMapList.get(id);
                    Collections.sort(datasT, new Comparator<WaiteExcuteData>() {
                        @Override
                        public int compare(WaiteExcuteData o1, WaiteExcuteData o2) {//sort 从小到大
                            return o1.poles.sort - o2.poles.sort;
                        }
                    });
                    waiteExcuteData.addAll(datasT);
                    break;
                }
            }
        }

        // The grouping maps are needed only to build the ordered list; the items themselves stay
        // referenced from waiteExcuteData.
        sortDataArrayList.clear();
        hashMapList.clear();
        hashMap.clear();

        // A second pass resets each pole's counters, then rebuilds them from unsynced photo
        // records (status 0, flyType 0) that match this user, task, tower and current pole type.
        for (WaiteExcuteData excuteData : waiteExcuteData) {
            //这里需要重新根据杆塔id和目前的杆塔类型调用一编飞行或者应急飞行数据，然后赋值
            if (TextUtils.isEmpty(excuteData.poles.flightGuide)) {
                continue;
            }
            RealmResults<RealmParamData> realmResultsList = realm.where(RealmParamData.class).equalTo("status", 0).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).equalTo("towerId", excuteData.poles.poleId).equalTo("poleTypeId", excuteData.poles.poleTypeId).equalTo("flyType", 0).findAll();
            List<RealmParamData> datas1 = realm.copyFromRealm(realmResultsList);
            excuteData. poles.isUpdate = false;
            // Parsed as the bean FlightGuide rather than TownerType.FlightGuide; it is read here
            // for name, num and count.
            Type type = new TypeToken<ArrayList<FlightGuide>>() {
            }.getType();
            ArrayList<FlightGuide> flightGuides = GsonUtil.parseStringToList(excuteData.poles.flightGuide, type);
            // tempTotal is the sum of num over all waypoints, and tempCount is the number of
            // distinct photo records. Example: waypoints A (num 2) and B (num 3) give tempTotal 5.
            // Records A at t1, A at t2 and B at t1 give tempCount 3, with A.count 2 and B.count 1.
            excuteData.poles.tempTotal = 0;
            for (FlightGuide flightGuide : flightGuides) {//将航点数据清零
                flightGuide.count = 0;
                excuteData.poles.tempTotal += flightGuide.num;
            }
            excuteData.poles.tempCount = 0;
            datas1 = filterData(datas1);
            excuteData.poles.tempCount = datas1.size();
            // isUpdate is true only when at least one photo record exists for this pole and type.
            if (!datas1.isEmpty()) {//空用于表示待执行数据
                excuteData.poles.isUpdate = true;
                for (FlightGuide flightGuide : flightGuides) {//统计各航点已拍摄的数量
                    for (RealmParamData data : datas1) {
                        if (TextUtils.equals(flightGuide.name, data.towerPointName)) {
                            flightGuide.count += 1;
                        }
                    }
                }
            }
            // The counts are written back into the guide string, which is what the adapter shows.
            excuteData.poles.flightGuide = GsonUtil.objectToStr(flightGuides);
        }


        realm.close();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                // The adapter and its listener are created on the first load only; later loads
                // swap the data through refreshAllData.
                if (adapter == null) {
                    adapter = new AllWaiteExcuteAdapter(waiteExcuteData);
                    rv.setAdapter(adapter);
                    adapter.setOnItemWaiteExecuteListen(AllWaiteExcuteFragment.this);

                } else {
                    adapter.refreshAllData(waiteExcuteData);
                }

            }
        });
    }

    /**
     * Drops any record whose towerPointName and time both equal those of a record already kept;
     * the first one wins and order is kept. Example: (A, "100"), (A, "100"), (A, "200") keep the
     * first and the third. An empty input gives an empty list.
     */
    private List<RealmParamData> filterData(List<RealmParamData> dataList) {
        List<RealmParamData> list = new ArrayList<>();

        for (RealmParamData data : dataList) {
            if (list.isEmpty()) {
                list.add(data);
            } else {
                boolean isAdd = true;
                for (RealmParamData data1 : list) {
                    // time is compared as a parsed long, so "0100" and "100" count as equal. A
                    // non-numeric time throws NumberFormatException, but only from the second
                    // record on, since the first is added without parsing.
                    if (TextUtils.equals(data1.towerPointName, data.towerPointName) && Math.abs(Long.parseLong(data.time) - Long.parseLong(data1.time)) == 0) {
                        isAdd = false;
                        break;
                    }
                }

                if (isAdd) {
                    list.add(data);
                }
            }
        }


        return list;
    }

    /**
     * 保存杆塔数据
     * 拿到全局的杆塔类型数据和之前保存的同优先级杆塔类型数据
     * 依据杆塔类型id进行比较。
     * 1.如果之前有，逐个检测之前的杆塔航线和当前的杆塔航线信息是否重合，重合则沿用之前的航点数据
     * 2.如果之前没有，则和全局的杆塔类型比较，方式同上
     * 3.两者都没有，则直接存
     *
     * @param townerTypes
     */
    private void saveTowners(ArrayList<TownerType> townerTypes, WaiteExecuteDataListRes.BusinessRes.Data.SubData data) {
        //杆塔数据和对应的一编飞行慈航数据
        townerTypes.clear();
        // The method's comment above gives the idea; the steps below show how it works. An empty
        // towerTypes string, or one that parses to an empty list, returns early, which leaves
        // townerTypes empty and stores nothing.
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        Realm realm = Realm.getDefaultInstance();
        if (data != null && !TextUtils.isEmpty(data.towerTypes)) {//有数据
            Type type = new TypeToken<ArrayList<TownerType>>() {
            }.getType();
            ArrayList<TownerType> towerTypes = GsonUtil.parseStringToList(data.towerTypes, type);
            if (towerTypes.isEmpty()) {
                realm.close();
                return;
            }
            // Global tower types are the user's records with a null guideType; records for this
            // task's guideType are the ones saved from earlier tasks.
            RealmResults<TownerRealmData> realmResults = realm.where(TownerRealmData.class).equalTo("userId", userId).isNull("guideType").findAll();
            List<TownerRealmData> globalDatas = realm.copyFromRealm(realmResults);//全局的作为基础
            //先拿到对比的数据id
            RealmResults<TownerRealmData> realmResults1 = realm.where(TownerRealmData.class).equalTo("userId", userId).equalTo("guideType", data.guideType).findAll();
            List<TownerRealmData> beforDatas = realm.copyFromRealm(realmResults1);//之前保存的同优先级数据
            ArrayList<TownerRealmData> finalTowerTypes = new ArrayList<>();
            // Each incoming type gets this task's guideType and userId. If types were already
            // saved for this guideType, a matching record supplies the guide. Failing that, the
            // global list is used the same way, and a type that neither list matches is written
            // as it came.
            for (TownerType type1 : towerTypes) {
                type1.guideTypeId = data.guideType;
                type1.userId = userId;
                boolean matched = false;
                if (!beforDatas.isEmpty()) {
                    for (TownerRealmData type2 : beforDatas) {
                        if (TextUtils.equals(type2.getTypeId(), type1.typeId)) {//相等的时候
                            matched = true;
                            TownerRealmData typeT = new TownerRealmData();
                            typeT.setUserId(userId);
                            typeT.setGuideType(data.guideType);
                            typeT.setTypeName(type1.typeName);
                            typeT.setId(type1.id);
                            typeT.setIsActive(type1.isActive);
                            typeT.setTypeId(type1.typeId);
                            finalTowerTypes.add(typeT);

                            Type type3 = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                            }.getType();
                            //保存并传入之前的慈航航点数据
                            if (isSame(GsonUtil.parseStringToList(type2.getFlightGuide(), type3), type1.flightGuide)) {//相同
                                // When every saved waypoint name is also in the incoming guide,
                                // the saved guide replaces the incoming one, both in memory and in
                                // the stored record. Otherwise the incoming guide is stored.
                                type1.flightGuide = GsonUtil.parseStringToList(type2.getFlightGuide(), type3);
                                typeT.setFlightGuide(type2.getFlightGuide());
                            } else {
                                typeT.setFlightGuide(GsonUtil.objectToStr(type1.flightGuide));
                            }
                        }
                    }
                } else {
                    if (!globalDatas.isEmpty()) {
                        for (TownerRealmData type2 : globalDatas) {
                            if (TextUtils.equals(type2.getTypeId(), type1.typeId)) {//相等的时候
                                matched = true;
                                TownerRealmData typeT = new TownerRealmData();
                                typeT.setUserId(userId);
                                typeT.setGuideType(data.guideType);
                                typeT.setTypeName(type1.typeName);
                                typeT.setId(type1.id);
                                typeT.setIsActive(type1.isActive);
                                typeT.setTypeId(type1.typeId);
                                finalTowerTypes.add(typeT);

                                Type type3 = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                                }.getType();
                                //保存并传入之前的慈航航点数据
                                if (isSame(GsonUtil.parseStringToList(type2.getFlightGuide(), type3), type1.flightGuide)) {//相同
                                    // Same rule as the branch above, with a global type as the
                                    // saved guide.
                                    type1.flightGuide = GsonUtil.parseStringToList(type2.getFlightGuide(), type3);
                                    typeT.setFlightGuide(type2.getFlightGuide());
                                } else {
                                    typeT.setFlightGuide(GsonUtil.objectToStr(type1.flightGuide));
                                }
                            }
                        }

                    }

                }
                if (!matched) {
                    TownerRealmData typeT = new TownerRealmData();
                    typeT.setUserId(userId);
                    typeT.setGuideType(data.guideType);
                    typeT.setTypeName(type1.typeName);
                    typeT.setId(type1.id);
                    typeT.setIsActive(type1.isActive);
                    typeT.setFlightGuide(GsonUtil.objectToStr(type1.flightGuide));
                    typeT.setTypeId(type1.typeId);
                    finalTowerTypes.add(typeT);
                }
            }
            //保存在数据库中。先删除。再进行插入
            realm.beginTransaction();
            // Deleting every record for this user and guideType, then inserting finalTowerTypes,
            // all happens in one transaction. Saved types that matched no incoming typeId are
            // therefore dropped.
            realmResults1.deleteAllFromRealm();
            realm.copyToRealm(finalTowerTypes);
            realm.commitTransaction();
            // The caller gets every incoming type, with their guides already replaced where a
            // saved guide matched.
            townerTypes.addAll(towerTypes);
        }
        realm.close();
    }

    /**
     * Returns true when every name in guideList also appears in guideList1; extra names in
     * guideList1 do not matter, and an empty guideList gives true. Example: [A, B] against [B, A,
     * C] is true, and [A, D] against [A, B] stops at D and is false.
     */
    private boolean isSame(List<TownerType.FlightGuide> guideList, List<TownerType.FlightGuide> guideList1) {
        boolean isExist = true;
        for (TownerType.FlightGuide guide : guideList) {
            boolean isExistT = false;
            for (TownerType.FlightGuide guide1 : guideList1) {
                if (TextUtils.equals(guide.name, guide1.name)) {
                    isExistT = true;
                    break;
                }
            }
            isExist = isExist && isExistT;
            if (!isExist) {//为false则退出循环
                break;
            }
        }
        return isExist;
    }


    /**
     * 归还当前杆塔
     *
     * @param position
     * @param poles
     */
    @Override
    public void clickBackLightTask(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        // Only records the row and the action here; the return request is sent from onClick,
        // through cancleLightTaskId, once the user confirms.
        this.position = position;
        excuteData = adapter.getItemData(position);
        type = TYPE_BACK_DATA;
        showTipDialog("确定归还当前杆塔？");

    }


    /**
     * Opens a picker over this row's townerTypes. A tap applies the type at once; a long press
     * opens the guide sorting screen, whose result is handled on the worker thread.
     */
    @Override
    public void changeTownerType(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        this.position = position;
        excuteData = adapter.getItemData(position);
        // A row with no tower types opens no picker.
        if (excuteData.townerTypes.isEmpty()) {
            return;
        }
        // The dialog and its RecyclerView are built once. A new adapter is set each time, because
        // the list differs per row, and it is the shared per-guideType list from loadData.
        if (mChooseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_towner_types, null, false);
            mTypeRv = view.findViewById(R.id.rv);
            builder.setView(view);
            mChooseDialog = builder.create();
            mTypeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        mTypeAdapter = new TownerTypeAdapter(excuteData.townerTypes);
        mTypeRv.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemTwonerTypeListen(new OnItemTwonerTypeListen() {
            @Override
            public void onItemClick(TownerType townerType) {
                // Runs on the UI thread, so the Realm writes in handleChangeTownerType also run on
                // that thread.
                mChooseDialog.dismiss();
                handleChangeTownerType(townerType);
            }

            @Override
            public void onItemLongClick(TownerType townerType, int positionT) {
                mChooseDialog.dismiss();
                // The long-pressed index is kept for handleAllTask; the result comes back through
                // onActivityResult with REQUEST_SORT_FLIGHT_GUIDE.
                positionTwoner = positionT;
                ARouter.getInstance().build("/inspection/sort_flightGuide")
                        .withSerializable("townerTypeData", townerType)
                        .navigation(getActivity(), REQUEST_SORT_FLIGHT_GUIDE);
            }
        });
        mChooseDialog.show();
        // The dialog is 300dp wide with 10dp of top and bottom padding, on a transparent
        // background, and is sized once it is shown.
        int padding = DensityUtil.dip2px(getContext(), 10);
        mChooseDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mChooseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mChooseDialog.getWindow().getDecorView().setPadding(0, padding, 0, padding);
    }


    /**
     * Does nothing when the chosen type is already the pole's type. Otherwise it moves the pole to
     * the new type with counters reset, then clears the pole's saved photo records and per-pole
     * type record. Example: guide nums 2 and 3 give tempTotal 5 and tempCount 0. Counts are zeroed
     * on the chosen type object itself, which the other rows share.
     */
    private void handleChangeTownerType(TownerType townerType) {
        if (!TextUtils.equals(townerType.typeId, excuteData.poles.poleTypeId)) {//两者不相等
            excuteData. poles.tempTotal = 0;
            for (TownerType.FlightGuide flightGuide : townerType.flightGuide) {//将航点数据清零
                flightGuide.count = 0;
                excuteData.poles.tempTotal += flightGuide.num;
            }
            String flightGuideStr = GsonUtil.objectToStr(townerType.flightGuide);
            excuteData.poles.tempCount = 0;
            excuteData.poles.isUpdate = false;
            excuteData.poles.flightGuide = flightGuideStr;
            excuteData.poles.poleTypeId = townerType.typeId;
            excuteData.poles.poleType = townerType.typeName;
            //需要将杆塔数据的id，航点数据修改。并且将信息缓存在数据库表参数表中。并且修改对应的存储杆塔的数据（包括航点和飞行类型数据），将修改的数据更新
            Realm realm = Realm.getDefaultInstance();
            // Per-pole type records are keyed by taskId and poleId joined with "_".
            RealmResults<TownerRealmData> realmResults = realm.where(TownerRealmData.class).equalTo("id", excuteData.mTaskId + "_" + excuteData.poles.poleId).findAll();
            String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
            RealmResults<WaitExcuteRealmData> realmResults1 = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).findAll();
            // The task record is rebuilt from businessRes, which already holds the edited pole,
            // because excuteData.poles is an element of its poles list.
            WaitExcuteRealmData realmData = new WaitExcuteRealmData();
            realmData.setUserId(userId);
            realmData.setTaskId(excuteData.mTaskId);
            realmData.setDataStr(GsonUtil.objectToStr(excuteData.businessRes));
            RealmResults<RealmParamData> realmResults2 = realm.where(RealmParamData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).equalTo("flyType", 0).equalTo("towerId", excuteData.poles.poleId).findAll();
            //删除当前的数据。然后存储
            realm.beginTransaction();
            // The old task record is replaced and the photo records (flyType 0) and per-pole type
            // record are deleted, all in one transaction.
            realmResults1.deleteAllFromRealm();
            realm.copyToRealm(realmData);
            realmResults2.deleteAllFromRealm();
            realmResults.deleteAllFromRealm();

            realm.commitTransaction();
            realm.close();
            // Only this row is redrawn; other rows are unaffected by a single-pole type change.
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * 开始任务
     *
     * @param position
     * @param poles
     */
    @Override
    public void startTask(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        //首先需要拿到当前的任务，然后拿到所有的任务，切换参数。
        excuteData = adapter.getItemData(position);
        // The whole list and the chosen item are handed to DataHelper before navigating. A
        // RESULT_OK from the flight screen makes onActivityResult reload the list.
        this.position = position;
        DataHelper.getIntance().sendAllWaiteExcuteData(adapter.getDataArrayList(), excuteData);
        ARouter.getInstance().build("/inspection/fly_task").navigation(getActivity(), REQUEST_FLY);
    }

    /**
     * 清楚拍照记录
     *
     * @param position
     * @param poles
     */
    @Override
    public void clearPhotoRecoder(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        // Only records the row and the action; the records are cleared in onClick after
        // confirmation.
        excuteData = adapter.getItemData(position);
        this.position = position;
        type = TYPE_CLEAR_PHOTO;
        showTipDialog("您确定要删除拍照记录？");
    }


    /**
     * Builds the title from the voltage, line and pole names joined with "-", and converts the
     * pole's route JSON into RowDataLocal points for the track screen.
     */
    @Override
    public void clickTrack(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        String name = poles.voltName + "-" + poles.lineName + "-" + poles.poleName;
        Type type = new TypeToken<ArrayList<RouteData>>() {
        }.getType();
        ArrayList<RouteData> routeDatas = GsonUtil.parseStringToList(poles.uavModelData, type);
        // A route with fewer than two points cannot be drawn as a track, so a toast is shown and
        // nothing opens.
        if (routeDatas == null || routeDatas.size() < 2) {
            ToastUtil.showToastText("航线不可用");
            return;
        }


        ArrayList<RowDataLocal> rowDataLocals = new ArrayList<>();
        // Each point is added to the list first and filled afterwards; yawData stays unset when a
        // point has no yaw sub-data.
        for (RouteData data : routeDatas) {
            RowDataLocal rowDataLocal = new RowDataLocal();
            rowDataLocals.add(rowDataLocal);
            rowDataLocal.absoluteH = data.absoluteH;
            rowDataLocal.longitude = data.longitude;
            rowDataLocal.latitude = data.latitude;
            rowDataLocal.firstGuideName = data.firstGuideName;
            ArrayList<RouteData.YawSubData> yawSubDatas = data.getYawSubDatas();
            if (yawSubDatas != null && !yawSubDatas.isEmpty()) {
                rowDataLocal.yawData = new ArrayList<>();
                for (RouteData.YawSubData subData : yawSubDatas) {
                    RowDataLocal.YawDataDTO yawDataDTO = new RowDataLocal.YawDataDTO();
                    yawDataDTO.uavYaw = subData.uavYaw;
                    yawDataDTO.gimbalPitch = subData.gimbalPitch;
                    yawDataDTO.guideListId = subData.guideListId;
                    yawDataDTO.guideListName = subData.guideListName;
                    rowDataLocal.yawData.add(yawDataDTO);
                }
            }

        }

        ARouter.getInstance().build("/inspection/track")
                .withSerializable("rowDataLocals", rowDataLocals)
                .withString("titleName", name)
                .navigation();

    }

    /**
     * Opens the temporary guide editor, then registers a DataHelper listener. When the editor
     * sends data back, the flight screen opens with REQUEST_FLY, so a successful flight reloads
     * the list.
     */
    @Override
    public void customGuide(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        //首先需要拿到当前的任务，然后拿到所有的任务，切换参数。
        excuteData = adapter.getItemData(position);
        this.position = position;
        DataHelper.getIntance().sendAllWaiteExcuteData(adapter.getDataArrayList(), excuteData);
        ARouter.getInstance().build("/inspection/guide_temp_edit").navigation();
        DataHelper.getIntance().setOnBackDataListener(new DataHelper.OnBackDataListener() {
            @Override
            public void onBackData(Object o) {
                ARouter.getInstance().build("/inspection/fly_task").navigation(getActivity(), REQUEST_FLY);
            }
        });


    }

    /**
     * The dialog views are built on first call. The message and click listeners are set on every
     * call, so the same dialog serves both actions. The width is 250dp.
     */
    private void showTipDialog(String msg) {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_back_light, null, false);
            builder.setView(view);
            mDialog = builder.create();
            mCancelTv = view.findViewById(R.id.cancel_tv);
            mSureTv = view.findViewById(R.id.sure_tv);
            mMsgTv = view.findViewById(R.id.msg_tv);
        }
        mMsgTv.setText(msg);
        mCancelTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mDialog.show();
        mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        //隐藏白色背景
        mDialog.getWindow().setBackgroundDrawable(null);
    }


    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; only the sure button acts, and the type stored when the
        // dialog opened picks the action.
        if (v.getId() == R.id.cancel_tv || v.getId() == R.id.sure_tv) {
            mDialog.dismiss();
            if (v.getId() == R.id.sure_tv) {//确定
                if (type == TYPE_BACK_DATA) {
                    cancleLightTaskId();
                } else if (type == TYPE_CLEAR_PHOTO) {//清楚拍照记录
                    // A pole with no guide has no waypoint counts to clear, so only a toast is
                    // shown.
                    if (TextUtils.isEmpty(excuteData.poles.flightGuide)) {
                        ToastUtil.showToastText("当前没有航线");
                        return;
                    }
                    //将当前数据的序列表的数据进行置为0
                    Type type = new TypeToken<ArrayList<FlightGuide>>() {
                    }.getType();
                    // Waypoint counts, tempCount and isUpdate are reset, and tempTotal is left
                    // alone because the guide's nums do not change.
                    ArrayList<FlightGuide> flightGuides = GsonUtil.parseStringToList(excuteData.poles.flightGuide, type);
                    for (FlightGuide flightGuide : flightGuides) {//将航点数据清零
                        flightGuide.count = 0;
                    }
                    excuteData.poles.tempCount = 0;
                    excuteData.poles.flightGuide = GsonUtil.objectToStr(flightGuides);
                    excuteData.poles.isUpdate = false;
                    adapter.notifyItemChanged(position);
                    //需要在这里进行本地存储
                    Realm realm = Realm.getDefaultInstance();
                    // On the UI thread, the pole's photo records (flyType 0) are deleted and the
                    // task record is rewritten from businessRes in one transaction, so a reload
                    // shows zero counts.
                    String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                    RealmResults<WaitExcuteRealmData> realmResults1 = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).findAll();
                    RealmResults<RealmParamData> realmResults2 = realm.where(RealmParamData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).equalTo("flyType", 0).equalTo("towerId", excuteData.poles.poleId).findAll();

                    WaitExcuteRealmData realmData = new WaitExcuteRealmData();
                    realmData.setUserId(userId);
                    realmData.setTaskId(excuteData.mTaskId);
                    realmData.setDataStr(GsonUtil.objectToStr(excuteData.businessRes));

                    realm.beginTransaction();
                    realmResults2.deleteAllFromRealm();
                    realmResults1.deleteAllFromRealm();
                    realm.copyToRealm(realmData);
                    realm.commitTransaction();
                    realm.close();

                }
            }
        }
    }


    /**
     * 归还任务
     */
    private void cancleLightTaskId() {
        // Shows a loading overlay and sends a return request for this task and tower. The
        // parameters are serialized into a JSON string inside the request, and the request is sent
        // as a map. Local data changes only after a successful response.
        BaseActivity bac = (BaseActivity) getActivity();
        bac.showLoad("归还中...", Color.parseColor("#55778899"));
        ReturnTaskTowerReq req = new ReturnTaskTowerReq();
        req.systemCode = "SGUAV";
        ReturnTaskTowerReq.SysParams sysParams = new ReturnTaskTowerReq.SysParams();
        sysParams.apiUrl = "api/task/returnTaskTower";
        sysParams.businessCode = "";
        ReturnTaskTowerReq.SysParams.ParamData paramData = new ReturnTaskTowerReq.SysParams.ParamData();
        paramData.taskId = excuteData.mTaskId;
        paramData.towerId = excuteData.poles.poleId;
        sysParams.paramData = paramData;
        req.sysParams = GsonUtil.objectToStr(sysParams);
        // The cancel tag from BaseFragment is passed along with the call.
        HttpServiceHelper.getApi().returnTaskTower(getCancelTag(), GsonUtil.objectToMap(req)).enqueue(new UAVCallback<ReturnTaskTowerRes>(getActivity()) {
            @Override
            public void finishResult(ReturnTaskTowerRes returnTaskTowerRes) {
                // The overlay is stopped before the result is checked, so it closes on both
                // success and failure.
                bac.stopLoad();
                if (BaseResponse.isSuccess(returnTaskTowerRes)) {
                    ToastUtil.showToastText("归还成功");
                    // Uses the position stored when the dialog opened to remove the row from the
                    // adapter.
                    adapter.deleteData(position);
                    //需要在这里进行本地存储
                    //需要删除之前缓存的数据
                    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles polesTemp = null;
                    // Finds this pole in the task's JSON by poleId and removes it, so the
                    // rewritten task record no longer lists it.
                    for (int i = 0; i < excuteData.businessRes.data.data.poles.size(); i++) {
                        polesTemp = excuteData.businessRes.data.data.poles.get(i);
                        if (TextUtils.equals(polesTemp.poleId, excuteData.poles.poleId)) {
                            break;
                        }
                    }
                    excuteData.businessRes.data.data.poles.remove(polesTemp);
                    Realm realm = Realm.getDefaultInstance();
                    String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                    //首先需要删除所有的缓存数据
                    RealmResults<RealmParamData> realmResultsList = realm.where(RealmParamData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).equalTo("towerId", excuteData.poles.poleId).findAll();
                    RealmResults<WaitExcuteRealmData> realmResults = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).findAll();
                    WaitExcuteRealmData realmData = new WaitExcuteRealmData();
                    realmData.setUserId(userId);
                    realmData.setTaskId(excuteData.mTaskId);
                    realmData.setDataStr(GsonUtil.objectToStr(excuteData.businessRes));
                    realm.beginTransaction();
                    realmResults.deleteAllFromRealm();
                    realmResultsList.deleteAllFromRealm();
                    realm.copyToRealm(realmData);
                    realm.commitTransaction();
                    realm.close();
                } else {
                    // On failure, the server's message is shown and no local data changes.
                    ToastUtil.showToastText(returnTaskTowerRes.gmmsMsg);
                }
            }
        });
    }

    /**
     * //处理修改所有任务杆塔类型的数据
     *
     * @param data
     */
    private void handleAllTask(Intent data) {
        //选择飞行类型或者修改了杆塔类型之后
        TownerType type = (TownerType) data.getSerializableExtra("sort_flight_guide");
        // Runs on the worker thread after the sorting screen returns. hasChange tells whether the
        // guide was edited. isChangeType is true when the returned typeId differs from the pole's
        // current type; when neither holds, nothing happens.
        boolean hasChange = data.getBooleanExtra("sort_flight_is_change", false);
        boolean isChangeType = !TextUtils.equals(type.typeId, excuteData.poles.poleTypeId);//杆塔类型是否和之前的不一致
        if (!hasChange && !isChangeType) {
            return;
        }
        BaseActivity bac = (BaseActivity) getActivity();
        // The loading overlay must be shown on the UI thread because this method runs on the
        // worker thread.
        bac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bac.showLoad("修改中...", Color.parseColor("#55778899"));
            }
        });
        // Replaces the long-pressed entry in the row's townerTypes list, which is shared by rows
        // with the same guideType.
        excuteData.townerTypes.set(positionTwoner, type);
        for (TownerType.FlightGuide flightGuide : type.flightGuide) {//将航点数据清零
            flightGuide.count = 0;
        }
        //保存数据库
        //先拿到原来数据的唯一id，并修改表
        Realm realm = Realm.getDefaultInstance();
        // When the guide was edited, the saved record for this user, typeId and guideType is
        // replaced by the edited guide with zeroed counts.
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        //航点有修改时，覆盖之前保存的杆塔类型数据
        if (hasChange) {
            RealmResults<TownerRealmData> realmResults = realm.where(TownerRealmData.class).equalTo("userId", type.userId).equalTo("typeId", type.typeId).equalTo("guideType", type.guideTypeId).findAll();
            TownerRealmData townerRealmData = new TownerRealmData();
            townerRealmData.setUserId(type.userId);
            townerRealmData.setGuideType(type.guideTypeId);
            townerRealmData.setTypeId(type.typeId);
            townerRealmData.setTypeName(type.typeName);
            townerRealmData.setId(type.id);
            townerRealmData.setIsActive(type.isActive);
            townerRealmData.setFlightGuide(GsonUtil.objectToStr(type.flightGuide));

            realm.beginTransaction();
            realmResults.deleteAllFromRealm();
            realm.copyToRealm(townerRealmData);
            realm.commitTransaction();
        }


        //修改当前选择一编飞行的数据需要覆盖之前保存的航点信息
        if (isChangeType) {
            // These queries use the pole's old poleTypeId, so they must be built before the pole
            // is switched to the new type below. They delete the old type's photo records and the
            // per-pole type record.
            RealmResults<RealmParamData> realmResultsList = realm.where(RealmParamData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).equalTo("flyType", 0).equalTo("poleTypeId", excuteData.poles.poleTypeId).equalTo("towerId", excuteData.poles.poleId).findAll();
            RealmResults<TownerRealmData> realmResults = realm.where(TownerRealmData.class)
                    .equalTo("id", excuteData.mTaskId + "_" + excuteData.poles.poleId).findAll();
            realm.beginTransaction();
            realmResultsList.deleteAllFromRealm();
            realmResults.deleteAllFromRealm();
            realm.commitTransaction();
        }
        String flightGuideStr = GsonUtil.objectToStr(type.flightGuide);
        excuteData.poles.isUpdate = false;
        excuteData.poles.flightGuide = flightGuideStr;
        excuteData.poles.poleTypeId = type.typeId;
        excuteData.poles.poleType = type.typeName;
        //同步修改列表中其他相同杆塔类型的数据
        if (hasChange) {
            // Other rows with the same type get the edited guide in memory. Rows in the same task
            // share businessRes, so the task record written below already includes them.
            for (WaiteExcuteData excuteData1 : adapter.getDataArrayList()) {
                if (excuteData == excuteData1) continue;//相同数据跳过
                if (TextUtils.equals(type.typeId, excuteData1.poles.poleTypeId)) {
                    excuteData1.poles.isUpdate = false;
                    excuteData1.poles.flightGuide = GsonUtil.objectToStr(type.flightGuide);
                    excuteData1.poles.poleType = type.typeName;
                    excuteData1.poles.poleTypeId = type.typeId;
                }
            }
        }

        //需要在这里进行本地存储
        RealmResults<WaitExcuteRealmData> realmResults1 = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).findAll();
        // The current task's record is replaced with its updated JSON.
        WaitExcuteRealmData realmData = new WaitExcuteRealmData();
        realmData.setUserId(userId);
        realmData.setTaskId(excuteData.mTaskId);
        realmData.setDataStr(GsonUtil.objectToStr(excuteData.businessRes));


        realm.beginTransaction();
        realmResults1.deleteAllFromRealm();
        realm.copyToRealm(realmData);
        realm.commitTransaction();//先保存之前修改的之前数据

        //同步修改之前保存的杆塔类型的杆塔
        if (hasChange) {
            // Every other stored task is parsed again. Poles with the same guideType and typeId
            // get the edited guide, and the record is written back. index matches each copied
            // record to the live result at the same place, so the results must keep their order
            // while this loop runs. Records with empty data are skipped but still advance index.
            RealmResults<WaitExcuteRealmData> realmResults3 = realm.where(WaitExcuteRealmData.class).equalTo("userId", userId).findAll();
            List<WaitExcuteRealmData> realmData1 = realm.copyFromRealm(realmResults3);
            int index = 0;
            for (WaitExcuteRealmData realmDataT : realmData1) {
                WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(realmDataT.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
                if (businessRes != null && businessRes.data != null && businessRes.data.data != null && businessRes.data.data.poles != null) {
                    if (!TextUtils.equals(excuteData.mTaskId, businessRes.data.data.taskId)) {
                        for (WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles : businessRes.data.data.poles) {
                            if (TextUtils.equals(businessRes.data.data.guideType, excuteData.mGuideType) && TextUtils.equals(poles.poleTypeId, type.typeId)) {
                                poles.isUpdate = false;
                                poles.flightGuide = GsonUtil.objectToStr(type.flightGuide);
                                poles.poleType = type.typeName;
                                poles.poleTypeId = type.typeId;
                            }
                        }
                        WaitExcuteRealmData realmData2 = realmResults3.get(index);
                        realm.beginTransaction();
                        realmData2.setDataStr(GsonUtil.objectToStr(businessRes));
                        realm.commitTransaction();
                    }

                }
                index++;
            }

        }
        realm.close();
        //重新刷新数据
        loadData();
        // loadData has just run on this worker thread and posted the rebuilt list; the overlay is
        // then stopped on the UI thread.
        bac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bac.stopLoad();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_SORT_FLIGHT_GUIDE) {//对应index
                // The result Intent travels as the message object, so handleAllTask can read its
                // extras on the worker thread.
                Message message = new Message();
                message.what = CODE_UPDATA_ALL_TASK;
                message.obj = data;
                handler.sendMessage(message);
            } else if (requestCode == REQUEST_FLY) {//飞行结束，重新刷新数据
                handler.sendEmptyMessage(CODE_LOAD_DATA);
            }
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //防止在页面不可见的时候添加了数据，所以选择可见的时候刷新下数据
        if (hidden == false) {
            //重新刷新数据
            rv.scrollToPosition(0);
            // autoRefresh calls onRefresh, which posts CODE_LOAD_DATA to the worker thread;
            // scrolling first shows the rebuilt list from the top.
            refreshLayout.autoRefresh();
        }

    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish, then stops the looper; messages
        // sent after that are dropped.
        handlerThread.quitSafely();
        super.onDestroy();
    }
}
