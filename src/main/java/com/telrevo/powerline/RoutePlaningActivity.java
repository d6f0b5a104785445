package com.telrevo.powerline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dji.mapkit.core.maps.DJIMap;
import com.dji.mapkit.core.models.DJILatLng;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.base.BaseActivity;
import com.yanzhenjie.permission.bean.ProjectWaypoint;
import com.yanzhenjie.permission.bean.RealmWaypoints;
import com.telrevo.powerline.utils.AMapConfiguration;
import com.telrevo.powerline.utils.DensityUtil;
import com.telrevo.powerline.utils.JZLocationConverter;
import com.telrevo.powerline.utils.ResizeAnimation;
import com.telrevo.powerline.utils.RouteTowerInfoPopwindow;
import com.telrevo.powerline.utils.RoutepopupWindow;
import com.telrevo.powerline.utils.TowerHightfromGdal;
import com.telrevo.powerline.utils.routeplaning.RouteGenerateUti;
import com.telrevo.powerline.utils.routeplaning.RouteUtil;
import com.telrevo.powerline.widgt.AutoFlyControlWidget;
import com.telrevo.powerline.widgt.AutoFlyStatusWidget;
import com.telrevo.powerline.widgt.RoutePlaneControlWidget;
import com.yanzhenjie.permission.bean.Tower;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionFlightPathMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.model.LocationCoordinate2D;
import dji.common.product.Model;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.useraccount.UserAccountManager;
import dji.ux.widget.MapWidget;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the map click listener, the video surface listener and the touch listener for the
 * preview surface; the menu and marker-drag callbacks do nothing.
 */
public  class RoutePlaningActivity extends BaseActivity implements TextureView.SurfaceTextureListener,AMap.OnMapClickListener,
        View.OnTouchListener, PopupMenu.OnMenuItemClickListener, AMap.OnMarkerDragListener {


    private static final String TAG = RoutePlaningActivity.class.getName();


    private AutoFlyStatusWidget  autoFlyStatusWidget;
    private AutoFlyControlWidget autoFlyControlWidget;
    /**
     * Its routeModel field decides whether map clicks, tower clicks or height changes have any
     * effect here.
     */
    private RoutePlaneControlWidget routePlaneControlWidget;

    private Camera camera;
    private FlightController flightController;
    private RemoteController remoteController;


    /**
     * Assigned in onCreate and registered on the primary video feed by initPreviewer; it forwards
     * raw stream bytes to mCodecManager whenever a codec exists.
     */
    protected VideoFeeder.VideoDataListener mReceivedVideoDataListener = null;
    /**
     * Created when the preview surface becomes available and set back to null when the surface is
     * destroyed, so its lifetime follows the TextureView surface.
     */
    protected DJICodecManager mCodecManager = null;
    private  MapWidget mapView;
    /**
     * The native AMap unwrapped from the DJI MapWidget in iniMap; every polyline and marker in
     * this class is drawn on it.
     */
    private AMap aMap;
    private AMapConfiguration       aMapConfiguration;

    /**
     * Root layout whose child order sets the z-order of the video surface; resizeFPVWidget
     * re-inserts the surface into it.
     */
    private ViewGroup                   parentView;
    /**
     * height, width and margin are the size of the small picture-in-picture window in pixels, and
     * deviceHeight/deviceWidth are the full screen size; iniData fills all five.
     */
    private int height;
    private int width;
    private int margin;
    private int deviceHeight;
    private int deviceWidth;


    private MediaPlayer mediaPlayer;


    /**
     * Last video size reported by the codec; a change in it triggers adjustAspectRatio.
     */
    private int videoWidth, videoHeight;
    /**
     * Fitted size and centring offsets computed by adjustAspectRatio for the preview transform.
     */
    private int newWidth;
    private int newHeight;
    private int xoff;
    private int yoff;
    /**
     * True while the video fills the screen and the map is the small window. onViewClick flips it
     * only after the layout helpers have run, so those helpers see the previous value.
     */
    private boolean isMapMini = false;
    protected TextureView mVideoSurface = null;

    /**
     * UNKNOW at start, INIT once a map click begins adding a tower, FINSH after a route polyline
     * is drawn, and CANCEL whenever clearMap runs. FINSH blocks further map-click additions and is
     * the only state in which Exchange_waypointStart reverses the towers.
     */
    public STATE state;

    public RoutepopupWindow routepopupWindow;

    public RouteGenerateUti routeGenerateUti;


    /**
     * Becomes true the first time a route polyline is drawn; after that, updateWaypointOnMap
     * redraws the route on every change as well as the towers.
     */
    private boolean isDrawPolyline=false;
    /**
     * Dotted grey rectangle from routeGenerateUti.createRectangle. drawPolylineOnMap draws nothing
     * while this is null, which is the case with fewer than two towers.
     */
    private Polyline mPolygon;
    private Polyline mPolyline;
    /**
     * Half sizes passed to createRectangle; drawPolygonOnMap sets both to 0.01.
     */
    private double   halfwith;
    private double   halfhegit;
    /**
     * Line spacing passed to creatWayPointMission, recomputed in drawPolylineOnMap as
     * getDistance(side_overlap_rate)/1000.
     */
    private double deltB=0.01;
    /**
     * Half of routeGenerateUti.getDistance for the heading overlap, shown in the popup and used as
     * the mission's auto flight speed.
     */
    private double targetSpeed;



    public RouteTowerInfoPopwindow routeTowerInfoPopwindow;

    // coordinate system identifiers
    private final int WGS84=2;
    private final int GCJ02=1;



    /**
     * Planning progress of the route drawn on the map; see the field state for when each value is
     * set.
     */
    public enum STATE{
        INIT,
        FINSH,
        CANCEL,
        UNKNOW,

    }

    /**
     * Selected in routePlaneControlWidget: MAP takes towers from map clicks, TOWER takes them from
     * tower clicks, and HANDFLY enables neither path here.
     */
    public enum RouteModel{


        HANDFLY,
        TOWER,
        MAP,

    }

    /**
     * Ordered towers the route is built from. The getTowerAlt worker thread appends to it, the
     * tower popup removes from it, and genWaypointFromTower replaces it with a sorted list.
     */
    public List<Tower> towerLocation= new ArrayList<>();
    /**
     * DJI waypoints built by genWaypoint, one per entry of routeGenerateUti.routeWayPoint.
     */
    public List<Waypoint> targetWaypoints=new ArrayList<>();
    /**
     * Realm copies of targetWaypoints, added to the stored ProjectWaypoint.
     */
    public List<RealmWaypoints> targetWaypoints_=new ArrayList<>();
    /**
     * Created in genWaypoint and completed in uploadMission, so genWaypoint has to run first.
     */
    public static WaypointMission.Builder   waypointMissionBuilder;
    private WaypointMissionFinishedAction   waypointMissionFinishedAction = WaypointMissionFinishedAction.GO_HOME;
    private WaypointMissionHeadingMode      waypointMissionHeadingMode = WaypointMissionHeadingMode.AUTO;
    /**
     * Created and shown by uploadMission; the operator listener updates and dismisses it.
     */
    private ProgressDialog                  waypointUploadprogress;

    private int waypointPreInd=0;





    /**
     * Cached mission operator returned by getWaypointMissionOperator.
     */
    private WaypointMissionOperator instance;

    /**
     * Called by uploadMission. Registers the mission event listener only when the SDK provides a
     * waypoint operator, and logs otherwise.
     */
    private void initWayPoint(){
        if (getWaypointMissionOperator() == null) {
            Log.i("AutoFlyActivity", "Not support Waypoint");
            return;
        }
        addListener();

    }

    /**
     * Fetches the operator from the SDK's mission control on first use and caches it. It returns
     * null if the SDK has none, so every caller checks the result.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (instance == null) {
            instance = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        }
        return instance;
    }




    private void addListener() {
        if (getWaypointMissionOperator() != null){
            getWaypointMissionOperator().addListener(eventNotificationListener);

        }

    }

    /**
     * Called from onDestroy to detach the same listener instance that addListener attached.
     */
    private void removeListener() {
        if (getWaypointMissionOperator() != null) {
            getWaypointMissionOperator().removeListener(eventNotificationListener);
        }
    }

    /**
     * Maps upload events to the progress dialog: READY_TO_UPLOAD sets its maximum to the total
     * waypoint count, UPLOADING moves it to the uploaded index, and READY_TO_EXECUTE closes it.
     * Execution events write progress into projectWaypoint, the record created by genWaypoint.
     */
    private final WaypointMissionOperatorListener eventNotificationListener = new WaypointMissionOperatorListener() {
        @Override
        public void onDownloadUpdate(WaypointMissionDownloadEvent downloadEvent) {
            Log.i("AutoFlyActivity", "onDownloadUpdate:"+downloadEvent.toString());
        }

        @Override
        public void onUploadUpdate(WaypointMissionUploadEvent uploadEvent) {
            Log.i("AutoFlyActivity", "onUploadUpdate:"+uploadEvent.getCurrentState().toString());
            if(uploadEvent.getCurrentState()==WaypointMissionState.READY_TO_UPLOAD){
                if(waypointUploadprogress!=null){
                    // The maximum is set here, so later UPLOADING progress values such as index 4
                    // of 10 show as a fraction of this mission's waypoints.
                    waypointUploadprogress.setMax(uploadEvent.getProgress().totalWaypointCount);
                }

            }else if(uploadEvent.getCurrentState()==WaypointMissionState.UPLOADING){
                waypointUploadprogress.setProgress(uploadEvent.getProgress().uploadedWaypointIndex);
            }
            else if(uploadEvent.getCurrentState()==WaypointMissionState.READY_TO_EXECUTE){
                waypointUploadprogress.dismiss();
            }

        }

        @Override
        public void onExecutionUpdate(WaypointMissionExecutionEvent executionEvent) {
              // Records the index of the waypoint currently targeted, so the record shows how far
              // the flight got; the write runs on the UI thread, where genWaypoint stored it.
              int index=executionEvent.getProgress().targetWaypointIndex;
              runOnUiThread(() -> {
                  if(projectWaypoint!=null)
                      Realm.getDefaultInstance().executeTransaction(realm -> projectWaypoint.setFinishCount(index));
              });
        }

        @Override
        public void onExecutionStart() {

        }

        @Override
        public void onExecutionFinish(DJIError error) {
                // Marks the stored project finished whether the execution ended with an error or
                // not; the toast reports which.
                runOnUiThread(() -> {
                    if(projectWaypoint!=null)
                        Realm.getDefaultInstance().executeTransaction(realm -> projectWaypoint.setIsfinish(true));
                });
            showToast("Execution finished: " + (error == null ? "Success!" : error.getDescription()));
        }
    };





    /**
     * Camera focal length; 24 unless the camera reports an optical zoom value, which is then
     * forwarded to routeGenerateUti.
     */
    private int focal=24;
    /**
     * Take-off altitude from the flight controller, subtracted in setTargetHeight so tower heights
     * become relative to the take-off point.
     */
    private float AirPlane_alt=0;




    public RoutePlaningActivity() {



    }

    /**
     * @Description : RETURN TOWER DISTANCE
     * @param a
     * @param b
     */
    private static double GetDistance(Tower a, Tower b){
        // Straight-line distance in raw degrees with no projection, good enough for comparing
        // which tower is nearer. Example: (30.000, 120.000) to (30.003, 120.004) gives
        // sqrt(0.000009 + 0.000016) = 0.005.
        return Math.sqrt(Math.pow(a.lat-b.lat,2)+Math.pow(a.lon-b.lon,2));
    }


    /**
     * Called on every return to the foreground: it attaches the preview, logs in again and listens
     * for connection broadcasts.
     */
    @Override
    public void onResume() {

        Log.e(TAG, "onResume");
        super.onResume();

        initPreviewer();
        // onProductChange calls initPreviewer a second time and then loginAccount.
        onProductChange();
        //主要实现页面刷新，故在此处注册
        IntentFilter intentFilter = new IntentFilter();

        //为IntentFilter添加action
        intentFilter.addAction("connection_change");
        //注册广播接收者
        registerReceiver(mbroad, intentFilter);

        if(mVideoSurface == null) {
            Log.e(TAG, "mVideoSurface is null");
        }
    }

    //定义接收广播的类，从而实现当连接状态改变时刷新页面的功能
    BroadcastReceiver mbroad = new BroadcastReceiver() {

        // Any "connection_change" broadcast restarts the activity through refresh.
        @Override
        public void onReceive(Context context, Intent intent) {
            /*接收到广播关闭页面*/
            refresh();


        }
    };
    //activity页面刷新功能
    private void refresh() {
        // Finishes this instance and starts a fresh one with no transition animation, so towers,
        // drawn routes and mission state held in fields are discarded.
        finish();
        Intent intent=new Intent(this, RoutePlaningActivity.class);
        startActivity(intent);
        //设置activity跳转时没有动画效果

        overridePendingTransition(0, 0);

    }
    @Override
    public void onStart() {


        super.onStart();
    }

    @Override
    public void onPause() {
        // Detaches the video callback and the connection receiver while the activity is hidden;
        // onResume attaches both again.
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

    // The file browser opened by the KML prepare popup answers with the chosen file's path.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 9999) {
            autoFlyControlWidget.loadKml(data.getStringExtra("backabspath"));
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Detaches video and mission listeners, then releases the media player if one was created.
        uninitPreviewer();
        removeListener();

        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Builds the decoder once per surface; onSurfaceTextureDestroyed resets it so a new
        // surface gets a new decoder.
        if (mCodecManager == null) {
            mCodecManager = new DJICodecManager(this, surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCodecManager != null) {
            mCodecManager.cleanSurface();
            mCodecManager = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself, after the
        // decoder has been detached from it above.
        return false;

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs on every frame but only reacts when the codec reports a new video size. It needs
        // mCodecManager, which exists between the available and destroyed callbacks.
        if (videoHeight != mCodecManager.getVideoHeight().intValue()|| videoWidth != mCodecManager.getVideoWidth().intValue()) {
            videoWidth = mCodecManager.getVideoWidth();
            videoHeight = mCodecManager.getVideoHeight();
            adjustAspectRatio(videoWidth, videoHeight);


        }
    }

    /**
     * Letterboxes the video inside the view. With a 1280x720 stream in a 1920x1200 view the ratio
     * is 0.5625, so 1200 > 1080 picks the first branch: 1920x1080 with yoff 60. In a 1920x1080
     * view the test fails, giving 1920x1080 with zero offsets.
     */
    private void adjustAspectRatio(int videoWidth, int videoHeight) {
        int viewWidth  =  mVideoSurface.getWidth();
        int viewHeight =  mVideoSurface.getHeight();



        double aspectRatio = (double) videoHeight / videoWidth;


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



        Matrix txform = new Matrix();
         mVideoSurface.getTransform(txform);
        // setScale replaces the fetched matrix, so the transform is exactly this scale followed by
        // the centring translation.
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);

        txform.postTranslate(xoff, yoff);
         mVideoSurface.setTransform(txform);
    }

    /**
     * Setup order matters: iniData configures Realm and sizes, initUI binds the widgets whose
     * routeModel the map listeners read, iniDji connects aircraft callbacks, and iniMap needs the
     * MapWidget initialised above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_route_planing);


        mapView=(MapWidget) findViewById(R.id.map);


        // A click on the DJI map goes to onViewClick(mapView), which only acts when the map is the
        // small window.
        mapView.initAMap(new MapWidget.OnMapReadyListener(){
            @Override
            public void onMapReady(final DJIMap map){

                map.setOnMapClickListener(new DJIMap.OnMapClickListener() {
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

        iniData();
        initUI();


        iniDji();
        iniMap();

        routeGenerateUti=new RouteGenerateUti();



        // TOWER INFO POPWINDOWS
        routeTowerInfoPopwindow= new RouteTowerInfoPopwindow(this);

        // The popup reports a position in its own list, whose order sorting and reversing
        // towerLocation do not follow, so the tower that the popup no longer holds is removed.
        routeTowerInfoPopwindow.setOnItemChangeListener(new RouteTowerInfoPopwindow.OnItemChangelistener() {
            @Override
            public void OnItemChange(int i) {
                towerLocation.retainAll(routeTowerInfoPopwindow.towers);
                updateWaypointOnMap();


            }
        });



        //  PLANFLY TARGET height and speed
        routeTowerInfoPopwindow.onValueChangeListener(new RouteTowerInfoPopwindow.OnValueChangeListener() {
            // value is the height above the tower tops. The handler recomputes the targets and
            // speed, then redraws the rectangle, the tower markers and the route.
            @Override
            public void OnAbovetower(int value) {

                aboveTowerHeight=value;
                setTargetHeight(value);
                // For example, a getDistance result of 10 gives a speed of 5.
                targetSpeed=(float)(routeGenerateUti.getDistance(heading_overlap_rate))/2;
                clearMap();
                mPolygon = aMap.addPolyline(new PolylineOptions().
                        addAll(routeGenerateUti.createRectangle(halfwith,halfhegit)).setDottedLine(true).color(Color.LTGRAY).width(20).zIndex(1));

                List<LatLng> tower_pos=new ArrayList<>();
                for(int i=0;i<towerLocation.size();i++){
                    tower_pos.add(new LatLng(towerLocation.get(i).lat,towerLocation.get(i).lon));
                    addRangeMarkerToMap(tower_pos.get(i),i);

                }
                drawPolylineOnMap();
                routeTowerInfoPopwindow.updateFlySpeed((float)targetSpeed);

            }

            @Override
            public void Onheading_overlap_rate(int value) {
                // The popup sends whole percentages, so 80 becomes 0.8; only the speed changes,
                // and the route is not redrawn.
                heading_overlap_rate=value/100.0;
                 targetSpeed=(float)(routeGenerateUti.getDistance(heading_overlap_rate))/2;
                 routeTowerInfoPopwindow.updateFlySpeed((float)targetSpeed);

            }

            @Override
            public void Onside_overlap_rate(int value) {
                // Side overlap sets the line spacing, so the whole route is rebuilt.
                side_overlap_rate=value/100.0;
                updateWaypointOnMap();
            }
        });

        routepopupWindow= new RoutepopupWindow(this);

        // Decoding only happens once a surface has produced a codec; before that, incoming bytes
        // are dropped.
        mReceivedVideoDataListener = (bytes, size) -> {
            if (mCodecManager != null) {
                mCodecManager.sendDataToDecoder(bytes, size);
            }
        };




    }



    /**
     * Defaults for both overlap rates, replaced by popup values divided by 100.
     */
    private double heading_overlap_rate=0.8;
    private double side_overlap_rate=0.8;
    /**
     * Height above the tower tops, 30 until the popup sends one; drawPolygonOnMap keeps it.
     */
    private double aboveTowerHeight=30;
    /**
     * Only acts in MAP or TOWER mode with at least one tower, which also keeps the average below
     * from dividing by zero. Each tower's targetH is tower height plus ground elevation minus
     * take-off altitude plus aboveHeight: 40 + 120 - 100 + 30 = 90. The generator height is
     * aboveHeight plus the mean tower height, so towers of 40 and 50 with aboveHeight = 30 give 75.
     */
    public void setTargetHeight(double aboveHeight){
        if(towerLocation.size()==0)
            return;
        if(!(routePlaneControlWidget.routeModel == RouteModel.MAP||routePlaneControlWidget.routeModel == RouteModel.TOWER))
        {

        }
        else
        {

            double sum=0;
            for(int i=0;i<towerLocation.size();i++){

                towerLocation.get(i).targetH=towerLocation.get(i).alt+towerLocation.get(i).altitude-AirPlane_alt+aboveHeight;

                sum+=towerLocation.get(i).alt;

            }

            routeGenerateUti.setTower(towerLocation);
            routeGenerateUti.height=aboveHeight+sum/towerLocation.size();

        }

    }





    /**
     * While the map is the small window, a click enlarges it instead of adding a tower.
     */
    @Override
    public void onMapClick(LatLng latLng) {

        if(isMapMini){

             onViewClick(mapView);
             return;
        }



            // Towers can be added by click only in MAP mode and only until a route has been drawn
            // (FINSH).
            if((routePlaneControlWidget.routeModel == RouteModel.MAP )&&state!=STATE.FINSH) {





                showAddDialog(latLng);
                // The state becomes INIT as soon as the dialog opens, even if it is then
                // cancelled.
                state = STATE.INIT;

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
        }


    }


    /**
     * The tower is created only when name, number and height are all filled in; a height that is
     * not a number gets the same prompt as an empty one. The tower itself appears later, when the
     * elevation thread finishes.
     */
    protected void showAddDialog(LatLng latLng) {

        View view = LayoutInflater.from(this).inflate(R.layout.newline_, null);
        EditText lineNameEdit = view.findViewById(R.id.editTextName);
        EditText towerNumEdit = view.findViewById(R.id.editTextNum);
        EditText towerHeightEdit = view.findViewById(R.id.tower_lat);


        Button comfim = view.findViewById(R.id.comfim);
        Button cancel = view.findViewById(R.id.cancel);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        comfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lineNameEdit.getText().toString().equals("")) {
                    showToast("请输入线路名称");
                } else if (towerNumEdit.getText().toString().equals("")) {
                    showToast("请输入线路杆号");
                } else if (towerHeightEdit.getText().toString().equals("")) {
                    showToast("请输入杆塔高度");
                } else {



                    Tower tower = new Tower();



                    tower.lon=latLng.longitude;
                    tower.lat=latLng.latitude;
                    // The display name joins line name and tower number with "#".
                    tower.name=lineNameEdit.getText()+"#"+towerNumEdit.getText();
                    try {
                        tower.alt=Double.parseDouble(towerHeightEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        showToast("请输入杆塔高度");
                        return;
                    }
                        // Choice 1 converts the clicked GCJ-02 map point to WGS84 for the
                        // elevation lookup, while the tower keeps the map coordinates for drawing.
                        getTowerAlt getTowerAlt= new getTowerAlt(tower,GCJ02);
                        getTowerAlt.start();




                    dialog.dismiss();

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reverses the flying direction by reversing the tower order, but only once a route exists; it
     * does not redraw or regenerate anything itself.
     */
    public void Exchange_waypointStart(){
        if(state==STATE.FINSH){

            Collections.reverse(towerLocation);
        }
    }




    /**
     * With two or more towers it hands them to the generator, applies the current height above
     * the towers, recomputes the speed from the heading overlap, clears the map and draws the 0.01
     * half-size rectangle. Numbered markers are then added for every tower, so a single tower gets
     * a marker but no rectangle.
     */
    public void drawPolygonOnMap(){

        List<LatLng> Tower_Location=new ArrayList<>();



        if(towerLocation.size()>1){

            routeGenerateUti.setTowerLocation(towerLocation);



             setTargetHeight(aboveTowerHeight);
             targetSpeed=(float)(routeGenerateUti.getDistance(heading_overlap_rate))/2;
            routeTowerInfoPopwindow.updateFlySpeed((float)targetSpeed);

            clearMap();
            halfwith= 0.01;
            halfhegit=0.01;
            mPolygon = aMap.addPolyline(new PolylineOptions().
                    addAll(routeGenerateUti.createRectangle(halfwith,halfhegit)).setDottedLine(true).color(Color.LTGRAY).width(20).zIndex(1));



        }
        for (int i=0;i<towerLocation.size();i++){


            Tower_Location.add(new LatLng(towerLocation.get(i).lat,towerLocation.get(i).lon));
            addRangeMarkerToMap(Tower_Location.get(i),i);

        }




    }



    /**
     * Needs the rectangle from drawPolygonOnMap. Spacing follows the side overlap: a getDistance
     * of 20 gives deltB 0.02. The start and end markers use the first and last point that
     * creatWayPointMission left in wayPointMission, so the generator must return at least one
     * point.
     */
    public void drawPolylineOnMap(){
        if(mPolygon==null)
            return;

        isDrawPolyline=true;
        deltB=(float)(routeGenerateUti.getDistance(side_overlap_rate))/1000;

        mPolyline=aMap.addPolyline(new PolylineOptions().
                addAll(routeGenerateUti.creatWayPointMission(deltB)).width(17).color(Color.RED).zIndex(2));

        addStartEndMarkerToMap(routeGenerateUti.wayPointMission.get(0),"起");

        addStartEndMarkerToMap(routeGenerateUti.wayPointMission.get(routeGenerateUti.wayPointMission.size()-1),"终");

      // FINSH stops map clicks from adding towers and allows Exchange_waypointStart.
      state=STATE.FINSH;

     }

    /**
     * Uses the builder created by genWaypoint, applies the current finished action, heading mode
     * and targetSpeed, and hands the built mission to the operator, which loads and uploads it; a
     * load or upload error is shown as a toast. The progress dialog is not cancellable; the
     * operator listener, added here, closes it on READY_TO_EXECUTE, and a failed upload closes it.
     */
    public void uploadMission() {


        waypointMissionBuilder.finishedAction(waypointMissionFinishedAction)
                .headingMode(waypointMissionHeadingMode)
                .autoFlightSpeed((float)targetSpeed);
        WaypointMission mission = waypointMissionBuilder.build();


        DJIError loadError = getWaypointMissionOperator().loadMission(mission);
        if (loadError != null) {
            showToast("路线上传失败：" + "loadMission," + loadError.getDescription());
            return;
        }



        waypointUploadprogress = new ProgressDialog(this);
        waypointUploadprogress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        waypointUploadprogress.setMessage("正在上传航点数据");
        waypointUploadprogress.setCancelable(false);
        waypointUploadprogress.show();
        initWayPoint();
        getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError != null) {
                    waypointUploadprogress.dismiss();
                    showToast("路线上传失败：" + "uploadMission," + djiError.getDescription());
                }
            }
        });


     }


    /**
     * Turns each generated route point into a waypoint with the camera pointing straight down
     * (pitch -90), a photo every 2 seconds and the point's targetH as altitude, under a 15 m/s
     * speed cap. The waypoints go into the mission builder and are mirrored into Realm objects,
     * wrapped in a ProjectWaypoint dated yyyyMMdd, which is stored in one transaction.
     */
    public void genWaypoint(){


        waypointMissionBuilder = new WaypointMission.Builder().finishedAction(waypointMissionFinishedAction)
                .headingMode(waypointMissionHeadingMode)
                .maxFlightSpeed(15f)
                .flightPathMode(WaypointMissionFlightPathMode.NORMAL);

        List<RouteUtil> routeWayPoint=routeGenerateUti.routeWayPoint;
        targetWaypoints.clear();
        targetWaypoints_.clear();


         for(int i=0;i<routeWayPoint.size();i++){

             Waypoint waypoint=new Waypoint();
             waypoint.gimbalPitch=-90;
             waypoint.shootPhotoTimeInterval=2;

             waypoint.coordinate=new LocationCoordinate2D(routeWayPoint.get(i).routeLatLng.latitude,routeWayPoint.get(i).routeLatLng.longitude);


             waypoint.altitude= (float) routeWayPoint.get(i).targetH;

            targetWaypoints.add(waypoint);
            waypointMissionBuilder.addWaypoint(waypoint);

        }

        for(int i=0;i<targetWaypoints.size();i++){
            RealmWaypoints realmWaypoint=new RealmWaypoints();
            realmWaypoint.Lat=targetWaypoints.get(i).coordinate.getLatitude();
            realmWaypoint.Lng=targetWaypoints.get(i).coordinate.getLongitude();
            realmWaypoint.gimbalPitch=targetWaypoints.get(i).gimbalPitch;
            realmWaypoint.altitude=targetWaypoints.get(i).altitude;
            realmWaypoint.shootPhotoTimeInterval=targetWaypoints.get(i).shootPhotoTimeInterval;

            targetWaypoints_.add(realmWaypoint);

        }



        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");


        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        String   flyDate    =   simpleDateFormat.format(curDate);

        projectWaypoint  =new ProjectWaypoint();
        projectWaypoint.getWaypoints().addAll(targetWaypoints_);
        projectWaypoint.setFinishCount(0);
        projectWaypoint.setFly_Date(flyDate);
        projectWaypoint.setIsfinish(false);
        // The name runs from the first tower to the last, so towerLocation must not be empty here.
        projectWaypoint.setName(towerLocation.get(0).name+"-"+towerLocation.get(towerLocation.size()-1).name);

        // copyToRealm stores a copy of the record inside the transaction; the mission listener
        // updates that stored copy.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                projectWaypoint=realm.copyToRealm(projectWaypoint);

            }
        });





    }



    /**
     * Record of the last generated mission, written by genWaypoint and updated by the mission
     * listener.
     */
    ProjectWaypoint projectWaypoint;





    // 清除地图中的线路，保留杆头位置，进行更新航线
    public void clearMap(){

        state=STATE.CANCEL;
        if(mPolygon!=null){
            mPolygon.remove();
            mPolygon=null;}
        if(mPolyline!=null){
            mPolyline.remove();
            mPolyline=null;}
        if(routeGenerateUti.wayPointMission.size()!=0)
            routeGenerateUti.wayPointMission.clear();
        routeGenerateUti.routeWayPoint.clear();

        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        if(mapScreenMarkers.size()>0) {
            for (int i = 0; i < mapScreenMarkers.size(); i++) {
                mapScreenMarkers.get(i).remove();

            }
        }

    }

    /**
     * Full redraw from towerLocation, at the current above-tower height; the route is only rebuilt
     * once one has been drawn before.
     */
    public void updateWaypointOnMap(){

         clearMap();
         drawPolygonOnMap();
         if(isDrawPolyline)
             drawPolylineOnMap();



     }

    /**
     * Greedy nearest-neighbour ordering: it repeatedly moves the tower closest to start from list
     * to result and continues from it, emptying list and recursing once per tower. The <= test
     * picks the last of equal distances. From A(0,0) over [A, B(0,2), C(0,1)] the result is A, C,
     * B.
     */
    public List<Tower> SortTowerLocation(List<Tower> list,List<Tower> result,Tower start){
        // BASE CASE
        if(list.size()==0)
            return result;


        double min= GetDistance(start,list.get(0));
        int index=0;

        for(int i=0;i<list.size();i++){

            double tmp=GetDistance(start,list.get(i));
            if(tmp<=min){

                min=tmp;
                index=i;
            }
        }

        result.add(list.get(index));




        start= list.get(index);

        list.remove(index);
        return  SortTowerLocation(list,result,start);



    }

    /**
     * Builds the four corners of the towers' bounding box and returns the index of the last tower
     * equal to one of them, or 0 if none is. For (30.1,120.0), (30.0,120.2), (30.05,120.1) both
     * the first and second match a corner, so 1 is returned. An empty list would make
     * Collections.max throw.
     */
    public int getIndexOfStart(List<LatLng> list){

        List<LatLng> corners =new ArrayList<>();
        List<Double> latlist= new ArrayList<>();
        List<Double> lnglist= new ArrayList<>();
        for(int i=0;i<list.size();i++){
            latlist.add(list.get(i).latitude);

            lnglist.add(list.get(i).longitude);
        }

       double  maxlng= Collections.max(lnglist);
       double  maxlat= Collections.max(latlist);
       double  minlat= Collections.min(latlist);
       double  minlng= Collections.min(lnglist);

       corners.add(new LatLng(maxlat,minlng));
       corners.add(new LatLng(maxlat,maxlng));
       corners.add(new LatLng(minlat,maxlng));
       corners.add(new LatLng(minlat,minlng));

       int index=0;
       for(int i=0;i<list.size();i++)
           for(int j=0;j<corners.size();j++){
               if(list.get(i).equals(corners.get(j)))
           {
               index=i;
           }
           }

        return index;

    }

    /**
     * Shows an error dialog if no tower is chosen. Otherwise it replaces towerLocation with a new
     * list ordered from a corner tower outward; the original list is emptied by the sort.
     */
    public void genWaypointFromTower(){
        if(towerLocation.size()==0){

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("错误")
                    .setContentText("还未完成杆塔选择！")
                    .setConfirmText("确认")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();


            return;
        }
        List <LatLng> tower_posconvert= new ArrayList<>();
        for(int j=0;j<towerLocation.size();j++)
            tower_posconvert.add(new LatLng(towerLocation.get(j).lat,towerLocation.get(j).lon));
        int indexOfStart=getIndexOfStart(tower_posconvert);


        List<Tower> result=new ArrayList<>();
        towerLocation=SortTowerLocation(towerLocation,result,towerLocation.get(indexOfStart));

    }

    public void clearTowerLocation(){

        if(towerLocation.size()!=0)
            towerLocation.clear();

    }








    /**
     * The picture-in-picture window is 200x110 dp with a 5 dp margin. Realm uses a database named
     * "project" at schema version 3 and deletes it whenever a migration would be needed, so stored
     * projects are lost on a schema change.
     */
    private void iniData(){


        height = DensityUtil.dip2px(this, 110);
        width = DensityUtil.dip2px(this, 200);
        margin = DensityUtil.dip2px(this, 5);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        deviceHeight = dm.heightPixels;
        deviceWidth = dm.widthPixels;
        state=STATE.UNKNOW;


        //Realm DATABASES
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("project")
                .schemaVersion(3)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);




    }



    /**
     * The label view is turned into a bitmap on the UI thread. zIndex 3 puts the start and end
     * marks above the tower markers (2) and the route (2).
     */
    public   void  addStartEndMarkerToMap(LatLng  latLng,String name){
        final View view = getLayoutInflater().inflate(R.layout.startandendpoint, null);
        TextView textView=view.findViewById(R.id.tag);
        textView.setText(name);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);

                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .icon(icon)
                        .zIndex(3);
                Marker startMaker = aMap.addMarker(markerOptions);
                startMaker.setFlat(true);
                startMaker.setAnchor(0.5f,0.5f);
                startMaker.setDraggable(true);
            }
        });


    }

    /**
     * The marker shows the 1-based number while the snippet keeps the 0-based list index, so tower
     * 0 displays "1".
     */
    public void addRangeMarkerToMap(LatLng latLng,int index){

        final View view =getInsrestPointView(String.valueOf(index+1));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .icon(icon)
                        .zIndex(2);
                Marker marker= aMap.addMarker(markerOptions);

                marker.setFlat(true);
                marker.setAnchor(0.5f,0.5f);
                marker.setDraggable(true);
                marker.setSnippet(String.valueOf(index));
            }
        });




    }

    protected View getInsrestPointView(String text) {


        final View view = getLayoutInflater().inflate(R.layout.way_instrest_point_marker, null);
        TextView textView=view.findViewById(R.id.instrest_marker_index_number);
        textView.setText(text);
        return view;


    }




    /**
     * Logs in, takes the take-off altitude once the home point is set, reads the zoom focal length
     * when supported, and starts the camera in video mode to match the initial layout with the map
     * large.
     */
    private void iniDji(){

        loginAccount();


        flightController= BaseConnection.getFlightController();
        if(flightController!=null){
        flightController.setStateCallback(new FlightControllerState.Callback() {
            @Override
            public void onUpdate(FlightControllerState flightControllerState) {
                if (flightControllerState.isHomeLocationSet()) {

                    AirPlane_alt=flightControllerState.getTakeoffLocationAltitude();
                }
            }
        });}
        camera=BaseConnection.getCameraInstance();
        if(camera!=null&&camera.isOpticalZoomSupported()){

            camera.getOpticalZoomFocalLength(new CommonCallbacks.CompletionCallbackWith<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    focal=integer;
                    routeGenerateUti.setfocal(focal);
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });}
        else
            focal=24;
        setCameraVideo();


        remoteController=BaseConnection.getRemoteControllerInstance();



    }


    /**
     * Clicking the large video shrinks the map to the corner and switches the camera to photo
     * mode. Clicking the small map restores it to full screen with video mode. Both layout helpers
     * read isMapMini before it is flipped.
     */
    private void onViewClick(View view) {
        if (view == mVideoSurface && !isMapMini) {
            // MATCH_PARENT for both sizes makes the video fill the parent; child position 0 draws
            // it behind the map.
            resizeFPVWidget(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,0,0);

            ResizeAnimation mapViewAnimation = new ResizeAnimation(mapView, deviceWidth, deviceHeight, width, height, margin);
            resizeMapView();
            mapView.startAnimation(mapViewAnimation);
            isMapMini = true;
            setCameraPhoto();


        } else if (view == mapView && isMapMini) {

            // The video becomes the small window at child position 6, drawn above the views before
            // it.
            resizeFPVWidget(width,height,margin,6);


                ResizeAnimation mapViewAnimation = new ResizeAnimation(mapView, width, height, deviceWidth, deviceHeight, 0);
                resizeMapView();
                mapView.startAnimation(mapViewAnimation);
                isMapMini = false;
            setCameraVideo();

        }
    }
    /**
     * Called before isMapMini is flipped. A false value aligns the map bottom-right as it shrinks,
     * and a true value centres it as it grows. Clearing the opposing rules with 0 keeps them from
     * conflicting.
     */
    private void resizeMapView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        if (isMapMini) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        mapView.setLayoutParams(layoutParams);
    }
    // index: position at which the video surface is re-inserted into the parent view
    private void resizeFPVWidget(int width, int height, int margin, int index) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                mVideoSurface.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        // Uses the flag before it is flipped, so the video centres when it grows and moves to the
        // corner when it shrinks.
        if (isMapMini) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        mVideoSurface.setLayoutParams(layoutParams);
        // Child order sets drawing order, so the surface is removed and re-added at the requested
        // position.
        parentView.removeView(mVideoSurface);
        parentView.addView(mVideoSurface, index);
    }



    /**
     * Mode change result is ignored; a failure leaves the camera in its previous mode.
     */
    private void setCameraVideo(){
        if(camera != null) {
            camera.setMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {

                }
            });
        }
    }

    private void setCameraPhoto(){
        if(camera != null) {
            camera.setMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, djiError -> {
            });
        }
    }


    /**
     * Does nothing without a connected product. Otherwise it attaches the surface callbacks and,
     * for a recognised aircraft model, feeds video data to the decoder.
     */
    private void initPreviewer() {

        BaseProduct product = BaseConnection.getProductInstance();

        if (product == null || !product.isConnected()) {

        } else {

            if (null != mVideoSurface) {
                mVideoSurface.setSurfaceTextureListener(this);

            }
            if (!product.getModel().equals(Model.UNKNOWN_AIRCRAFT)) {
                VideoFeeder.getInstance().getPrimaryVideoFeed().addVideoDataListener(mReceivedVideoDataListener);
            }
        }


    }

    /**
     * Only runs when a camera is present.
     */
    private void uninitPreviewer() {
        Camera camera = BaseConnection.getCameraInstance();
        if (camera != null){
            // Reset the callback
            VideoFeeder.getInstance().getPrimaryVideoFeed().removeVideoDataListener(mReceivedVideoDataListener);

        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the surface's click listener still fires.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Reattaches video and repeats the account login; onResume calls it after initPreviewer.
     */
    protected void onProductChange() {
        initPreviewer();
        loginAccount();
    }

    /**
     * Unwraps the native AMap from the widget, registers this activity for map clicks and creates
     * the tower layer helper.
     */
    private void iniMap(){

        if(aMap==null){
        aMap=((AMap)mapView.getMap().getMap());

        }

        aMapConfiguration= new AMapConfiguration(this,aMap);
        aMap.setOnMapClickListener(this);
        aMapConfiguration.setOnTowerClickedListener(new AMapConfiguration.OnTowerClickedListener() {
            @Override
            public void onTowerClicked(ArrayList<Tower> towerslist) {
                // In TOWER mode only the first clicked tower is used; choice 2 takes its
                // coordinates as they are for the elevation lookup.
                if((routePlaneControlWidget.routeModel == RouteModel.TOWER)){



                    getTowerAlt getTowerAlt= new getTowerAlt(towerslist.get(0),WGS84);
                    getTowerAlt.start();


                }


            }
        });



    }

    // 增加线程获取高度信息根据线路的选择来判断使用哪种坐标系
    public class getTowerAlt extends Thread {

        /**
         * The tower that is updated with its elevation and then appended to towerLocation.
         */
        private Tower tower_;
        /**
         * Latitude and longitude in WGS84 passed to the elevation lookup.
         */
        private double[] towerGPS= new double[2];

        /**
         * Choice 1 converts GCJ-02 input to WGS84 and choice 2 keeps it as is; any other value
         * leaves tower_ null.
         */
        public getTowerAlt(Tower tower, int choice) {
            // 采用GCJ-02坐标系，需转换为WGS84
             if(choice==GCJ02){
                 tower_=tower;
                 JZLocationConverter.LatLng  tmp=JZLocationConverter.gcj02ToWgs84(new JZLocationConverter.LatLng(tower.lat,tower.lon));
                 towerGPS[0]=tmp.latitude;
                 towerGPS[1]=tmp.longitude;

             }
             else if(choice==WGS84){
                 tower_=tower;
                 towerGPS[0]=tower.lat;
                 towerGPS[1]=tower.lon;

             }

        }

        /**
         * The elevation lookup runs off the UI thread. altitude is set before the tower is
         * appended so setTargetHeight always sees it, then the popup and the map update on the UI
         * thread.
         */
        @Override
        public void run() {
            super.run();

            TowerHightfromGdal  towerHightfromGdal= new TowerHightfromGdal(RoutePlaningActivity.this);
            // 读取地图高度
            double height=towerHightfromGdal.getMapPointAlt(towerGPS[0],towerGPS[1]);

            tower_.altitude=height;

            towerLocation.add(tower_);
            /*
             INSERT POP ITEM AFTER UPDATE

             */

            runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           routeTowerInfoPopwindow.addItem(tower_);
                           drawPolygonOnMap();


                       }
                   });

        }
    }



    /**
     * Posts to the UI thread, so SDK callbacks and worker threads can call it.
     */
    public void showToast(String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RoutePlaningActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens the DJI account login; failures appear as a toast with the SDK's description.
     */
    private void loginAccount(){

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



    /**
     * Binds the widgets the rest of the class reads and makes a click on the video preview toggle
     * the layout.
     */
    private void initUI() {
        autoFlyStatusWidget = findViewById(R.id.auto_fly_status);
        autoFlyControlWidget = findViewById(R.id.auto_fly_control);
        routePlaneControlWidget= findViewById(R.id.route_setting);
        mVideoSurface = (TextureView)findViewById(R.id.video_previewer_surface);
        mVideoSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClick(mVideoSurface);
            }
        });
        mVideoSurface.setOpaque(false);


        mVideoSurface.setOnTouchListener(this);

        parentView = (ViewGroup) findViewById(R.id.root_view);


        ImageView img_setting=(ImageView)findViewById(R.id.flight_setting_ima);
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }



}
