/*
 * Shows the current user's pending inspection tasks as tower markers on a DJI map widget that runs
 * on AMap, and opens the flight task screen for a tapped tower. Once the map is ready, a
 * background HandlerThread runs loadData. It reads cached tasks from Realm and expands each task
 * into one entry per pole. It attaches tower-type configurations through saveTowners, which also
 * rewrites the stored configurations. It draws one marker and label per distinct pole name, then
 * counts matching stored RealmParamData records per flight-guide point. Tapping a marker groups
 * that pole's entries by task id. Reloads happen when the fragment is shown again and after a
 * successful flight result.
 */
package com.telrevo.powerline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.dji.mapkit.core.maps.DJIMap;
import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.GroupWaiteExcuteAdapter;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.bean.GroupWaiteExcuteData;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.TownerType;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import dji.ux.widget.MapWidget;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 地图任务
 * 任务页面
 */
public class TaskMapFragment extends BaseFragment implements AMap.OnMultiPointClickListener, AMapLocationListener {

    private MapWidget mapWidget;
    private AMap aMap;
    /**
     * Message code that the callback maps to loadData; it is sent on first map ready, when the
     * fragment is shown again, and after a successful REQUEST_FLY result.
     */
    private static final int TYPE_LOAD_DATA = 1000;
    /**
     * Started inside onMapReady; handler is bound to its looper there, so every loadData runs off
     * the main thread, one message at a time.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * One entry per pole of every parsed task, with repeated pole names kept; loadData rebuilds
     * it, and showDialogData reads it and hands it to DataHelper.
     */
    private ArrayList<WaiteExcuteData> list = new ArrayList<>();
    /**
     * Holds one marker per distinct pole name; it is removed and destroyed at the start of each
     * reload.
     */
    private MultiPointOverlay pointOverlay;
    /**
     * Pole-name labels drawn beside the markers, kept so the next reload can remove them.
     */
    private ArrayList<Text> textArrayList = new ArrayList<>();
    /**
     * Pending re-lock of the map centre to the aircraft; it is non-null while one is scheduled,
     * which stops another ACTION_UP from scheduling a second.
     */
    private Runnable runnable;
    /**
     * Built once by initChooseDialog and reused together with mRv and dialogTitleTv.
     */
    private AlertDialog mChooseDialog;
    private RecyclerView mRv;
    private TextView dialogTitleTv;
    /**
     * onActivityResult reloads only when this request returns RESULT_OK.
     */
    private static final int REQUEST_FLY = 2001;
    /**
     * One-shot client, set to null after the first successful fix or in onDestroy.
     */
    private AMapLocationClient locationClient;

    /**
     * Runs on the handlerThread looper; returning false lets the Handler fall through to its own
     * handleMessage, which does nothing for a plain Handler.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == TYPE_LOAD_DATA) {
                loadData();
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_map_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must be assigned here, since every lifecycle forwarder below dereferences mapWidget.
        mapWidget = view.findViewById(R.id.map_w);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map widget needs the host lifecycle forwarded to it; pause, low memory and destroy
        // are forwarded the same way.
        mapWidget.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapWidget.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapWidget.onLowMemory();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initAMap reports readiness through the callback, so everything that needs aMap is set up
        // inside onMapReady rather than after this call.
        mapWidget.initAMap(new MapWidget.OnMapReadyListener() {
            @Override
            public void onMapReady(@NonNull DJIMap djiMap) {
                // The cast assumes the widget was initialised with the AMap provider, which
                // initAMap selects.
                aMap = (AMap) djiMap.getMap();
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                //隐藏掉指南针
                aMap.getUiSettings().setCompassEnabled(false);
                //隐藏掉倾斜
                aMap.getUiSettings().setTiltGesturesEnabled(false);
                //隐藏掉缩放控件
                aMap.getUiSettings().setZoomControlsEnabled(false);
                //隐藏掉logo
                aMap.getUiSettings().setLogoBottomMargin(-100);
                //设置点击事件
                aMap.setOnMultiPointClickListener(TaskMapFragment.this);
                //加载数据
                handlerThread = new HandlerThread("data");
                // The thread has to be started before getLooper, which waits until the looper
                // exists.
                handlerThread.start();
                //开始请求
                handler = new Handler(handlerThread.getLooper(), callback);
                // The first load is queued only now, because loadData draws markers and labels on
                // aMap.
                handler.sendEmptyMessage(TYPE_LOAD_DATA);
                //定位到当前位置
                handleLocation();
                //设置触摸监听
                aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                        // Dragging releases the aircraft lock so the user can pan freely.
                        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {//移动的时候取消跟踪
                            mapWidget.setMapCenterLock(MapWidget.MapCenterLock.NONE);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//设置跟踪
                            // If a re-lock is already pending, the timer is not restarted, so it
                            // fires 10 s after the first lift rather than the last.
                            if(runnable!=null){
                                return;
                            }
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared before locking so the next ACTION_UP can schedule a
                                    // new re-lock.
                                    runnable = null;
                                    mapWidget.setMapCenterLock(MapWidget.MapCenterLock.AIRCRAFT);
                                }
                            };
                            // 10000 ms means the map snaps back to the aircraft 10 s after the
                            // finger lifts.
                            mapWidget.postDelayed(runnable, 10000);
                        }
                    }
                });
            }
        });
        // Forwarded after the ready listener is registered; the home point, flight path and
        // aircraft lock below are widget settings that do not need aMap.
        mapWidget.onCreate(savedInstanceState);
        mapWidget.setHomeVisible(true);//显示返航点
        mapWidget.setFlightPathVisible(true);
        //地图跟随无人机
        mapWidget.setMapCenterLock(MapWidget.MapCenterLock.AIRCRAFT);
    }

    //加载数据
    private void loadData() {
        // Each reload starts from nothing: entries, the overlay and the labels from the previous
        // run are all discarded.
        list.clear();
        if (pointOverlay != null) {
            pointOverlay.remove();
            pointOverlay.destroy();
        }
        //移除排号
        for (Text text : textArrayList) {
            text.remove();
            text.destroy();
        }
        textArrayList.clear();
        //标记点
        MultiPointOverlayOptions options = new MultiPointOverlayOptions();
        options.icon(BitmapDescriptorFactory.defaultMarker(210f));
        // Anchor (0.5, 1.0) puts the bottom centre of the icon on the pole coordinate.
        options.anchor(0.5f, 1.0f);
        List<MultiPointItem> multiPointItems = new ArrayList<>();
        //不允许出现重复数据
        List<String> tempPointNames = new ArrayList<>();
        // Query results are copied out with copyFromRealm, so the entries built below are plain
        // objects that are not tied to this Realm instance.
        Realm realm = Realm.getDefaultInstance();
        //当前用户id
        String nowUserId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        //待执行任务数据
        List<WaitExcuteRealmData> waitExcuteRealmDataList = realm.copyFromRealm(realm.where(WaitExcuteRealmData.class)
                .equalTo("userId", nowUserId).findAll());
        //获取指定id的杆塔类型
        List<TownerRealmData> townerRealmDataList = realm.copyFromRealm(realm.where(TownerRealmData.class)
                .equalTo("id", "10086abc").findAll());
        //用来装所有配置信息 key 巡检类型id
        Map<String, ArrayList<TownerType>> maps = new HashMap<>();
        //缓存数据
        ArrayList<WaiteExcuteData> tempList = new ArrayList<>();
        // A task is skipped when its stored JSON fails to parse or holds no poles.
        for (WaitExcuteRealmData waitExcuteRealmData : waitExcuteRealmDataList) {
            //反序列化
            WaiteExecuteDataListRes.BusinessRes businessRes = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), WaiteExecuteDataListRes.BusinessRes.class);
            if (businessRes == null || businessRes.data == null || businessRes.data.data == null ||
                    businessRes.data.data.poles == null || businessRes.data.data.poles.size() <= 0) {
                continue;
            }
            //保存所有数据
            for (int i = 0; i < businessRes.data.data.poles.size(); i++) {
                // tempList holds the same objects as list and drives the second, counting pass
                // after the markers are drawn.
                WaiteExcuteData waiteExcuteData = new WaiteExcuteData();
                tempList.add(waiteExcuteData);
                waiteExcuteData.businessRes = businessRes;
                //巡检类型
                waiteExcuteData.mGuideType = businessRes.data.data.guideType;
                //杆塔索引
                waiteExcuteData.mPolesIndex = i;
                // Fly type 0 matches the flyType 0 filter in the record query of the counting
                // pass.
                waiteExcuteData.mFlyType = 0;
                //创建时间
                waiteExcuteData.createTime = businessRes.data.data.createTime;
                //任务id
                waiteExcuteData.mTaskId = businessRes.data.data.taskId;
                //当前数据
                waiteExcuteData.poles = businessRes.data.data.poles.get(i);
                //设置当前杆塔可选配置
                if (!maps.containsKey(waiteExcuteData.mGuideType)) {
                    //保存配置
                    saveTowners(waiteExcuteData.townerTypes, businessRes.data.data);
                    //尝试添加配置
                    for (TownerRealmData realmData : townerRealmDataList) {
                        TownerType townerType = new TownerType();
                        // The TypeToken captures the generic list type, which Gson cannot recover
                        // from a class literal.
                        Type type = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                        }.getType();
                        townerType.flightGuide = GsonUtil.parseStringToList(realmData.getFlightGuide(), type);
                        townerType.typeId = realmData.getTypeId();
                        townerType.typeName = realmData.getTypeName();
                        townerType.isActive = realmData.getIsActive();
                        townerType.id = realmData.getId();
                        townerType.guideTypeId = realmData.getGuideType();
                        townerType.userId = realmData.getUserId();
                        waiteExcuteData.townerTypes.add(townerType);
                    }
                    maps.put(waiteExcuteData.mGuideType, waiteExcuteData.townerTypes);
                } else {
                    //尝试获取配置
                    waiteExcuteData.townerTypes = maps.get(waiteExcuteData.mGuideType);
                }
                // A pole with its own flight guide takes a configuration's guide only when the
                // typeIds match. A pole without one gets the first configuration as its default.
                // For example, an empty guide with configurations [A, B] receives A's typeId, name
                // and guide.
                if (waiteExcuteData.townerTypes != null && !waiteExcuteData.townerTypes.isEmpty()) {
                    //设置配置
                    if (!TextUtils.isEmpty(waiteExcuteData.poles.flightGuide)) {
                        for (TownerType townerType : waiteExcuteData.townerTypes) {
                            // If no configuration matches the pole's typeId, the pole keeps its
                            // own flight guide unchanged.
                            if (TextUtils.equals(townerType.typeId, waiteExcuteData.poles.poleTypeId)) {
                                //赋值
                                waiteExcuteData.poles.poleTypeId = townerType.typeId;
                                waiteExcuteData.poles.poleType = townerType.typeName;
                                waiteExcuteData.poles.flightGuide = GsonUtil.objectToStr(townerType.flightGuide);
                                break;
                            }
                        }
                    } else {
                        TownerType townerType = waiteExcuteData.townerTypes.get(0);
                        //赋值
                        waiteExcuteData.poles.poleTypeId = townerType.typeId;
                        waiteExcuteData.poles.poleType = townerType.typeName;
                        waiteExcuteData.poles.flightGuide = GsonUtil.objectToStr(townerType.flightGuide);
                    }
                }
                // Every pole goes into list even when its name was already seen, so a tap can find
                // all tasks on that tower.
                list.add(waiteExcuteData);
                //排除相同数据
                if (!tempPointNames.contains(waiteExcuteData.poles.poleName)) {
                    tempPointNames.add(waiteExcuteData.poles.poleName);
                    LatLng latLng = new LatLng(waiteExcuteData.poles.lat, waiteExcuteData.poles.lng);
                    MultiPointItem multiPointItem = new MultiPointItem(latLng);
                    // The title is the key that onPointClick passes to showDialogData to find the
                    // tasks.
                    multiPointItem.setTitle(waiteExcuteData.poles.poleName);
                    multiPointItem.setSnippet(waiteExcuteData.poles.poleName);
                    multiPointItems.add(multiPointItem);
                    //添加排号
                    Text text = aMap.addText(new TextOptions()
                            .text(waiteExcuteData.poles.poleName)
                            .position(latLng)
                            .fontSize(30)
                            .backgroundColor(Color.alpha(0))
                            .typeface(Typeface.DEFAULT)
                            .zIndex(1f)
                            .align(Text.ALIGN_LEFT, Text.ALIGN_TOP)
                            .fontColor(Color.rgb(250, 250, 50)));
                    textArrayList.add(text);
                }
            }
        }
        // The overlay is added once, after every item is collected, and filled with a single
        // setItems call.
        pointOverlay = aMap.addMultiPointOverlay(options);
        pointOverlay.setItems(multiPointItems);
        // Counting pass: poles without a flight guide are skipped, and the rest get their
        // per-point progress recomputed from stored records.
        for (WaiteExcuteData waiteExcuteData : tempList) {
            if (TextUtils.isEmpty(waiteExcuteData.poles.flightGuide))
                continue;
            // Matches only status-0 records of this user, task, tower, pole type and fly type 0.
            List<RealmParamData> realmParamDataList = realm.copyFromRealm(realm.where(RealmParamData.class)
                    .equalTo("status", 0)
                    .equalTo("userId", nowUserId)
                    .equalTo("taskId", waiteExcuteData.mTaskId)
                    .equalTo("towerId", waiteExcuteData.poles.poleId)
                    .equalTo("poleTypeId", waiteExcuteData.poles.poleTypeId)
                    .equalTo("flyType", 0)
                    .findAll());
            // isUpdate, tempTotal, tempCount and each point's count are reset so repeated reloads
            // do not accumulate.
            waiteExcuteData.poles.isUpdate = false;
            Type type = new TypeToken<ArrayList<FlightGuide>>() {
            }.getType();
            ArrayList<FlightGuide> flightGuideList = GsonUtil.parseStringToList(waiteExcuteData.poles.flightGuide, type);
            waiteExcuteData.poles.tempTotal = 0;
            // tempTotal is the sum of num over all guide points.
            for (FlightGuide flightGuide : flightGuideList) {
                flightGuide.count = 0;
                waiteExcuteData.poles.tempTotal += flightGuide.num;
            }
            waiteExcuteData.poles.tempCount = 0;
            // filterData removes records that repeat another record's point name and time before
            // counting.
            List<RealmParamData> filteredParamDataList = filterData(realmParamDataList);
            if (!filteredParamDataList.isEmpty()) {
                // Each kept record whose towerPointName equals a guide point's name adds one to
                // that point's count and to tempCount. Guide points P1 (num 2) and P2 (num 3) with
                // records P1, P1, P2 give tempTotal 5, tempCount 3, and counts 2 and 1.
                for (FlightGuide flightGuide : flightGuideList) {
                    for (RealmParamData realmParamData : filteredParamDataList) {
                        if (TextUtils.equals(flightGuide.name, realmParamData.towerPointName)) {
                            flightGuide.count++;
                            waiteExcuteData.poles.isUpdate = true;
                            waiteExcuteData.poles.tempCount++;
                        }
                    }
                }
            }
            // The updated counts are written back into the pole as JSON, the form that
            // DataHelper's consumers receive through list.
            waiteExcuteData.poles.flightGuide = GsonUtil.objectToStr(flightGuideList);
        }
    }

    /**
     * Keeps records in input order and drops any whose towerPointName and time both equal an
     * already kept record; the same name with a different time is kept. time must be a decimal
     * long string, or Long.parseLong throws.
     */
    private List<RealmParamData> filterData(List<RealmParamData> realmParamDataList) {
        List<RealmParamData> keptList = new ArrayList<>();
        for (RealmParamData realmParamData : realmParamDataList) {
            // The first record is always kept, since there is nothing yet to compare it to.
            if (keptList.isEmpty()) {
                keptList.add(realmParamData);
            } else {
                boolean isContain = false;
                for (RealmParamData param : keptList) {
                    if (TextUtils.equals(param.towerPointName, realmParamData.towerPointName)) {
                        long recordTime = Long.parseLong(realmParamData.time);
                        long keptTime = Long.parseLong(param.time);
                        // An absolute difference of zero is plain equality of the two times.
                        long diff = Math.abs(recordTime - keptTime);
                        if (diff == 0) {
                            isContain = true;
                            break;
                        }
                    }
                }
                if (!isContain) {
                    keptList.add(realmParamData);
                }
            }
        }
        return keptList;
    }

    //自动定位
    private void handleLocation() {
        // The listener is set before startLocation so the first fix is not missed; the 2000 ms
        // interval matters only until onLocationChanged stops the client after its first good fix.
        locationClient = new AMapLocationClient(getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        //高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位周期
        option.setInterval(2000);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    //保存配置信息
    private void saveTowners(ArrayList<TownerType> townerTypeArrayList, WaiteExecuteDataListRes.BusinessRes.Data.SubData subData) {
        townerTypeArrayList.clear();
        //当前用户id
        String nowUserId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        Realm realm = Realm.getDefaultInstance();
        // With no subData or no towerTypes, nothing is stored and the output stays empty.
        if (subData == null || TextUtils.isEmpty(subData.towerTypes)) {
            return;
        }
        //解析数据
        Type type = new TypeToken<ArrayList<TownerType>>() {
        }.getType();
        ArrayList<TownerType> list = GsonUtil.parseStringToList(subData.towerTypes, type);
        if (list.isEmpty()) {
            return;
        }
        // The user's rows with a null guideType are the fallback source when no rows exist yet for
        // this guideType.
        List<TownerRealmData> townerRealmDataListNull = realm.copyFromRealm(realm.where(TownerRealmData.class)
                .equalTo("userId", nowUserId)
                .isNull("guideType")
                .findAll());
        // Kept as live results rather than a copy, because deleteAllFromRealm below must remove
        // exactly these rows.
        RealmResults<TownerRealmData> townerRealmDataListSrc = realm.where(TownerRealmData.class)
                .equalTo("userId", nowUserId)
                .equalTo("guideType", subData.guideType)
                .findAll();
        List<TownerRealmData> townerRealmDataList = realm.copyFromRealm(townerRealmDataListSrc);
        //缓存一下信息
        List<TownerRealmData> townerRealmDataList2 = new ArrayList<>();
        // For each parsed type, stored rows of this guideType are searched by typeId, then the
        // null-guideType rows, and a new row is built from the parsed type when no stored row
        // matches its typeId.
        for (TownerType townerType : list) {
            boolean matched = false;
            if (!townerRealmDataList.isEmpty()) {
                //先找巡检类别相同的数据
                for (TownerRealmData townerRealmData : townerRealmDataList) {
                    if (TextUtils.equals(townerRealmData.getTypeId(), townerType.typeId)) {
                        matched = true;
                        TownerRealmData realmData = new TownerRealmData();
                        realmData.setUserId(nowUserId);
                        realmData.setGuideType(subData.guideType);
                        realmData.setTypeName(townerType.typeName);
                        realmData.setId(townerType.id);
                        realmData.setIsActive(townerType.isActive);
                        realmData.setTypeId(townerType.typeId);
                        townerRealmDataList2.add(realmData);
                        //查找数据库中同名的配置信息
                        Type type1 = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                        }.getType();
                        List<TownerType.FlightGuide> flightGuideList1 = GsonUtil.parseStringToList(townerRealmData.getFlightGuide(), type1);
                        // When every stored point name also appears in the parsed guide, the
                        // stored guide wins and replaces the parsed one. Otherwise the parsed
                        // guide is saved.
                        if (isSame(flightGuideList1, townerType.flightGuide)) {
                            //内容相同
                            townerType.flightGuide = GsonUtil.parseStringToList(townerRealmData.getFlightGuide(), type1);
                            //如果相同，不用修改
                            realmData.setFlightGuide(townerRealmData.getFlightGuide());
                        } else {
                            //刷新
                            realmData.setFlightGuide(GsonUtil.objectToStr(townerType.flightGuide));
                        }
                    }
                }
            } else if (!townerRealmDataListNull.isEmpty()) {
                for (TownerRealmData townerRealmData : townerRealmDataListNull) {
                    if (TextUtils.equals(townerRealmData.getTypeId(), townerType.typeId)) {
                        matched = true;
                        TownerRealmData realmData = new TownerRealmData();
                        realmData.setUserId(nowUserId);
                        realmData.setGuideType(subData.guideType);
                        realmData.setTypeName(townerType.typeName);
                        realmData.setId(townerType.id);
                        realmData.setIsActive(townerType.isActive);
                        realmData.setTypeId(townerType.typeId);
                        townerRealmDataList2.add(realmData);
                        //查找数据库中同名的配置信息
                        Type type1 = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
                        }.getType();
                        List<TownerType.FlightGuide> flightGuideList1 = GsonUtil.parseStringToList(townerRealmData.getFlightGuide(), type1);
                        if (isSame(flightGuideList1, townerType.flightGuide)) {
                            //内容相同
                            townerType.flightGuide = GsonUtil.parseStringToList(townerRealmData.getFlightGuide(), type1);
                            //如果相同，不用修改
                            realmData.setFlightGuide(townerRealmData.getFlightGuide());
                        } else {
                            //刷新
                            realmData.setFlightGuide(GsonUtil.objectToStr(townerType.flightGuide));
                        }
                    }
                }
            }
            if (!matched) {
                TownerRealmData realmData = new TownerRealmData();
                realmData.setUserId(nowUserId);
                realmData.setGuideType(subData.guideType);
                realmData.setTypeName(townerType.typeName);
                realmData.setId(townerType.id);
                realmData.setIsActive(townerType.isActive);
                realmData.setFlightGuide(GsonUtil.objectToStr(townerType.flightGuide));
                realmData.setTypeId(townerType.typeId);
                townerRealmDataList2.add(realmData);
            }
        }
        // The transaction removes only this user's rows for this guideType and inserts the rebuilt
        // ones; null-guideType rows stay untouched.
        realm.beginTransaction();
        townerRealmDataListSrc.deleteAllFromRealm();
        realm.copyToRealm(townerRealmDataList2);
        realm.commitTransaction();
        // The output receives the parsed list, including any guides that were swapped for stored
        // ones.
        townerTypeArrayList.addAll(list);
    }

    //比较两个飞行路线是否一样
    private boolean isSame(List<TownerType.FlightGuide> flightGuideList1,
                           List<TownerType.FlightGuide> flightGuideList2) {
        boolean isSame = true;
        for (TownerType.FlightGuide flightGuide : flightGuideList1) {
            boolean found = false;
            for (TownerType.FlightGuide flightGuide1 : flightGuideList2) {
                if (TextUtils.equals(flightGuide.name, flightGuide1.name)) {
                    found = true;
                    break;
                }
            }
            isSame = found && isSame;
            // Returns at the first name not found in the second list.
            if (!isSame) {
                //其中有一个不是就不相同
                return false;
            }
        }
        return isSame;
    }

    /**
     * 多点点击事件
     *
     */
    @Override
    public boolean onPointClick(MultiPointItem multiPointItem) {
        // Returning true consumes the click.
        showDialogData(multiPointItem.getTitle());
        return true;
    }

    /**
     * Groups the entries whose pole name equals the title, one per task id, keeping the first
     * entry of each task; the label is createTime-voltName-lineName.
     */
    private void showDialogData(String title) {
        //获取当前同一个杆塔下面的巡检任务
        ArrayList<GroupWaiteExcuteData> temps = new ArrayList<>();
        for (WaiteExcuteData excuteData : list) {
            if (!TextUtils.equals(excuteData.poles.poleName, title)) {
                continue;
            }
            // The first match is always added because there is nothing to compare it against.
            if (temps.isEmpty()) {
                GroupWaiteExcuteData groupWaiteExcuteData = new GroupWaiteExcuteData();
                groupWaiteExcuteData.name = excuteData.createTime + "-" + excuteData.poles.voltName + "-" + excuteData.poles.lineName;
                groupWaiteExcuteData.excuteData = excuteData;
                temps.add(groupWaiteExcuteData);
            } else {
                boolean canAdd = true;
                for (GroupWaiteExcuteData groupWaiteExcuteData1 : temps) {
                    if (TextUtils.equals(groupWaiteExcuteData1.excuteData.mTaskId, excuteData.mTaskId)) {
                        canAdd = false;
                        break;
                    }
                }
                if (canAdd) {
                    GroupWaiteExcuteData groupWaiteExcuteData = new GroupWaiteExcuteData();
                    groupWaiteExcuteData.name = excuteData.createTime + "-" + excuteData.poles.voltName + "-" + excuteData.poles.lineName;
                    groupWaiteExcuteData.excuteData = excuteData;
                    temps.add(groupWaiteExcuteData);
                }
            }
        }
        // With exactly one task, navigation starts directly without a request code, so
        // onActivityResult does not reload on that path. Zero or several tasks show the choice
        // dialog.
        if (temps.size() == 1) {
            GroupWaiteExcuteData groupWaiteExcuteData = temps.get(0);
            // DataHelper receives the whole list together with the chosen entry.
            DataHelper.getIntance().sendAllWaiteExcuteData(list, groupWaiteExcuteData.excuteData);
            ARouter.getInstance().build("/inspection/fly_task").navigation();
        } else {
            initChooseDialog();
            dialogTitleTv.setText("请选择你要待执行的任务");
            GroupWaiteExcuteAdapter adapter = new GroupWaiteExcuteAdapter(temps);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog is dismissed before leaving the fragment.
                    mChooseDialog.dismiss();
                    DataHelper.getIntance().sendAllWaiteExcuteData(list, temps.get(position).excuteData);
                    // Started for a result with REQUEST_FLY, so a successful return triggers a
                    // reload.
                    ARouter.getInstance().build("/inspection/fly_task").navigation(getActivity(), REQUEST_FLY);
                }
            });
            mRv.setAdapter(adapter);
            mChooseDialog.show();
            // Sized after show, since the dialog window applies its own layout when shown; the
            // width is 250 dp.
            mChooseDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A null background removes the default dialog frame around the custom view.
            mChooseDialog.getWindow().setBackgroundDrawable(null);
        }
    }

    /**
     * mRv and dialogTitleTv are assigned only here, so showDialogData calls this before using
     * them.
     */
    private void initChooseDialog() {
        if (mChooseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = View.inflate(getContext(), R.layout.dialog_waite_execute, null);
            builder.setView(view);
            mRv = view.findViewById(R.id.rv);
            dialogTitleTv = view.findViewById(R.id.title_tv);
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mChooseDialog = builder.create();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The data is reloaded whenever the fragment becomes visible again, so changes made
        // elsewhere appear on the map.
        if (!hidden) {
            //重新显示时刷新数据
            handler.sendEmptyMessage(TYPE_LOAD_DATA);
        }
    }

    //定位变化
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //地图加载完成
        if (aMap == null) {
            // A fix before the map is ready is ignored; the client keeps running, so a later fix
            // can still centre the camera.
            return;
        }
        //定位成功获取到了位置
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            // A non-zero error code means the fix failed, so the code waits for the next periodic
            // fix.
            return;
        }
        //取消定位
        if (locationClient != null) {
            // Stopping after the first good fix makes the centring one-shot, so later pans are not
            // overridden.
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();//销毁定位客户端。
            locationClient = null;
        }
        //移动到当前位置
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the flight screen refreshes the markers and counts.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FLY) {
            //刷新地图
            handler.sendEmptyMessage(TYPE_LOAD_DATA);
        }
    }

    @Override
    public void onDestroy() {
        // A pending re-lock is removed so it cannot run against a destroyed widget.
        if (runnable != null) {
            mapWidget.removeCallbacks(runnable);
        }
        //取消定位
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();//销毁定位客户端。
            locationClient = null;
        }
        // The widget is destroyed before super so its resources are released while the fragment is
        // still intact.
        mapWidget.destroy();
        super.onDestroy();
    }
}
