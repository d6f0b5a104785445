/*
 * Runs a slide-in side panel on a DJI UX widget base. The panel lists towers and lets the user set
 * tower clearance, overlap rates, speed, finish action and heading or goto mode. It draws a
 * corridor and a zigzag survey route between consecutive towers on an AMap, and it turns the route
 * held by routeGenerateUti into a DJI waypoint mission. SDK key values arrive through initKey,
 * transformValue and then updateWidget, and the model value decides whether the V2 operator
 * (Model.MATRICE_300_RTK) or the V1 operator runs mission commands. Option choices live as view
 * tags on finishTv, headTv and suduTv until the mission is built.
 */
package com.telrevo.powerline.widgt;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.chinalwb.slidetoconfirmlib.ISlideListener;
import com.chinalwb.slidetoconfirmlib.SlideToConfirm;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.MapRouteAdapter;
import com.telrevo.powerline.bean.SubData;
import com.telrevo.powerline.utils.routeplaning.RouteGenerateUti;
import com.telrevo.powerline.utils.routeplaning.RouteUtil;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.common.error.DJIWaypointV2Error;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionFlightPathMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.mission.waypoint.WaypointUploadProgress;
import dji.common.mission.waypointv2.Action.ActionDownloadEvent;
import dji.common.mission.waypointv2.Action.ActionExecutionEvent;
import dji.common.mission.waypointv2.Action.ActionState;
import dji.common.mission.waypointv2.Action.ActionUploadEvent;
import dji.common.mission.waypointv2.Action.WaypointV2Action;
import dji.common.mission.waypointv2.WaypointV2;
import dji.common.mission.waypointv2.WaypointV2Mission;
import dji.common.mission.waypointv2.WaypointV2MissionDownloadEvent;
import dji.common.mission.waypointv2.WaypointV2MissionExecutionEvent;
import dji.common.mission.waypointv2.WaypointV2MissionState;
import dji.common.mission.waypointv2.WaypointV2MissionTypes;
import dji.common.mission.waypointv2.WaypointV2MissionUploadEvent;
import dji.common.mission.waypointv2.WaypointV2UploadProgress;
import dji.common.model.LocationCoordinate2D;
import dji.common.product.Model;
import dji.common.remotecontroller.HardwareState;
import dji.common.util.CommonCallbacks;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.ProductKey;
import dji.keysdk.RemoteControllerKey;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.mission.waypoint.WaypointV2ActionListener;
import dji.sdk.mission.waypoint.WaypointV2MissionOperator;
import dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget is its own click and seek-bar listener, so onClick and onProgressChanged tell their
 * sources apart by comparing the incoming view against the stored fields. Any new button or seek
 * bar must be registered in initView or initAutoSetLy and given a branch there.
 */
public class MapRouteWidget extends FrameLayoutWidget implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Corridor margin passed as a distance to calcLatAndlon, so it is in metres. It is both the
     * side offset and the overrun past each tower, and it is the starting offset of the first
     * survey point along a segment.
     */
    private static final float SPACE = 25;
    private Animation animationIn;
    private Animation animationOut;
    private FrameLayout titleLy;
    private TextView closeBtn;
    private RecyclerView rv;
    private TextView routeSetTv;
    private TextView routeSaveTv;
    private MapRouteAdapter routeAdapter;

    private SeekBar abovetower;
    private TextView abovetowerTv;
    private SeekBar sideOverlapRate;
    private TextView sideOverlapRateTv;
    private SeekBar headingOverlapRate;
    private TextView headingOverlapRateTv;
    private LinearLayout setLy;
    private TextView rtkPointTv;

    private OnMapRouteStateListener onMapRouteStateListener;
    private LinearLayout contentLy;
    private TextView titleTv;
    private TextView speedTv;
    /**
     * The connection and flying flags are boxed and stay null until their key first reports. Code
     * that unboxes them, such as the camera check in updateWidget, depends on transformValue
     * having run for that key first.
     */
    private Boolean isFly;
    private Boolean isCameraConnect;
    private Boolean isProductConnect;
    private HardwareState.Button c1Btn;
    private RemoteControllerKey c1Key;
    private FlightControllerKey isFlyKey;
    private CameraKey cameraConnectKey;
    private ProductKey productConnectKey;

    /**
     * The list of V2 actions that the action listener in getOperatorV2 uploads when the operator
     * reports READY_TO_UPLOAD.
     */
    private ArrayList<WaypointV2Action> actions = new ArrayList<>();
    private WaypointV2ActionListener waypointV2ActionListener;
    private WaypointV2MissionOperator operator;
    private WaypointV2MissionOperatorListener waypointV2MissionOperatorListener;
    private WaypointMissionOperatorListener waypointMissionOperatorListener;
    private WaypointMissionOperator missionOperator;
    /**
     * One dialog is shared by the V1 and V2 upload listeners. It is created lazily by progress()
     * and reused across uploads.
     */
    private ProgressDialog progressDialog;
    private SeekBar suduSeek;
    private TextView suduTv;
    private Button btnUploadWaypoints;
    private SlideToConfirm slideButton;
    private ImageView autoflyStop;
    private ImageView autflyStart;
    private ImageView autoflyPause;
    private LinearLayout autoFlySetLy;
    private FrameLayout finishPLy;
    private TextView finishTv;
    private TextView headTitleTv;
    private FrameLayout headPLy;
    private TextView headTv;
    private TextView statusTv;
    private LinearLayout autoFlyStatusLy;
    private ProductKey modelNameKey;
    /**
     * Set only from the MODEL_NAME key. Every branch between the V1 and V2 mission APIs is decided
     * by comparing it with Model.MATRICE_300_RTK.
     */
    private Model modelName;
    /**
     * Last RTK state reported by the SDK. isFixPoint reads it, and it also supplies the take-off
     * altitude that is subtracted from each waypoint height at upload.
     */
    private RTKState rtkState;
    private FlightControllerKey rtkStateKey;

    /**
     * Every constructor chains down to the three-argument form, so FrameLayoutWidget receives the
     * attributes and default style in every case.
     */
    public MapRouteWidget(@NonNull Context context) {
        this(context, null);
    }

    public MapRouteWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapRouteWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the field is updated. The adapter gets whatever listener value this field holds when
     * initView runs, so a listener set later is not passed on to the adapter by this method.
     */
    public void setOnMapRouteStateListener(OnMapRouteStateListener onMapRouteStateListener) {
        this.onMapRouteStateListener = onMapRouteStateListener;
    }


    @Override
    public void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Inflated with attachToRoot false so the content can be added with an explicit width of
        // 200 dp converted to pixels, while its height fills the parent.
        View viewContent = LayoutInflater.from(context).inflate(R.layout.widget_map_route, this, false);
        float width = DensityUtil.dip2px(context, 200);
        this.addView(viewContent, new LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT));
        titleLy = findViewById(R.id.title_ly);
        closeBtn = findViewById(R.id.close_btn);
        rv = findViewById(R.id.rv);
        routeSetTv = findViewById(R.id.route_set_tv);
        routeSaveTv = findViewById(R.id.route_save_tv);

        // set up the RecyclerView
        rv.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.map_route_line, null));
        rv.addItemDecoration(decoration);
        // The adapter is built on the same towerList object that getTowerList returns and that
        // drawMap reads. Callers change that list, then call refreshData or drawMap to show the
        // change.
        routeAdapter = new MapRouteAdapter(towerList);
        routeAdapter.setOnMapRouteStateListener(onMapRouteStateListener);
        rv.setAdapter(routeAdapter);
        titleTv = findViewById(R.id.title_tv);
        speedTv = findViewById(R.id.speed_tv);
        abovetower = findViewById(R.id.abovetower);
        abovetowerTv = findViewById(R.id.abovetower_tv);
        sideOverlapRate = findViewById(R.id.side_overlap_rate);
        sideOverlapRateTv = findViewById(R.id.side_overlap_rate_tv);
        headingOverlapRate = findViewById(R.id.heading_overlap_rate);
        headingOverlapRateTv = findViewById(R.id.heading_overlap_rate_tv);

        setLy = findViewById(R.id.set_ly);

        contentLy = findViewById(R.id.content_ly);

        // The slide-out animation's end callback sets the whole widget to GONE. This means dismiss
        // only starts the animation, and the widget actually disappears when the animation
        // finishes.
        animationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_pre_flight);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_pre_flight);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MapRouteWidget.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Close, settings and save are handled in onClick. The three route sliders feed
        // onProgressChanged, which pushes each value to the listener.
        closeBtn.setOnClickListener(this);
        routeSetTv.setOnClickListener(this);
        routeSaveTv.setOnClickListener(this);
        abovetower.setOnSeekBarChangeListener(this);
        sideOverlapRate.setOnSeekBarChangeListener(this);
        headingOverlapRate.setOnSeekBarChangeListener(this);

        // initAutoSetLy must run before initData, because setting the slider progress triggers
        // onProgressChanged, which writes into the label views found during view setup.
        initAutoSetLy();
        initData();
    }

    private void initAutoSetLy() {
        autoFlySetLy = findViewById(R.id.auto_fly_set_ly);
        finishPLy = findViewById(R.id.finish_p_ly);
        finishPLy.setOnClickListener(this);
        finishTv = findViewById(R.id.finish_tv);
        headTitleTv = findViewById(R.id.head_title_tv);
        headPLy = findViewById(R.id.head_p_ly);
        headPLy.setOnClickListener(this);
        headTv = findViewById(R.id.head_tv);
        statusTv = findViewById(R.id.status_tv);
        btnUploadWaypoints = findViewById(R.id.btn_upload_waypoints);
        btnUploadWaypoints.setOnClickListener(this);
        suduSeek = findViewById(R.id.sudu_seek);
        suduSeek.setOnSeekBarChangeListener(this);
        suduTv = findViewById(R.id.sudu_tv);
        // The speed tag starts as the Integer 1 to match the lowest slider position. The upload
        // code casts this tag to int, so it must always hold an Integer.
        suduTv.setTag(1);
        autoFlyStatusLy = findViewById(R.id.auto_fly_status_ly);
        slideButton = findViewById(R.id.slide_button);
        autoflyStop = findViewById(R.id.autofly_stop);
        autflyStart = findViewById(R.id.autfly_start);
        autoflyPause = findViewById(R.id.autofly_pause);
        autoflyStop.setOnClickListener(this);
        autflyStart.setOnClickListener(this);
        autoflyPause.setOnClickListener(this);
        // A completed slide starts the mission that was uploaded earlier. Start, move and cancel
        // are ignored.
        slideButton.setSlideListener(new ISlideListener() {

            @Override
            public void onSlideStart() {

            }

            @Override
            public void onSlideMove(float percent) {
            }

            @Override
            public void onSlideDone() {
                // The V2 operator is used only for Model.MATRICE_300_RTK and every other model
                // uses the V1 operator. If the getter returns null, nothing happens and the slider
                // is not reset.
                if (Model.MATRICE_300_RTK.equals(modelName)) {
                    if (getOperatorV2() != null) {
                        getOperatorV2().startMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                            @Override
                            public void onResult(DJIWaypointV2Error djiError) {
                                // SDK completion callbacks are not guaranteed to run on the UI
                                // thread, so view changes are posted to this view's handler.
                                MapRouteWidget.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The slider is reset on both outcomes. On success it is
                                        // hidden and the pause and stop icons replace it, and on
                                        // failure it stays so the user can slide again.
                                        slideButton.reset();
                                        if (djiError != null) {
                                            DialogUtil.shwoTip(context, djiError.getDescription());
                                        } else {
                                            slideButton.setVisibility(View.GONE);
                                            autoflyPause.setVisibility(View.VISIBLE);
                                            autoflyStop.setVisibility(View.VISIBLE);
                                            autflyStart.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (getWaypointMissionOperator() != null) {
                        getWaypointMissionOperator().startMission(new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                MapRouteWidget.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideButton.reset();
                                        if (djiError != null) {
                                            DialogUtil.shwoTip(context, djiError.getDescription());
                                        } else {
                                            slideButton.setVisibility(View.GONE);
                                            autoflyPause.setVisibility(View.VISIBLE);
                                            autoflyStop.setVisibility(View.VISIBLE);
                                            autflyStart.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

            }

            @Override
            public void onSlideCancel() {
            }
        });
    }

    private void initData() {
        // Clearance runs from 0 to 100 with a default of 30. The side and heading overlap rates
        // run from 0 to 90 with a default of 80; drawMap divides the side rate by 100, so the
        // default gives 0.8.
        abovetower.setMax(100);
        abovetower.setProgress(30);
        sideOverlapRate.setMax(90);
        sideOverlapRate.setProgress(80);
        headingOverlapRate.setMax(90);
        headingOverlapRate.setProgress(80);
    }

    public MapRouteAdapter getRouteAdapter() {
        return routeAdapter;
    }

    /**
     * Every key registered here is delivered first to transformValue, which caches the value, and
     * then to updateWidget, which acts on it.
     */
    @Override
    public void initKey() {
        isFlyKey = FlightControllerKey.create(FlightControllerKey.IS_FLYING);
        addDependentKey(isFlyKey);
        c1Key = RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_1);
        addDependentKey(c1Key);
        cameraConnectKey = CameraKey.create(CameraKey.CONNECTION);
        addDependentKey(cameraConnectKey);
        productConnectKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(productConnectKey);
        rtkStateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);
        addDependentKey(rtkStateKey);
        modelNameKey = ProductKey.create(ProductKey.MODEL_NAME);
        addDependentKey(modelNameKey);

    }

    @Override
    public void transformValue(@Nullable Object o, @NonNull DJIKey djiKey) {
        if (djiKey.equals(isFlyKey)) {
            isFly = (Boolean) o;
        } else if (djiKey.equals(c1Key)) {
            c1Btn = (HardwareState.Button) o;
        } else if (djiKey.equals(cameraConnectKey)) {
            isCameraConnect = (Boolean) o;
        } else if (djiKey.equals(productConnectKey)) {
            isProductConnect = (Boolean) o;
        } else if (djiKey.equals(rtkStateKey)) {
            rtkState = (RTKState) o;
        } else if (djiKey.equals(modelNameKey)) {
            modelName = (Model) o;
        }
    }


    @Override
    public void updateWidget(@NonNull DJIKey djiKey) {
        if (djiKey.equals(c1Key)) {
            // onFlyPoint fires only while the aircraft reports flying and custom button C1 reads
            // as clicked. Each C1 update that meets both conditions fires the callback again.
            if (isFly == Boolean.TRUE && c1Btn.isClicked()) {
                if (onMapRouteStateListener != null) {
                    onMapRouteStateListener.onFlyPoint();
                }
            }
        } else if (djiKey.equals(cameraConnectKey)) {
            // The camera callback fires only on a true connection value. A disconnect is cached
            // but causes no action.
            if (Boolean.TRUE.equals(isCameraConnect)) {
                if (onMapRouteStateListener != null) {
                    onMapRouteStateListener.onCameraConnect();
                }
            }
        } else if (djiKey.equals(rtkStateKey)) {
            // Visibility is used as a latch, so the toast and the hide run only on the first fixed
            // update after the indicator was showing. Later fixed updates do nothing until the fix
            // is lost and the indicator reappears.
            if (isFixPoint()) {
                if (rtkPointTv.getVisibility() == VISIBLE) {
                    ToastUtil.showToastText("RTK定位完毕");
                    rtkPointTv.setVisibility(GONE);
                    rtkPointTv.clearAnimation();
                }
            } else {
                if (rtkPointTv.getVisibility() == GONE) {
                    rtkPointTv.setVisibility(VISIBLE);
                    rtkPointTv.setText("RTK定位中...");
                    Animation markInAnim = AnimationUtils.loadAnimation(context, R.anim.rtk_point_ani);
                    rtkPointTv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rtk_point_ani));
                }
            }
        }else if(djiKey.equals(modelNameKey)){
            // Sets the default finish action and heading or goto mode as display text plus enum
            // tag, matched to the model's API. Calling the operator getter here registers its
            // listeners before any upload starts.
            if(Model.MATRICE_300_RTK.equals(modelName)){
                finishTv.setTag(WaypointV2MissionTypes.MissionFinishedAction.GO_HOME);
                finishTv.setText(finishStr(WaypointV2MissionTypes.MissionFinishedAction.GO_HOME));

                headTitleTv.setText("执行任务飞行模式");
                headTv.setText(excuteTaskModeStr(WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY));
                headTv.setTag(WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY);
                getOperatorV2();
            }else{
                headTitleTv.setText("航路点任务头模式");
                headTv.setText(headStr(WaypointMissionHeadingMode.AUTO));
                headTv.setTag(WaypointMissionHeadingMode.AUTO);
                getWaypointMissionOperator();
                finishTv.setTag(WaypointMissionFinishedAction.GO_HOME);
                finishTv.setText(finishStr(WaypointMissionFinishedAction.GO_HOME));
            }
        }
    }

    /**
     * The widget is made visible before the slide-in starts, because an animation on a GONE view
     * is not drawn.
     */
    public void show() {
        this.setVisibility(View.VISIBLE);
        this.startAnimation(animationIn);
    }

    public void refreshData(){
        routeAdapter.notifyDataSetChanged();
    }

    public void dismiss() {
        this.startAnimation(animationOut);
    }


    /**
     * Posted so the method can be called from a non-UI thread. The speed is printed with two
     * decimals, so 3.456 shows as 3.46 followed by m/s.
     */
    public void setSpeedStr(float flySpeed) {
        post(new Runnable() {
            @Override
            public void run() {
                speedTv.setText(String.format("航线速度：%.2f", flySpeed) + "m/s");
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            // The close button's text doubles as the panel's mode. With the "关闭" label the list is
            // showing and a click dismisses the panel; with the "返回" label the settings pane is
            // open and a click returns to the list. Changing either label here also requires
            // changing the other branch.
            if (TextUtils.equals(closeBtn.getText(), "关闭")) {
                dismiss();
            } else if (TextUtils.equals(closeBtn.getText(), "返回")) {
                setLy.setVisibility(GONE);
                closeBtn.setText("关闭");
                contentLy.setVisibility(VISIBLE);
            }

        } else if (v == routeSetTv) {
            // The content is set to INVISIBLE rather than GONE, so it keeps its layout space while
            // the settings pane is shown.
            contentLy.setVisibility(INVISIBLE);
            setLy.setVisibility(VISIBLE);
            closeBtn.setText("返回");
        } else if (v == routeSaveTv) {
            if (onMapRouteStateListener != null) {
                onMapRouteStateListener.onAutoFly();
            }
        } else if (v == finishPLy) {
            // The enum family depends on the model, so the tag stored here always matches the cast
            // made at upload for the same model.
            Object[] values;
            if(Model.MATRICE_300_RTK.equals(modelName)){
                values = WaypointV2MissionTypes.MissionFinishedAction.getValues();
            }else {
               values = WaypointMissionFinishedAction.getValues();
            }

            ArrayList<SubData> list = new ArrayList<>();
            for (Object value : values) {
                SubData subData = new SubData();
                subData.name = finishStr(value);
                subData.data = value;
                // The current choice is found by comparing display names with finishTv's text.
                // Values that finishStr cannot label get a null name and are never marked as
                // selected.
                subData.isSelect = TextUtils.equals(finishTv.getText(), subData.name);
                list.add(subData);
            }
            ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The display name goes into the text and the enum goes into the tag. The tag
                    // is what the mission builder later reads.
                    SubData itemData = listPop.getItemData(position);
                    finishTv.setText(itemData.name);
                    finishTv.setTag(itemData.data);
                }
            });
            listPop.setDatas(list);
            listPop.setWidth(finishPLy.getWidth());
            listPop.showAsDropDown(finishPLy);
        } else if (v == headPLy) {
            // For Model.MATRICE_300_RTK the picker offers goto-first-waypoint modes, and for other
            // models it offers V1 heading modes. Both use headTv, so the same view holds different
            // enum types depending on the model.
            ArrayList<SubData> list = new ArrayList<>();
            if(Model.MATRICE_300_RTK.equals(modelName)){
                for (WaypointV2MissionTypes.MissionGotoWaypointMode value : WaypointV2MissionTypes.MissionGotoWaypointMode.getValues()) {
                    SubData subData = new SubData();
                    subData.name = excuteTaskModeStr(value);
                    subData.data = value;
                    subData.isSelect = TextUtils.equals(headTv.getText(), subData.name);
                    list.add(subData);
                }
            }else {
                for (WaypointMissionHeadingMode value : WaypointMissionHeadingMode.getValues()) {
                    SubData subData = new SubData();
                    subData.name = headStr(value);
                    subData.data = value;
                    subData.isSelect = TextUtils.equals(headTv.getText(), subData.name);
                    list.add(subData);
                }
            }

            ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    SubData itemData = listPop.getItemData(position);
                    headTv.setText(itemData.name);
                    headTv.setTag(itemData.data);
                }
            });
            listPop.setDatas(list);
            listPop.setWidth(headPLy.getWidth());
            listPop.showAsDropDown(headPLy);
        } else if (btnUploadWaypoints == v) {
            // A route needs at least two points, and the message shown to the user describes this
            // as more than one waypoint.
            if (routeGenerateUti.routeWayPoint.size() < 2) {
                ToastUtil.showToastText("必须有1个航点以上才能自主巡检");
                return;
            }
            // Waypoint heights are sent relative to take-off. For example, a targetH of 150 with a
            // take-off altitude of 120 gives 30. Without an RTK state the offset is 0 and targetH
            // is sent unchanged.
            float height = 0;
            if (rtkState != null) {
                height = rtkState.getTakeOffAltitude();
            }
            if(Model.MATRICE_300_RTK.equals(modelName)){
                // The auto speed comes from the speed tag, between 1 and the slider maximum plus
                // one, and the maximum speed is fixed at 15. The finish action and goto mode are
                // cast from tags, which must hold V2 enums for this model.
                WaypointV2Mission.Builder waypointV2MissionBuilder = new WaypointV2Mission.Builder()
                        .setAutoFlightSpeed((int) suduTv.getTag())
                        .setMaxFlightSpeed(15f)
                        .setExitMissionOnRCSignalLostEnabled(true)
                        .setFinishedAction((WaypointV2MissionTypes.MissionFinishedAction) finishTv.getTag())
                        .setGotoFirstWaypointMode((WaypointV2MissionTypes.MissionGotoWaypointMode)headTv.getTag());
                for (int i = 0; i < routeGenerateUti.routeWayPoint.size(); i++) {
                    RouteUtil routeUtil = routeGenerateUti.routeWayPoint.get(i);
                    WaypointV2.Builder waypointV2Builder = new WaypointV2.Builder();
                    waypointV2Builder.setCoordinate(new LocationCoordinate2D(routeUtil.routeLatLng.latitude, routeUtil.routeLatLng.longitude));
                    // Each V2 waypoint flies a straight line to the point and stops there, with
                    // heading set to AUTO. addAction receives the index and route point for each
                    // waypoint in order.
                    waypointV2Builder.setAltitude(routeUtil.targetH - height);
                    waypointV2Builder.setFlightPathMode(WaypointV2MissionTypes.WaypointV2FlightPathMode.GOTO_POINT_STRAIGHT_LINE_AND_STOP);
                    waypointV2Builder.setHeadingMode(WaypointV2MissionTypes.WaypointV2HeadingMode.AUTO);
                    WaypointV2 waypointV2 = waypointV2Builder.build();
                    waypointV2MissionBuilder.addWaypoint(waypointV2);
                    addAction(i, routeUtil);
                }
                if (getOperatorV2() != null) {
                    getOperatorV2().loadMission(waypointV2MissionBuilder.build(), new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error loadError) {
                            MapRouteWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadError != null) {
                                        statusTv.setText(loadError.getDescription());
                                        return;
                                    }
                                    statusTv.setText("路线上传中");
                                    operator.uploadMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                                        @Override
                                        public void onResult(DJIWaypointV2Error djiError) {
                                            MapRouteWidget.this.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showUploadResult(djiError);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }else{
                // The V1 mission uses the chosen finish action and heading mode, the speed tag as
                // the auto speed, a maximum of 15, the NORMAL path mode, and exits if the
                // remote-control signal is lost.
                WaypointMission.Builder builder = new WaypointMission.Builder();
                builder.finishedAction((WaypointMissionFinishedAction)finishTv.getTag())
                        .headingMode((WaypointMissionHeadingMode)headTv.getTag())
                        .autoFlightSpeed((int) suduTv.getTag())
                        .setExitMissionOnRCSignalLostEnabled(true)
                        .maxFlightSpeed(15f)
                        .flightPathMode(WaypointMissionFlightPathMode.NORMAL);
                for (int i = 0; i < routeGenerateUti.routeWayPoint.size(); i++) {
                    RouteUtil routeUtil = routeGenerateUti.routeWayPoint.get(i);
                    Waypoint waypoint = new Waypoint();
                    // Every V1 waypoint sets the gimbal pitch to -90 and shootPhotoTimeInterval to
                    // 2.0. Its altitude is the same relative height as in the V2 branch.
                    waypoint.gimbalPitch = -90f;
                    waypoint.shootPhotoTimeInterval = 2.0f;
                    LocationCoordinate2D locationCoordinate2D = new LocationCoordinate2D(routeUtil.routeLatLng.latitude, routeUtil.routeLatLng.longitude);
                    waypoint.coordinate = locationCoordinate2D;
                    waypoint.altitude = (float) routeUtil.targetH - height;
                    builder.addWaypoint(waypoint);
                }
                if (getWaypointMissionOperator() != null) {
                    // loadMission checks the mission synchronously and returns an error or null.
                    // Upload is attempted only after a null result, and any load error is shown in
                    // the status line.
                    DJIError djiError = getWaypointMissionOperator().loadMission(builder.build());
                    if (djiError == null) {
                        statusTv.setText("路线上传中");
                        // uploadMission reports its final result here. Progress for the same
                        // upload arrives separately through the listener added in
                        // getWaypointMissionOperator, which drives the progress dialog.
                        getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                MapRouteWidget.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUploadResult(djiError);
                                    }
                                });
                            }
                        });
                    } else {
                        statusTv.setText(djiError.getDescription());
                    }
                }
            }

        } else if (autoflyPause == v) {
            // V2 pauses with interruptMission and V1 with pauseMission. Once the getter has
            // returned non-null, the cached field it filled can be used directly.
            if(Model.MATRICE_300_RTK.equals(modelName)){
                if(getOperatorV2() != null){
                    // On success the resume and stop icons are shown and pause is hidden. On error
                    // a tip is shown and the icons stay as they were.
                    operator.interruptMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error djiError) {
                            MapRouteWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(djiError != null){
                                        DialogUtil.shwoTip(context, djiError.getDescription());
                                    }else{
                                        autflyStart.setVisibility(VISIBLE);
                                        autoflyPause.setVisibility(GONE);
                                        autoflyStop.setVisibility(VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                }
            }else{
                if (getWaypointMissionOperator() != null) {
                    missionOperator.pauseMission(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            MapRouteWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (djiError != null) {
                                        DialogUtil.shwoTip(context, djiError.getDescription());
                                    } else {
                                        autflyStart.setVisibility(VISIBLE);
                                        autoflyPause.setVisibility(GONE);
                                        autoflyStop.setVisibility(VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                }
            }

        } else if (autflyStart == v) {
            if(Model.MATRICE_300_RTK.equals(modelName)){
                if(getOperatorV2() != null){
                    // The V2 API resumes with recoverMission, and the V1 branch below uses
                    // resumeMission.
                    operator.recoverMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error djiError) {
                            MapRouteWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(djiError != null){
                                        DialogUtil.shwoTip(context, djiError.getDescription());
                                    }else {
                                        autflyStart.setVisibility(GONE);
                                        autoflyPause.setVisibility(VISIBLE);
                                        autoflyStop.setVisibility(VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                }
            }else{
                if (getWaypointMissionOperator() != null) {
                    missionOperator.resumeMission(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            MapRouteWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (djiError != null) {
                                        DialogUtil.shwoTip(context, djiError.getDescription());
                                    } else {
                                        autflyStart.setVisibility(GONE);
                                        autoflyPause.setVisibility(VISIBLE);
                                        autoflyStop.setVisibility(VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                }
            }

        } else if (autoflyStop == v) {
            if(Model.MATRICE_300_RTK.equals(modelName)){
                if(getOperatorV2() != null){
                    operator.stopMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error djiError) {
                            MapRouteWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Stop hides all three control icons whether or not the SDK
                                    // reported an error.
                                    autflyStart.setVisibility(GONE);
                                    autoflyPause.setVisibility(GONE);
                                    autoflyStop.setVisibility(GONE);
                                }
                            });
                        }
                    });
                }
            }else{
                if (getWaypointMissionOperator() != null) {
                    missionOperator.stopMission(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            MapRouteWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    autflyStart.setVisibility(GONE);
                                    autoflyPause.setVisibility(GONE);
                                    autoflyStop.setVisibility(GONE);
                                }
                            });
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == abovetower) {
            abovetowerTv.setText(progress + "");
            if (onMapRouteStateListener != null) {
                onMapRouteStateListener.onAboveTowerH(progress);
            }
        } else if (seekBar == sideOverlapRate) {
            sideOverlapRateTv.setText(progress + "");
            if (onMapRouteStateListener != null) {
                onMapRouteStateListener.onSideOverlapRate(progress);
            }
        } else if (seekBar == headingOverlapRate) {
            headingOverlapRateTv.setText(progress + "");
            if (onMapRouteStateListener != null) {
                onMapRouteStateListener.onHeadingOverlapRate(progress);
            }
        } else if (seekBar == suduSeek) {
            // Slider position 0 maps to 1 m/s, so progress p gives p + 1. The value is stored as
            // an Integer tag for the mission builders to read.
            suduTv.setText((progress + 1) + "m/s");
            suduTv.setTag(progress + 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * True only when RTK is in use and the solution is FIXED_POINT. A null state or any other
     * solution, such as float, counts as not yet positioned.
     */
    public boolean isFixPoint() {
        return rtkState != null && rtkState.isRTKBeingUsed() && rtkState.getPositioningSolution() == PositioningSolution.FIXED_POINT;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (missionOperator != null && waypointMissionOperatorListener != null) {
            missionOperator.addListener(waypointMissionOperatorListener);
        }
        if (operator != null && waypointV2MissionOperatorListener != null) {
            operator.addWaypointEventListener(waypointV2MissionOperatorListener);
            operator.addActionListener(waypointV2ActionListener);
        }
        if (rtkPointTv.getVisibility() == GONE) {
            rtkPointTv.setVisibility(VISIBLE);
            rtkPointTv.setText("RTK定位中...");
            Animation markInAnim = AnimationUtils.loadAnimation(context, R.anim.rtk_point_ani);
            rtkPointTv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rtk_point_ani));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (missionOperator != null && waypointMissionOperatorListener != null) {
            missionOperator.removeListener(waypointMissionOperatorListener);
        }
        if (operator != null && waypointV2MissionOperatorListener != null) {
            operator.removeWaypointListener(waypointV2MissionOperatorListener);
            operator.removeActionListener(waypointV2ActionListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Supplies the external indicator view used by onAttachedToWindow and by the RTK branch of
     * updateWidget.
     */
    public void setRtkPointTv(TextView rtkPointTv) {
        this.rtkPointTv = rtkPointTv;
    }

    @Nullable
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    //自主巡检
    public RouteGenerateUti routeGenerateUti;

    /**
     * Supplies the route whose routeWayPoint list the upload click turns into waypoints. It must
     * be set before upload is pressed.
     */
    public void setRouteGenerateUti(RouteGenerateUti routeGenerateUti) {
        this.routeGenerateUti = routeGenerateUti;
    }

    private AMap aMap;
    private List<Tower> towerList = new ArrayList<>();
    private List<Tower> routeList = new ArrayList<>();
    private List<LatLng> routeLngList = new ArrayList<>();

    /**
     * drawMap adds all overlays to this map, so the map must be set before drawMap is called.
     */
    public void setaMap(AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * For each consecutive tower pair, drawMap draws a dashed rectangle that extends SPACE metres
     * past both towers and to both sides. It then fills the rectangle with a zigzag of points that
     * cross its width, step forward by the strip spacing, and ramp in height between the two tower
     * tops. All points are joined into one red polyline, and numbered markers are added. It only
     * adds overlays; it never removes any.
     */
    public void drawMap() {
        // The point lists are rebuilt on every call, so points from a previous call are not
        // carried over.
        routeList.clear();
        routeLngList.clear();
        // With one tower or none, no route is drawn and only the markers are added.
        if (towerList.size() > 1) {
            for (int i = 0; i < towerList.size(); i++) {
                if (i + 1 != towerList.size()) {
                    Tower tower = towerList.get(i);
                    Tower tower1 = towerList.get(i + 1);
                    double sourceLat = tower.lat;
                    double sourceLon = tower.lon;
                    double targetLat = tower1.lat;
                    double targetLon = tower1.lon;
                    // Bearing from this tower to the next one, in degrees clockwise from north.
                    // alpha is the same bearing in radians, used to step points along the line.
                    double angel = getAngle1(sourceLat, sourceLon, targetLat, targetLon);//航线角
                    double alpha = (angel * Math.PI) / 180.0f;
                    double angle = difAngle(angel);

                    //绘制扩大边条
                    double hipotunes = Math.sqrt(SPACE * SPACE * 2);
                    LatLng latLng1;
                    LatLng latLng2;
                    // Worked case for a due-east line with bearing 90: difAngle gives 90.01, so
                    // the corner directions are about -45° and -135°. latLng1 is then north-west
                    // and latLng2 south-west of the source tower, both behind it.
                    if (angel < 180.01d) {
                        latLng1 = calcLatAndlon(tower.lon, tower.lat, (-(angle - 45d) * Math.PI) / 180.0f, hipotunes);
                        latLng2 = calcLatAndlon(tower.lon, tower.lat, (-(angle + 90 - 45d) * Math.PI) / 180.0f, hipotunes);
                    } else {
                        latLng1 = calcLatAndlon(tower.lon, tower.lat, (-(angle - 180d + 45d) * Math.PI) / 180.0f, hipotunes);
                        latLng2 = calcLatAndlon(tower.lon, tower.lat, (-(angle - 180d - 90 + 45d) * Math.PI) / 180.0f, hipotunes);
                    }

                    // Repeats the corner calculation from the far tower using the reverse bearing.
                    // In the due-east case the reverse bearing is 270 and difAngle gives 90, so
                    // latLng3 lands at +45° (north-east) and latLng4 at +135° (south-east), beyond
                    // the far tower.
                    double angel1 = getAngle1(targetLat, targetLon, sourceLat, sourceLon);
                    double angle2 = difAngle(angel1);
                    LatLng latLng3;
                    LatLng latLng4;
                    if (angel1 < 180.01d) {
                        latLng3 = calcLatAndlon(tower1.lon, tower1.lat, (-(angle2 - 45d) * Math.PI) / 180.0f, hipotunes);
                        latLng4 = calcLatAndlon(tower1.lon, tower1.lat, (-(angle2 + 90 - 45d) * Math.PI) / 180.0f, hipotunes);
                    } else {
                        latLng3 = calcLatAndlon(tower1.lon, tower1.lat, (-(angle2 - 180d + 45d) * Math.PI) / 180.0f, hipotunes);
                        latLng4 = calcLatAndlon(tower1.lon, tower1.lat, (-(angle2 - 180d - 90 + 45d) * Math.PI) / 180.0f, hipotunes);
                    }

                    Log.v("HAHA", getAngle1(tower.lat, tower.lon, tower1.lat, tower1.lon) + "*****");
                    Log.v("HAHA", getAngle1(tower1.lat, tower1.lon, tower.lat, tower.lon) + "------");

                    //绘制扩大边距的范围
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .add(latLng3, latLng1, latLng2, latLng4, latLng3)
                            .setDottedLine(true)
                            .color(Color.LTGRAY)
                            .width(10f)
                            .zIndex(1);
                    // Ring 3→1→2→4→3 closes the corridor outline for this pair and is drawn as a
                    // light-grey dashed line.
                    aMap.addPolyline(polylineOptions);


                    // Ground distance between the two towers in metres. It decides how many
                    // crossings fit along the segment.
                    double distance = AMapUtils.calculateLineDistance(new LatLng(tower.lat, tower.lon), new LatLng(tower1.lat, tower1.lon));
                    // The tops are alt + targetH. The lower top sets the strip spacing and the
                    // higher one is used as the flat height when the tops nearly match.
                    double min = Math.min(tower.alt + tower.targetH, tower1.alt + tower1.targetH);
                    double max = Math.max(tower.alt + tower.targetH, tower1.alt + tower1.targetH);
                    // Strip spacing from the lower top and the side overlap slider. At height 40
                    // and rate 0.8 it is 11.33 m, as worked in getNoOver.
                    double noOver = getNoOver(min, 34d, 24d, sideOverlapRate.getProgress() / 100d);
                    // Point count is always even. For 100 m at a spacing of 11.33, round(8.83) =
                    // 9, so (9+1)·2 = 20 points.
                    long lineCount = (Math.round(distance / noOver) + 1) * 2;
                    long roundCount = lineCount % 4;
                    // Each round emits up to four points. 20 points give 5 full rounds, and 18
                    // points give 4 full rounds plus a fifth that stops after two points because
                    // of the lineWeight checks.
                    long round = (lineCount / 4) + (roundCount == 0 ? 0 : 1);
                    //用于判断高度是否需要渐变
                    boolean isDecline = (tower.alt + tower.targetH) > (tower1.alt + tower1.targetH);

                    // Height ramp: a difference under 0.5 m counts as flat and every point uses
                    // the higher top. Otherwise the step is difference/(count-1). For tops 60 and
                    // 50 with 20 points this is 10/19 ≈ 0.526, so point n sits at 60 - 0.526·(n-1)
                    // and point 20 lands on 50.
                    double above = Math.abs((tower.alt + tower.targetH) - (tower1.alt + tower1.targetH));
                    boolean isContant = above < 0.5f;
                    //平均上下升降的高度
                    double avg;
                    if (!isContant) {
                        avg = above / (lineCount - 1);
                    } else {
                        avg = 0d;
                    }
                    // lineWeight is the 1-based index of the point within this segment. It drives
                    // both the height ramp and the stop condition, and break leaves the round loop
                    // once the count is used up.
                    long lineWeight = 0;
                    for (int x = 0; x < round; x++) {
                        lineWeight += 1;
                        if (lineWeight <= lineCount) {
                            // First point of round x: on the latLng2 edge, SPACE + 2x·spacing
                            // along the bearing. x = 0 lines up with the source tower, because the
                            // corner starts SPACE behind it.
                            LatLng latLng5 = calcLatAndlon(latLng2.longitude, latLng2.latitude, alpha, noOver * 2 * x + SPACE);
                            //存储到数组里面
                            Tower t5 = new Tower();
                            t5.lat = latLng5.latitude;
                            t5.lon = latLng5.longitude;
                            if (isContant) {
                                t5.factH = max;
                            } else {
                                if (isDecline) {
                                    t5.factH = (tower.alt + tower.targetH) - avg * (lineWeight - 1);
                                } else {
                                    t5.factH = (tower.alt + tower.targetH) + avg * (lineWeight - 1);
                                }
                            }
                            routeLngList.add(latLng5);
                            routeList.add(t5);
                        } else {
                            break;
                        }


                        lineWeight += 1;
                        if (lineWeight <= lineCount) {
                            // Second point: the opposite edge at the same distance along the line,
                            // which completes one crossing of the corridor width.
                            LatLng latLng6 = calcLatAndlon(latLng1.longitude, latLng1.latitude, alpha, noOver * 2 * x + SPACE);
                            Tower t6 = new Tower();
                            t6.lat = latLng6.latitude;
                            t6.lon = latLng6.longitude;
                            if (isContant) {
                                t6.factH = max;
                            } else {
                                if (isDecline) {
                                    t6.factH = (tower.alt + tower.targetH) - avg * (lineWeight - 1);
                                } else {
                                    t6.factH = (tower.alt + tower.targetH) + avg * (lineWeight - 1);
                                }
                            }
                            routeLngList.add(latLng6);
                            routeList.add(t6);
                        } else {
                            break;
                        }

                        lineWeight += 1;
                        if (lineWeight <= lineCount) {
                            // Third point: stays on the latLng1 edge and moves forward by one
                            // spacing to (2x+1)·spacing + SPACE, to start the next crossing.
                            LatLng latLng7 = calcLatAndlon(latLng1.longitude, latLng1.latitude, alpha, noOver * (2 * x + 1) + SPACE);
                            Tower t7 = new Tower();
                            t7.lat = latLng7.latitude;
                            t7.lon = latLng7.longitude;
                            if (isContant) {
                                t7.factH = max;
                            } else {
                                if (isDecline) {
                                    t7.factH = (tower.alt + tower.targetH) - avg * (lineWeight - 1);
                                } else {
                                    t7.factH = (tower.alt + tower.targetH) + avg * (lineWeight - 1);
                                }
                            }
                            routeLngList.add(latLng7);
                            routeList.add(t7);
                        } else {
                            break;
                        }

                        lineWeight += 1;
                        if (lineWeight <= lineCount) {
                            // Fourth point crosses back to the latLng2 edge at that forward
                            // distance. The next round then steps forward again on this edge,
                            // which gives the zigzag.
                            LatLng latLng8 = calcLatAndlon(latLng2.longitude, latLng2.latitude, alpha, noOver * (2 * x + 1) + SPACE);
                            Tower t8 = new Tower();
                            t8.lat = latLng8.latitude;
                            t8.lon = latLng8.longitude;
                            if (isContant) {
                                t8.factH = max;
                            } else {
                                if (isDecline) {
                                    t8.factH = (tower.alt + tower.targetH) - avg * (lineWeight - 1);
                                } else {
                                    t8.factH = (tower.alt + tower.targetH) + avg * (lineWeight - 1);
                                }
                            }
                            routeLngList.add(latLng8);
                            routeList.add(t8);
                        } else {
                            break;
                        }

                    }
                }
            }

            // Points from all segments are joined in order into one red polyline, so the path runs
            // straight from the end of one segment's zigzag to the start of the next.
            LatLng[] routeLatLngs = new LatLng[routeLngList.size()];
            routeLngList.toArray(routeLatLngs);

            PolylineOptions polylineOptions = new PolylineOptions().add(routeLatLngs).color(Color.RED).width(20f).zIndex(1);
            aMap.addPolyline(polylineOptions);
        }

        // Every tower gets a marker numbered from 1 in list order. It uses a color argument of 0,
        // so the marker keeps the layout's default text color.
        for (int i = 0; i < towerList.size(); i++) {
            Tower tower = towerList.get(i);
            LatLng latLng5 = new LatLng(tower.lat, tower.lon);
            // fromView renders the inflated marker layout to a bitmap, so later changes to that
            // view do not affect the marker.
            BitmapDescriptor bitmapDescriptor5 = BitmapDescriptorFactory.fromView(getInsrestPointView((i + 1) + "", 0));
            final MarkerOptions markerOption5 = new MarkerOptions().position(latLng5).icon(bitmapDescriptor5).zIndex(1);
            aMap.addMarker(markerOption5);
        }
    }

    public void setArrayList(List<Tower> towerList) {
        this.towerList = towerList;
        routeAdapter = new MapRouteAdapter(towerList);
        routeAdapter.setOnMapRouteStateListener(onMapRouteStateListener);
        rv.setAdapter(routeAdapter);
    }

    /**
     * Returns the same list object that the adapter and drawMap read, so changes made through it
     * reach both after refreshData or drawMap.
     */
    public List<Tower> getTowerList(){
        return towerList;
    }

    /**
     * Inflates a fresh marker view for each call and sets the index text. A nonzero color
     * overrides the text color and 0 keeps the layout default.
     */
    protected View getInsrestPointView(String markerIndexNumber, int markerColor) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.way_instrest_point_marker, null);
        TextView markerIndexView = (TextView) markerView.findViewById(R.id.instrest_marker_index_number);
        if (markerColor != 0) {
            markerIndexView.setTextColor(markerColor);
        }
        markerIndexView.setText(markerIndexNumber);
        return markerView;
    }

    /**
     * 已知原坐标，方向角度，距离，计算新点坐标
     *
     * @param longitude 原点经度
     * @param latitude  原点纬度
     * @param alpha     方向角度
     * @param distance  距离
     * @return 新点latLng
     */
    private LatLng calcLatAndlon(double longitude, double latitude, double alpha, double distance) {
        //经度
        double x = longitude + (Math.sin(alpha) * distance) / (Math.cos(Math.toRadians(latitude)) * 6378137.0f * 2.0f * Math.PI / 360);
        //纬度
        double y = latitude + (distance * Math.cos(alpha)) / 111319.49079327358d;
        // The method takes longitude before latitude but returns LatLng(latitude, longitude), so
        // arguments must be passed in that order. alpha is in radians with 0 pointing north and
        // positive values turning east. The north offset distance·cos(alpha) and the east offset
        // distance·sin(alpha) are each divided by a scale factor to convert them to degrees.
        return new LatLng(y, x);
    }

    /**
     * 根据点和偏移量计算方位角
     *
     * @param sourceLat 起始点纬度
     * @param sourceLon 起始点经度
     * @param targetLat 目标点纬度
     * @param targetLon 目标点经度
     * @return 方位角
     */
    private double getAngle1(double sourceLat, double sourceLon, double targetLat, double targetLon) {
        // Coordinates are scaled and rounded to ints only to compare them. Two points that differ
        // by less than one scaled unit count as the same latitude or longitude.
        int dLatE5 = (int) (sourceLat * 360000 + 0.5);
        int dLatE5_2 = (int) (targetLat * 360000 + 0.5);
        int dLonE5 = (int) (sourceLon * 360000 + 0.5);
        int dLonE5_2 = (int) (targetLon * 360000 + 0.5);
        // 用于计算的经纬度单位为弧度
        double radLatt1 = Math.toRadians(sourceLat);
        // The trigonometry uses the original unrounded coordinates converted to radians. The
        // rounded ints are used only to pick the branch.
        double radLngt1 = Math.toRadians(sourceLon);
        double radLatt2 = Math.toRadians(targetLat);
        double raLngt2 = Math.toRadians(targetLon);
        // 相同的点，认为无方位角，用0代替
        if (dLatE5 == dLatE5_2 && dLonE5 == dLonE5_2) {
            // Identical points have no bearing, and 0 is returned so callers still get a number.
            return 0d;
        }
        // 同一经线上不同纬度，另算
        double angle = 0.0d;
        // Same longitude: 180 when the target is further south, otherwise 0 (due north).
        if (dLonE5 == dLonE5_2) {
            if (dLatE5 > dLatE5_2) {
                return 180d;
            }
            return angle;
        }
        // The spherical law of cosines gives the central angle dSigma between the points. arcsin
        // of cos(lat2)·sin(dlng)/sin(dSigma) then gives the bearing, limited to between -90 and
        // 90.
        double dlng = raLngt2 - radLngt1;
        double multiplier1 = Math.sin(radLatt2) * Math.sin(radLatt1);
        double multiplier2 = Math.cos(radLatt2) * Math.cos(radLatt1);
        double multiplier3 = Math.cos(dlng);
        double multiplier4 = multiplier1 + multiplier2 * multiplier3;
        double dSigma = Math.acos(multiplier4);
        double result1 = Math.cos(radLatt2) * Math.sin(dlng);
        // When the latitudes are equal after rounding, none of the quadrant branches below apply
        // and this raw arcsine is returned, so due east gives about 90 and due west about -90.
        double dAlpha = Math.asin(result1 / Math.sin(dSigma));
        angle = Math.toDegrees(dAlpha);
        // Quadrant correction maps the arcsine onto 0–360. South-east gives 90–180 and south-west
        // 180–270, both through 180 - angle; north-west adds 360 to a negative angle, giving
        // 270–360; north-east stays at 0–90.
        if (dLatE5_2 < dLatE5 && dLonE5_2 < dLonE5) {
            angle = 180 - angle;
        } else if (dLatE5_2 < dLatE5 && dLonE5_2 > dLonE5) {
            angle = 180 - angle;
        } else if (dLatE5_2 > dLatE5 && dLonE5_2 < dLonE5) {
            angle = (360 + angle);
        }
        return angle;
    }

    private void addAction(int index, RouteUtil routeUtil) {
    }


    /**
     * 角度适配方法
     */
    private double difAngle(double angle) {
        // For bearings below 180.01 the result is 180.01 - angle, so 90 gives 90.01. Otherwise it
        // is 360 - angle, so 270 gives 90. drawMap uses this value with different offsets for each
        // half to place the corridor corners.
        return angle < 180.01d ? 180.01d - angle : 360 - angle;
    }


    /**
     * 按重叠率计算相邻航线的间距
     *
     * @param height 高度
     */
    private double getNoOver(double height, double fov1, double fov2, double sideOverlapRate) {
        // Traced arithmetic: spacing = (fov1/1000·height)/(fov2/1000)·(1 - rate). With the fixed
        // 34 and 24, height 40 and rate 0.8: 1.36/0.024 = 56.67, and 56.67·0.2 = 11.33. A fov2 of
        // 0 is replaced by 24.
        double gcr1 = (fov1 / 1000) * height;
        double gcr2 = (fov2 == 0 ? 24 : fov2) / 1000;
        double referenceGsd = gcr1 / gcr2;
        double overlapWidth = sideOverlapRate * referenceGsd;
        // The result is positive only for positive heights, because the slider caps the rate at
        // 0.9. drawMap divides the segment distance by it.
        return referenceGsd - overlapWidth;
    }

    /**
     * Shows an upload's result, V1 or V2. After a successful upload the panel slides away and the
     * auto-fly pane shows only the slide-to-start control. The pause, resume and stop icons stay
     * hidden until the mission starts.
     */
    private void showUploadResult(DJIError djiError) {
        if (djiError != null) {
            statusTv.setText(djiError.getDescription());
        } else {
            dismiss();
            statusTv.setText("路线上传成功");
            setLy.setVisibility(GONE);
            autoFlySetLy.setVisibility(VISIBLE);
            slideButton.setVisibility(VISIBLE);
            autoflyPause.setVisibility(GONE);
            autoflyStop.setVisibility(GONE);
            autflyStart.setVisibility(GONE);
        }
    }

    public WaypointMissionOperator getWaypointMissionOperator() {
        // The operator is created lazily and cached. Because of the null check, the getter
        // registers its listener only once; attach and detach add and remove it again.
        if (missionOperator == null) {
            DJISDKManager djiSdkManager = DJISDKManager.getInstance();
            if (djiSdkManager != null) {
                MissionControl missionControl = djiSdkManager.getMissionControl();
                if (missionControl != null) {
                    missionOperator = missionControl.getWaypointMissionOperator();
                    if (missionOperator != null) {
                        // The listener reference is kept in a field, and only upload events are
                        // handled. Other event callbacks do nothing.
                        missionOperator.addListener(waypointMissionOperatorListener = new WaypointMissionOperatorListener() {
                            @Override
                            public void onDownloadUpdate(WaypointMissionDownloadEvent waypointMissionDownloadEvent) {

                            }

                            //上传飞行任务
                            @Override
                            public void onUploadUpdate(WaypointMissionUploadEvent uploadEvent) {
                                // An upload error closes any open progress dialog and shows the
                                // error text. Every path posts to the UI thread because these
                                // events come from the SDK.
                                if (uploadEvent.getError() != null) {
                                    MapRouteWidget.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            DialogUtil.shwoTip(getContext(), uploadEvent.getError().toString());
                                        }
                                    });
                                } else {
                                    // Only the UPLOADING state updates the dialog. Any other state
                                    // closes it, so the dialog never stays open after the upload
                                    // finishes or stops.
                                    if (uploadEvent.getCurrentState() == WaypointMissionState.UPLOADING) {
                                        MapRouteWidget.this.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                WaypointUploadProgress progress = uploadEvent.getProgress();
                                                if (progress != null) {
                                                    // The upload counts as complete when the last
                                                    // uploaded index plus one equals the total; for 12
                                                    // waypoints that is index 11. The success toast
                                                    // appears only if the dialog was still open.
                                                    if (progress.totalWaypointCount == progress.uploadedWaypointIndex + 1) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            ToastUtil.showToastText("上传路线成功");
                                                        }
                                                    } else {
                                                        // The first progress event creates and shows the
                                                        // dialog through progress(). Later events update the
                                                        // max and progress and reopen the dialog if it was
                                                        // dismissed.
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
                                    } else {
                                        //如果不是正在上传就把刷新关闭
                                        MapRouteWidget.this.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Closes the dialog when the upload state leaves
                                                // UPLOADING. When no dialog is open, nothing
                                                // happens.
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onExecutionUpdate(WaypointMissionExecutionEvent waypointMissionExecutionEvent) {

                            }

                            @Override
                            public void onExecutionStart() {

                            }

                            @Override
                            public void onExecutionFinish(@Nullable DJIError djiError) {

                            }
                        });
                    }
                }
            }
        }

        return missionOperator;
    }

    public WaypointV2MissionOperator getOperatorV2() {

        // Lazily fetches and caches the V2 operator the same way as the V1 getter, registering a
        // mission listener and an action listener exactly once.
        if (operator == null) {
            DJISDKManager djiSdkManager = DJISDKManager.getInstance();
            if (djiSdkManager != null) {
                MissionControl missionControl = djiSdkManager.getMissionControl();
                if (missionControl != null) {
                    operator = missionControl.getWaypointMissionV2Operator();
                    if (operator != null) {
                        // Handles V2 upload events the same way as V1. Completion compares the
                        // total with the last uploaded index plus one, and the dialog is created,
                        // reshown and updated on each progress event.
                        operator.addWaypointEventListener(waypointV2MissionOperatorListener = new WaypointV2MissionOperatorListener() {
                            @Override
                            public void onDownloadUpdate(WaypointV2MissionDownloadEvent waypointV2MissionDownloadEvent) {

                            }

                            @Override
                            public void onUploadUpdate(WaypointV2MissionUploadEvent uploadEvent) {
                                if (uploadEvent.getError() != null) {
                                    MapRouteWidget.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            DialogUtil.shwoTip(getContext(), uploadEvent.getError().toString());
                                        }
                                    });
                                } else {
                                    if (uploadEvent.getCurrentState() == WaypointV2MissionState.UPLOADING) {
                                        MapRouteWidget.this.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                WaypointV2UploadProgress progress = uploadEvent.getProgress();
                                                if (progress != null) {
                                                    if (progress.getTotalWaypointCount() == (progress.getLastUploadedWaypointIndex() + 1)) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            ToastUtil.showToastText("上传路线成功");
                                                        }
                                                    } else {
                                                        // Here progress() already shows a new dialog, so the
                                                        // reshow branch is needed only for a dialog
                                                        // dismissed earlier. The max and progress are then
                                                        // set on both paths.
                                                        if (progressDialog == null) {
                                                            progress();
                                                        } else if (!progressDialog.isShowing()) {
                                                            progressDialog.show();
                                                        }
                                                        progressDialog.setMax(progress.getTotalWaypointCount());
                                                        progressDialog.setProgress(progress.getLastUploadedWaypointIndex() + 1);
                                                    }
                                                }

                                            }
                                        });
                                    } else {
                                        //如果不是正在上传就把刷新关闭
                                        MapRouteWidget.this.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onExecutionUpdate(WaypointV2MissionExecutionEvent waypointV2MissionExecutionEvent) {

                            }

                            @Override
                            public void onExecutionStart() {

                            }

                            @Override
                            public void onExecutionFinish(@Nullable DJIWaypointV2Error djiError) {

                            }

                            @Override
                            public void onExecutionStopped() {

                            }
                        });
                        // Action events are ignored except upload. When the operator reports
                        // READY_TO_UPLOAD, the current actions list is uploaded and the result
                        // callback shows any error.
                        operator.addActionListener(waypointV2ActionListener = new WaypointV2ActionListener() {
                            @Override
                            public void onExecutionStart(int i) {

                            }

                            @Override
                            public void onExecutionFinish(int i, @Nullable DJIWaypointV2Error djiError) {

                            }

                            @Override
                            public void onExecutionUpdate(ActionExecutionEvent actionExecutionEvent) {

                            }

                            @Override
                            public void onUploadUpdate(ActionUploadEvent actionUploadEvent) {
                                if (actionUploadEvent.getCurrentState().equals(ActionState.READY_TO_UPLOAD)) {
                                    //上传数据
                                    getOperatorV2().uploadWaypointActions(actions, new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                                        @Override
                                        public void onResult(DJIWaypointV2Error djiError) {
                                            if (djiError != null) {
                                                MapRouteWidget.this.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDownloadUpdate(ActionDownloadEvent actionDownloadEvent) {

                            }
                        });
                    }
                }
            }
        }

        return operator;
    }

    /**
     * 拉取进度条
     */
    private void progress() {
        // The dialog is built once as a horizontal bar that back can cancel but an outside touch
        // cannot. Every call shows it, whether it was new or reused.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("上传路线中...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private String finishStr(Object object) {
        // Enum constants are singletons, so the identity comparisons are exact. Matching V1 and V2
        // constants share one label, and any unmatched value returns null.
        if (object == WaypointMissionFinishedAction.NO_ACTION
                || object == WaypointV2MissionTypes.MissionFinishedAction.NO_ACTION) {
            return "悬停";
        } else if (object == WaypointMissionFinishedAction.GO_HOME
                || object == WaypointV2MissionTypes.MissionFinishedAction.GO_HOME) {
            return "返航";
        } else if (object == WaypointMissionFinishedAction.AUTO_LAND
                || object == WaypointV2MissionTypes.MissionFinishedAction.AUTO_LAND) {
            return "原地降落";
        } else if (object == WaypointMissionFinishedAction.GO_FIRST_WAYPOINT
                || object == WaypointV2MissionTypes.MissionFinishedAction.GO_FIRST_WAYPOINT) {
            return "回到第一个航点";
        } else if (object == WaypointMissionFinishedAction.CONTINUE_UNTIL_END
                || object == WaypointV2MissionTypes.MissionFinishedAction.CONTINUE_UNTIL_STOP) {
            // V1 CONTINUE_UNTIL_END and V2 CONTINUE_UNTIL_STOP map to the same label. The two
            // cannot be told apart by their display text.
            return "继续";
        } else {
            return null;
        }
    }

    private String headStr(WaypointMissionHeadingMode object) {
        // Labels for the five V1 heading modes. Any other value returns null and shows as an empty
        // entry in the picker.
        if (object == WaypointMissionHeadingMode.AUTO) {
            return "自动";
        } else if (object == WaypointMissionHeadingMode.USING_INITIAL_DIRECTION) {
            return "使用初始方向";
        } else if (object == WaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
            return "通过遥控器控制";
        } else if (object == WaypointMissionHeadingMode.USING_WAYPOINT_HEADING) {
            return "使用航路点航向";
        } else if (object == WaypointMissionHeadingMode.TOWARD_POINT_OF_INTEREST) {
            return "指向感兴趣的点";
        } else {
            return null;
        }
    }


    private String excuteTaskModeStr(WaypointV2MissionTypes.MissionGotoWaypointMode missionGotoWaypointMode) {
        // Labels only the two V2 goto-first-waypoint modes. Other values return null.
        if (missionGotoWaypointMode == WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY) {
            return "安全的";
        } else if (missionGotoWaypointMode == WaypointV2MissionTypes.MissionGotoWaypointMode.POINT_TO_POINT) {
            return "点对点";
        } else {
            return null;
        }
    }


    /**
     * Callbacks from the panel to its host: save triggers onAutoFly, C1 while flying triggers
     * onFlyPoint, camera connection triggers onCameraConnect, and the three sliders report their
     * raw progress values through the rate and height callbacks.
     */
    public interface OnMapRouteStateListener {
        void onRemoveData();

        void onAutoFly();

        void onFlyPoint();

        void onCameraConnect();

        void onHeadingOverlapRate(int i);

        void onSideOverlapRate(int i);

        void onAboveTowerH(int i);
    }

}
