/*
 * Runs a drone inspection flight screen. It lays out two live video views and a map, plus camera,
 * task-list and telemetry widgets. Each new camera JPEG, or an on-screen screenshot, becomes local
 * Realm records tied to the current shooting point. initData first takes task data from DataHelper
 * and otherwise falls back to Intent extras and earlier Realm records; either way it fills
 * mData_model, the shooting-point list that the task list, photo counters and add-point menu all
 * read. Once the camera links, its media-file callback checks each photo with isPhotoOk, groups
 * photos in manageMediaFile and stores them through photoHandleData and savePhotoData. mFlyType
 * selects type 0, study type 1 (tags from mStudyTaskWidget) or autonomous type 2 (points from
 * flyReadyWidget) handling throughout.
 */
package com.telrevo.powerline;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.dji.mapkit.core.maps.DJIMap;
import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.utils.DensityUtil;
import com.telrevo.powerline.widgt.AddPhotoPointWidget;
import com.telrevo.powerline.widgt.AlbumPop;
import com.telrevo.powerline.widgt.AreaTempDisplayWidget;
import com.telrevo.powerline.widgt.AutoFlyReadyWidget;
import com.telrevo.powerline.widgt.CustomCameraWidget;
import com.telrevo.powerline.widgt.CustomManualFocusWidget;
import com.telrevo.powerline.widgt.FlightControlWidget;
import com.telrevo.powerline.widgt.FlyInfoWidget;
import com.telrevo.powerline.widgt.FlyTaskSetWidget;
import com.telrevo.powerline.widgt.FlyTypeWidget;
import com.telrevo.powerline.widgt.MultiFPV;
import com.telrevo.powerline.widgt.NewSettingExposurePanel;
import com.telrevo.powerline.widgt.OpticalZoomWidget;
import com.telrevo.powerline.widgt.PreFlightCheckListPanel;
import com.telrevo.powerline.widgt.PreFlyCheckWidget;
import com.telrevo.powerline.widgt.ShootDataPop;
import com.telrevo.powerline.widgt.SplitWidget;
import com.telrevo.powerline.widgt.StudyTaskWidget;
import com.telrevo.powerline.widgt.TaskListWidget;
import com.telrevo.powerline.widgt.VisionWidget;
import com.telrevo.powerline.widgt.ZAnimation;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.utils.DateUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.TownerType;
import com.yanzhenjie.permission.bean.powerlineNc;
import com.yanzhenjie.permission.bean.powerlinePart;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.camera.CameraStreamSettings;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;
import dji.sdk.camera.Camera;
import dji.sdk.media.MediaFile;
import dji.ux.widget.FlightModeWidget;
import dji.ux.widget.MapWidget;
import dji.ux.widget.RadarWidget;
import dji.ux.widget.controls.CameraCaptureWidget;
import dji.ux.widget.controls.CameraControlsWidget;
import dji.ux.widget.controls.ExposureSettingsMenu;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementing AMapLocationListener lets getLocationInfo register the activity itself. Each
 * successful fix is then published through the static FlightControlWidget.currentLocationMap
 * field, which onDestroy clears again.
 */
@Route(path = "/inspection/fly_task")
public class FlyTaskActivity extends BaseActivity implements AMapLocationListener
{

    private RelativeLayout mActivityMainLy;
    private MultiFPV mFpV;
    private MapWidget mMapV;
    private RadarWidget mReadarV;
    private AddPhotoPointWidget mAddPhotoPointWidget;
    private SplitWidget mSplitWidget;

    private FlyInfoWidget mFlyInfoWidget;

    private TaskListWidget mTaskListV;

    /**
     * 相机拍摄
     */
    private Camera mCamera;
    private CameraControlsWidget mControlsWidget;
    private CustomCameraWidget mCustomCameraWidget;
    private CustomManualFocusWidget mManualFocusWidget ;
    private CameraCaptureWidget mCaptureWidget;
    private ExposureSettingsMenu exposureMenu;
    private ImageView exposureStatusBg;
    private OpticalZoomWidget mOpticalZoomWidget;

    /**
     * Child positions of mFpV, mMapV and secondFpv inside mActivityMainLy, captured once at the
     * end of initView. bigAnimate reinserts swapped views at these positions so the stacking order
     * of the original layout is kept.
     */
    private int blendFpvIndex;
    private int mapIndex;
    private int secondFpvIndex;
    /**
     * The view that currently fills the screen. It starts as mFpV, matching isBlendEnlarge
     * starting true, and is replaced only when the second swap animation in bigAnimate ends.
     */
    private View bigView;

    /**
     * Shooting points of the current tower for types 0 and 1. The task list's position indexes
     * into it in photoHandleData. Photo totals are summed from it both in initData and when the
     * fly type changes.
     */
    private List<powerlineNc> mData_model = new ArrayList<>();
    /**
     * Buffers camera files until SplitWidget's group count is reached, so every shot of a
     * multi-camera group is recorded under one shared timestamp.
     */
    private ArrayList<MediaFile> needDatas = new ArrayList<>();

    private String mLineName;
    private int mPolesIndex;
    private String lineSplitName;
    private int mFlyType;
    private String mTaskId;

    private ArrayList<WaiteExcuteData> excuteDataList;
    private WaiteExcuteData excuteData;
    private StudyTaskWidget mStudyTaskWidget;

    private String mGuideType;
    private String createTaskTime;

    private AlertDialog mChooseDialog;

    /**
     * Stays null when neither DataHelper source supplied poles. initData, the add-point button and
     * the chooser dialog test this to pick between task-backed handling and line-name/date
     * handling.
     */
    private ArrayList<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> mPolesList;

    private ImageView mAddPointIv;

    private String mFlyDate;
    /**
     * Stored as the taxing value of every saved powerlinePart. searchDataModel sets it to the
     * tower kind key, and the flight-guide branches of initData set it to 10086.
     */
    private int mTag;
    /**
     * Current study tag for type 1. While it is empty and the study widget supplies no new tag,
     * manageMediaFile and handleScreenShot drop the photo instead of recording it.
     */
    private String mStudyFlyTag ;
    /**
     * Raw JSON of the guide entries, taken from the Intent or from the first saved part.
     * savePhotoData copies it onto every new part, so later sessions for the same line and date
     * can rebuild the point list from it.
     */
    private String flightGuide;
    private TextView rtkPointTv;
    private FlyTypeWidget mFlyTypeWidget;
    private FlightModeWidget flightModeWidget;
    private PreFlightCheckListPanel flightCheckListPanel;
    private MultiFPV secondFpv;
    private NewSettingExposurePanel exposurePanel;
    private PreFlyCheckWidget preFlyCheckWidget;
    private FlyTaskSetWidget flyTaskSetWidget;
    private AutoFlyReadyWidget flyReadyWidget;
    private AreaTempDisplayWidget areaTempDisplayWidget;
    /**
     * Timestamp of the last file passed to photoHandleData. A file counts as new only when its
     * timestamp differs, so the files of one group, which share a timestamp, raise the guide count
     * and show a toast once rather than once per file.
     */
    private long mediaTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views must be bound by initView before initData runs, because initData writes straight
        // into the task list, fly-type, study and telemetry widgets found there. Location updates
        // start in between.
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_fly_task);
        initView(savedInstanceState);
        getLocationInfo();
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 9999 with data is handled. Its "backabspath" extra goes
        // to the task list, which loads autonomous flight data from that path.
        if(data!=null && requestCode== 9999){
            String backabspath = data.getStringExtra("backabspath");
            mTaskListV.loadAutoFlyData(backabspath);
        }
    }

    @Override
    public void finish()
    {
        // The caller always receives RESULT_OK, whether the screen closes through the back icon,
        // the back key or any other finish.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 视图初始化
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState)
    {

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the back icon through onBackPressed, so an open panel is closed before
                // the activity itself is left.
                onBackPressed();
            }
        });
        flightModeWidget = findViewById(R.id.flight_mode_w);
        flightModeWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the custom camera widget between VISIBLE and INVISIBLE. INVISIBLE keeps
                // its layout space, so sibling views do not shift.
                if(mCustomCameraWidget.getVisibility()==View.VISIBLE){
                    mCustomCameraWidget.setVisibility(View.INVISIBLE);
                }else{
                    mCustomCameraWidget.setVisibility(View.VISIBLE);
                }
            }
        });
        flightCheckListPanel = (PreFlightCheckListPanel)findViewById(R.id.PreflightCheckView);
        exposurePanel = (NewSettingExposurePanel)findViewById(R.id.CameraExposureMode);
        secondFpv = findViewById(R.id.second_fpv);
        secondFpv.setSecond(true);
        secondFpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enlarges the second feed only when it is not already the big view. The other two
                // flags are cleared so exactly one of the three stays true after a swap.
                if(!isSecondLarge){
                    isSecondLarge = true;
                    isMapEnlarge=false;
                    isBlendEnlarge=false;
                    bigAnimate(secondFpv);
                }
            }
        });
        preFlyCheckWidget = findViewById(R.id.pre_check_fly_ly);

        flyReadyWidget = findViewById(R.id.auto_fly_ready_ly);
        flyTaskSetWidget = findViewById(R.id.fly_task_set_ly);

        // A static hook on VisionWidget that shows or hides the radar. The listener reads mReadarV
        // when it fires, not when it is created, so assigning that field further down this method
        // is enough. onDestroy clears this hook.
        VisionWidget.onLeiDaListen = new VisionWidget.OnLeiDaListen() {
            @Override
            public void onUpdate(boolean isDisplay) {
                mReadarV.setVisibility(isDisplay?View.VISIBLE:View.GONE);
            }
        };

        areaTempDisplayWidget = findViewById(R.id.area_temp_display);
        areaTempDisplayWidget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press asks for confirmation before taking a screenshot. Returning true
                // consumes the event so no plain click follows it.
                DialogUtil.shwoTipWithCancel(view.getContext(), "是否要截图呢？"
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handleScreenShot();
                    }
                });
                return true;
            }
        });

        mOpticalZoomWidget = findViewById(R.id.optical_zoom);
        mSplitWidget = (SplitWidget) findViewById(R.id.split_screen_w);
        mActivityMainLy = findViewById(R.id.activity_main);
        mControlsWidget = (CameraControlsWidget) findViewById(R.id.CameraCapturePanel);
        mCustomCameraWidget = (CustomCameraWidget) findViewById(R.id.camera);
        mManualFocusWidget = (CustomManualFocusWidget) findViewById(R.id.mf_w);

        mCaptureWidget = (CameraCaptureWidget) mControlsWidget.findViewById(R.id.widget_camera_capture);
        exposureMenu = (ExposureSettingsMenu) findViewById(R.id.widget_camera_exposure_status);
        exposureStatusBg = (ImageView) findViewById(R.id.widget_camera_exposure_status_background);
        // The zoom widget receives the exposure menu, its background, the exposure panel and the
        // capture controls, so it can drive them when the camera state changes.
        mOpticalZoomWidget.setExposureMenu(exposureMenu);
        mOpticalZoomWidget.setExposureStatusBg(exposureStatusBg);
        mOpticalZoomWidget.setExposurePanel(exposurePanel);
        mOpticalZoomWidget.setCameraControlsWidget(mControlsWidget);

        mOpticalZoomWidget.setOnCameraStatusListener(new OpticalZoomWidget.OnCameraStatusListener() {
            @Override
            public void onCameraLink(boolean status) {
                // Acts only on the first link while no camera is held. If BaseConnection has no
                // camera yet, message 0 starts a 100 ms polling loop in handler that ends once
                // initCameraData can run.
                if (status && mCamera==null){
                    mCamera = BaseConnection.getCameraInstance();
                    if (mCamera==null) {
                        handler.sendEmptyMessageDelayed(0,100);
                    }else{
                        initCameraData();
                    }
                }
            }
        });

        captureMaskV = findViewById(R.id.mask_v);
        // Posting defers the work until after layout, when getGlobalVisibleRect returns real
        // bounds. The capture button's on-screen rectangle is copied into the mask's margins and
        // size, so the mask covers exactly that button.
        mCaptureWidget.post(new Runnable() {
            @Override
            public void run() {
                Rect globalVisibleRect = new Rect();
                mCaptureWidget.getGlobalVisibleRect(globalVisibleRect);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captureMaskV.getLayoutParams();
                layoutParams.leftMargin = globalVisibleRect.left;
                layoutParams.topMargin = globalVisibleRect.top;
                layoutParams.width = globalVisibleRect.width();
                layoutParams.height = globalVisibleRect.height();
                captureMaskV.setLayoutParams(layoutParams);
            }
        });

        //飞行数据
        mFlyInfoWidget = (FlyInfoWidget) findViewById(R.id.fly_info_w);

        //雷达
        mReadarV = (RadarWidget) findViewById(R.id.radarWidget);
        mMapV = findViewById(R.id.map);

        // mAMap stays null until this callback runs, which is why initAMap is called only from
        // here. Tapping the map enlarges it unless it is already the big view.
        mMapV.initAMap( new MapWidget.OnMapReadyListener()
        {
            @Override
            public void onMapReady(DJIMap djiMap)
            {
                mFlyInfoWidget.setMapV(mMapV);
                mAMap = (AMap) djiMap.getMap();
                mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if(!isMapEnlarge){
                            isMapEnlarge = true;
                            isBlendEnlarge=false;
                            isSecondLarge =false;
                            bigAnimate(mMapV);
                        }
                    }
                });
                initAMap();
            }
        });

        // Forwards the saved state to the map widget. This pairs with the onResume, onPause,
        // onLowMemory and destroy forwarding further down.
        mMapV.onCreate(savedInstanceState);
        mMapV.setHomeVisible(true);
        mMapV.setFlightPathVisible(true);
        // Keeps the map centred on the aircraft rather than the user, with the home point and
        // flight path drawn.
        mMapV.setMapCenterLock(MapWidget.MapCenterLock.AIRCRAFT);


        mFpV = (MultiFPV) findViewById(R.id.fpv);
        // The main feed begins as the full-screen view, which matches the initial value of
        // isBlendEnlarge.
        bigView = mFpV;
        mFpV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBlendEnlarge){
                    isBlendEnlarge=true;
                    isSecondLarge =false;
                    isMapEnlarge=false;
                    bigAnimate(mFpV);
                }

            }
        });

        /**飞行任务列表*/
        mTaskListV = (TaskListWidget) findViewById(R.id.task_list_w);
        // The task list receives the ready and pre-flight check widgets so that it can open them
        // itself. onBackPressed closes them again.
        mTaskListV.setAutoFlyPrepareWindowsPT(flyReadyWidget);
        mTaskListV.setPreFlyCheckPopwindow(preFlyCheckWidget);
        mTaskListV.setOnChangeFlightListener(new TaskListWidget.OnChangeFlightListener() {
            @Override
            public void onChangeFlight(int polesIndex, String lineName) {
                // Runs when another pole is chosen. In study type 1 the file prefix is rebuilt
                // from the fly date, the tag is reset and the title is updated. The study widget
                // is then asked for this pole's earlier data, and its callback restores a tag.
                // mPolesList must be non-null here.
                mPolesIndex = polesIndex;
                mLineName = lineName;
                mFlyInfoWidget.setLineName(mLineName);
                if(mFlyType==1){
                    lineSplitName = "学习模式_"+mFlyDate+"_";

                    mStudyFlyTag = null;
                    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                    mStudyTaskWidget.setRouteTitleName( poles.voltName+ "-"+ poles.lineName +"-"+poles.poleName);
                    mStudyTaskWidget.oldData(mTaskId,poles.poleId ,poles.poleTypeId
                            ,new StudyTaskWidget.OnOldDataListen() {
                        @Override
                        public void oldData(String tag) {
                            mStudyFlyTag = tag;
                        }
                    });
                }
            }
        });
        mTaskListV.setOnGroupChangeListener(new TaskListWidget.OnGroupChangeListener() {
            @Override
            public void onGroupeChange( WaiteExcuteData excuteData) {
                // Switching group replaces the task id, guide type, creation time and pole list,
                // and restarts at pole 0. mData_model is not rebuilt here.
                FlyTaskActivity.this.excuteData = excuteData;
                mTaskId = FlyTaskActivity.this.excuteData.mTaskId;
                mGuideType= FlyTaskActivity.this.excuteData.mGuideType;
                mPolesIndex = 0;
                mPolesList = new ArrayList<>();
                mPolesList.addAll(excuteData.businessRes.data.data.poles);
                createTaskTime = excuteData.createTime;
            }
        });
        mTaskListV.setOnAutoFlightListener(new TaskListWidget.OnAutoFlightListener() {
            @Override
            public void onStart() {
                // Each autonomous run gets a prefix stamped to the second with yyyyMMddHHmmss, so
                // the parts saved by separate runs on the same line do not share a name prefix.
                lineSplitName = "自主巡检_"+ DateUtil.dateToStr(new Date(),"yyyyMMddHHmmss")+"_";
            }
        });
        mFlyTypeWidget = (FlyTypeWidget) findViewById(R.id.fly_type_w);
        mFlyTypeWidget.setOnItemClickFlyTypeListen(new FlyTypeWidget.OnItemClickFlyTypeListen() {
            @Override
            public void onItemClickFlyType(int flyType) {
                mFlyType = flyType;
                mTaskListV.setFlyType(flyType);
                // Passing flyType!=2 makes the capture mask non-clickable for types 0 and 1. For
                // type 2 the mask is clickable, blocking manual capture, and the add-point icon is
                // hidden.
                hideOrShowCaptureWidget(flyType!=2);

                mStudyTaskWidget.setFlyType(flyType);
                mStudyTaskWidget.setVisibility(flyType==1?View.VISIBLE:View.GONE);
                mAddPointIv.setVisibility(flyType==2?View.GONE:View.VISIBLE);

                if(flyType==1){
                    lineSplitName = "学习模式_"+mFlyDate+"_";
                    mStudyFlyTag = null;
                    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                    mStudyTaskWidget.oldData(mTaskId,poles.poleId ,poles.poleTypeId
                            ,new StudyTaskWidget.OnOldDataListen() {
                        @Override
                        public void oldData(String tag) {
                            mStudyFlyTag = tag;
                        }
                    });
                }
                // Type 2 shows a total of zero. Otherwise guide-backed points add num and count,
                // while preset points add total and total minus remaining count. For example, a
                // guide point with num 3 and count 1 plus a preset point with total 4 and count 1
                // gives 7 total and 4 taken.
                if (flyType==2){
                    mFlyInfoWidget.setTotalPh(0);
                }else{
                    int total = 0;
                    int count = 0;
                    for(powerlineNc d: mData_model){
                        if (d.getFlightGuide()!=null){
                            total+=d.getFlightGuide().num;
                            count +=d.getFlightGuide().count;
                        }else {
                            total+=d.getTotal();
                            count +=d.getTotal()-d.getCount();
                        }

                    }
                    mFlyInfoWidget.setTotalPh(total);
                    mFlyInfoWidget.setCountPh(count);
                }
            }
        });
        mTaskListV.setFlyInfoWidget(mFlyInfoWidget);
        mStudyTaskWidget = findViewById(R.id.study_task_widgt);
        mStudyTaskWidget.hideOrShowThumbIcon(View.VISIBLE);

        mAddPointIv = findViewById(R.id.add_point);
        mAddPointIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu receives the shared point list, the current tag, the task list's guide
                // data and the current pole. The pole is null when there is no pole list.
                mAddPhotoPointWidget.showMenu(mData_model,mTag,mTaskListV.getFlightGuideDatas(),
                        mPolesList==null?null:mPolesList.get(mPolesIndex));
            }
        });

        // The view with id jindu opens the chooser for shooting data or photos.
        findViewById(R.id.jindu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialog();
            }
        });
        findViewById(R.id.flight_setting_ima).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flyTaskSetWidget.show();
            }
        });
        rtkPointTv = findViewById(R.id.rtk_point_tv);
        mFlyTypeWidget.setRtkPointTv(rtkPointTv);
        flyReadyWidget.setFlyInfoWidget(mFlyInfoWidget);
        // Looks up the positions once, after every view is bound. bigAnimate later relies on these
        // fixed indexes even after children have been removed and re-added.
        for (int i = 0; i < mActivityMainLy.getChildCount(); i++) {
            View view = mActivityMainLy.getChildAt(i);
            if (view == mFpV){
                blendFpvIndex=i;
            }else if (view==mMapV){
                mapIndex = i;
            }else if (view==secondFpv){
                secondFpvIndex=i;
            }
        }
        // A static hook that toggles a 500 ms fade of every other visible child except mFpV and
        // rtkPointTv. The faded views are kept in subVs so that only those views are restored
        // later. onDestroy clears this hook.
        MultiFPV.onMorePointListener = new MultiFPV.OnMorePointListener() {
            boolean  isHide  = false;
            ArrayList<View> subVs =new ArrayList<>();
            @Override
            public void onClick() {
                if (!isHide) {
                    subVs.clear();

                    for (int i = 0; i < mActivityMainLy.getChildCount(); i++) {
                        View view = mActivityMainLy.getChildAt(i);
                        if (view != mFpV&&view != rtkPointTv&&view.getVisibility()==View.VISIBLE) {
                                subVs.add(view);
                        }
                    }

                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            for (int i = 0; i < subVs.size(); i++) {
                                View v = subVs.get(i);
                                v.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    for (int i = 0; i < subVs.size(); i++) {
                        View v = subVs.get(i);
                        v.startAnimation(alphaAnimation);

                    }
                }else{
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(500);
                    for (int i = 0; i < subVs.size(); i++) {
                        View v = subVs.get(i);
                        // Views are made VISIBLE before the fade-in starts, because an animation
                        // has no visible effect on a GONE view.
                        v.setVisibility(View.VISIBLE);
                        v.startAnimation(alphaAnimation);
                    }
                }
                // The flag flips on every tap, whether or not the previous fade has finished.
                isHide = !isHide;
            }
        };
    }



    private void initAMap() {
        // Sets a fixed starting view at zoom 15 and the night map type. It also disables the
        // compass, tilt gestures and zoom buttons, and pushes the logo margin negative.
        LatLng wuyishan = new LatLng(24.93812, 118.64341);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(wuyishan, 15));
        mAMap.getUiSettings().setCompassEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setLogoBottomMargin(-100);
        mAMap.setMapType(AMap.MAP_TYPE_NIGHT);
    }

    /**
     * 数据初始化
     */
    private void initData()
    {

        // Data sources in priority order are: the DataHelper execute list together with the
        // execute data, then the DataHelper business response, then Intent extras further below.
        // Both DataHelper paths start in type 0 and take the pole index stored with the data.
        excuteDataList = DataHelper.getIntance().getExcuteDataList();
        excuteData = DataHelper.getIntance().getExcuteData();
        WaiteExecuteDataListRes.BusinessRes businessRes = DataHelper.getIntance().getBusinessRes();
        if (excuteDataList!=null&&excuteData!=null) {
            mPolesList = new ArrayList<>();
            mPolesList.addAll(excuteData.businessRes.data.data.poles);
            mPolesIndex = excuteData.mPolesIndex;
            mFlyType= 0;
            mTaskId = excuteData.mTaskId;
            mGuideType = excuteData.mGuideType;
            createTaskTime = excuteData.createTime;
        } else if (businessRes!=null){
            mPolesList = new ArrayList<>();
            mPolesList.addAll(businessRes.data.data.poles);
            mPolesIndex = businessRes.position;
            mFlyType= 0;
            mTaskId = businessRes.data.data.taskId;
            mGuideType = businessRes.data.data.guideType;
            createTaskTime = businessRes.data.data.createTime;
        }
        // Tells the fly-type widget whether pole data exists, which decides what it offers.
        mFlyTypeWidget.isHasPoloes(mPolesList!=null);
        mTaskListV.setExcuteDataList(excuteDataList);
        mTaskListV.setExcuteData(excuteData);

        if (mPolesList!=null) {
            // The current pole's flightGuide JSON becomes the point list. An empty string gives an
            // empty list, so mData_model ends up empty and isPhotoOk will reject photos with its
            // empty-route toast.
            WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
            mStudyTaskWidget.setRouteTitleName( poles.voltName+ "-"+ poles.lineName +"-"+poles.poleName);
            // The line name joins voltName and poleName without a separator, unlike the
            // dash-separated route title above.
            mLineName = poles.voltName+poles.poleName;
            mFlyDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
            Type type = new TypeToken<ArrayList<FlightGuide>>() {
            }.getType();

            ArrayList<FlightGuide> flightGuides =TextUtils.isEmpty(poles.flightGuide)?
                    new ArrayList<FlightGuide>(): GsonUtil.parseStringToList(poles.flightGuide, type);
            mData_model =tsForm(flightGuides);
            mTaskListV.setFlightGuideDatas(flightGuides);
        }else {
            Intent intent = getIntent();
            // An "isAuto" launch goes straight to type 2 with a fixed line name and today's date.
            // mData_model keeps its empty initial list.
            if(intent.getBooleanExtra("isAuto",false)) {
                mFlyType = 2;
                mLineName = "220kV模拟自主巡检#1";
                mFlyDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
            }else {
                mFlyType = 0;

                TinyDB tinyDB = new TinyDB(this);
                // The TinyDB "new_task" flag decides how the line name is built. It is either the
                // vot + nme + "#" + num extras or the lineName extra as given.
                if (tinyDB.getBoolean("new_task")) {

                    String nme=intent.getStringExtra("nme");
                    String num=intent.getStringExtra("num");
                    mLineName =  intent.getStringExtra("vot")+nme+ "#"+num;
                    mFlyDate =  intent.getStringExtra("date");
                } else {
                    mLineName = intent.getStringExtra("lineName");
                    mFlyDate = intent.getStringExtra("date");
                }

                // Loads detached copies of the parts already saved for this line and date. Those
                // records decide whether to start fresh or to resume with reduced counts.
                Realm realm = Realm.getDefaultInstance();
                List<powerlinePart> savedParts = realm.copyFromRealm(realm.where(powerlinePart.class)
                        .equalTo("lineName", mLineName).and()
                        .equalTo("fly_date", mFlyDate).findAll());
                realm.close();
                // With nothing saved yet, a non-empty flightGuide extra builds points with total
                // set to num. Otherwise the Taxing extra, defaulting to 0, picks a preset list.
                if (savedParts.isEmpty()) {
                    flightGuide = intent.getStringExtra("flightGuide");
                    if(TextUtils.isEmpty(flightGuide)) {
                        int type = intent.getIntExtra("Taxing", 0);
                        searchDataModel(type,tinyDB);
                    }else{
                        mTag  = 10086;
                        Type type = new TypeToken<ArrayList<TownerType.FlightGuide>>() {}.getType();
                        ArrayList<TownerType.FlightGuide> datas = GsonUtil.parseStringToList(flightGuide, type);
                        for (int i=0;i<datas.size();i++){
                            TownerType.FlightGuide guide = datas.get(i);
                            powerlineNc nc = new powerlineNc(guide.num, guide.name);
                            nc.setTotal(guide.num);
                            mData_model.add(nc);
                        }
                    }
                } else {
                    // With saved parts, duplicates are removed first and the first remaining part
                    // decides the source: its flight guide, or else its taxing preset. In both
                    // cases initmdata_model then subtracts the photos already taken.
                    ArrayList<powerlinePart> filterdatas = filterData(savedParts);
                    powerlinePart part = filterdatas.get(0);
                    if(TextUtils.isEmpty(part.getFlightGuide())) {
                        searchDataModel(filterdatas.get(0).getTaxing(),tinyDB);
                        initmdata_model(filterdatas, mData_model);
                    }else{
                        mTag  = 10086;
                        Type type = new TypeToken<ArrayList<TownerType.FlightGuide>>() {}.getType();
                        ArrayList<TownerType.FlightGuide> datas = GsonUtil.parseStringToList(part.getFlightGuide(), type);
                        flightGuide = part.getFlightGuide();
                        for (int i=0;i<datas.size();i++){
                            TownerType.FlightGuide guide = datas.get(i);
                            powerlineNc nc = new powerlineNc(guide.num, guide.name);
                            mData_model.add(nc);
                            nc.setTotal(guide.num);
                        }
                        initmdata_model(filterdatas, mData_model);
                    }
                }
            }
        }
        mFlyInfoWidget.setLineName(mLineName);
        mTaskListV.setLineName(mLineName);
        mTaskListV.setFlyDate(mFlyDate);
        mTaskListV.setFlyType(mFlyType);
        mFlyTypeWidget.setFlyType(mFlyType);


        // Types 0 and 1 share the point list with the task list and compute the same totals as the
        // fly-type handler. Choosing a point in the add-point menu refreshes the task list.
        if (mFlyType!=2) {
            mTaskListV.setPolesList(mPolesList);
            mTaskListV.setPolesIndex(mPolesIndex);
            mTaskListV.setData_model(mData_model);
            mTaskListV.setTaskId(mTaskId);
            int total = 0;
            int count = 0;
            for (powerlineNc nc : mData_model) {
                if (nc.getFlightGuide() != null) {
                    total += nc.getFlightGuide().num;
                    count += nc.getFlightGuide().count;
                } else {
                    total += nc.getTotal();
                    count += (nc.getTotal() - nc.getCount());
                }
            }
            mFlyInfoWidget.setTotalPh(total);
            mFlyInfoWidget.setCountPh(count);
            mAddPhotoPointWidget = new AddPhotoPointWidget(this, mAddPointIv, mData_model);
            mAddPhotoPointWidget. OnMenSelectedListener(new AddPhotoPointWidget.OnMenSelectedListener() {
                @Override
                public void OnMenSelected() {
                    mTaskListV.refreshAllData();
                }
            });
        }else{
            // Type 2 hides the add-point icon and makes the capture mask clickable.
            mAddPointIv.setVisibility(View.GONE);
            hideOrShowCaptureWidget(false);
        }

        mStudyTaskWidget.setOnStudyTaskListen(new StudyTaskWidget.OnStudyTaskListen() {
            @Override
            public void onAddTag(String tag) {
                // Adding a tag immediately records an auxiliary entry. photoHandleData is called
                // without a file and with timestamp 0, so no part is saved, and a RealmParamData
                // row is written only when a task id exists.
                mStudyFlyTag = tag;
                photoHandleData(null,0);
            }

            @Override
            public void onRemoveTag(String tag) {
                mStudyFlyTag = tag;
            }

            @Override
            public void cleanAllData() {
                mTaskListV.setFlyType(mFlyType);
            }
        });
    }

    /**
     * A view placed over the capture button by initView. When clickable it swallows taps, so
     * isShow false blocks manual capture and isShow true lets taps through.
     */
    private View captureMaskV;
    private void hideOrShowCaptureWidget(boolean isShow){
        captureMaskV.setClickable(!isShow);
    }

    /**
     *  过滤数据
     */
    private ArrayList<powerlinePart>  filterData(List<powerlinePart> parts){
        // Keeps the first part, then drops any later part whose name and photo date both equal a
        // kept part. For example (A,100), (A,100), (A,200) reduces to (A,100), (A,200). Parts with
        // the same name but different times are all kept.
        ArrayList<powerlinePart> filterdatas = new ArrayList<>();
        for(powerlinePart power: parts){
            if (filterdatas.isEmpty()){
                filterdatas.add(power);
            }else{
                boolean isAdd = true;
                for(powerlinePart temp: filterdatas){
                    String partName= power.getPartName();
                    String keptPartName =temp.getPartName();
                    if(TextUtils.equals(keptPartName,partName)){
                        long pd = Math.abs(power.getPhoto_Date() -temp.getPhoto_Date());
                        if (pd == 0){
                            isAdd =false;
                            break;
                        }

                    }

                }
                if (isAdd){
                    filterdatas.add(power);
                }

            }
        }
        return filterdatas;
    }

   /**
    * Runs on the main looper and polls for the camera every 100 ms. Pending message 0 is removed
    * before initCameraData so the loop cannot start it twice, and onDestroy removes it too.
    */
   private Handler  handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            mCamera = BaseConnection.getCameraInstance();
            if (mCamera!=null){
                handler.removeMessages(0);
                initCameraData();
            }else{
                handler.sendEmptyMessageDelayed(0,100);
            }
        }
    };


    private void initCameraData(){
        // Stream settings with an empty source list are applied only once, while the app-wide
        // first-fly flag is still false. The flag is then set so later sessions skip this step.
        if(!XiaoCaiApp.getInstance().getXiaoCaiData().isFirstFly()){
            ArrayList streamSources = new ArrayList<>();
            mCamera.setCaptureCameraStreamSettings(new CameraStreamSettings(true,streamSources),null);
            XiaoCaiApp.getInstance().getXiaoCaiData().setFirstFly(true);
        }

        mCamera.setMediaFileCallback(new MediaFile.Callback() {
            @Override
            public void onNewFile(MediaFile mediaFile) {
                // Locking on the class lets one file finish before the next starts, protecting
                // needDatas and mediaTime when callbacks overlap.
                synchronized (FlyTaskActivity.class) {
                    if(!isPhotoOk(mediaFile))return;
                    manageMediaFile(mediaFile);
                }
            }
        });
    }

    /**
     * Checks run in order: the study widget reports the aircraft flying, the route is not empty,
     * the file is a JPEG, and types 1 and 2 also need an RTK fix. Each failure shows a toast on
     * the UI thread, since the camera callback may call this from elsewhere, and returns false.
     */
    private boolean isPhotoOk(MediaFile mediaFile) {
        if(!mStudyTaskWidget.getIsFly()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastQuickText("请起飞才能使用");
                }
            });
            return false;
        }
        // && binds tighter than ||, so this reads as an empty point list in types 0 or 1, or an
        // empty yaw list in type 2.
        if(mFlyType!=2 &&mData_model.isEmpty()||
                mFlyType==2 &&flyReadyWidget.getYawSubDatas().isEmpty()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastQuickText("航线不能为空");
                }
            });
            return false;
        }
        if(mediaFile.getMediaType()!=MediaFile.MediaType.JPEG){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastQuickText("请拍摄照片");
                }
            });
            return false;
        }

        if(mFlyType!=0 &&!mFlyInfoWidget.isFixPoint()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastQuickText("RTK定位中");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Returns the cached camera and asks BaseConnection only when none is held yet.
     */
    private Camera getCameraInstance() {

        if(mCamera == null) {
            mCamera = BaseConnection.getCameraInstance();
        }

        return mCamera;
    }

    /**获取照片*/
    private void manageMediaFile(MediaFile mediaFile)
    {
        long timeStamp = System.currentTimeMillis();

        // Group counts of 0 or 1 record each file at once. In study type 1 a fresh tag from the
        // widget is taken; otherwise an existing tag and a successful addPCount are both required,
        // or the file is dropped. Clearing needDatas here discards any partial group left over
        // from an earlier larger count.
        int groupNum = mSplitWidget.getGroupNum();
        if (groupNum==0 || groupNum==1){
            if(mFlyType==1){
                String flyTag= mStudyTaskWidget.handlePhotoTag();
                   if (!TextUtils.isEmpty(flyTag)) {
                        mStudyFlyTag = flyTag;
                   }else{
                       if (TextUtils.isEmpty(mStudyFlyTag)||!mStudyTaskWidget.addPCount()){
                           return;
                       }
                   }
            }
            photoHandleData(mediaFile, timeStamp);
            hanldePhotoLo();
            needDatas.clear();
            return;
        }else {
            // With a group count of 3, files one and two are only buffered. File three triggers
            // three photoHandleData calls with one timestamp and a single counter advance. A group
            // rejected by the study checks is cleared as a whole.
            if (needDatas.size()>=groupNum){
                needDatas.clear();
            }
            if (needDatas.size()<groupNum){
                needDatas.add(mediaFile);
                if(needDatas.size()==groupNum){
                    if(mFlyType==1){
                        String flyTag= mStudyTaskWidget.handlePhotoTag();
                        if (!TextUtils.isEmpty(flyTag)) {
                            mStudyFlyTag = flyTag;
                        }else{
                            if (TextUtils.isEmpty(mStudyFlyTag)){
                                needDatas.clear();
                                return;
                            }else if(!mStudyTaskWidget.addPCount()){
                                needDatas.clear();
                                return;
                            }
                        }
                    }
                    for (MediaFile mediaF : needDatas) {
                        photoHandleData(mediaF, timeStamp);
                    }
                    hanldePhotoLo();
                    needDatas.clear();
                }
            }
        }

    }

    /**
     * Advances the telemetry photo count and the task list once per shot or completed group, never
     * once per file.
     */
    private void hanldePhotoLo(){
        mFlyInfoWidget.addCountPh();
        mTaskListV.shootPhoto();
    }
    /**
     * A file is new when its timestamp differs from mediaTime. A null file, meaning an auxiliary
     * point, is never new and leaves mediaTime unchanged. The point and its id come from
     * mData_model in types 0 and 1, or from the flight route in type 2. The file is saved as a
     * part, and a task-backed flight also gets a RealmParamData row.
     */
    private void photoHandleData(MediaFile mediaFile, long timeStamp){
        boolean isNewPhoto = false;
        if(null != mediaFile){
            if ( mediaTime!=timeStamp){
                isNewPhoto =true;
            }
            mediaTime=timeStamp;
        }
        String pointName;
        String guideListId = null;
        int totalPh;
        int position = mTaskListV.getPosition();
        if(mFlyType!=2) {
            /**相机拍摄*/
             final powerlineNc powerlineNc = mData_model.get(position);
             if(null != mediaFile&& isNewPhoto) {
                // Raising count on the shared FlightGuide object also updates the guide list held
                // by the task list, because tsForm wraps those same objects.
                if (powerlineNc.getFlightGuide()!=null) {
                    powerlineNc.getFlightGuide().count++;
                }
                 //弹窗提示
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         ToastUtil.showToastQuickText(powerlineNc.get_file_name());
                     }
                 });
             }

            totalPh =mFlyInfoWidget.getTotalPh();
            pointName=null == mediaFile?"辅助点":powerlineNc.get_file_name();
            guideListId = powerlineNc.getId();
        }else {
            // With 5 route points, position 5 returns here and nothing at all is recorded.
            if (position > flyReadyWidget.getYawSubDatas().size() - 1) return;
            RouteData.YawSubData yawSubData = flyReadyWidget.getYawSubDatas().get(position);

            if ( yawSubData !=null){
                pointName = yawSubData.guideListName;
                guideListId = yawSubData.guideListId;
                if (isNewPhoto){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastQuickText(pointName);
                        }
                    });
                }
                }else{
                pointName =null;
            }
            totalPh = flyReadyWidget.getYawSubDatas().size();
        }

        if (null!=mediaFile) {
            savePhotoData(pointName,mediaFile,timeStamp);
        }
        // Only task-backed flights write RealmParamData. mPolesList must then be non-null and
        // mPolesIndex within range.
        if (mTaskId!=null) {
            WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);

            LocationCoordinate3D loca = mFlyInfoWidget.getLoca();
            LocationCoordinate2D homeLoca = mFlyInfoWidget.getHomeLoca();
            Float pitch = mFlyInfoWidget.getPitch();
            Double yaw = mFlyInfoWidget.getYaw();

            Realm realm = Realm.getDefaultInstance();
            RealmParamData dtoData = new RealmParamData();
            dtoData.taskId = mTaskId;
            dtoData.userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
            dtoData.towerId = poles.poleId;
            dtoData.guideType = mGuideType;
            dtoData.taskType = poles.value;
            dtoData.towerPointName =pointName;
            dtoData.towerPointId =guideListId;

            dtoData.createTaskTime = createTaskTime;
            dtoData.flyType = mFlyType;
            if (homeLoca != null) {
                dtoData.takeoffLat = String.valueOf(homeLoca.getLatitude());
                dtoData.takeoffLog = String.valueOf(homeLoca.getLongitude());
            }

            if (yaw != null) {
                dtoData.yaw =  yaw;
            }

            if (pitch != null) {
                dtoData.pitch = pitch;
            }

            if (loca != null) {
                dtoData.latitude = String.valueOf(loca.getLatitude());
                dtoData.longitude = String.valueOf(loca.getLongitude());
                dtoData.relativeH = String.valueOf(loca.getAltitude());
            }
            dtoData.absoluteH = mFlyInfoWidget.getAbsoluteH();
            if (null!=mediaFile) {
                dtoData.imgName = mediaFile.getFileName();
                dtoData.createTime = mediaFile.getDateCreated();
                dtoData.time = timeStamp+"";

            }
            dtoData.status = 0;
            dtoData.titleName =  poles.voltName+ "-"+ poles.lineName +"-"+poles.poleName;
            dtoData.poleTypeName = poles.poleType;
            // Type 2 takes the pole type from the task list's autonomous selection and stores the
            // route name and route data. Other types use the pole's own type id.
            if (mFlyType == 2){
                dtoData.poleTypeId  =mTaskListV.getAutoPoleTypeId();
                dtoData.autoFlyName=flyReadyWidget.getAutoFlyName();
                dtoData.autoFlyRoute=flyReadyWidget.getAutoFlyRoute();
            }else{
                dtoData.poleTypeId  =poles.poleTypeId;
            }

            dtoData.total = totalPh;
            // Study records carry the current tag. Only a new real photo is passed on to the study
            // widget, so an auxiliary entry or a later file of the same group is not.
            if (mFlyType == 1) {
                dtoData.flyTag = mStudyFlyTag;
                if(null!=mediaFile&&isNewPhoto) {
                    mStudyTaskWidget.handleRowDataLocalDtoData(dtoData);
                }
            }
            realm.beginTransaction();
            realm.copyToRealm(dtoData);
            realm.commitTransaction();
            realm.close();
        }
    }


    private void savePhotoData(String pointName, MediaFile mediaFile, long timeStamp  ) {
        String splitName;
        // Type 0 uses the bare line name. Other types prepend lineSplitName. For example, line "L"
        // and point "P" give part name "LP" in type 0. initmdata_model later matches part names
        // against point names by substring.
        if (mFlyType == 0){
            splitName =mLineName;
        }else{
            splitName =lineSplitName+mLineName;
        }
         Realm realm = Realm.getDefaultInstance();
        final powerlinePart part = new powerlinePart();
        part.setTaskID(mTaskId);
        part.setPartName(splitName+pointName);
        part.setSD_index(mediaFile.getFileName());
        part.setLineName(splitName);
        part.setFly_date(mFlyDate);
        part.setPhoto_Date(timeStamp);
        part.setTaxing(mTag);
        part.setDateCreated(mediaFile.getDateCreated());
        // Every part carries the guide JSON so that initData can rebuild the same point list when
        // this line and date are opened again.
        part.setFlightGuide(flightGuide);

        realm.beginTransaction();
        realm.copyToRealm(part);
        realm.commitTransaction();
        realm.close();
    }


    /**
     * 格式数据
     */
   private List<powerlineNc> tsForm(List<FlightGuide> alldatas) {
        // Each point keeps a reference to its FlightGuide, so photo counts raised in
        // photoHandleData are counted on the same objects passed to
        // mTaskListV.setFlightGuideDatas.
        List<powerlineNc> datas = new ArrayList<>();
        for (int i = 0; i < alldatas.size(); i++) {
            powerlineNc nc = new powerlineNc(alldatas.get(i).num, alldatas.get(i).name);
            nc.setId(alldatas.get(i).id);
            nc.setFlightGuide(alldatas.get(i));
            datas.add(nc);
        }
        return datas;
    }

    //区分类型
    private void searchDataModel(int taxing,TinyDB tinyDB) {
        // Keys 0 to 4 select a stored preset list. Any other key leaves mData_model unchanged but
        // still becomes mTag.
        mTag = taxing;
        switch (taxing) {
            case 0: //直线塔
                mData_model = tinyDB.getListObject("zhixian");
                break;
            case 1: //耐张塔
                mData_model = tinyDB.getListObject("naizhang");
                break;
            case 2: //直线转角塔
                mData_model = tinyDB.getListObject("zhixian2");
                break;
            case 3: //耐张转角
                mData_model = tinyDB.getListObject("naizhang2");
                break;
            case 4:
                mData_model = tinyDB.getListObject("dispower");
                break;
            default:
                break;
        }
        // Setting total to the initial count keeps the full number of shots fixed, while
        // initmdata_model lowers count to what remains.
        for (powerlineNc nc : mData_model) {
            nc.setTotal(nc.getCount());
        }
    }
    /**
     * 计算缺少的照片数量
     */
    private void initmdata_model(List<powerlinePart> parts, List<powerlineNc> mdata_model) {
         // Each saved part whose name contains a point's file name lowers that point's remaining
         // count, stopping at 0. For example, count 2 with three matching parts goes to 1, then 0,
         // and stays 0. Because matching is by substring, a point name contained in another
         // point's name matches both.
         for (int i = 0; i < mdata_model.size(); i++) {
            for (powerlinePart t : parts) {
                if (t.getPartName().contains(mdata_model.get(i).get_file_name())) {
                    int counts = mdata_model.get(i).getCount();
                    if (counts > 0) {
                        counts = counts - 1;
                        mdata_model.get(i).setCount(counts);
                    }
                }
            }
        }

    }

/**
 * Exactly one of these flags is true: the view that is currently big. The main feed starts as that
 * view.
 */
private boolean isMapEnlarge = false;
private boolean isBlendEnlarge=true;
private boolean isSecondLarge =false;
    private void showChooseDialog() {

        // The dialog is built once and reused, so its listeners read the fields as they are when
        // clicked. With poles, both buttons pass the task id, pole id and pole type, using the
        // autonomous pole type in type 2. Without poles they pass the line name and fly date
        // instead.
        if (mChooseDialog ==null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).
                    inflate(R.layout.dialog_choose_data, null, false);
            builder.setView(view);
            mChooseDialog = builder.create();

            view.findViewById(R.id.data_btn).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mChooseDialog.dismiss();
                            if(mPolesList!=null) {
                                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                                String poleTypeId= poles.poleTypeId;
                                if (mFlyType== 2) {
                                    poleTypeId =  mTaskListV.getAutoPoleTypeId();
                                }
                                new ShootDataPop(FlyTaskActivity.this, mTaskId, poles.poleId
                                        , mLineName,poleTypeId , mFlyType).
                                        showAtLocation(mActivityMainLy, Gravity.RIGHT, 0, 0);
                            } else{
                                new ShootDataPop(FlyTaskActivity.this, null
                                        , null, mLineName, mFlyDate, mFlyType).
                                        showAtLocation(mActivityMainLy, Gravity.RIGHT, 0, 0);
                            }
                        }
                    });

            view.findViewById(R.id.photo_btn).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mChooseDialog.dismiss();
                            if(mPolesList!=null) {
                                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                                String poleTypeId= poles.poleTypeId;
                                if (mFlyType== 2) {
                                    poleTypeId =  mTaskListV.getAutoPoleTypeId();
                                }
                                new AlbumPop(FlyTaskActivity.this, mTaskId, poles.poleId
                                        , mLineName,poleTypeId, mFlyType).
                                        showAtLocation(mActivityMainLy, Gravity.RIGHT, 0, 0);
                            } else{
                                new AlbumPop(FlyTaskActivity.this, null
                                        , null, mLineName, mFlyDate, mFlyType).
                                        showAtLocation(mActivityMainLy, Gravity.RIGHT, 0, 0);
                            }

                        }
                    });
            // Tapping the dialog's root view, outside the two buttons, simply dismisses it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseDialog.dismiss();
                }
            });
        }
        mChooseDialog.show();
        // The window size and background are set after show, since the dialog's window layout is
        // applied when it is shown.
        mChooseDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mChooseDialog.getWindow().setBackgroundDrawable(null);

    }
    /**
     * Swaps aniV into the full-screen slot and moves the current big view into the small slot that
     * aniV leaves. A width of 180dp marks the map slot, 180×120 at the bottom right. Anything else
     * uses the second-feed slot, 120×100 with a 180dp right margin so it sits left of the map. At
     * density 3 the width test compares against 540 px.
     */
    private void bigAnimate(final View aniV){
        final  int w = DensityUtil.dip2px(this,180);
        final  int h = DensityUtil.dip2px(this,120);
        final  int senW = DensityUtil.dip2px(this,120);
        final  int senH = DensityUtil.dip2px(this,100);
        RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) aniV.getLayoutParams();
        boolean isMapLo = lp.width == w;
        ZAnimation animation = new ZAnimation();
        animation.setAnimationListener(new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aniV.clearAnimation();
                RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // The incoming view is re-added at blendFpvIndex filling the parent, so it stays
                // below the controls added after it.
                mActivityMainLy.removeView(aniV);
                mActivityMainLy.addView(aniV ,blendFpvIndex,lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        aniV.startAnimation(animation);

        ZAnimation animation2 = new ZAnimation();
        animation2.setAnimationListener(new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bigView.clearAnimation();
                if (isMapLo){
                    RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(w,h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                    mActivityMainLy.removeView(bigView);
                    mActivityMainLy.addView(bigView,mapIndex ,lp);
                }else{
                    RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(senW,senH);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.rightMargin =w;

                    mActivityMainLy.removeView(bigView);
                    mActivityMainLy.addView(bigView,secondFpvIndex ,lp);
                }
                // bigView changes only here, after the outgoing animation ends.
                bigView=aniV;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bigView.startAnimation(animation2);

    }

    @Override
    public void onBackPressed() {
        // Each press closes one open panel in a fixed priority order. The activity handles back
        // itself only when none of them is showing.
        if (flightCheckListPanel.isShow()){
            flightCheckListPanel.dismiss();
        }else if(flyTaskSetWidget.isShow()){
            flyTaskSetWidget.dismiss();
        }else if(flyReadyWidget.isShow()){
            flyReadyWidget.dismiss();
        }else if(preFlyCheckWidget.isShow()){
            preFlyCheckWidget.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detaches the media callback and stops camera polling before teardown. DataHelper data is
        // also cleared, so the next launch does not reuse this task.
        if (mCamera != null)mCamera.setMediaFileCallback(null);
        handler.removeMessages(0);
        DataHelper.getIntance().clearData();

        mMapV.destroy();
        if (locationClient!=null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient=null;
        }

        // The static listeners and location fields would otherwise keep referring to this activity
        // after it is gone.
        if(MultiFPV.onMorePointListener!=null){
            MultiFPV.onMorePointListener=null;
        }
        VisionWidget.onLeiDaListen=null;
        FlightControlWidget.currentLocationMap=null;
        super.onDestroy();

    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Map widget lifecycle calls follow the activity's own, as its onCreate forwarding in
        // initView requires.
        mMapV.onResume();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        mMapV.onPause();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapV.onLowMemory();
    }


    private AMapLocationClient locationClient=null;
    private AMap mAMap;

    private void getLocationInfo() {
        // High-accuracy location with a 2000 ms interval. The activity itself is the listener.
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only fixes with error code 0 are published. A failed fix leaves the previous location in
        // place.
        if (location.getErrorCode() == 0) {
            FlightControlWidget.currentLocationMap= location;
        }

    }

    /**
     * 截屏
     */
    private void handleScreenShot() {
        // Refuses while the main feed is small. Without storage permission it only requests it and
        // returns, so the user must repeat the long press. A JPEG MediaFile named after the
        // current milliseconds is then built, so that isPhotoOk and photoHandleData treat the
        // screenshot like a camera photo.
        if (mFpV.isSmall()){
            ToastUtil.showToastText("不能截屏，过小");
            return;
        }
        if (!isSDKPermission(this)){
            ToastUtil.showToastText("请求sd卡的权限，在重复操作才能保存");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
            return;
        }
        Date date = new Date();

        String exifDateTime = DateUtil.dateToStr(date, "yyyy:MM:dd HH:mm:ss");//返回字符串格式
        long currentTimeMillis = date.getTime();
        String fileName = currentTimeMillis+".jpg";
        MediaFile.Builder builder =new MediaFile.Builder();
        builder.fileName(fileName);
        builder.timeCreated(currentTimeMillis);
        builder.mediaType(MediaFile.MediaType.JPEG);
        MediaFile mediaFile = builder.build();
        if(!isPhotoOk(mediaFile)) return;

        Bitmap fpvBitmap = convertViewToBitmap(mFpV);
        Bitmap areaTempBitmap = convertViewToBitmap(areaTempDisplayWidget);
        Bitmap displayBitmap = mFpV.getDisplayBitmap();
        Bitmap bitmap = Bitmap.createBitmap(fpvBitmap.getWidth(), fpvBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas =new Canvas(bitmap);
        // Centres the video frame. For example, a 1920×1080 view with a 1440×1080 frame draws it
        // at 240, 0. The view itself is drawn on top, then the temperature widget in the
        // bottom-right corner.
        canvas.drawBitmap(displayBitmap,(fpvBitmap.getWidth()-displayBitmap.getWidth())/2f,(fpvBitmap.getHeight()-displayBitmap.getHeight())/2f,null);
        canvas.drawBitmap(fpvBitmap,0,0,null);
        canvas.drawBitmap(areaTempBitmap,fpvBitmap.getWidth()-areaTempBitmap.getWidth(),fpvBitmap.getHeight()-areaTempBitmap.getHeight(),null);


        //建立目标路径的文件夹
        final File parent = new File(Environment.getExternalStorageDirectory(),
                "screenshot_power");
        // A file occupying the folder path is deleted first. If the folder still cannot be
        // created, the screenshot is abandoned.
        if (!parent.isDirectory()) {
            parent.delete();
            boolean ok = parent.mkdirs();
            if (!ok) {
                ToastUtil.showToastQuickText("截图失败");
                return;
            }
        }
        final File imageFile = new File(parent, fileName);


        try {

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            boolean isSuccess;
            try {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // Syncing forces the bytes to storage before the stream closes and before the delayed
                // EXIF rewrite opens the file again.
                outputStream.getFD().sync();
            } finally {
                outputStream.close();
            }
            if (isSuccess) {

                //写入拍摄时间
                mStudyTaskWidget.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ExifInterface exifInterface  = new ExifInterface(imageFile.getAbsolutePath());
                            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL,exifDateTime);
                            exifInterface.saveAttributes();


                        } catch (Exception e) {

                        }

                    }
                }, 1000);

                ToastUtil.showToastQuickText("截图成功");

                // Applies the same study-tag rules as a single camera shot. A rejected tag leaves
                // the saved image file on disk but records nothing.
                if(mFlyType==1){
                    String flyTag= mStudyTaskWidget.handlePhotoTag();
                    if (!TextUtils.isEmpty(flyTag)) {
                        mStudyFlyTag = flyTag;
                    }else{
                        if (TextUtils.isEmpty(mStudyFlyTag)||!mStudyTaskWidget.addPCount()){
                            return;
                        }
                    }
                }
                synchronized (FlyTaskActivity.class) {
                    photoHandleData(mediaFile, currentTimeMillis);
                    hanldePhotoLo();
                    needDatas.clear();
                }

            } else {
                ToastUtil.showToastQuickText("截图失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastQuickText("截图失败");
        }
    }
    private Bitmap convertViewToBitmap(View view){
        // Draws the view at its current size into a new ARGB bitmap. A view with zero width or
        // height makes Bitmap.createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas =new Canvas(bitmap);

        view.draw(canvas);

        return bitmap;
    }

    /**
     * 判断是否有读取sd卡上图片的权限
     */
    private boolean isSDKPermission(Context context)
    {
        // Before Android M, storage permissions are granted at install, so true is returned. From
        // M on, either the read or the write permission being granted is enough.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                    (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                return true;
        }else{
            return true;
        }
        return false;
    }



}
