/*
 * Runs an automated waypoint inspection flight screen. It shows the aircraft's live video, decoded
 * through DJICodecManager, beside a DJI map widget whose size can swap with the video, and it
 * feeds status and control widgets from flight controller, RTK, camera, diagnostics and
 * waypoint-mission callbacks. onCreate sets up fields and views, then calls iniData, initUI,
 * iniDji and iniMap in that order. onResume reattaches the video feed and repeats the DJI setup,
 * while a "connection_change" broadcast restarts the whole activity. Upload and execution events
 * reset and advance counters shared with AutoFlyStatusWidget, and each new camera file is stored
 * in Realm, using picIndex to pick the guide name and yaw entry for that photo.
 */
package com.telrevo.powerline;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dji.mapkit.core.maps.DJIMap;
import com.dji.mapkit.core.models.DJILatLng;
import com.dji.mapkit.core.models.annotations.DJICircleOptions;
import com.dji.mapkit.core.models.annotations.DJIPolygonOptions;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.bean.FlyfrbBasePainter;
import com.telrevo.powerline.utils.AMapConfiguration;
import com.telrevo.powerline.utils.DJISettingPopwindow;
import com.telrevo.powerline.utils.DensityUtil;
import com.telrevo.powerline.utils.ResizeAnimation;
import com.telrevo.powerline.widgt.AutoFlyControlPT;
import com.telrevo.powerline.widgt.AutoFlyPrepareWindowsPT;
import com.telrevo.powerline.widgt.AutoFlyStatusWidget;
import com.telrevo.powerline.widgt.FlyWarnPop;
import com.telrevo.powerline.widgt.PowerLineJinduWidget;
import com.telrevo.powerline.widgt.rtkSettingWidget;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.bean.powerlinePart;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.StorageState;
import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.flyzone.FlyZoneCategory;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.flightcontroller.flyzone.SubFlyZoneInformation;
import dji.common.flightcontroller.flyzone.SubFlyZoneShape;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.mission.waypoint.WaypointUploadProgress;
import dji.common.model.LocationCoordinate2D;
import dji.common.product.Model;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.media.MediaFile;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.sdkmanager.LiveStreamManager;
import dji.sdk.useraccount.UserAccountManager;
import dji.ux.widget.MapWidget;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Video surface events drive the decoder, onClick serves the choose-data dialog buttons, and
 * onTouch gives tap-to-focus; the map-click and menu-item methods do nothing.
 */
public class AutoFlyActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener,
        AMap.OnMapClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener{
    private static final String TAG = MainActivity.class.getName();
    /**
     * Assigned in onCreate and registered with the primary video feed by initPreviewer; it passes
     * raw frames to mCodecManager only while a decoder exists, so frames that arrive before the
     * surface is ready are dropped.
     */
    protected VideoFeeder.VideoDataListener mReceivedVideoDataListener = null;
    private ViewGroup parentView;
    private ProgressDialog progressDialog;
    protected DJICodecManager mCodecManager = null;
    private MapWidget mapView;
    private AMap aMap;
    private FlightController flightController;
    private Camera camera;
    /**
     * The pixel size and margin of the small window come from iniData (200 by 110 dp, 5 dp
     * margin); deviceHeight and deviceWidth are the full display size, and ResizeAnimation moves
     * between the two.
     */
    private int height;
    private int width;
    private int margin;
    private int deviceHeight;
    private int deviceWidth;
    TextView mPartText;
    private MediaPlayer mediaPlayer;
    /**
     * Cached waypoint operator, filled lazily by getWaypointMissionOperator and only after a
     * flight controller is known.
     */
    private WaypointMissionOperator instance;
    private TextView mtextview;
    /**
     * Records which RTK dialog is showing (TYPE_IS_START_RTK or TYPE_ROUTE_NA), and the dialog
     * buttons in showRTKTip act on it; before either is set it is 0, which matches neither.
     */
    private int type;
    private ImageView web_socket;
    public enum WebSocketState{
        OPEN,
        CLOSED,
        ERROR
    }
    public enum Voice {
        RTKSIGNAL,
        FLYSAT
    }
    private ImageView live_streamState;
    private TextView mRtkTipTv;
    private LiveStreamManager liveStreamManager;
    private String mflydate;
    private String nowlinePart;
    private AMapConfiguration aMapConfiguration;
    private FlyfrbBasePainter painter = new FlyfrbBasePainter();
    private PowerLineJinduWidget powerLineJinduWidget;
    String taskId;
    String towerId;
    String poleTypeId;
    String poleTypeName;
    String titleName;
    String guideType;
    String taskType;
    String vot;
    /**
     * mFlightGuideList and mRoudeData are set from the launching intent by ARouter injection;
     * mRoueDataLocal is replaced with the control widget's place-mark list each time an upload
     * reaches READY_TO_EXECUTE.
     */
    public ArrayList<FlightGuide> mFlightGuideList;
    public ArrayList<RouteData> mRoudeData;
    public ArrayList<RowDataLocal> mRoueDataLocal;
    String mlineName;
    public AutoFlyControlPT autoFlyControlWidget;
    AutoFlyPrepareWindowsPT autoFlyPreparePopwindow;
    AutoFlyStatusWidget autoFlyStatusWidget;
    TinyDB tinydb;
    /**
     * Latest execution progress, written under the class lock in onExecutionUpdate.
     */
    WaypointExecutionProgress progress;
    /**
     * picIndex counts the photos saved during the current mission and indexes both guideName and
     * the yaw data; it is reset to 0 when a mission becomes ready to execute and advanced once per
     * media file in ShootPhoto.
     */
    private int picCountInCurrentWaypoint = 0;
    int picIndex = 0;
    /**
     * Kept so onDestroy can cancel the delayed route load that loadRouteData schedules.
     */
    private Runnable mRouteDataRun;
    private boolean mRefreshing;
    int flyType;

    /**
     * Registered in onResume and unregistered in onPause; any broadcast it receives rebuilds the
     * screen through refresh.
     */
    BroadcastReceiver mbroad=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the injected fields (mFlightGuideList, vot, mlineName and
        // others) are passed to the prepare window a few lines below.
        ARouter.getInstance().inject(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_auto_fly_activity);
        mapView = findViewById(R.id.map);
        // A tap on the DJI map goes through onViewClick, which enlarges the map only while it is
        // the mini view.
        mapView.initAMap(new MapWidget.OnMapReadyListener() {
            @Override
            public void onMapReady(DJIMap djiMap) {
                djiMap.setOnMapClickListener(new DJIMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(DJILatLng djiLatLng) {
                        onViewClick(mapView);
                    }
                });
            }
        });
        mapView.onCreate(savedInstanceState);
        mapView.setHomeVisible(true);
        mapView.setFlightPathVisible(true);
        autoFlyStatusWidget = (AutoFlyStatusWidget) findViewById(R.id.auto_fly_status);
        autoFlyControlWidget = (com.telrevo.powerline.widgt.AutoFlyControlPT) findViewById(R.id.auto_fly_control);
        mRtkTipTv = (TextView) findViewById(R.id.rtk_tip_tv);
        // Both objects are built in code rather than taken from the layout. powerLineJinduWidget
        // collects saved parts in mShotedPart, and autoFlyPreparePopwindow is an instance separate
        // from the one returned by getAutoFlyPrepareWindowsPT; the focus label reads guideName
        // from it.
        powerLineJinduWidget=new PowerLineJinduWidget(this,null);
        autoFlyPreparePopwindow= new AutoFlyPrepareWindowsPT(this);
        autoFlyControlWidget.getAutoFlyPrepareWindowsPT().setFilghtguide(mFlightGuideList);
        autoFlyControlWidget.getAutoFlyPrepareWindowsPT().setVolName(vot);
        autoFlyControlWidget.getAutoFlyPrepareWindowsPT().setLineName(mlineName);
        // iniData must come first so the Realm default configuration exists before any photo is
        // saved, and initUI must come before iniDji because the camera callbacks use
        // mVideoSurface, imgFocus and mPartText.
        iniData();
        initUI();
        iniDji();
        iniMap();
        // Created here, after the views exist; onResume, which runs after onCreate, hands it to
        // the primary video feed through initPreviewer.
        mReceivedVideoDataListener=(videoBuffer, size) -> {
            if(mCodecManager!=null){
                mCodecManager.sendDataToDecoder(videoBuffer, size);
            }
        };
        // Fly zones are requested once per creation of the activity, not on resume.
        inspectFlyZone();
    }
    /**
     * Called from onResume; because iniDji also calls loginAccount, each call here requests the
     * login twice and installs the camera and flight callbacks again.
     */
    protected void onProductChange() {
        initPreviewer();
        loginAccount();
        iniDji();
    }
    /**
     * Keeps an existing AMap and otherwise takes the provider map under the DJI map widget, cast
     * to AMap; a new AMapConfiguration is made on every call.
     */
    private void iniMap(){
        if(aMap==null){
            aMap= (AMap) mapView.getMap().getMap();
        }
        aMapConfiguration=new AMapConfiguration(this,aMap);
    }
    //航点任务
    private void  initWayPoint(){
        // Returns null until iniDji has assigned flightController, so iniDji fetches the
        // controller before calling this.
        if (getWaypointMissionOperator() == null) {
            Log.i("AutoFlyActivity", "Not support Waypoint");
            return;
        }
        addListener();
    }
    /**
     * Stays null while no flight controller is known, and the first operator obtained is then
     * reused, so every caller null-checks the result.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (instance == null) {
            if(flightController!=null){
                instance = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
            }
        }
        return instance;
    }
    private void addListener() {
        if (getWaypointMissionOperator() != null) {
            getWaypointMissionOperator().addListener(eventNotificationListener);
        }
    }
    private void removeListener() {
        if (getWaypointMissionOperator() != null) {
            getWaypointMissionOperator().removeListener(eventNotificationListener);
        }
    }
    /**
     * Builds the dialog once as a horizontal bar that cannot be cancelled or dismissed by an
     * outside tap, then reuses it for later uploads.
     */
    private void progress(){
        if(progressDialog==null)
        {
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("上传路线中...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
    /**
     * Mission events reported by the SDK: upload updates drive the progress dialog and reset the
     * counters when the mission is ready, and execution updates set the current waypoint index and
     * name in the status widget.
     */
    private WaypointMissionOperatorListener eventNotificationListener = new WaypointMissionOperatorListener() {

        @Override
        public void onDownloadUpdate(WaypointMissionDownloadEvent downloadEvent) {
            Log.i("AutoFlyActivity", "onDownloadUpdate:"+downloadEvent.toString());
        }

        @Override
        public void onUploadUpdate(final WaypointMissionUploadEvent uploadEvent) {
            // Events that arrive while the activity is finishing are ignored completely, including
            // the READY_TO_EXECUTE reset below.
            if (isFinishing()) {
                return;
            }
            AutoFlyActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final WaypointUploadProgress progress = uploadEvent.getProgress();
                    if (progress != null) {
                        // The upload is complete when the last index is in: with 10 waypoints,
                        // uploadedWaypointIndex 9 gives 9 + 1 == 10. The success toast is shown
                        // only if the dialog was still visible.
                        if (progress.totalWaypointCount == progress.uploadedWaypointIndex + 1) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                ToastUtil.showToastText("上传路线成功");
                            }
                        } else {
                            // On the first partial update the dialog is created and then filled;
                            // for example, index 3 of 10 shows 4 of 10, because the index starts
                            // at 0.
                            if (progressDialog == null) {
                                progress();
                                progressDialog.setMax(progress.totalWaypointCount);
                                progressDialog.setProgress(progress.uploadedWaypointIndex + 1);
                            } else {
                                progressDialog.setMax(progress.totalWaypointCount);
                                progressDialog.setProgress(progress.uploadedWaypointIndex + 1);
                                if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                            }
                        }
                    }
                }
            });
            Log.i("AutoFlyActivity", "onUploadUpdate:" + uploadEvent.getCurrentState().toString());
            // Runs on the callback thread, outside the UI runnable. It resets picIndex and the
            // waypoint and photo counters, and it takes the place-mark list that onExecutionUpdate
            // later indexes by targetWaypointIndex.
            if (uploadEvent.getCurrentState() == WaypointMissionState.READY_TO_EXECUTE) {
                picIndex=0;
                autoFlyControlWidget.autoFlyState = AutoFlyState.READY_TO_START;
                mRoueDataLocal = autoFlyControlWidget.getKmlPlaceMarkList();
                autoFlyStatusWidget.totalWaypointCnt = mRoueDataLocal.size();
                autoFlyStatusWidget.waypointCurName = "";
                autoFlyStatusWidget.waypointCurInd = 0;
                // Set to 0 so the first waypoint reached (index 0, shown as 1) counts as new and
                // gets its name built.
                waypointPreInd = 0;
                autoFlyStatusWidget.photoCurInd = 0;
                autoFlyStatusWidget.totalPhotoCnt = autoFlyControlWidget.getPhotoCnt();
                autoFlyControlWidget.updateButtonState();
                autoFlyStatusWidget.updateStatusPlane();
            }
        }

        @Override
        public void onExecutionUpdate(WaypointMissionExecutionEvent executionEvent) {
            // The class-level lock makes concurrent execution updates run one after another, since
            // they share progress, waypointPreInd and the status widget fields.
            synchronized (AutoFlyActivity.class) {
                progress=executionEvent.getProgress();
                if(progress!=null){
                    if (progress.isWaypointReached) {
                            // The displayed index starts at 1: targetWaypointIndex 0 is shown as
                            // waypoint 1.
                            autoFlyStatusWidget.waypointCurInd = progress.targetWaypointIndex+1;
                            // The name is rebuilt only when the waypoint changes, so repeated
                            // reached events for the same waypoint skip the string work and keep
                            // the old name.
                            if(waypointPreInd!=autoFlyStatusWidget.waypointCurInd){
                                if (mRoueDataLocal.get(progress.targetWaypointIndex).yawData.isEmpty()){
                                    autoFlyStatusWidget.waypointCurName="";
                                }else {
                                    String name = "";
                                    // The name joins every yaw entry's guideListName, each with a
                                    // leading space; entries "A" and "B" give " A B".
                                    picCountInCurrentWaypoint=mRoueDataLocal.get(progress.targetWaypointIndex).yawData.size();
                                    for(int i=0;i<picCountInCurrentWaypoint;i++){
                                        RowDataLocal curWp = mRoueDataLocal.get(progress.targetWaypointIndex);
                                        name+=" "+curWp.yawData.get(i).guideListName;
                                    }
                                    autoFlyStatusWidget.waypointCurName=name;
                                }
                                waypointPreInd=autoFlyStatusWidget.waypointCurInd;
                            }
                            autoFlyStatusWidget.totalWaypointCnt = progress.totalWaypointCount;
                            autoFlyStatusWidget.updateStatusPlane();
                    }
                }
            }
        }

        @Override
        public void onExecutionStart() {
            // Captures the line name and today's date as yyyyMMdd; defaultShootPhoto stores this
            // date as fly_date on each part.
            mlineName=autoFlyControlWidget.getLineName();
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
            mflydate=dateFormat.format(new Date());
        }

        @Override
        public void onExecutionFinish(DJIError error) {
            showToast("Execution finished: " + (error == null ? "Success!" : error.getDescription()));
            autoFlyControlWidget.autoFlyState=AutoFlyState.STOP;
            autoFlyControlWidget.updateButtonState();
            // Marks no waypoint as current until the next upload sets it back to 0.
            waypointPreInd=-1;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 9999) {
            String path = data.getStringExtra("backabspath");
            Log.i("AutoFlyActivity", path);
            autoFlyControlWidget.loadData(path);
        }
    }

    /**
     * A single player is created lazily and reset before each new source so the same sound can be
     * replayed. The RTKSIGNAL sound is read from the APK assets, and FLYSAT plays nothing.
     */
    private void play(Voice voice){
        if(mediaPlayer==null){
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setLooping(false);
        }
        switch (voice){
            case RTKSIGNAL:
                try {
                    AssetFileDescriptor assetFileDescriptor=getAssets().openFd("rtk.mp3");
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case FLYSAT:
                break;
        }

    }
    /**
     * The result is only logged or shown as a toast; nothing else waits on the login.
     */
    private void loginAccount() {
        UserAccountManager.getInstance().logIntoDJIUserAccount(this,
                new CommonCallbacks.CompletionCallbackWith<UserAccountState>() {
                    @Override
                    public void onSuccess(final UserAccountState userAccountState) {
                        Log.e(TAG, "Login Success");
                    }
                    @Override
                    public void onFailure(DJIError error) {
                        showToast("Login Error:"
                                + error.getDescription());
                    }
                });
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        initPreviewer();
        onProductChange();
        IntentFilter filter=new IntentFilter();
        filter.addAction("connection_change");
        registerReceiver(mbroad,filter);
        if(mVideoSurface == null) {
            Log.e(TAG, "mVideoSurface is null");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        uninitPreviewer();
        unregisterReceiver(mbroad);
        super.onPause();
    }
    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // rtkSettingWidget.onRTKStateListen is a static field, so it is cleared here to stop the
        // RTK settings widget from calling back into this finished activity.
        rtkSettingWidget.onRTKStateListen=null;
        Log.e(TAG, "onDestroy");
        // Any running mission is stopped when the screen is destroyed, unless refresh is restarting
        // it, and then the pending route load, the video listener, the mission listener, the
        // dialog and the player are released.
        WaypointMissionOperator operator=getWaypointMissionOperator();
        if(operator!=null&&!mRefreshing){
            operator.stopMission(null);
        }
        if(mRouteDataRun!=null){
            autoFlyControlWidget.removeCallbacks(mRouteDataRun);
        }
        uninitPreviewer();
        removeListener();
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onDestroy();
    }
    /**
     * The replacement intent carries the same extras, so the new instance is injected with the
     * same task and route data. The zero transition makes the restart look seamless.
     */
    private void refresh(){
        mRefreshing=true;
        finish();
        Intent intent=new Intent(this,AutoFlyActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void initUI() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must exist before any RTK dialog is shown, because the confirm button in showRTKTip
        // opens this pop-up window.
        djiSettingPopwindow=new DJISettingPopwindow(this);
        web_socket = (ImageView) findViewById(R.id.web_socket);
        web_socket.setVisibility(View.GONE);
        findViewById(R.id.jindu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialog();
            }
        });

        live_streamState = (ImageView) findViewById(R.id.live_streamState);
        live_streamState.setVisibility(View.GONE);

        // The stream-state callback may arrive off the main thread, so the icon visibility is
        // changed through runOnUiThread.
        djiSettingPopwindow.setOnLiveStreamChangelistener(new DJISettingPopwindow.OnLiveStreamChangelistener() {
            @Override
            public void OnLiveStreamChange(boolean startLive) {
                if(startLive){
                    AutoFlyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          live_streamState.setVisibility(View.VISIBLE);
                        }
                    });
                }else {
                    AutoFlyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          live_streamState.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        mVideoSurface = (TextureView) findViewById(R.id.video_previewer_surface);

        mVideoSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(mVideoSurface);
            }
        });

        mVideoSurface.setOpaque(false);
        mVideoSurface.setOnTouchListener(this);

        parentView=(ViewGroup) findViewById(R.id.root_view);

        ImageView img_setting=(ImageView) findViewById(R.id.flight_setting_ima);
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                djiSettingPopwindow.show();
            }
        });
        live_streamState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bit rates, frame rate and cache size are read when the icon is tapped.
                // Confirming stops the stream and hides the icon.
                String msg="Video BitRate:" + liveStreamManager.getLiveVideoBitRate() +
                        " kpbs\nAudio BitRate:" + liveStreamManager.getLiveAudioBitRate() +
                        " kpbs\nVideo FPS:" + liveStreamManager.getLiveVideoFps() +
                        "\nVideo Cache size:" + liveStreamManager.getLiveVideoCacheSize() +
                        " frame";
                new SweetAlertDialog(AutoFlyActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("直播状态")
                        .setContentText(msg)
                        .setConfirmText("中止")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                liveStreamManager.stopStream();
                                live_streamState.setVisibility(View.GONE);
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
        mPartText=(TextView) findViewById(R.id.part_ddd);
        imgFocus=(ImageView) findViewById(R.id.imgFocus);
        flyWarnIv = (ImageView) findViewById(R.id.fly_warn);
        flyWarnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFlyPop!=null){
                    // Centers the pop-up under the icon: a 48 px icon and a 400 px pop-up give an
                    // offset of (48 - 400) / 2 = -176.
                    int w = DensityUtil.dip2px(AutoFlyActivity.this, 200);
                    int offsetX = (flyWarnIv.getWidth() - w) / 2;
                    mFlyPop.showAsDropDown(flyWarnIv, offsetX, 0, Gravity.CENTER);
                }
            }
        });
    }
    private AlertDialog mChooseDialog;
    /**
     * The dialog is built on first use only. Its two buttons go to this activity's onClick, and a
     * tap on the dialog's own background dismisses it.
     */
    private void showChooseDialog(){
        if(mChooseDialog==null){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            View v= LayoutInflater.from(this).inflate(R.layout.dialog_choose_data,null,false);
            builder.setView(v);
            mChooseDialog=builder.create();
            v.findViewById(R.id.data_btn).setOnClickListener(this);
            v.findViewById(R.id.photo_btn).setOnClickListener(this);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseDialog.dismiss();
                }
            });
        }
        mChooseDialog.show();
        mChooseDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mChooseDialog.getWindow().setBackgroundDrawable(null);
    }

    private void onViewClick(View view) {
        // The video is enlarged when it is tapped while the map is large, and the map is enlarged
        // when it is tapped while it is mini. isMapMini flips only after resizeFPVWidget and
        // reorderCameraCapturePanel, because both read the old value to choose alignment and child
        // index.
        if (view == mVideoSurface && !isMapMini) {
            // Resize the Fpv Widget
            resizeFPVWidget(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
            reorderCameraCapturePanel();
            ResizeAnimation mapViewAnimation = new ResizeAnimation(mapView, deviceWidth, deviceHeight, width, height, margin);
            mapView.startAnimation(mapViewAnimation);
            isMapMini = true;
            // Enlarging the video switches the camera to photo mode, and enlarging the map below
            // switches it to video mode first.
            setCameraPhoto();
        } else if (view == mapView && isMapMini) {
            // Resize the Map Widget
            setCameraVideo();
            resizeFPVWidget(width, height, margin, 12);
            reorderCameraCapturePanel();
            ResizeAnimation mapViewAnimation = new ResizeAnimation(mapView, width, height, deviceWidth, deviceHeight, 0);
            mapView.startAnimation(mapViewAnimation);
            isMapMini = false;
        }
    }
    /**
     * Removing the surface and adding it again at fpvInsertPosition changes its drawing order
     * among the siblings; 0 puts it behind every other child. The alignment rules follow the value
     * of isMapMini before it flips.
     */
    private void resizeFPVWidget(int width, int height, int margin, int fpvInsertPosition) {
        RelativeLayout.LayoutParams fpvParams = (RelativeLayout.LayoutParams) mVideoSurface.getLayoutParams();
        fpvParams.height = height;
        fpvParams.width = width;
        fpvParams.rightMargin = margin;
        fpvParams.bottomMargin = margin;
        if (isMapMini) {
            fpvParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            fpvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            fpvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            fpvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            fpvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            fpvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        mVideoSurface.setLayoutParams(fpvParams);
        parentView.removeView(mVideoSurface);
        parentView.addView(mVideoSurface, fpvInsertPosition);
    }
    /**
     * Moves the capture panel to a child index that depends on isMapMini, which keeps it above the
     * right views after the video is moved.
     */
    private void reorderCameraCapturePanel(){
        View v=findViewById(R.id.CameraCapturePanel);
        parentView.removeView(v);
        parentView.addView(v,isMapMini ? 9 : 13);
    }
    /**
     * The mode-change result is ignored, and nothing is done without a camera.
     */
    private void setCameraVideo(){
        if (camera != null) {
            camera.setMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                }
            });
        }
    }
    private void setCameraPhoto(){
        if (camera != null) {
            camera.setMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, djiError -> {
            });
        }
    }
    /**
     * Fetches the flight controller before initWayPoint, which needs it. Supported RTK checks
     * whether RTK is on: if on, it loads the route and shows the controls; if off, it asks whether
     * to turn RTK on. A missing RTK object gives the "unavailable" prompt with TYPE_ROUTE_NA.
     * Unsupported RTK shows the same prompt but leaves type unchanged, so confirming finishes the
     * screen unless type holds TYPE_IS_START_RTK.
     */
    private void iniDji(){
        loginAccount();
        flightController=BaseConnection.getFlightController();
        liveStreamManager=BaseConnection.getliveStreamManager();
        initWayPoint();
        if (flightController != null) {
            if (flightController.isRTKSupported()) {
                if (flightController.getRTK() != null) {
                    flightController.getRTK().setStateCallback(new RTKState.Callback() {
                        @Override
                        public void onUpdate(RTKState rtkState) {
                            handleRTKState(rtkState.getPositioningSolution());
                        }
                    });
                    flightController.getRTK().getRtkEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                loadRouteData();
                                AutoFlyActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        autoFlyControlWidget.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                AutoFlyActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        type = TYPE_IS_START_RTK;
                                        showRTKTip("您是否要开启RTK定位?");
                                    }
                                });

                            }
                        }

                        @Override
                        public void onFailure(DJIError djiError) {

                        }
                    });
                } else {
                    type = TYPE_ROUTE_NA;
                    showRTKTip("该自主巡检不可用，是否退出呢？");
                }
            } else {
                showRTKTip("该自主巡检不可用，是否退出呢？");
            }
            // The home position and takeoff altitude are recorded only while flying and stay at 0
            // before that. ShootPhoto uses them as the takeoff fields and to turn relative height
            // into absolute height.
            flightController.setStateCallback(new FlightControllerState.Callback() {
                @Override
                public void onUpdate(FlightControllerState flightControllerState) {
                    if(flightControllerState.isFlying()) {
                        takeoffAircraftLat = flightControllerState.getHomeLocation().getLatitude();
                        takeoffAircraftLon = flightControllerState.getHomeLocation().getLongitude();
                        takeoffAircraftAlt = flightControllerState.getTakeoffLocationAltitude();
                    }
                    double horVo=calculate_horizontal_velocity(flightControllerState.getVelocityX(),flightControllerState.getVelocityY());
                    autoFlyStatusWidget.horVo=horVo;
                    autoFlyStatusWidget.verVo=flightControllerState.getVelocityZ();
                    // Straight-line ground distance in metres from home to the aircraft.
                    double distance=getDistance(flightControllerState.getHomeLocation().getLongitude(),flightControllerState.getHomeLocation().getLatitude(),
                            flightControllerState.getAircraftLocation().getLongitude(),
                            flightControllerState.getAircraftLocation().getLatitude());
                    autoFlyStatusWidget.distance=distance;
                    flyAl = flightControllerState.getAircraftLocation().getAltitude();
                    DecimalFormat decimalFormat = new DecimalFormat("#.00000");
                    autoFlyStatusWidget.lat = flightControllerState.getAircraftLocation().getLatitude();
                    autoFlyStatusWidget.lon= flightControllerState.getAircraftLocation().getLongitude();
                    // The position is formatted to five decimals, so 30.1234567 becomes 30.12346.
                    // The redraw is skipped while the key is unchanged, but the widget fields
                    // above are already updated.
                    String currentLocation=decimalFormat.format(autoFlyStatusWidget.lat)
                            +decimalFormat.format(autoFlyStatusWidget.lon)
                            +decimalFormat.format(flyAl);
                    autoFlyStatusWidget.alt = flyAl;
                    if(currentLocation.equals(oldLocation)){
                        return;
                    }
                    oldLocation=currentLocation;
                    autoFlyStatusWidget.updateStatusPlane();
                }
            });
        }
        camera= BaseConnection.getCameraInstance();
        if(camera!=null){
            // Puts the camera in single-shot photo mode and resets the file index mode. Errors are
            // shown as toasts.
            SettingsDefinitions.FileIndexMode fileIndexMode= SettingsDefinitions.FileIndexMode.RESET;
            setCameraPhoto();
            camera.setShootPhotoMode(SettingsDefinitions.ShootPhotoMode.SINGLE, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if(djiError!=null){
                        showToast(djiError.getDescription());
                    }
                }
            });
            camera.setFileIndexMode(fileIndexMode, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if(djiError!=null){
                        showToast(djiError.getDescription());
                    }
                }
            });
            // A successful focus hides the reticle and labels the current part with guideName at
            // picIndex. While focusing, the target returned as a fraction from 0 to 1 is mapped
            // into the letterboxed video; x 0.5, newWidth 1440 and xoff 240 give 720 + 240 = 960,
            // minus half the reticle's width.
            camera.setFocusStateCallback(focusState -> {
                if(focusState.getFocusStatus()==SettingsDefinitions.FocusStatus.SUCCESSFUL){
                    AutoFlyActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            imgFocus.setVisibility(View.INVISIBLE);
                            if(autoFlyPreparePopwindow.guideName!=null&&autoFlyPreparePopwindow.guideName.size()>picIndex)
                            {
                                mPartText.setText(autoFlyPreparePopwindow.guideName.get(picIndex));
                            }
                            mPartText.setVisibility(View.VISIBLE);
                        }
                    });
                }else if(focusState.getFocusStatus()==SettingsDefinitions.FocusStatus.FOCUSING){
                    camera.getFocusTarget(new CommonCallbacks.CompletionCallbackWith<PointF>() {
                        @Override
                        public void onSuccess(PointF pointF) {
                            AutoFlyActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    posX=pointF.x*newWidth;
                                    posY=pointF.y*newHeight;
                                    imgFocus.setX(posX-imgFocus.getWidth()/2+xoff);
                                    imgFocus.setY(posY-imgFocus.getWidth()/2+yoff);
                                    imgFocus.setVisibility(View.VISIBLE);
                                    if(autoFlyPreparePopwindow.guideName!=null&&autoFlyPreparePopwindow.guideName.size()>picIndex){
                                        mPartText.setText(autoFlyPreparePopwindow.guideName.get(picIndex));
                                    }
                                    mPartText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        @Override
                        public void onFailure(DJIError djiError) {
                            if(djiError!=null){
                                showToast(djiError.getDescription());
                            }
                        }
                    });
                }
           });
            // Each new file records the current altitude and is saved through ShootPhoto, which
            // advances picIndex; the photo counter is then raised on the UI thread.
            camera.setMediaFileCallback(file -> {
                pic_Alt=flyAl;
                isPlayed=false;
                ShootPhoto(file);
                AutoFlyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        autoFlyStatusWidget.photoCurInd++;
                        autoFlyStatusWidget.updateStatusPlane();
                        mPartText.setVisibility(View.VISIBLE);
                    }
                });
            });
            // When an SD card with nonzero total space is reported, the camera's current storage
            // location is checked; if it is not the SD card, the user is offered a switch.
            // Failures of that query are ignored.
            camera.setStorageStateCallBack(new StorageState.Callback() {
                @Override
                public void onUpdate(StorageState storageState) {
                    if(storageState.getStorageLocation() == SettingsDefinitions.StorageLocation.SDCARD
                            &&storageState.getTotalSpaceInMB() > 0){
                        camera.getStorageLocation(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation>() {
                            @Override
                            public void onSuccess(SettingsDefinitions.StorageLocation storageLocation) {
                                if(storageLocation!= SettingsDefinitions.StorageLocation.SDCARD){
                                    showChangeSDkTip();
                                }
                            }

                            @Override
                            public void onFailure(DJIError e) {

                            }
                        });
                    }
                }
            });
        }
        // The diagnostics callback is installed on every iniDji call, even without a camera or
        // flight controller.
        showWarn();

    }
    private AlertDialog mChangeStorageDialog;
    /**
     * Built once and reused. Confirming asks the camera to store to the SD card, and the dialog
     * closes only when that request reports back, with a toast for success or the error text.
     */
    private void showChangeSDkTip(){
        if(mChangeStorageDialog==null){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            View view= LayoutInflater.from(this).inflate(R.layout.dialog_change_sdk_tip,null,false);
            builder.setView(view);
            mChangeStorageDialog =builder.create();
            view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChangeStorageDialog.dismiss();
                }
            });
            view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    camera.setStorageLocation(SettingsDefinitions.StorageLocation.SDCARD, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            mChangeStorageDialog.dismiss();
                            if(djiError==null){
                                ToastUtil.showToastText("切换成功");
                            }else {
                                ToastUtil.showToastText(djiError.getDescription());
                            }
                        }
                    });
                }
            });
        }
        mChangeStorageDialog.show();
        mChangeStorageDialog.getWindow().setLayout(com.ralsatro.xiaocai.utils.DensityUtil.dip2px(this,250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mChangeStorageDialog.getWindow().setBackgroundDrawable(null);
    }
    /**
     * Euclidean horizontal speed: velocities of 3 and 4 give 5.
     */
    private double calculate_horizontal_velocity(double x, double y) {
        return Math.sqrt(x*x+y*y);
    }

    /**
     * Haversine distance on a sphere of radius 6378.137 km, returned in metres. The parameter
     * order is longitude first. Two points 0.001° of latitude apart on the same longitude give
     * about 111 m.
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        //地球半径
        double R = 6378.137;
        latitude1 = Math.toRadians(latitude1);
        latitude2 = Math.toRadians(latitude2);
        longitude1 = Math.toRadians(longitude1);
        longitude2 = Math.toRadians(longitude2);
        double d = Math.asin(Math.sqrt(Math.pow(Math.sin((latitude1 - latitude2) / 2), 2) + Math.cos(latitude1) * Math.cos(latitude2) * Math.pow(Math.sin((longitude1 - longitude2) / 2), 2)));
        d = d * 2 * R;
        d = Math.abs(d * 1000);
        return d;

    }
    /**
     * The part name is vot + mlineName + the guide name at picIndex, or empty when there is none;
     * vot "A", line "B#1" and guide "C" give "AB#1C". The record is saved in a transaction, which
     * also adds it to powerLineJinduWidget.mShotedPart.
     */
    private void defaultShootPhoto(MediaFile mediaFile){
        String lineName=vot+mlineName;
        String partname=lineName+ ((autoFlyPreparePopwindow.guideName!=null && autoFlyPreparePopwindow.guideName.size()>picIndex)?autoFlyPreparePopwindow.guideName.get(picIndex):"");
        nowlinePart=partname;
        Realm realm=Realm.getDefaultInstance();
        powerlinePart part=new powerlinePart();
        part.setPartName(partname);
        part.setSD_index(mediaFile.getFileName());
        part.setLineName(lineName);
        part.setFly_date(mflydate);
        part.setPhoto_Date(mediaFile.getTimeCreated());
        part.setDateCreated(mediaFile.getDateCreated());
        part.setTaskID("autofly");
        realm.executeTransaction(realm1 -> {
            realm1.copyToRealm(part);
            powerLineJinduWidget.mShotedPart.add(part);
        });
        realm.close();
    }
    /**
     * With a task id, this also saves a RealmParamData for the task, with status 0, the yaw entry
     * at picIndex and positions from the status widget. Without one, vot and mlineName are first
     * rebuilt from the prepare window's static fields. picIndex advances in both branches, so the
     * next photo uses the next guide and yaw entry.
     */
    private void ShootPhoto(MediaFile mediaFile) {
        if (taskId!=null) {
            defaultShootPhoto(mediaFile);
            RealmParamData realmParamData=new RealmParamData();
            realmParamData.taskId=taskId;
            realmParamData.userId= XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
            realmParamData.towerId=towerId;
            realmParamData.guideType=guideType;
            realmParamData.taskType =taskType;
            realmParamData.imgName=mediaFile.getFileName();
            RouteData.YawSubData yawSubData= autoFlyControlWidget.getAutoFlyPrepareWindowsPT().getYawData(picIndex);
            if(yawSubData!=null){
                realmParamData.towerPointName=yawSubData.guideListName;
                realmParamData.towerPointId=yawSubData.guideListId;
            }
            realmParamData.takeoffLat= String.valueOf(takeoffAircraftLat);
            realmParamData.takeoffLog= String.valueOf(takeoffAircraftLon);
            realmParamData.flyType=flyType;
            realmParamData.latitude= String.valueOf(autoFlyStatusWidget.lat);
            realmParamData.longitude= String.valueOf(autoFlyStatusWidget.lon);
            realmParamData.relativeH= String.valueOf(autoFlyStatusWidget.alt);
            // Absolute height is the relative altitude plus the takeoff altitude: 50 + 12.5 gives
            // 62.5, or just the relative altitude until a flying update has set the takeoff
            // altitude.
            realmParamData.absoluteH= String.valueOf(autoFlyStatusWidget.alt+takeoffAircraftAlt);
            realmParamData.createTime=mediaFile.getDateCreated();
            realmParamData.time=mediaFile.getTimeCreated()+"";
            realmParamData.status=0;
            realmParamData.titleName=titleName;
            realmParamData.poleTypeName=poleTypeName;
            realmParamData. total= autoFlyStatusWidget.totalPhotoCnt;
            realmParamData.poleTypeId=autoFlyControlWidget.getAutoFlyPrepareWindowsPT().getPoleTypeId();
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(realm1 -> realm1.copyToRealm(realmParamData));
            realm.close();
        } else {
            vot=AutoFlyPrepareWindowsPT. vot;
            mlineName=autoFlyControlWidget.getLineName()+"#"+AutoFlyPrepareWindowsPT.num;
            defaultShootPhoto(mediaFile);
        }
        picIndex++;
    }
    /**
     * Without a task id it rebuilds vot and mlineName, which changes those fields as well, and
     * returns vot + mlineName. With a task id it returns mlineName only.
     */
    private String getLineNameTag() {
        if(TextUtils.isEmpty(taskId)){
            vot=AutoFlyPrepareWindowsPT. vot;
            mlineName=autoFlyControlWidget.getLineName()+"#"+AutoFlyPrepareWindowsPT.num;
            return vot + mlineName;
        }else{
            return mlineName;
        }
    }

    private void iniData() {
        tinydb=new TinyDB(this);
        // The small-window size is 200 by 110 dp with a 5 dp margin, converted to pixels;
        // ResizeAnimation and resizeFPVWidget use it.
        height = DensityUtil.dip2px(this,110);
        width = DensityUtil.dip2px(this,200);
        margin = DensityUtil.dip2px(this,5);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        deviceHeight = displayMetrics.heightPixels;
        deviceWidth = displayMetrics.widthPixels;
        Realm.init(this);
        // deleteRealmIfMigrationNeeded means a schema change wipes the stored part and task
        // records instead of migrating them. The default configuration must be set before
        // ShootPhoto calls Realm.getDefaultInstance.
        RealmConfiguration config=new RealmConfiguration.Builder()
                .name("default2")
                .schemaVersion(3)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);


    }
    /**
     * Does nothing without a connected product. The video data listener is added only for a known
     * aircraft model, while the surface listener is attached for any connected product.
     */
    private void initPreviewer() {
        BaseProduct product = BaseConnection.getProductInstance();
        if (product == null || !product.isConnected())
        {
            return;
        } else {
            if (null != mVideoSurface)
            {
                mVideoSurface.setSurfaceTextureListener(this);
            }
            if (!product.getModel().equals(Model.UNKNOWN_AIRCRAFT))
            {
                VideoFeeder.getInstance().getPrimaryVideoFeed().addVideoDataListener(mReceivedVideoDataListener);
            }
        }
    }
    private void uninitPreviewer() {
        Camera camera = BaseConnection.getCameraInstance();
        if (camera != null) {
            VideoFeeder.getInstance().getPrimaryVideoFeed().removeVideoDataListener(mReceivedVideoDataListener);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureAvailable");
        if (mCodecManager == null) {
            mCodecManager = new DJICodecManager(this, surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(TAG,"onSurfaceTextureDestroyed");
        if (mCodecManager != null) {
            mCodecManager.cleanSurface();
            mCodecManager = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
       // Runs on every frame, but the transform is recomputed only when the decoded video size
       // differs from the cached videoWidth and videoHeight.
       if (videoHeight!=mCodecManager.getVideoHeight().intValue() || videoWidth!=mCodecManager.getVideoWidth().intValue()){
           videoWidth=mCodecManager.getVideoWidth().intValue();
           videoHeight=mCodecManager.getVideoHeight().intValue();
           adjustAspectRatio(videoWidth,videoHeight);
       }
    }
    /**
     * Posts to the UI thread, so SDK callbacks on other threads can call it directly.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Toast.makeText(AutoFlyActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The two choose-dialog buttons open the data list or the album with the same extras.
        // part_name comes from getLineNameTag, which may rewrite vot and mlineName as it does so.
        int id=v.getId();
        switch (id){
            case R.id.data_btn:
                mChooseDialog.dismiss();
                Intent intent=new Intent(this,ShootDataListActivity.class);
                intent.putExtra("task_id",taskId);
                intent.putExtra("tower_id",towerId);
                intent.putExtra("part_name",getLineNameTag());
                intent.putExtra("poletypeid",poleTypeId);
                intent.putExtra("flytype", flyType);
                startActivity(intent);

                break;
            case R.id.photo_btn:
                mChooseDialog.dismiss();
                Intent intent1=new Intent(this,AlbumActivity.class);
                intent1.putExtra("task_id",taskId);
                intent1.putExtra("tower_id",towerId);
                intent1.putExtra("part_name",getLineNameTag());
                intent1.putExtra("poletypeid",poleTypeId);
                intent1.putExtra("flytype", flyType);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Required by AMap.OnMapClickListener; map taps are handled through the DJI map listener set
     * in onCreate.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so no menu item is handled here.
        return false;
    }
    /**
     * Values for type, which tell the RTK dialog buttons which prompt is showing.
     */
    private static final int TYPE_IS_START_RTK=1001;
    private static final int TYPE_ROUTE_NA=1000;
    private AlertDialog mRTKTipDialog;
    private TextView mRTKMsgTv;
    /**
     * Does nothing when no route data was passed in. Otherwise the list goes to the prepare window
     * after a 1 s delay, and the runnable is kept so onDestroy can cancel it.
     */
    private void loadRouteData(){
        AutoFlyActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRoudeData == null || mRoudeData.isEmpty()) {
                } else {
                    autoFlyControlWidget.postDelayed(mRouteDataRun=new Runnable() {
                        @Override
                        public void run() {
                            autoFlyControlWidget.removeCallbacks(this);
                            autoFlyControlWidget.getAutoFlyPrepareWindowsPT().loadNetRouteData(mRoudeData);
                        }
                    },1000);
                }
            }
        });
    }

    /**
     * The dialog is built once, and only its message changes between calls. Cancelling the
     * start-RTK prompt turns it into the "unavailable" prompt. Confirming it opens the RTK
     * settings and installs a listener that shows the controls while RTK is on and loads the route
     * on the first report of RTK on. Confirming any other prompt finishes the screen.
     */
    private void showRTKTip(String msg) {
        if (mRTKTipDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_rtk_tip, null, false);
            mRTKMsgTv = (TextView) v.findViewById(R.id.msg_tv);
            builder.setView(v);
            mRTKTipDialog = builder.create();
            v.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRTKTipDialog.dismiss();
                    if (type == TYPE_IS_START_RTK) {
                        type = TYPE_ROUTE_NA;
                        showRTKTip("该自主巡检不可用，是否退出呢？");
                    }
                }
            });
            v.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRTKTipDialog.dismiss();
                    if (type == TYPE_IS_START_RTK) {
                        djiSettingPopwindow.show();
                        djiSettingPopwindow.selectRTK();
                       rtkSettingWidget. onRTKStateListen= new rtkSettingWidget.OnRTKStateListen() {
                            boolean isFirst;
                            @Override
                            public void rtkState(boolean isOpen) {
                                AutoFlyActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        autoFlyControlWidget. setVisibility(isOpen ? View.VISIBLE : View.GONE);
                                    }
                                });
                                if (isOpen && !isFirst) {
                                    loadRouteData();
                                    isFirst = true;
                                }
                            }
                        };
                    } else {
                        finish();
                    }
                }
            });
        }
        mRTKMsgTv.setText(msg);
        mRTKTipDialog.show();
        mRTKTipDialog.getWindow().setLayout(com.ralsatro.xiaocai.utils.DensityUtil.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRTKTipDialog.getWindow().setBackgroundDrawable(null);
    }
    /**
     * States that the control widget holds in autoFlyState. This activity sets READY_TO_START when
     * an upload is ready and STOP when execution finishes.
     */
    public enum AutoFlyState {
        INIT,
        READY_TO_START,
        START,
        PAUSE,
        RESUME,
        STOP
    }

    /**
     * Shows the waiting label while the solution is not FIXED_POINT, then hides it once. The
     * visibility checks stop the text and the toast from repeating on every RTK update.
     */
    private void handleRTKState(final PositioningSolution positioningSolution) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(positioningSolution!= PositioningSolution.FIXED_POINT){
                    if(mRtkTipTv.getVisibility()==View.GONE){
                        mRtkTipTv.setVisibility(View.VISIBLE);
                        mRtkTipTv.setText("rtk定位中，请稍等...");
                    }
                }else {
                    if(mRtkTipTv.getVisibility()==View.VISIBLE){
                        mRtkTipTv.setVisibility(View.GONE);
                        ToastUtil.showToastText("RTK定位完毕");
                    }
                }
            }
        });
    }
    /**
     * oldLocation is the last formatted position, used to skip redraws. waypointPreInd is -1 so
     * that no waypoint counts as seen before the first upload.
     */
    private String oldLocation=null;
    private int waypointPreInd = -1;
    private ImageView flyWarnIv;
    private FlyWarnPop mFlyPop;

    private double takeoffAircraftLat = 0;
    private double takeoffAircraftLon = 0;
    private float takeoffAircraftAlt = 0;
    /**
     * The pop-up is created once. New diagnostics are shown only after the icon has been laid out
     * (width above 0), because the offset depends on the icon's width.
     */
    private void showWarn() {
        if (mFlyPop == null) {
            mFlyPop = new FlyWarnPop(this);
        }
        Aircraft aircraft = BaseConnection.getAircraftInstance();
        if (aircraft != null) {
            aircraft.setDiagnosticsInformationCallback(new DJIDiagnostics.DiagnosticsInformationCallback() {
                @Override
                public void onUpdate(List<DJIDiagnostics> list) {
                    if (mFlyPop.isNewData(list)) {
                        flyWarnIv.post(new Runnable() {
                            @Override
                            public void run() {
                                if (flyWarnIv.getWidth() > 0) {
                                    mFlyPop.setData(list);
                                    int w = DensityUtil.dip2px(AutoFlyActivity.this, 200);
                                    int offsetX = (flyWarnIv.getWidth() - w) / 2;
                                    mFlyPop.showAsDropDown(flyWarnIv, offsetX, 0, Gravity.CENTER);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * posX and posY are shared by the focus callback and onTouch. xoff, yoff, newWidth and
     * newHeight come from adjustAspectRatio and describe the rectangle the video fills inside the
     * surface.
     */
    float posX;
    float posY;
    int xoff;
    int yoff;
    int newWidth;
    int newHeight;
    protected TextureView mVideoSurface = null;
    private int videoHeight;
    private int videoWidth;
    /**
     * True at start: the map begins as the small view and the video fills the screen.
     */
    private boolean isMapMini =true;
    private double preAircraftLat=0;
    private double preAircraftLon=0;
    private float pic_Alt=0;
    private float flyAl=0;
    boolean isPlayed =false;
    
    ImageView imgFocus;
    boolean voiceOfRTK=false;
    private DJISettingPopwindow djiSettingPopwindow;
    /**
     * Fits the video inside the view at its own aspect ratio and centers it. View 1920×1080 with
     * video 1280×960 gives ratio 0.75; 1920 × 0.75 = 1440 is not below 1080, so height limits it:
     * 1440×1080 with xoff 240 and yoff 0, scale 0.75 by 1.
     */
    private void adjustAspectRatio(int videoWidth, int videoHeight) {
        int viewWidth = mVideoSurface.getWidth();
        int viewHeight = mVideoSurface.getHeight();
        double aspectRatio = (double) videoHeight / videoWidth;
        int newWidth, newHeight;
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        xoff = (viewWidth - newWidth) / 2;
        yoff = (viewHeight - newHeight) / 2;
        this.newHeight=newHeight;
        this.newWidth=newWidth;
        android.graphics.Matrix txform = new android.graphics.Matrix();
        mVideoSurface.getTransform(txform);
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        txform.postTranslate(xoff, yoff);
        mVideoSurface.setTransform(txform);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Converts the touch into a fraction of the video rectangle and ignores the bars outside
        // it. Returning false lets the click listener still fire. A touch at x 960 with xoff 240
        // and newWidth 1440 gives 720 / 1440 = 0.5.
        posX = event.getX() - xoff;
        posY = event.getY() - yoff;
        if (posX > 0 && posX < newWidth && posY > 0 && posY < newHeight) {
            if (camera != null) {
                PointF p = new PointF(posX/newWidth, posY/newHeight);
                camera.setFocusTarget(p, djiError -> {
                    if(djiError!=null){
                        showToast(djiError.getDescription());
                    }
                });
            }
        }
        return false;
    }
    private void inspectFlyZone() {
        getRestrictedZone();
    }
    /**
     * Results are dropped when the map is not ready or when no zones come back; failures are
     * ignored.
     */
    private void getRestrictedZone() {
        DJISDKManager.getInstance().getFlyZoneManager().getFlyZonesInSurroundingArea(new CommonCallbacks.CompletionCallbackWith<ArrayList<FlyZoneInformation>>() {
            @Override
            public void onSuccess(ArrayList<FlyZoneInformation> flyZoneInformations) {
                if (mapView.getMap() == null){
                    return;
                }
                if (flyZoneInformations == null||flyZoneInformations.isEmpty()){
                    return;
                }
                drawMap(flyZoneInformations);

            }

            @Override
            public void onFailure(DJIError djiError) {

            }
        });
    }


    /**
     * Zones with sub-zones draw each polygon or cylinder separately, and other zones draw one
     * circle from their center and radius. The stroke color follows the category, and other
     * categories keep the circle options' default color.
     */
    private void drawMap(final ArrayList<FlyZoneInformation> flyZoneInformations) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (FlyZoneInformation flyZoneInformation : flyZoneInformations) {
                    if (flyZoneInformation.getSubFlyZones() != null && flyZoneInformation.getSubFlyZones().length > 0) {
                        for (SubFlyZoneInformation subFlyZone : flyZoneInformation.getSubFlyZones()) {
                            if (subFlyZone.getShape() == SubFlyZoneShape.POLYGON) {
                                addPolygonMarker(subFlyZone.getVertices(),flyZoneInformation.getCategory(),subFlyZone.getMaxFlightHeight());
                            }else if (subFlyZone.getShape() == SubFlyZoneShape.CYLINDER) {
                                LocationCoordinate2D coordinate2D = subFlyZone.getCenter();
                                DJICircleOptions circleOptions = new DJICircleOptions();
                                circleOptions.radius(subFlyZone.getRadius());
                                circleOptions.center(new DJILatLng(coordinate2D.getLatitude(), coordinate2D.getLongitude()));
                                switch (flyZoneInformation.getCategory()) {
                                    case WARNING:
                                        circleOptions.strokeColor(0xFF00FF00);
                                        break;
                                    case ENHANCED_WARNING:
                                        circleOptions.strokeColor(0xFF0000FF);
                                        break;
                                    case AUTHORIZATION:
                                        circleOptions.strokeColor(0xFFFFFF00);
                                        break;
                                    case RESTRICTED:
                                        circleOptions.strokeColor(0xFFFF0000);
                                        break;
                                }
                                mapView.getMap().addMarkerCircle(circleOptions);
                            }
                        }
                    }else {
                        LocationCoordinate2D coordinate2D = flyZoneInformation.getCoordinate();
                        DJICircleOptions circleOptions = new DJICircleOptions();
                        circleOptions.radius(flyZoneInformation.getRadius());
                        circleOptions.center(new DJILatLng(coordinate2D.getLatitude(), coordinate2D.getLongitude()));

                        switch (flyZoneInformation.getCategory()) {
                            case WARNING:
                                circleOptions.strokeColor(0xFF00FF00);
                                break;
                            case ENHANCED_WARNING:
                                circleOptions.strokeColor(0xFF0000FF);
                                break;
                            case AUTHORIZATION:
                                circleOptions.strokeColor(0xFFFFFF00);
                                break;
                            case RESTRICTED:
                                circleOptions.strokeColor(0xFFFF0000);
                                break;
                        }
                        mapView.getMap().addMarkerCircle(circleOptions);
                    }

                }
            }
        });
    }

    /**
     * A null vertex list draws nothing. The fill color is taken from the painter's height table
     * first, by maximum flight height, and otherwise by category; the stroke uses the painter's
     * transparent color.
     */
    private void addPolygonMarker(List<LocationCoordinate2D> list, FlyZoneCategory categary,int hight) {
        if (list == null) {
            return;
        }
        DJIPolygonOptions polygonOptions = new DJIPolygonOptions();
        List<DJILatLng> mPoints = new ArrayList<>();
        for (LocationCoordinate2D p : list) {
            mPoints.add(new DJILatLng(p.getLatitude(), p.getLongitude()));
        }
        int resFillColor;
        if (painter.getHeightToColor().get(hight) != null) {
            resFillColor = painter.getHeightToColor().get(hight);
        } else if (categary == FlyZoneCategory.AUTHORIZATION) {
            resFillColor = getResources().getColor(R.color.auth_fill);
        } else if (categary == FlyZoneCategory.ENHANCED_WARNING || categary == FlyZoneCategory.WARNING) {
            resFillColor = getResources().getColor(R.color.gs_home_fill);
        } else {
            resFillColor = getResources().getColor(R.color.limit_fill);
        }
        polygonOptions.addAll(mPoints).strokeColor(painter.getColorTransparent()).fillColor(resFillColor);
        mapView.getMap().addPolygon(polygonOptions);
    }

}
