/*
 * Hosts the point cloud flight screen, where one view fills the screen and two small windows sit
 * over it. The three swappable views are the main FPV, the second FPV and the map, and tapping a
 * small one swaps it with the large one. initView finds every widget and wires the task,
 * pre-check, auto-fly and study panels to each other. Three flags record which view is large, and
 * bigAnimate moves views between slots by re-adding them to the root layout at child indexes
 * captured at startup. Buttons switch the main FPV between display modes. Back closes open panels
 * before leaving, and location fixes go to the study widget and a shared static.
 */
package com.telrevo.powerline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.dji.mapkit.core.maps.DJIMap;
import com.telrevo.powerline.utils.DensityUtil;
import com.telrevo.powerline.widgt.AutoFlyStateWidget;
import com.telrevo.powerline.widgt.CustomCameraWidget;
import com.telrevo.powerline.widgt.CustomManualFocusWidget;
import com.telrevo.powerline.widgt.FlightControlWidget;
import com.telrevo.powerline.widgt.FlyInfoWidget;
import com.telrevo.powerline.widgt.FlyTaskSetWidget;
import com.telrevo.powerline.widgt.MultiFPV;
import com.telrevo.powerline.widgt.NewSettingExposurePanel;
import com.telrevo.powerline.widgt.PointCloudAutoFlyReadyWidget;
import com.telrevo.powerline.widgt.PointCloudStudyWidget;
import com.telrevo.powerline.widgt.PreFlightCheckListPanel;
import com.telrevo.powerline.widgt.PreFlyCheckWidget;
import com.telrevo.powerline.widgt.RecoderPointCloudWidget;
import com.telrevo.powerline.widgt.ZAnimation;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.PointCloudRealData;

import dji.ux.widget.MapWidget;
import dji.ux.widget.PreFlightStatusWidget;
import dji.ux.widget.RemainingFlightTimeWidget;

import java.util.ArrayList;

public class PointCloudActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener {
    /**
     * The list screen sets this before opening an existing entry, but not before opening a new
     * one; onDestroy resets it to null so the static does not outlive this screen.
     */
    public static ArrayList<PointCloudRealData> pointCloudRealDatas;

    private MapWidget mapW;
    private MultiFPV blendFpv;
    private PreFlightStatusWidget status;
    private ImageView flightSettingIma;
    private CustomCameraWidget camera;
    private RemainingFlightTimeWidget remainFlightW;
    private RecoderPointCloudWidget CameraCapturePanel;
    private CustomManualFocusWidget manualFocusW;
    private FlyInfoWidget flyInfoW;
    /**
     * Together with isSecondLarge and isBlendEnlarge, exactly one flag is true and names the view
     * that currently fills the screen. Each click handler checks its own flag, so tapping the view
     * that is already large does nothing.
     */
    private boolean isMapEnlarge = false;
    private TextView rtkPointTv;
    private RelativeLayout activityMainLy;
    private MultiFPV secondFpv;
    private boolean isSecondLarge = false;
    private boolean isBlendEnlarge = true;
    /**
     * Child positions in activityMainLy of the three swappable views, with mapIndex and
     * secondFpvIndex below. bigAnimate re-inserts views at these positions so each slot keeps its
     * drawing order among the layout's children.
     */
    private int blendFpvIndex;
    private int mapIndex;
    /**
     * The view currently filling the screen; it starts as blendFpv and is replaced by the tapped
     * view only when the swap animation ends.
     */
    private View bigView;
    private int secondFpvIndex;
    private Button pointCloudBtn;
    private Button cameraBtn;
    private NewSettingExposurePanel CameraExposureMode;
    private PreFlightCheckListPanel PreflightCheckView;
    private FlyTaskSetWidget flyTaskSetLy;
    private PointCloudStudyWidget studyTaskWidgt;
    private PointCloudAutoFlyReadyWidget autoFlyReadyLy;
    private PreFlyCheckWidget preCheckFlyLy;
    private AutoFlyStateWidget autoFlyStateWidget;
    private AMapLocationClient locationClient;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_cloud);
        initView(savedInstanceState);
        handleLocation();
    }

    private void initView(Bundle savedInstanceState) {
        activityMainLy = findViewById(R.id.activity_main_ly);
        blendFpv = findViewById(R.id.blend_fpv);
        // Starts the main FPV in the "分屏" mode; onClick later passes button texts to the same
        // chooseType call.
        blendFpv.chooseType("分屏");
        bigView = blendFpv;
        mapW = findViewById(R.id.map_w);
        secondFpv = findViewById(R.id.second_fpv);
        secondFpv.setSecond(true);
        secondFpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSecondLarge) {
                    isSecondLarge = true;
                    isMapEnlarge = false;
                    isBlendEnlarge = false;
                    bigAnimate(secondFpv);
                }
            }
        });
        status = findViewById(R.id.status);
        flightSettingIma = findViewById(R.id.flight_setting_ima);
        flightSettingIma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flyTaskSetLy.show();
            }
        });
        camera = findViewById(R.id.camera);
        remainFlightW = findViewById(R.id.remain_flight_w);
        CameraCapturePanel = findViewById(R.id.CameraCapturePanel);
        manualFocusW = findViewById(R.id.manual_focus_w);
        flyInfoW = findViewById(R.id.fly_info_w);

        pointCloudBtn = findViewById(R.id.point_cloud_btn);
        pointCloudBtn.setOnClickListener(this);
        cameraBtn = findViewById(R.id.camera_btn);
        cameraBtn.setOnClickListener(this);
        studyTaskWidgt = findViewById(R.id.study_task_widgt);

        CameraExposureMode = findViewById(R.id.CameraExposureMode);
        PreflightCheckView = findViewById(R.id.PreflightCheckView);
        rtkPointTv = findViewById(R.id.rtk_point_tv);
        flyTaskSetLy = findViewById(R.id.fly_task_set_ly);
        autoFlyReadyLy = findViewById(R.id.auto_fly_ready_ly);
        preCheckFlyLy = findViewById(R.id.pre_check_fly_ly);
        autoFlyStateWidget = findViewById(R.id.auto_fly_state_w);

        // The map is configured only once it is ready, so aMap stays null until then;
        // onLocationChanged checks for that null before doing anything.
        mapW.initAMap(new MapWidget.OnMapReadyListener() {
            @Override
            public void onMapReady(DJIMap map) {
                flyInfoW.setMapV(mapW);
                aMap = (AMap) map.getMap();
                aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (!isMapEnlarge) {
                            isMapEnlarge = true;
                            isBlendEnlarge = false;
                            isSecondLarge = false;
                            bigAnimate(mapW);
                        }
                    }
                });
                // Sets an initial camera position at a fixed coordinate with zoom level 15.
                LatLng startPosition = new LatLng(24.93812, 118.64341);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPosition, 15));
                aMap.getUiSettings().setCompassEnabled(false);
                aMap.getUiSettings().setTiltGesturesEnabled(false);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setLogoBottomMargin(-100);
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                // The study widget receives the map only here, so it has no map until onMapReady
                // has run.
                studyTaskWidgt.setaMap(aMap);
            }
        });
        // Forwards the activity's saved state to the map widget's own lifecycle.
        mapW.onCreate(savedInstanceState);
        mapW.setHomeVisible(true);
        mapW.setFlightPathVisible(true);
        mapW.setMapCenterLock(MapWidget.MapCenterLock.AIRCRAFT);

        blendFpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBlendEnlarge) {
                    isBlendEnlarge = true;
                    isSecondLarge = false;
                    isMapEnlarge = false;
                    bigAnimate(blendFpv);
                }
            }
        });
        studyTaskWidgt.setRtkTipTv(rtkPointTv);
        studyTaskWidgt.setAutoFlyStateWidget(autoFlyStateWidget);
        autoFlyStateWidget.setFlyInfoWidget(flyInfoW);
        autoFlyStateWidget.setPreCheckFlyLy(preCheckFlyLy);
        autoFlyStateWidget.setStudyWidget(studyTaskWidgt);
        autoFlyStateWidget.setPointCloudAutoFlyReadyWidget(autoFlyReadyLy);
        autoFlyReadyLy.setStudyTaskWidgt(studyTaskWidgt);
        autoFlyReadyLy.setFlyInfoWidget(flyInfoW);
        // Records each swappable view's child index once. The loop relies on all three being
        // direct children of activityMainLy; a view not found there keeps index 0.
        for (int i = 0; i < activityMainLy.getChildCount(); i++) {
            View view = activityMainLy.getChildAt(i);
            if (view == blendFpv) {
                blendFpvIndex = i;
            } else if (view == mapW) {
                mapIndex = i;
            } else if (view == secondFpv) {
                secondFpvIndex = i;
            }
        }
    }

    /***
     * 放大
     */
    private void bigAnimate(View aniV) {
        // Swaps aniV, the tapped small window, with bigView: both play a ZAnimation, then aniV is
        // re-added full screen at blendFpvIndex and the old large view takes the slot aniV left.
        // That slot is recognised from aniV's current width. A width of 180dp means the map
        // window: 180x120dp, bottom right, at mapIndex. Any other width means the second window:
        // 120x100dp, bottom right, at secondFpvIndex.
        int w = DensityUtil.dip2px(this, 180.0f);
        int h = DensityUtil.dip2px(this, 120.0f);
        int senW = DensityUtil.dip2px(this, 120.0f);
        int senH = DensityUtil.dip2px(this, 100.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aniV.getLayoutParams();
        boolean isMapLo;
        // Both widths come from the same dip2px call, so this matches exactly the map-window size
        // set below. For example, tap the map while blendFpv is large: the width is 180dp, so
        // isMapLo is true and blendFpv ends at 180x120dp. Tap secondFpv next: its width is 120dp,
        // so the map moves into the 120x100dp second slot.
        if (layoutParams.width == w) {
            isMapLo = true;
        } else {
            isMapLo = false;
        }
        ZAnimation viewAnimation = new ZAnimation();
        viewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the finished animation before the view is moved to its new slot.
                aniV.clearAnimation();
                RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.MATCH_PARENT);
                // removeView must come first because addView throws for a view that already has a
                // parent; re-adding with new LayoutParams replaces size and alignment rules in one
                // step.
                activityMainLy.removeView(aniV);
                activityMainLy.addView(aniV, blendFpvIndex, viewLp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        aniV.startAnimation(viewAnimation);
        ZAnimation bigViewAnimation = new ZAnimation();
        bigViewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bigView.clearAnimation();
                RelativeLayout.LayoutParams viewLp;
                if (isMapLo) {
                    viewLp = new RelativeLayout.LayoutParams(w, h);
                    viewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    viewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    activityMainLy.removeView(bigView);
                    activityMainLy.addView(bigView, mapIndex, viewLp);
                } else {
                    viewLp = new RelativeLayout.LayoutParams(senW, senH);
                    viewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    viewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // A right margin equal to the map window's width places the second window just
                    // left of the map window instead of on top of it.
                    viewLp.rightMargin = w;
                    activityMainLy.removeView(bigView);
                    activityMainLy.addView(bigView, secondFpvIndex, viewLp);
                }
                // Updated last, after the old large view has been moved into the small slot.
                bigView = aniV;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bigView.startAnimation(bigViewAnimation);
    }

    /***
     * 定位
     */
    private void handleLocation() {
        // Requests high-accuracy updates every 2000 ms, delivered to onLocationChanged. The client
        // is kept in locationClient so onDestroy can stop and release it.
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation currentLocationMap) {
        // Fixes are ignored until the map is ready, and also when the error code is non-zero. A
        // good fix gives its address to the study widget as its name and is stored in
        // FlightControlWidget's static field, which onDestroy clears.
        if (aMap != null) {
            if (currentLocationMap.getErrorCode() == 0) {
                studyTaskWidgt.setName(currentLocationMap.getAddress());
                FlightControlWidget.currentLocationMap = currentLocationMap;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapW.onResume();
    }

    @Override
    protected void onPause() {
        mapW.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Resets both statics this screen fills or depends on, and stops location updates before
        // destroying the client.
        pointCloudRealDatas = null;
        mapW.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        FlightControlWidget.currentLocationMap = null;
        super.onDestroy();
    }

    /***
     * 切换
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Reacts only to the two mode buttons, and only when blendFpv reports isL1; otherwise it
        // shows a toast and changes nothing. The tapped button's text is the mode passed to
        // chooseType, and the buttons are relabelled with the two inactive modes. Tapping "点云"
        // gives "分屏" and "相机"; tapping "相机" gives "点云" and "分屏"; any other text, such as "分屏",
        // gives "相机" and "点云".
        if (cameraBtn == view || pointCloudBtn == view) {
            if (!blendFpv.isL1()) {
                ToastUtil.showToastText("请启动L1的摄像机");
                return;
            }
            Button btn = (Button) view;
            String tytle = btn.getText().toString();
            blendFpv.chooseType(tytle);
            if ("点云".equals(tytle)) {
                cameraBtn.setText("分屏");
                pointCloudBtn.setText("相机");
            } else if (TextUtils.equals("相机", tytle)) {
                cameraBtn.setText("点云");
                pointCloudBtn.setText("分屏");
            } else {
                cameraBtn.setText("相机");
                pointCloudBtn.setText("点云");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes the first open panel in this fixed order, and the screen is left
        // only when none of the four is shown.
        if (preCheckFlyLy.isShow()) {
            preCheckFlyLy.dismiss();
            return;
        }
        if (flyTaskSetLy.isShow()) {
            flyTaskSetLy.dismiss();
            return;
        }
        if (autoFlyReadyLy.isShow()) {
            autoFlyReadyLy.dismiss();
            return;
        }
        if (PreflightCheckView.isShow()) {
            PreflightCheckView.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
