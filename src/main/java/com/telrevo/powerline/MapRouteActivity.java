/*
 * Lets the user place towers on an AMap map, either by tapping the map or from the aircraft's
 * RTK-fixed position, and turns them into a drawn flight route. Tower changes go through a
 * background Handler thread: message 0 adds a tower and looks up its ground altitude, message 1
 * rebuilds the route, and message 1000 retries getting the camera. drawRouteMap orders the towers
 * by nearest neighbour, starting from a bounding-box corner. drawMap then sets heights and draws
 * the outline and numbered markers, and drawPolylineOnMap draws the red waypoint path, which needs
 * that outline drawn first. Tapping the map or either video feed swaps which of the three views
 * fills the screen.
 */
package com.telrevo.powerline;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dji.mapkit.core.maps.DJIMap;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.utils.DensityUtil;
import com.telrevo.powerline.utils.JZLocationConverter;
import com.telrevo.powerline.utils.TowerHightfromGdal;
import com.telrevo.powerline.utils.routeplaning.RouteGenerateUti;
import com.telrevo.powerline.widgt.AreaTempDisplayWidget;
import com.telrevo.powerline.widgt.AutoFlyReadyWidget;
import com.telrevo.powerline.widgt.CameraSettingAdvancedPanel;
import com.telrevo.powerline.widgt.CustomCameraWidget;
import com.telrevo.powerline.widgt.CustomManualFocusWidget;
import com.telrevo.powerline.widgt.FlyInfoWidget;
import com.telrevo.powerline.widgt.FlyTaskSetWidget;
import com.telrevo.powerline.widgt.MapRouteWidget;
import com.telrevo.powerline.widgt.MultiFPV;
import com.telrevo.powerline.widgt.NewSettingExposurePanel;
import com.telrevo.powerline.widgt.OpticalZoomWidget;
import com.telrevo.powerline.widgt.PreFlightCheckListPanel;
import com.telrevo.powerline.widgt.PreFlyCheckWidget;
import com.telrevo.powerline.widgt.SplitWidget;
import com.telrevo.powerline.widgt.ZAnimation;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.Tower;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.sdk.camera.Camera;
import dji.sdk.media.MediaFile;
import dji.ux.widget.FlightModeWidget;
import dji.ux.widget.MapWidget;
import dji.ux.widget.PreFlightStatusWidget;
import dji.ux.widget.RadarWidget;
import dji.ux.widget.RemainingFlightTimeWidget;
import dji.ux.widget.controls.CameraControlsWidget;
import dji.ux.widget.controls.ExposureSettingsMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Owns the tower list behind the route, the overlays drawn for it on the map, and the layout state
 * of the map and two video views.
 */
public class MapRouteActivity extends BaseActivity {
    private MultiFPV fpv, secondFpv;
    private RemainingFlightTimeWidget remainFlightW;
    /**
     * Exactly one of these three flags is true after any tap; it marks the view that fills the
     * screen, which starts as the map.
     */
    private boolean isMapEnlarge = true;
    private boolean isBlendEnlarge = false;
    private boolean isSecondLarge = false;
    private RelativeLayout activityMain;
    private MapWidget map;
    /**
     * The view that currently fills the screen; bigAnimate shrinks it and then replaces it with
     * the tapped view.
     */
    private View bigView;
    private SplitWidget splitScreenW;
    private FlyInfoWidget flyInfoW;
    private AMap aMap;
    private CustomCameraWidget camera;
    private TextView rtkPointTv;
    private View maskV;
    private MapRouteWidget mapRouteWidget;
    private FlyTaskSetWidget flyTaskSetLy;
    private AutoFlyReadyWidget autoFlyReadyLy;
    private PreFlyCheckWidget preCheckFlyLy;
    private RadarWidget radarWidget;
    private Camera cameraInstance;
    private Handler.Callback callback;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Tower list the route is built from. It is never reassigned, only cleared and refilled, so
     * the same object stays handed to mapRouteWidget.
     */
    private List<Tower> towerList = new ArrayList<>();
    private List<Tower> routeList = new ArrayList<>();
    private List<Marker> routeMarkers = new ArrayList<>();
    public RouteGenerateUti routeGenerateUti = new RouteGenerateUti();
    private Polyline mPolyline, mPolygon;
    /**
     * Half-width and half-height passed to routeGenerateUti.createRectangle when the dotted
     * outline is drawn.
     */
    private double halfwith = 0.010000;
    private double halfhegit = 0.010000;
    /**
     * Fractions from 0 to 1, set from the widget's percent values (80 becomes 0.8).
     */
    private double side_overlap_rate = 0.8d;// 旁向重叠率
    private double heading_overlap_rate = 0.8d;// 航向重叠率
    /**
     * Height added on top of each tower's own height when target heights are computed in
     * setTargetHeight.
     */
    private double aboveH = 30.0d;//塔上方多少高度
    /**
     * Speed shown in the route widget, always half of a distance returned by
     * routeGenerateUti.getDistance.
     */
    private float targetSpeed;
    private int handleType = 0;
    private ExposureSettingsMenu exposureMenu;
    private ImageView exposureStatusBg, mapRouteSet, jindu, flightSettingIma;
    private NewSettingExposurePanel CameraExposureMode;
    private CameraControlsWidget CameraCapturePanel;
    private CameraSettingAdvancedPanel CameraAdvancedSetting;// 高级设置
    private PreFlightCheckListPanel PreflightCheckView;// 预检列表
    private CustomManualFocusWidget mfW;//手动对焦
    private OpticalZoomWidget opticalZoom;//变焦倍数
    private AreaTempDisplayWidget areaTempDisplay;
    private ImageView backIv;
    private LinearLayout signal;
    private PreFlightStatusWidget status;
    private FlightModeWidget flightModeW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_route);
        // Views must exist before initData, because initData hands towerList to mapRouteWidget.
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        activityMain = findViewById(R.id.activity_main);
        map = findViewById(R.id.map);
        fpv = findViewById(R.id.fpv);
        secondFpv = findViewById(R.id.second_fpv);
        areaTempDisplay = findViewById(R.id.area_temp_display);
        signal = findViewById(R.id.signal);
        backIv = findViewById(R.id.back_iv);
        // Back arrow simply closes the screen.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        status = findViewById(R.id.status);
        flightModeW = findViewById(R.id.flight_mode_w);
        jindu = findViewById(R.id.jindu);
        flightSettingIma = findViewById(R.id.flight_setting_ima);
        camera = findViewById(R.id.camera);
        remainFlightW = findViewById(R.id.remain_flight_w);
        CameraCapturePanel = findViewById(R.id.CameraCapturePanel);
        mfW = findViewById(R.id.mf_w);//手动对焦
        opticalZoom = findViewById(R.id.optical_zoom);//变焦
        radarWidget = findViewById(R.id.radarWidget);
        mapRouteSet = findViewById(R.id.map_route_set);
        // The route settings button only shows the route widget; the widget then reports changes
        // through the listener set below.
        mapRouteSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapRouteWidget.show();
            }
        });
        splitScreenW = findViewById(R.id.split_screen_w);
        flyInfoW = findViewById(R.id.fly_info_w);
        CameraAdvancedSetting = findViewById(R.id.CameraAdvancedSetting);
        CameraExposureMode = findViewById(R.id.CameraExposureMode);
        PreflightCheckView = findViewById(R.id.PreflightCheckView);
        rtkPointTv = findViewById(R.id.rtk_point_tv);
        maskV = findViewById(R.id.mask_v);
        mapRouteWidget = findViewById(R.id.map_route_w);
        flyTaskSetLy = findViewById(R.id.fly_task_set_ly);
        autoFlyReadyLy = findViewById(R.id.auto_fly_ready_ly);
        preCheckFlyLy = findViewById(R.id.pre_check_fly_ly);
        exposureMenu = findViewById(R.id.widget_camera_exposure_status);
        exposureStatusBg = findViewById(R.id.widget_camera_exposure_status_background);
        // The zoom widget gets the exposure views so it can work with them; it needs these
        // references before use.
        opticalZoom.setExposureMenu(exposureMenu);
        opticalZoom.setExposureStatusBg(exposureStatusBg);
        opticalZoom.setExposurePanel(CameraExposureMode);
        opticalZoom.setCameraControlsWidget(CameraCapturePanel);
        autoFlyReadyLy.setFlyInfoWidget(flyInfoW);
        // The map starts as the full-screen view, matching isMapEnlarge being true.
        bigView = map;
        // Map setup runs only once AMap is ready, so aMap stays null until then and every method
        // that draws on it depends on this callback having run.
        map.initAMap(new MapWidget.OnMapReadyListener() {
            @Override
            public void onMapReady(DJIMap djiMap) {
                flyInfoW.setMapV(map);
                aMap = (AMap) djiMap.getMap();

                mapRouteWidget.setaMap(aMap);
                // Opening camera position and zoom level before any aircraft position is known.
                LatLng position = new LatLng(24.93812, 118.64341);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

                aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // 设置点击地图事件监听器
                        if (!isMapEnlarge) {
                            isMapEnlarge = true;
                            isBlendEnlarge = false;
                            isSecondLarge = false;
                            bigAnimate(map);
                        } else {//添加杆塔
                            addPoint(latLng, 0);
                        }
                    }
                });

                UiSettings uiSettings = aMap.getUiSettings();
                uiSettings.setCompassEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setLogoBottomMargin(-100);
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        });
        // The map widget needs the activity's lifecycle calls forwarded to it, starting here and
        // continuing in onResume, onPause, onLowMemory and onDestroy.
        map.onCreate(savedInstanceState);
        //展示home位置方向机模型
        map.setHomeVisible(true);
        //展示飞行轨迹
        map.setFlightPathVisible(true);

        // Keeps the map centred on the aircraft.
        map.setMapCenterLock(MapWidget.MapCenterLock.AIRCRAFT);


        // Tapping the main video feed enlarges it, unless it is already full screen.
        fpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBlendEnlarge) {
                    isBlendEnlarge = true;
                    isSecondLarge = false;
                    isMapEnlarge = false;
                    bigAnimate(fpv);
                }
            }
        });
        secondFpv.setSecond(true);
        secondFpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSecondLarge) {
                    isSecondLarge = true;
                    isMapEnlarge = false;
                    isBlendEnlarge = false;
                    bigAnimate(secondFpv);
                }
            }
        });


        mapRouteWidget.setRtkPointTv(rtkPointTv);

        mapRouteWidget.setOnMapRouteStateListener(new MapRouteWidget.OnMapRouteStateListener() {
            @Override
            public void onAutoFly() {

            }

            // A new height above the towers is applied by posting message 1, so the whole route is
            // rebuilt on the handler thread with the new targetH values.
            @Override
            public void onAboveTowerH(int higt) {
                aboveH = higt;
                handler.sendEmptyMessage(1);
            }

            // Side overlap changes only the waypoint spacing, so the outline, markers and red path
            // are redrawn directly without re-sorting the towers. For example, 70 becomes 0.7.
            @Override
            public void onSideOverlapRate(int rate) {
                side_overlap_rate = 1.0 * rate / 100;
                clearMap();
                drawMap();
                drawPolylineOnMap();
            }

            // Heading overlap changes only the displayed speed. For example, rate 80 becomes 0.8;
            // if getDistance(0.8) returns 12, the speed is 6.
            @Override
            public void onHeadingOverlapRate(int rate) {
                heading_overlap_rate = 1.0 * rate / 100;
                targetSpeed = ((float) routeGenerateUti.getDistance(heading_overlap_rate) / 2);
                mapRouteWidget.setSpeedStr(targetSpeed);
            }

            // Adds a tower at the aircraft's current position, but only with an RTK fix; otherwise
            // it shows a toast and stops. The aircraft altitude is passed in so it pre-fills the
            // height field.
            @Override
            public void onFlyPoint() {
                if (!flyInfoW.isFixPoint()) {
                    ToastUtil.showToastText("RTK定位中");
                    return;
                }
                LocationCoordinate3D loca = flyInfoW.getLoca();
                addPoint(new LatLng(loca.getLatitude(), loca.getLongitude()), loca.getAltitude());
            }

            @Override
            public void onCameraConnect() {
                getCameraData();
            }

            // After the widget removes towers, the route is rebuilt through message 1 on the
            // handler thread.
            @Override
            public void onRemoveData() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Starts the background thread whose Handler does all route rebuilding, tower altitude lookups
     * and camera retries.
     */
    private void initData() {
        handlerThread = new HandlerThread("abc");
        handlerThread.start();
        callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Message 1000 is the delayed camera retry posted by getCameraData.
                if (message.what == 1000) {
                    getCameraData();
                    return false;
                } else if (message.what == 0) {
                    TowerHightfromGdal towerHightfromGdal = new TowerHightfromGdal(MapRouteActivity.this);
                    Tower gdaltower = (Tower) message.obj;
                    JZLocationConverter.LatLng latLng = JZLocationConverter.gcj02ToWgs84(new JZLocationConverter.LatLng(gdaltower.lat, gdaltower.lon));
                    gdaltower.altitude = towerHightfromGdal.getMapPointAlt(latLng.latitude, latLng.longitude);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            towerList.add(gdaltower);
                            drawRouteMap();
                        }
                    });
                } else if (message.what == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawRouteMap();
                        }
                    });
                }
                return false;
            }
        };
        // Built on the background looper, so handleMessage runs off the UI thread; tower list
        // changes and map drawing inside are posted with runOnUiThread.
        handler = new Handler(handlerThread.getLooper(), callback);
        //路径信息传递
        mapRouteWidget.setArrayList(towerList);
        mapRouteWidget.setRouteGenerateUti(routeGenerateUti);
    }


    /**
     * Rebuilds the route from towerList. The old overlays and waypoints are cleared first, so
     * nothing from the previous route remains. With no towers nothing is redrawn.
     */
    private void drawRouteMap() {
        clearMap();
        routeGenerateUti.routeWayPoint.clear();
        routeGenerateUti.wayPointMission.clear();
        // A single tower gets only its marker: drawMap draws no outline for one tower, so no path
        // is drawn either.
        if (towerList.size() == 1) {
            drawMap();
            runOnUiThread(new Runnable() {//更新UI
                @Override
                public void run() {
                    mapRouteWidget.refreshData();
                }
            });
        } else if (towerList.size() > 1) {
            List<LatLng> sortPoint = new ArrayList<>();
            for (int i = 0; i < towerList.size(); i++) {
                Tower polygonPoint = towerList.get(i);
                sortPoint.add(new LatLng(polygonPoint.lat, polygonPoint.lon));
            }
            // Ordering starts from a tower lying on a corner of the towers' bounding box, so the
            // nearest-neighbour walk begins at one end of the line.
            int indexOfStart = getIndexOfStart(sortPoint);
            List<Tower> after_sort = new ArrayList<>();
            // sortTowerLocation removes every tower from towerList as it goes, leaving it empty.
            // The sorted result is then copied back in, keeping the same list object.
            after_sort = sortTowerLocation(towerList, after_sort, towerList.get(indexOfStart));
            towerList.clear();
            towerList.addAll(after_sort);
            runOnUiThread(new Runnable() {//更新UI
                @Override
                public void run() {
                    mapRouteWidget.refreshData();
                }
            });
            drawMap();
            // The red path comes after drawMap, because drawPolylineOnMap returns early until
            // drawMap has set mPolygon.
            drawPolylineOnMap();
        }
    }

    /**
     * Retries once a second through message 1000 until BaseConnection returns a camera, then
     * registers the media callback.
     */
    private void getCameraData() {
        if (getCameraInstance() == null) {
            // 获取相机对象失败，稍后重试
            handler.sendEmptyMessageDelayed(1000, 1000);
        } else {
            cameraMediaData();
        }
    }

    /**
     * 获取相机数据
     */
    private void cameraMediaData() {
        cameraInstance.setMediaFileCallback(new MediaFile.Callback() {
            @Override
            public void onNewFile(MediaFile mediaFile) {

            }
        });
    }

    /**
     * Caches the first non-null camera, so later calls skip BaseConnection.
     */
    private Camera getCameraInstance() {
        if (cameraInstance == null) {
            cameraInstance = BaseConnection.getCameraInstance();
        }
        return cameraInstance;
    }


    /**
     * 返回位于包围矩形顶点上的点的索引（取最后一个匹配的点）
     */
    private int getIndexOfStart(List<LatLng> latlngs) {
        // Falls back to index 0 when no tower sits exactly on a bounding-box corner.
        int indexOfStart = 0;
        List<LatLng> latLngEndPoints = new ArrayList<>();
        //先找出四个顶点，左上，右上，右下，左下
        List<Double> lats = new ArrayList<>();
        List<Double> lons = new ArrayList<>();
        for (int i = 0; i < latlngs.size(); i++) {
            lats.add(latlngs.get(i).latitude);
            lons.add(latlngs.get(i).longitude);
        }
        Double maxLon = Collections.max(lons);
        Double maxLat = Collections.max(lats);
        Double minLat = Collections.min(lats);
        Double minLon = Collections.min(lons);

        // Corners are built from the extreme latitudes and longitudes. For A(1,1), B(2,3), C(3,2)
        // they are (3,1), (3,3), (1,3) and (1,1), so only A matches and 0 is returned.
        latLngEndPoints.add(new LatLng(maxLat, minLon));
        latLngEndPoints.add(new LatLng(maxLat, maxLon));
        latLngEndPoints.add(new LatLng(minLat, maxLon));
        latLngEndPoints.add(new LatLng(minLat, minLon));

        // Every match overwrites indexOfStart, so when several towers sit on corners the last one
        // in list order wins.
        for (int i = 0; i < latlngs.size(); i++) {
            for (int j = 0; j < latLngEndPoints.size(); j++) {
                if (latlngs.get(i).equals(latLngEndPoints.get(j))) {
                    indexOfStart = i;
                }
            }
        }

        return indexOfStart;
    }

    /**
     * 从起点开始按最近邻顺序对杆塔排序
     */
    private List<Tower> sortTowerLocation(List<Tower> all_point, List<Tower> after_sort, Tower start_point) {
        // Stops once all towers have been moved into after_sort.
        if (all_point.size() == 0) {
            return after_sort;
        }
        int min_index = 0;
        double min_distance = getDistance(start_point, all_point.get(0));
        for (int i = 0; i < all_point.size(); i++) {
            double distance_run_now = getDistance(start_point, all_point.get(i));
            // Using <= lets ties go to the later index. On the first call the start tower itself
            // has distance 0, so it is always placed first unless a later tower shares its
            // coordinates.
            if (distance_run_now <= min_distance) {
                min_distance = distance_run_now;
                min_index = i;
            }
        }
        after_sort.add(all_point.get(min_index));
        Tower start = all_point.get(min_index);
        all_point.remove(min_index);
        return sortTowerLocation(all_point, after_sort, start);
    }

    /**
     * Straight-line distance on raw degrees of latitude and longitude, good only for comparing
     * nearby towers, not for metres. For example, (0,0) to (3,4) gives 5.
     */
    private double getDistance(Tower p1, Tower p2) {
        double a = p1.lat - p2.lat;
        double b = p1.lon - p2.lon;
        double distance = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
        return distance;
    }

    /**
     * 绘制地图
     */
    private void drawMap() {
        // Routes with two or more towers get heights, speed and the dotted outline; every tower
        // gets a numbered marker.
        List<LatLng> routeLiatLng = new ArrayList<>();
        if (towerList.size() > 1) {
            routeGenerateUti.setTowerLocation(towerList);
            // Tower target heights must be set before the waypoint mission is created in
            // drawPolylineOnMap.
            setTargetHeight(aboveH);
            // The speed here uses the chosen heading overlap rate, as onHeadingOverlapRate does.
            targetSpeed = ((float) routeGenerateUti.getDistance(heading_overlap_rate) / 2);
            mapRouteWidget.setSpeedStr(targetSpeed);
            // Clears again after setTowerLocation, so no stale outline or markers remain before
            // the new ones are added.
            clearMap();
            mPolygon = aMap.addPolyline(new PolylineOptions().addAll(routeGenerateUti.createRectangle(halfwith, halfhegit)).setDottedLine(true).color(Color.LTGRAY).width(20).zIndex(1));
        }
        // Markers are labelled from 1, while addRangeMarkerToMap stores the zero-based index in
        // the snippet.
        for (int y = 0; y < towerList.size(); y++) {
            Tower p = towerList.get(y);
            LatLng l = new LatLng(p.lat, p.lon);
            routeLiatLng.add(l);
            addRangeMarkerToMap(routeLiatLng.get(y), y);
        }
    }

    /**
     * 清理地图上的航线
     */
    private void clearMap() {
        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        // Emptying wayPointMission here means a later drawPolylineOnMap starts from a fresh
        // mission.
        if (routeGenerateUti.wayPointMission.size() != 0) {
            routeGenerateUti.wayPointMission.clear();
        }
        // Removes every marker the route added, including tower markers and start/end
        // tags.
        for (int y = 0; y < routeMarkers.size(); y++) {
            routeMarkers.get(y).remove();
        }
        routeMarkers.clear();
    }

    /**
     * The marker view is inflated on the calling thread, but the marker is added on the UI thread,
     * so it works from any thread.
     */
    private void addRangeMarkerToMap(final LatLng latLng, final int index) {
        final View view = getInsrestPointView(String.valueOf(index + 1));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(2);
                Marker marker = aMap.addMarker(options);
                marker.setFlat(true);
                marker.setAnchor(0.5f, 0.5f);
                marker.setDraggable(true);
                marker.setSnippet(String.valueOf(index));
                routeMarkers.add(marker);
            }
        });
    }

    protected View getInsrestPointView(String number) {
        View view = getLayoutInflater().inflate(R.layout.way_instrest_point_marker, null);
        TextView numberTxt = (TextView) view.findViewById(R.id.instrest_marker_index_number);
        numberTxt.setText(number);

        return view;
    }

    /**
     * 设置塔杆实际的高度
     *
     * @param targetH(需要在塔杆高度上增加的高度)
     */
    private void setTargetHeight(double targetH) {
        // Skips an empty list, which also keeps the average below from dividing by zero.
        if (towerList.size() == 0) {
            return;
        }
        float takeOff_H = flyInfoW.getTakeOffH();
        double towelH = 0;
        for (int i = 0; i < towerList.size(); i++) {
            Tower t = towerList.get(i);
            // Target height is tower height plus ground altitude, made relative to take-off
            // height, plus the extra height. For example, 20 + 50 - 45 + 30 = 55.
            t.targetH = (t.alt + t.altitude) - takeOff_H + targetH;
            towelH += t.alt;
        }
        routeGenerateUti.setTower(towerList);
        // 计算平均值
        towelH = towelH / towerList.size();
        routeGenerateUti.height = towelH + targetH;
    }

    public void drawPolylineOnMap() {
        // Needs the outline drawn by drawMap and at least two towers; otherwise it draws nothing.
        if (mPolygon == null)
            return;
        if (towerList.size() < 2)
            return;

        // Waypoint spacing comes from the side overlap rate; a getDistance result of 5000 gives 5.
        float width = (float) routeGenerateUti.getDistance(side_overlap_rate) / 1000;
        mPolyline = aMap.addPolyline(new PolylineOptions().addAll(routeGenerateUti.creatWayPointMission(width)).width(17).color(Color.RED).zIndex(2));
        // The start and end tags are placed on the first and last waypoints that
        // creatWayPointMission left in wayPointMission.
        addStartEndMarkerToMap(routeGenerateUti.wayPointMission.get(0), "起");//起点
        addStartEndMarkerToMap(routeGenerateUti.wayPointMission.get(routeGenerateUti.wayPointMission.size() - 1), "终");//终点
    }

    /**
     * Adds a tag marker above the path and tower markers (z-index 3). The marker is added on the
     * calling thread, so it is meant to be called where aMap can be changed.
     */
    public void addStartEndMarkerToMap(LatLng aMap_location, String tag) {
        View view = getLayoutInflater().inflate(R.layout.startandendpoint, null);
        TextView tagTv = view.findViewById(R.id.tag);
        tagTv.setText(tag);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        MarkerOptions options = new MarkerOptions().position(aMap_location).icon(bitmapDescriptor).zIndex(3);
        Marker marker = aMap.addMarker(options);
        routeMarkers.add(marker);
        marker.setFlat(true);
        marker.setAnchor(0.5f, 0.5f);
        marker.setDraggable(true);
    }


    /**
     * Asks for line name, tower number and tower height, then adds the tower at latlng. ALT
     * pre-fills the height field, except 0, which leaves it empty for the user to type.
     */
    private void addPoint(LatLng latlng, float ALT) {
        View view = LayoutInflater.from(this).inflate(R.layout.newline_, null);
        EditText lineNameEdit = view.findViewById(R.id.editTextName);
        EditText towerNumEdit = view.findViewById(R.id.editTextNum);
        EditText towerHeightEdit = view.findViewById(R.id.tower_lat);
        Button button = view.findViewById(R.id.comfim);
        Button cancel = view.findViewById(R.id.cancel);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);
        if (ALT != 0) {
            // Shows the altitude with two decimals, for example 35.127 as 35.13.
            towerHeightEdit.setText(String.format(Locale.ROOT, "%.2f", ALT));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order, and only the first empty one is reported; the
                // dialog stays open until all three are filled.
                if (lineNameEdit.getText().toString().equals("")) {
                    ToastUtil.showToastText("请输入线路名称");
                    return;
                } else if (towerNumEdit.getText().toString().equals("")) {
                    ToastUtil.showToastText("请输入线路杆号");
                    return;
                } else if (towerHeightEdit.getText().toString().equals("")) {
                    ToastUtil.showToastText("请输入杆塔高度");
                    return;
                }
                Tower t = new Tower();
                t.lon = latlng.longitude;
                t.lat = latlng.latitude;
                // The tower name joins the line name and tower number with '#', for example 'A'
                // and '12' give 'A#12'.
                t.name = lineNameEdit.getText() + "#" + towerNumEdit.getText();
                try {
                    t.alt = Double.parseDouble(towerHeightEdit.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showToastText("请输入杆塔高度");
                    return;
                }
                alertDialog.dismiss();
                // The handler thread adds the tower, looks up its ground height and rebuilds the
                // route.
                handler.obtainMessage(0, t).sendToTarget();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    /**
     * Swaps the tapped view into full screen and moves the current full-screen view into a corner
     * slot. Each view's layout changes only when its own animation ends.
     */
    private void bigAnimate(View aniV) {
        // Corner slots in dp: 180x120 at the bottom right, and 120x100 just to its left.
        final int w = DensityUtil.dip2px(this, 180);
        final int h = DensityUtil.dip2px(this, 120);
        final int senW = DensityUtil.dip2px(this, 120);
        final int senH = DensityUtil.dip2px(this, 100);

        // If the tapped view is as wide as the 180dp slot, the current big view takes that slot;
        // otherwise it takes the 120dp slot next to it.
        boolean isMapSmall = ((RelativeLayout.LayoutParams) aniV.getLayoutParams()).width == w;
        final int bigDepth = activityMain.indexOfChild(bigView);
        final int smallDepth = activityMain.indexOfChild(aniV);
        ZAnimation animation = new ZAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aniV.clearAnimation();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                activityMain.removeView(aniV);
                // The enlarged view is reinserted full size at the outgoing big view's depth.
                activityMain.addView(aniV, bigDepth, layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        aniV.startAnimation(animation);

        ZAnimation animation1 = new ZAnimation();
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bigView.clearAnimation();
                if (isMapSmall) {
                    // The outgoing view goes to the bottom-right 180x120 slot at the tapped
                    // view's former depth.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    activityMain.removeView(bigView);
                    activityMain.addView(bigView, smallDepth, layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(senW, senH);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // The right margin of w places this smaller slot just left of the 180dp slot.
                    layoutParams.rightMargin = w;
                    activityMain.removeView(bigView);
                    activityMain.addView(bigView, smallDepth, layoutParams);
                }
                // bigView changes only after this animation ends, so a second tap during the
                // animation still acts on the old big view.
                bigView = aniV;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bigView.startAnimation(animation1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();

        // The map widget is destroyed before the activity's own teardown runs.
        map.onDestroy();
        super.onDestroy();
    }
}
