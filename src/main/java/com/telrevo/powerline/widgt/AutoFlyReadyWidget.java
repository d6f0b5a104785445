/*
 * Lets the operator set up an automatic inspection flight and send it to the aircraft as a
 * waypoint mission. A route arrives as a JSON file (loadData), as server route data
 * (loadNetRouteData) or as a saved flight record that resumes partway through. It is converted to
 * RowDataLocal points and copied into the "break" lists, which the upload button turns into a
 * mission. The product model reported through the widget keys picks the mission API: a Matrice 300
 * RTK gets a WaypointV2 mission with chained actions, and every other model gets a classic
 * WaypointMission with per-waypoint actions. The speed, heading or go-to-first-waypoint mode and
 * finish action are kept as tags on their text views, and the upload code casts those tags back to
 * SDK enums. Upload results and progress come back on SDK threads and are posted to the UI thread
 * before any view is touched.
 */
package com.telrevo.powerline.widgt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amaze.filemanager.ui.activities.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.AutoFlyRecoderData;
import com.telrevo.powerline.bean.SubData;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.bean.SheetData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.SheetDialog;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.common.error.DJIWaypointV2Error;
import dji.common.flightcontroller.RTKState;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointAction;
import dji.common.mission.waypoint.WaypointActionType;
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
import dji.common.mission.waypointv2.Action.ActionTypes;
import dji.common.mission.waypointv2.Action.ActionUploadEvent;
import dji.common.mission.waypointv2.Action.WaypointActuator;
import dji.common.mission.waypointv2.Action.WaypointAircraftControlParam;
import dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam;
import dji.common.mission.waypointv2.Action.WaypointAircraftControlStartStopFlyParam;
import dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam;
import dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam;
import dji.common.mission.waypointv2.Action.WaypointReachPointTriggerParam;
import dji.common.mission.waypointv2.Action.WaypointTrigger;
import dji.common.mission.waypointv2.Action.WaypointV2Action;
import dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam;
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
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.ProductKey;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.mission.waypoint.WaypointV2ActionListener;
import dji.sdk.mission.waypoint.WaypointV2MissionOperator;
import dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

/**
 * An overlay widget whose content panel takes half the screen width and sits in the centre;
 * tapping the transparent area around it hides it. It reacts to SDK key updates through
 * FrameLayoutWidget and to clicks and seek bar changes through the two listener interfaces.
 */
public class AutoFlyReadyWidget extends FrameLayoutWidget implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout suduLy;
    /**
     * The seek bar position, plus one, sets the automatic flight speed in m/s.
     */
    private SeekBar suduSeek;
    /**
     * The tag of this view holds the chosen auto flight speed as an Integer and is read with an
     * (int) cast at upload. initView seeds it with 1, so a value exists before the user moves the
     * seek bar.
     */
    private TextView suduTv;
    private LinearLayout headLy;
    private FrameLayout headPLy;
    /**
     * The tag holds a WaypointMissionHeadingMode on classic models or a MissionGotoWaypointMode on
     * the Matrice 300 RTK. The upload branch casts it to the type that matches modelName, so the
     * tag and the model branch must agree.
     */
    private TextView headTv;
    private TextView takeOffTv;
    private LinearLayout finishLy;
    private FrameLayout finishPLy;
    /**
     * The tag holds the finish action enum of whichever mission API matches modelName, set in
     * updateWidget and replaced by the drop-down selection.
     */
    private TextView finishTv;
    private LinearLayout routeTotalLy;
    private TextView routeTotalTv;
    private LinearLayout photoTotalLy;
    private TextView photoTotalTv;
    private LinearLayout statusLy;
    private TextView statusTv;
    private Animation outAnimate;
    private Animation inAnimate;
    private ImageView autoFlyLoadKmlClosePop;
    private Button btnUploadWaypoints;
    private Button btnLoadKml;
    private TextView cleanTv;
    private WaypointMissionOperatorListener waypointMissionOperatorListener;
    private WaypointV2MissionOperatorListener waypointV2MissionOperatorListener;
    private WaypointV2ActionListener waypointV2ActionListener;
    /**
     * The full route as loaded, with each point's photo (yaw) entries. It is null after cleanData
     * until a new route is loaded. handleRouteCount and handleRouteData read it to cut out a
     * resumed section.
     */
    private ArrayList<RowDataLocal> rowDataLocals;
    private OnAutoFlyReadyListener onAutoFlyReadyListener;

    private WaypointMissionOperator missionOperator;
    private ProgressDialog progressDialog;
    private String autoFlyRoute;
    private String autoFlyName;
    private View headLineV;
    private TextView headTitleTv;
    /**
     * The latest RTK state pushed through rtkstateKey. Its take-off altitude is subtracted from
     * each point's absolute height at upload, and 0 is used while it is still null.
     */
    private RTKState rtkstate;
    private ProductKey modelNameKey;
    /**
     * The product model pushed through modelNameKey. It stays null until the first key update, and
     * the click handlers compare it in the Model-first form, so a null value selects the classic
     * mission branch.
     */
    private Model modelName;
    private FlightControllerKey rtkstateKey;
    private WaypointV2MissionOperator operator;
    /**
     * One entry per photo point in route order, built in parallel with the yawData lists of
     * rowDataLocals.
     */
    private ArrayList<RouteData.YawSubData> yawSubDatas = new ArrayList<>();
    /**
     * The points actually uploaded: the whole route for file or server data, or only the
     * unfinished part when a saved record is resumed. getRowDataLocals exposes this list rather
     * than rowDataLocals.
     */
    private ArrayList<RowDataLocal> breakRowDataLocals = new ArrayList<>();
    /**
     * The photo entries that match breakRowDataLocals, exposed through getYawSubDatas.
     */
    private ArrayList<RouteData.YawSubData> breakYawSubDatas = new ArrayList<>();
    /**
     * WaypointV2 actions built by addAction during an upload. They are sent to the aircraft later,
     * from the action listener, once the action upload state becomes READY_TO_UPLOAD.
     */
    private ArrayList<WaypointV2Action> actions = new ArrayList<>();
    /**
     * The last action ID handed out. It is reset to 0 before each V2 upload so the IDs run 1, 2, 3
     * and so on, and each associate trigger refers to the ID of the action just before it.
     */
    private int actionIndex;
    private WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles;
    /**
     * When empty, the load button goes straight to the file picker. When set, the user can also
     * choose a saved flight record for this task.
     */
    private String taskId;
    private FlyInfoWidget flyInfoWidget;
    /**
     * The saved record picked for resuming. It is null for file and server routes, and
     * getAutoPoleTypeId relies on that to decide between the record's id and a fresh UUID.
     */
    private AutoFlyRecoderData autoFlyRecoderData;
    private AlertDialog mChooseDialog;
    private RecyclerView mRv;
    private TextView dialogTitleTv;

    public AutoFlyReadyWidget(Context context) {
        this(context, null);
    }

    public AutoFlyReadyWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFlyReadyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null, so no appearance set is supplied for this widget.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    public void setOnAutoFlyReadyListener(OnAutoFlyReadyListener onAutoFlyReadyListener) {
        this.onAutoFlyReadyListener = onAutoFlyReadyListener;
    }

    /**
     * Called by the FrameLayoutWidget base during construction. It inflates the layout, wires
     * every clickable child to onClick, and prepares the show and hide animations.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOnClickListener(this);
        // Passing this view as the parent with attachToRoot false makes the inflater create
        // FrameLayout.LayoutParams, which the cast below relies on. The view is then added by hand
        // so its width can be changed.
        View inflate = LayoutInflater.from(context).inflate(R.layout.widget_auto_fly_ready, this, false);
        addView(inflate);
        float widthInPx = DensityUtil.getWidthInPx(context);
        LayoutParams layoutParams = (FrameLayout.LayoutParams) inflate.getLayoutParams();
        // The content is half the screen width, e.g. 960 px on a 1920 px wide screen, and is
        // centred. The rest of this full-size view is the tap-to-dismiss area.
        layoutParams.width = (int) (widthInPx * 0.5);
        layoutParams.gravity = Gravity.CENTER;
        inflate.setLayoutParams(layoutParams);

        autoFlyLoadKmlClosePop = findViewById(R.id.auto_fly_load_kml_close_pop);
        autoFlyLoadKmlClosePop.setOnClickListener(this);

        suduLy = findViewById(R.id.sudu_ly);
        suduSeek = findViewById(R.id.sudu_seek);
        suduSeek.setOnSeekBarChangeListener(this);

        suduTv = findViewById(R.id.sudu_tv);
        // Matches the seek bar's minimum: progress 0 maps to 1 m/s in onProgressChanged. Without
        // this the upload's (int) cast on the tag would hit null.
        suduTv.setTag(1);

        finishLy = findViewById(R.id.finish_ly);
        finishPLy = findViewById(R.id.finish_p_ly);
        finishPLy.setOnClickListener(this);
        finishTv = findViewById(R.id.finish_tv);

        headLineV = findViewById(R.id.view04);
        headTitleTv = findViewById(R.id.head_title_tv);
        headLy = findViewById(R.id.head_ly);
        headPLy = findViewById(R.id.head_p_ly);
        headPLy.setOnClickListener(this);
        headTv = findViewById(R.id.head_tv);

        routeTotalLy = findViewById(R.id.route_total_ly);
        routeTotalLy.setOnClickListener(this);
        routeTotalTv = findViewById(R.id.route_total_tv);
        photoTotalLy = findViewById(R.id.photo_total_ly);
        photoTotalTv = findViewById(R.id.photo_total_tv);

        takeOffTv = findViewById(R.id.takeoff_tv);

        statusLy = findViewById(R.id.status_ly);
        statusTv = findViewById(R.id.status_tv);

        btnUploadWaypoints = findViewById(R.id.btn_upload_waypoints);
        btnLoadKml = findViewById(R.id.btn_load_kml);
        btnUploadWaypoints.setOnClickListener(this);
        btnLoadKml.setOnClickListener(this);
        cleanTv = findViewById(R.id.clean_tv);
        cleanTv.setOnClickListener(this);

        inAnimate = AnimationUtils.loadAnimation(context, R.anim.auto_fly_ani_in);
        outAnimate = AnimationUtils.loadAnimation(context, R.anim.auto_fly_ani_out);

        // The hide animation only slides the view out; this listener sets it GONE when the
        // animation ends, so isShow stays true while the exit animation is still running.
        outAnimate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void initKey() {
        // Subscribes to RTK state (take-off altitude) and product model name. Values arrive
        // through transformValue and are shown in updateWidget.
        rtkstateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);
        addDependentKey(rtkstateKey);
        modelNameKey = ProductKey.create(ProductKey.MODEL_NAME);
        addDependentKey(modelNameKey);
    }


    /**
     * Stores the raw value for whichever key changed, so that updateWidget can read the typed
     * field.
     */
    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        if (djiKey.equals(rtkstateKey)) {
            rtkstate = (RTKState) o;
        } else if (djiKey.equals(modelNameKey)) {
            modelName = (Model) o;
        }

    }

    /**
     * When the model becomes known, it seeds the finish and heading selectors with enum tags of
     * the matching mission API and fetches that API's operator, which also registers its
     * listeners. On a Matrice 300 RTK the heading row changes meaning to the go-to-first-waypoint
     * mode.
     */
    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(modelNameKey)) {
            // Any model other than the Matrice 300 RTK falls through to the classic
            // WaypointMission setup.
            if (modelName.equals(Model.MATRICE_300_RTK)) {
                finishTv.setTag(WaypointV2MissionTypes.MissionFinishedAction.GO_HOME);
                finishTv.setText(finishStr(WaypointV2MissionTypes.MissionFinishedAction.GO_HOME));

                headTitleTv.setText("执行任务飞行模式");
                headTv.setText(excuteTaskModeStr(WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY));
                headTv.setTag(WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY);
                getOperatorV2();
            } else {
                headTitleTv.setText("航路点任务头模式");
                headTv.setTag(WaypointMissionHeadingMode.AUTO);
                headTv.setText(headStr(WaypointMissionHeadingMode.AUTO));
                getWaypointMissionOperator();
                finishTv.setTag(WaypointMissionFinishedAction.GO_HOME);
                finishTv.setText(finishStr(WaypointMissionFinishedAction.GO_HOME));

            }
        }
        if (djiKey.equals(rtkstateKey)) {
            // Shows the RTK take-off altitude with two decimals, e.g. 23.456 becomes "23.46".
            String takeOffAltitude = String.format("%.2f", rtkstate.getTakeOffAltitude());
            takeOffTv.setText(takeOffAltitude);
        }
    }


    @Override
    public void onClick(View view) {
        // A tap on this view itself lands only on the area around the centred panel, so it closes
        // the overlay in the same way as the close icon.
        if (this == view || autoFlyLoadKmlClosePop == view) {
            dismiss();
        } else if (finishPLy == view) {
            // The drop-down lists every finish action of the API for the current model, and the
            // entry whose label matches the current text is marked as selected.
            Object[] values;
            if (Model.MATRICE_300_RTK.equals(modelName)) {
                values = WaypointV2MissionTypes.MissionFinishedAction.getValues();
            } else {
                values = WaypointMissionFinishedAction.getValues();
            }

            ArrayList<SubData> subDatas = new ArrayList<>();
            for (Object value : values) {
                SubData subData = new SubData();
                subData.name = finishStr(value);
                subData.data = value;
                // Selection is found by label text, so two enum values with the same label would
                // both appear selected. A value without a label gets a null name and is never
                // marked.
                subData.isSelect = TextUtils.equals(finishTv.getText(), subData.name);
                subDatas.add(subData);
            }
            ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The picked enum goes into the tag for upload and its label into the text.
                    SubData itemData = listPop.getItemData(position);
                    finishTv.setText(itemData.name);
                    finishTv.setTag(itemData.data);
                }
            });
            listPop.setDatas(subDatas);
            listPop.setWidth(finishPLy.getWidth());
            listPop.showAsDropDown(finishPLy);
        } else if (headPLy == view) {
            // On a Matrice 300 RTK this row offers the go-to-first-waypoint modes; on other models
            // it offers heading modes. The enum type stored in the tag follows the same split.
            ArrayList<SubData> subDatas = new ArrayList<>();
            if (Model.MATRICE_300_RTK.equals(modelName)) {
                WaypointV2MissionTypes.MissionGotoWaypointMode[] values = WaypointV2MissionTypes.MissionGotoWaypointMode.getValues();
                for (WaypointV2MissionTypes.MissionGotoWaypointMode value : values) {
                    SubData subData = new SubData();
                    subData.name = excuteTaskModeStr(value);
                    subData.data = value;
                    subData.isSelect = TextUtils.equals(headTv.getText(), subData.name);
                    subDatas.add(subData);
                }
            } else {
                WaypointMissionHeadingMode[] values = WaypointMissionHeadingMode.getValues();
                for (WaypointMissionHeadingMode value : values) {
                    SubData subData = new SubData();
                    subData.name = headStr(value);
                    subData.data = value;
                    subData.isSelect = TextUtils.equals(headTv.getText(), subData.name);
                    subDatas.add(subData);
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
            listPop.setDatas(subDatas);
            listPop.setWidth(headPLy.getWidth());
            listPop.showAsDropDown(headPLy);
        } else if (btnUploadWaypoints == view) {
            // If an FlyInfoWidget is attached and reports no fixed RTK solution, the upload is
            // refused. Without an attached FlyInfoWidget this check is skipped.
            if (flyInfoWidget != null && !flyInfoWidget.isFixPoint()) {
                ToastUtil.showToastText("RTK定位中...");
                return;
            }
            // At least two points must remain after resuming. A record resumed near its end that
            // leaves only one point is refused here.
            if (breakRowDataLocals.size() < 2) {
                ToastUtil.showToastText("航线必须超过两条");
                return;
            }
            // Waypoint altitudes are stored as absolute heights, and the mission needs heights
            // relative to take-off. When no RTK state has arrived yet, the absolute height is used
            // unchanged.
            float takeOffAltitude = 0;
            if (rtkstate != null) {
                takeOffAltitude = rtkstate.getTakeOffAltitude();
            }

            if (Model.MATRICE_300_RTK.equals(modelName)) {
                // Starts action numbering afresh and drops the previous upload's actions, because
                // addAction appends to both for each waypoint.
                actionIndex = 0;
                actions.clear();
                // The speed comes from the seek bar tag, capped by a maximum of 10 m/s. The finish
                // and go-to-first-waypoint settings come from the selector tags, which must hold
                // V2 enum values.
                WaypointV2Mission.Builder builder = new WaypointV2Mission.Builder()
                        .setAutoFlightSpeed(((int) suduTv.getTag()))
                        .setMaxFlightSpeed(10)
                        .setExitMissionOnRCSignalLostEnabled(true)
                        .setFinishedAction(((WaypointV2MissionTypes.MissionFinishedAction) finishTv.getTag()))
                        .setGotoFirstWaypointMode(((WaypointV2MissionTypes.MissionGotoWaypointMode) headTv.getTag()));
                // Each point becomes a straight-line, stop-at-point WaypointV2 with automatic
                // heading. The altitude is absoluteH minus the take-off altitude, e.g. "130.0"
                // minus 28.5 gives 101.5 m. Then addAction queues that point's stop, yaw, gimbal,
                // photo and resume chain, using the same index i the reach-point trigger refers
                // to.
                for (int i = 0; i < breakRowDataLocals.size(); i++) {
                    RowDataLocal rowDataLocal = breakRowDataLocals.get(i);
                    WaypointV2 waypointV2 = new WaypointV2.Builder()
                            .setCoordinate(new LocationCoordinate2D(
                                    Double.valueOf(rowDataLocal.latitude),
                                    Double.valueOf(rowDataLocal.longitude)
                            ))
                            .setAltitude(Float.valueOf(rowDataLocal.absoluteH) - takeOffAltitude)
                            .setFlightPathMode(WaypointV2MissionTypes.WaypointV2FlightPathMode.GOTO_POINT_STRAIGHT_LINE_AND_STOP)
                            .setHeadingMode(WaypointV2MissionTypes.WaypointV2HeadingMode.AUTO)
                            .build();
                    builder.addWaypoint(waypointV2);
                    addAction(i, rowDataLocal);
                }
                // loadMission only stages the mission; uploadMission then sends it. Action upload
                // happens separately, in waypointV2ActionListener, once the operator reports that
                // actions are ready.
                if (getOperatorV2() != null)
                    getOperatorV2().loadMission(builder.build(), new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error djiWaypointV2Error) {
                            // Callbacks run off the UI thread, so the error text is posted to the
                            // view.
                            if (djiWaypointV2Error != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        statusTv.setText(djiWaypointV2Error.getDescription());
                                    }
                                });
                            } else {
                                getOperatorV2().uploadMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                                    @Override
                                    public void onResult(DJIWaypointV2Error djiWaypointV2Error) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (djiWaypointV2Error != null) {
                                                    statusTv.setText(djiWaypointV2Error.getDescription());
                                                } else {
                                                    // On success the overlay starts hiding and the
                                                    // status shows the upload succeeded.
                                                    dismiss();
                                                    statusTv.setText("路线上传成功");
                                                }
                                            }
                                        });
                                    }


                                });
                            }
                        }
                    });
            } else {
                // Classic mission: the finish and heading tags must hold WaypointMission enums
                // here. The speed comes from the seek bar tag with a 10 m/s maximum, and the
                // flight path is NORMAL.
                WaypointMission.Builder builder = new WaypointMission.Builder()
                        .finishedAction((WaypointMissionFinishedAction) finishTv.getTag())
                        .headingMode((WaypointMissionHeadingMode) headTv.getTag())
                        .autoFlightSpeed(((int) suduTv.getTag()))
                        .maxFlightSpeed(10)
                        .setExitMissionOnRCSignalLostEnabled(true)
                        .flightPathMode(WaypointMissionFlightPathMode.NORMAL);

                for (RowDataLocal rowDataLocal : breakRowDataLocals) {
                    Waypoint waypoint = new Waypoint();
                    waypoint.coordinate = new LocationCoordinate2D(Double.parseDouble(rowDataLocal.latitude), Double.parseDouble(rowDataLocal.longitude));
                    // Each photo entry adds three waypoint actions in order: rotate the aircraft
                    // to uavYaw, pitch the gimbal to gimbalPitch, take a photo. The angles are
                    // truncated to whole degrees, e.g. a yaw of 45.8 becomes 45.
                    if (rowDataLocal.yawData != null && !rowDataLocal.yawData.isEmpty())
                        for (RowDataLocal.YawDataDTO yawData : rowDataLocal.yawData) {
                            RouteData.YawSubData yawSubData = new RouteData.YawSubData();
                            yawSubData.guideListId = TextUtils.isEmpty(yawData.guideListId) ? "00000000000000000000000000000000" : yawData.guideListId;
                            yawSubData.guideListName = yawData.guideListName;
                            waypoint.waypointActions.add(new WaypointAction(WaypointActionType.ROTATE_AIRCRAFT, ((int) yawData.uavYaw)));
                            waypoint.waypointActions.add(new WaypointAction(WaypointActionType.GIMBAL_PITCH, ((int) yawData.gimbalPitch)));
                            waypoint.waypointActions.add(new WaypointAction(WaypointActionType.START_TAKE_PHOTO, 0));
                        }
                    // The same relative height rule as the V2 branch: absolute height minus
                    // take-off altitude.
                    waypoint.altitude = Float.parseFloat(rowDataLocal.absoluteH) - takeOffAltitude;
                    builder.addWaypoint(waypoint);
                }
                if (getWaypointMissionOperator() != null) {

                    // loadMission answers synchronously with null on success. Only then is
                    // uploadMission started, and its result arrives asynchronously and is posted
                    // to the UI thread.
                    DJIError loadMissionError = getWaypointMissionOperator().loadMission(builder.build());
                    if (loadMissionError == null) {
                        statusTv.setText("路线上传中");
                        //最后一步需要上传数据
                        getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (djiError != null) {
                                            statusTv.setText(djiError.getDescription());
                                        } else {
                                            dismiss();
                                            statusTv.setText("路线上传成功");
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        statusTv.setText(loadMissionError.getDescription());
                    }
                }
            }
            // This runs right after the upload is started, not after it finishes, so the load
            // button returns even if the upload later fails.
            btnLoadKml.setVisibility(View.VISIBLE);
            btnUploadWaypoints.setVisibility(View.GONE);
        } else if (btnLoadKml == view) {
            // Without a task there is no saved record to resume, so only file import is offered.
            if (TextUtils.isEmpty(taskId)) {
                pickFile();
            } else {
                //选择导入自主记录或导入文件
                SheetDialog sheetDialog = new SheetDialog(getContext());
                ArrayList<SheetData> sheetData = new ArrayList<>();
                SheetData sheetDatum1 = new SheetData();
                sheetDatum1.name = "导入自主记录";
                sheetData.add(sheetDatum1);
                SheetData sheetDatum2 = new SheetData();
                sheetDatum2.name = "导入文件";
                sheetData.add(sheetDatum2);
                sheetDialog.setData("选择导入方式", sheetData);
                sheetDialog.setOnItemClickListen(new SheetDialog.OnItemClickListen() {
                    @Override
                    public void onItemClick(int index, SheetData sheetData) {
                        if (index == 0) {
                            // Lists saved flight records for this task and the current pole, so
                            // poles must have been set before this option is chosen.
                            AutoFlyRecoderPop autoFlyRecoderPop = new AutoFlyRecoderPop(getContext(), taskId, poles.poleId);
                            autoFlyRecoderPop.setOnAutoFlyRecoderItemClickListen(new AutoFlyRecoderPop.OnAutoFlyRecoderItemClickListen() {
                                @Override
                                public void onItemClickData(AutoFlyRecoderData autoFlyRecoderData) {
                                    // A resumed record replaces the full route and photo list, and
                                    // count is treated as the number of photos already taken out
                                    // of total.
                                    AutoFlyReadyWidget.this.autoFlyRecoderData = autoFlyRecoderData;
                                    AutoFlyReadyWidget.this.rowDataLocals = autoFlyRecoderData.rowDataLocals;
                                    AutoFlyReadyWidget.this.yawSubDatas = autoFlyRecoderData.yawSubDatas;

                                    // Photo positions are 1-based, so the resumed range starts at
                                    // count + 1. For example, with photo counts per point of [2,
                                    // 0, 3], count 1 and total 5, the range is 2 to 5, giving 3
                                    // points and 4 photos left.
                                    int routeCount = handleRouteCount(autoFlyRecoderData.count + 1, autoFlyRecoderData.total);
                                    routeTotalTv.setText(routeCount + "");
                                    photoTotalTv.setText((autoFlyRecoderData.total - autoFlyRecoderData.count) + "");

                                    // Builds copies of the points that still have photos in range,
                                    // each carrying only its remaining photo entries.
                                    breakRowDataLocals = handleRouteData(autoFlyRecoderData.count + 1, autoFlyRecoderData.total);
                                    // subList(count, total) is the 0-based form of the same
                                    // 1-based range, e.g. count 1 and total 5 take entries 1
                                    // through 4.
                                    breakYawSubDatas = new ArrayList<RouteData.YawSubData>(yawSubDatas.subList(autoFlyRecoderData.count, autoFlyRecoderData.total));

                                    btnLoadKml.setVisibility(View.GONE);
                                    btnUploadWaypoints.setVisibility(View.VISIBLE);

                                    autoFlyName = autoFlyRecoderData.name;
                                    autoFlyRoute = autoFlyRecoderData.dataStr;
                                }
                            });
                            // The record list opens against the parent view, on its right edge.
                            autoFlyRecoderPop.showAtLocation((View) getParent(), Gravity.RIGHT, 0, 0);

                        } else {
                            // Dropping the record means getAutoPoleTypeId will produce a new UUID
                            // for the file route.
                            autoFlyRecoderData = null;
                            pickFile();
                        }
                    }
                });
                sheetDialog.show();

            }
        } else if (cleanTv == view) {
            cleanData();
        } else if (routeTotalLy == view) {
            // Shows the full loaded route, not the resumed subset, and only when one exists.
            if (rowDataLocals != null && rowDataLocals.size() > 0) {
                RoutePop routePop = new RoutePop(getContext());
                routePop.setTitleName("自主巡检的路线");
                routePop.setData(rowDataLocals);
                routePop.showAtLocation((View) getParent(), Gravity.LEFT, 0, 0);
            }
        }
    }


    // 到达航点后悬停, 依次调整航向和云台(有拍照点时逐个拍照), 完成后继续飞行
    private void addAction(int index, RowDataLocal rowDataLocal) {
        // Builds the WaypointV2 action chain for waypoint index. The first action triggers on
        // reaching the point. Every later action is triggered after the previous action ID
        // finishes, so the order of ++actionIndex calls decides the execution order. A point with
        // no photos gets 4 actions: stop, yaw to 0, gimbal to 0 after a 1 s wait, resume. A point
        // with n photos gets 3n + 2 actions, e.g. 2 photos gives IDs 1 to 8 when starting from 0.
        if (rowDataLocal.yawData == null || rowDataLocal.yawData.isEmpty()) {
            WaypointTrigger trigger = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.REACH_POINT)
                    .setReachPointParam(
                            new WaypointReachPointTriggerParam.Builder()
                                    .setStartIndex(index)
                                    .build()
                    )
                    .build();
            // Stops forward flight at the point so the following yaw and gimbal moves happen while
            // hovering.
            WaypointActuator actuator = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.AIRCRAFT_CONTROL)
                    .setAircraftControlActuatorParam(
                            new WaypointAircraftControlParam.Builder()
                                    .setAircraftControlType(ActionTypes.AircraftControlType.START_STOP_FLY)
                                    .setFlyControlParam(
                                            new WaypointAircraftControlStartStopFlyParam.Builder()
                                                    .setStartFly(false)
                                                    .build()
                                    ).build()
                    ).build();
            // The pre-increment gives this action a new ID, and the next trigger reads actionIndex
            // before incrementing, so it points to this action.
            WaypointV2Action action = new WaypointV2Action.Builder()
                    .setActionID(++actionIndex)
                    .setTrigger(trigger)
                    .setActuator(actuator).build();
            actions.add(action);


            // Runs as soon as the stop action finishes and turns the aircraft to an absolute
            // heading of 0 degrees, clockwise.
            WaypointTrigger trigger1 = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                    .setAssociateParam(
                            new WaypointV2AssociateTriggerParam.Builder()
                                    .setAssociateActionID(actionIndex)
                                    .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                    .setWaitingTime(0f)
                                    .build()
                    )
                    .build();
            WaypointActuator actuator1 = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.AIRCRAFT_CONTROL)
                    .setAircraftControlActuatorParam(
                            new WaypointAircraftControlParam.Builder()
                                    .setAircraftControlType(ActionTypes.AircraftControlType.ROTATE_YAW)
                                    .setRotateYawParam(
                                            new WaypointAircraftControlRotateYawParam.Builder()
                                                    .setDirection(WaypointV2MissionTypes.WaypointV2TurnMode.CLOCKWISE)
                                                    .setRelative(false)
                                                    .setYawAngle(0f)
                                                    .build()
                                    )
                                    .build()
                    )
                    .build();
            WaypointV2Action action1 = new WaypointV2Action.Builder()
                    .setActionID(++actionIndex)
                    .setTrigger(trigger1)
                    .setActuator(actuator1).build();
            actions.add(action1);


            // Waits 1 s after the yaw finishes, then brings the gimbal to pitch 0 as an absolute
            // angle over 3 s.
            WaypointTrigger trigger2 = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                    .setAssociateParam(
                            new WaypointV2AssociateTriggerParam.Builder()
                                    .setAssociateActionID(actionIndex)
                                    .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                    .setWaitingTime(1f)
                                    .build()
                    ).build();
            WaypointActuator actuator2 = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.GIMBAL)
                    .setGimbalActuatorParam(
                            new WaypointGimbalActuatorParam.Builder()
                                    .operationType(ActionTypes.GimbalOperationType.ROTATE_GIMBAL)
                                    .rotation(
                                            new Rotation.Builder()
                                                    .mode(RotationMode.ABSOLUTE_ANGLE)
                                                    .pitch(0)
                                                    .time(3)
                                                    .build()
                                    )
                                    .build()
                    )
                    .build();
            WaypointV2Action action2 = new WaypointV2Action.Builder()
                    .setActionID(++actionIndex)
                    .setTrigger(trigger2)
                    .setActuator(actuator2)
                    .build();
            actions.add(action2);


            // Resumes flight once the gimbal move is done, which ends this point's chain. The next
            // point's chain starts from its own reach-point trigger.
            WaypointTrigger trigger3 = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                    .setAssociateParam(
                            new WaypointV2AssociateTriggerParam.Builder()
                                    .setAssociateActionID(actionIndex)
                                    .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                    .setWaitingTime(0f)
                                    .build()
                    ).build();
            WaypointActuator actuator3 = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.AIRCRAFT_CONTROL)
                    .setAircraftControlActuatorParam(
                            new WaypointAircraftControlParam.Builder()
                                    .setAircraftControlType(ActionTypes.AircraftControlType.START_STOP_FLY)
                                    .setFlyControlParam(
                                            new WaypointAircraftControlStartStopFlyParam.Builder()
                                                    .setStartFly(true)
                                                    .build()
                                    )
                                    .build()
                    ).build();
            WaypointV2Action action3 = new WaypointV2Action.Builder()
                    .setActionID(++actionIndex)
                    .setTrigger(trigger3)
                    .setActuator(actuator3).build();
            actions.add(action3);
        } else {
            // A reach-point trigger for this index. An auto-terminate count of 0 is set here,
            // while the branch without photos leaves it unset.
            WaypointTrigger trigger = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.REACH_POINT)
                    .setReachPointParam(
                            new WaypointReachPointTriggerParam.Builder()
                                    .setStartIndex(index)
                                    .setAutoTerminateCount(0)
                                    .build()
                    )
                    .build();
            WaypointActuator actuator = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.AIRCRAFT_CONTROL)
                    .setAircraftControlActuatorParam(
                            new WaypointAircraftControlParam.Builder()
                                    .setAircraftControlType(ActionTypes.AircraftControlType.START_STOP_FLY)
                                    .setFlyControlParam(
                                            new WaypointAircraftControlStartStopFlyParam.Builder()
                                                    .setStartFly(false)
                                                    .build()
                                    ).build()
                    ).build();
            WaypointV2Action action = new WaypointV2Action.Builder()
                    .setActionID(++actionIndex)
                    .setTrigger(trigger)
                    .setActuator(actuator).build();
            actions.add(action);

            // Each photo entry adds a yaw, gimbal and shot triple, and each triple is chained
            // after the previous one. Two entries therefore give stop, yaw1, gimbal1, shot1, yaw2,
            // gimbal2, shot2, then resume.
            for (RowDataLocal.YawDataDTO yawData : rowDataLocal.yawData) {
                WaypointTrigger trigger1 = new WaypointTrigger.Builder()
                        .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                        .setAssociateParam(
                                new WaypointV2AssociateTriggerParam.Builder()
                                        .setAssociateActionID(actionIndex)
                                        .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                        .setWaitingTime(0f)
                                        .build()
                        )
                        .build();
                // An absolute yaw to uavYaw, turning clockwise.
                WaypointActuator actuator1 = new WaypointActuator.Builder()
                        .setActuatorType(ActionTypes.ActionActuatorType.AIRCRAFT_CONTROL)
                        .setAircraftControlActuatorParam(
                                new WaypointAircraftControlParam.Builder()
                                        .setAircraftControlType(ActionTypes.AircraftControlType.ROTATE_YAW)
                                        .setRotateYawParam(
                                                new WaypointAircraftControlRotateYawParam.Builder()
                                                        .setDirection(WaypointV2MissionTypes.WaypointV2TurnMode.CLOCKWISE)
                                                        .setRelative(false)
                                                        .setYawAngle((float) yawData.uavYaw)
                                                        .build()
                                        )
                                        .build()
                        )
                        .build();
                WaypointV2Action action1 = new WaypointV2Action.Builder()
                        .setActionID(++actionIndex)
                        .setTrigger(trigger1)
                        .setActuator(actuator1).build();
                actions.add(action1);


                WaypointTrigger trigger2 = new WaypointTrigger.Builder()
                        .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                        .setAssociateParam(
                                new WaypointV2AssociateTriggerParam.Builder()
                                        .setAssociateActionID(actionIndex)
                                        .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                        .setWaitingTime(0f)
                                        .build()
                        ).build();
                // The gimbal goes to the entry's absolute pitch over 5 s, with no extra waiting
                // after the yaw.
                WaypointActuator actuator2 = new WaypointActuator.Builder()
                        .setActuatorType(ActionTypes.ActionActuatorType.GIMBAL)
                        .setGimbalActuatorParam(
                                new WaypointGimbalActuatorParam.Builder()
                                        .operationType(ActionTypes.GimbalOperationType.ROTATE_GIMBAL)
                                        .rotation(
                                                new Rotation.Builder()
                                                        .mode(RotationMode.ABSOLUTE_ANGLE)
                                                        .pitch((float) yawData.gimbalPitch)
                                                        .time(5)
                                                        .build()
                                        )
                                        .build()
                        )
                        .build();
                WaypointV2Action action2 = new WaypointV2Action.Builder()
                        .setActionID(++actionIndex)
                        .setTrigger(trigger2)
                        .setActuator(actuator2)
                        .build();
                actions.add(action2);


                WaypointTrigger trigger3 = new WaypointTrigger.Builder()
                        .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                        .setAssociateParam(
                                new WaypointV2AssociateTriggerParam.Builder()
                                        .setAssociateActionID(actionIndex)
                                        .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                        .setWaitingTime(0f)
                                        .build()
                        ).build();
                // Takes one photo once the gimbal has reached its angle.
                WaypointActuator actuator3 = new WaypointActuator.Builder()
                        .setActuatorType(ActionTypes.ActionActuatorType.CAMERA)
                        .setCameraActuatorParam(
                                new WaypointCameraActuatorParam.Builder()
                                        .setCameraOperationType(ActionTypes.CameraOperationType.SHOOT_SINGLE_PHOTO)
                                        .build()
                        ).build();
                WaypointV2Action action3 = new WaypointV2Action.Builder()
                        .setActionID(++actionIndex)
                        .setTrigger(trigger3)
                        .setActuator(actuator3).build();
                actions.add(action3);
            }


            // After the last photo of this point finishes, flight resumes toward the next
            // waypoint.
            WaypointTrigger trigger1 = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                    .setAssociateParam(
                            new WaypointV2AssociateTriggerParam.Builder()
                                    .setAssociateActionID(actionIndex)
                                    .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                    .setWaitingTime(0f)
                                    .build()
                    )
                    .build();
            WaypointActuator actuator1 = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.AIRCRAFT_CONTROL)
                    .setAircraftControlActuatorParam(
                            new WaypointAircraftControlParam.Builder()
                                    .setAircraftControlType(ActionTypes.AircraftControlType.START_STOP_FLY)
                                    .setFlyControlParam(
                                            new WaypointAircraftControlStartStopFlyParam.Builder()
                                                    .setStartFly(true)
                                                    .build()
                                    )
                                    .build()
                    )
                    .build();
            WaypointV2Action action1 = new WaypointV2Action.Builder()
                    .setActionID(++actionIndex)
                    .setTrigger(trigger1)
                    .setActuator(actuator1).build();
            actions.add(action1);
        }

    }


    /**
     * Builds the dialog and its list only once, on the first call. Later calls do nothing.
     */
    private void initChooseDialog() {
        if (mChooseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = View.inflate(getContext(), R.layout.dialog_waite_execute, null);
            builder.setView(view);
            mRv = view.findViewById(R.id.rv);
            dialogTitleTv = view.findViewById(R.id.title_tv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mRv.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            mRv.addItemDecoration(itemDecoration);

            mChooseDialog = builder.create();
        }

    }

    /**
     * Returns the widget to the "no route" state and cancels any mission upload on the operator
     * that matches the model. The host is then told through onClean.
     */
    private void cleanData() {
        rowDataLocals = null;
        yawSubDatas.clear();
        routeTotalTv.setText(null);
        photoTotalTv.setText(null);
        statusTv.setText(null);
        btnLoadKml.setVisibility(View.VISIBLE);
        btnUploadWaypoints.setVisibility(View.GONE);
        // The Matrice 300 RTK path cancels both the mission upload and the action upload, because
        // they are sent separately. The cancel results are ignored.
        if (Model.MATRICE_300_RTK.equals(modelName)) {
            if (getOperatorV2() != null) {
                getOperatorV2().cancelUploadingMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                    @Override
                    public void onResult(DJIWaypointV2Error djiWaypointV2Error) {

                    }
                });
                getOperatorV2().cancelV2UploadAction(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {

                    }
                });
            }
        } else {
            if (getWaypointMissionOperator() != null) {
                getWaypointMissionOperator().cancelUploadingMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {

                    }
                });
            }
        }
        // The listener lets the host clear its own route display after a reset.
        if (onAutoFlyReadyListener != null) {
            onAutoFlyReadyListener.onClean();
        }
    }


    /**
     * A callback to the host, fired at the end of every cleanData, including the reset at the
     * start of loadData.
     */
    public interface OnAutoFlyReadyListener {
        void onClean();
    }


    /**
     * Opens the file manager activity through startActivityForResult with request code 9999 and an
     * extra value of 8888. The chosen path has to be passed back into loadData by the hosting
     * Activity. The context must be an Activity, or the cast fails.
     */
    public void pickFile() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("backpath", 8888);
        ((Activity) getContext()).startActivityForResult(intent, 9999);
    }

    /**
     * Gives a label for finish actions of both mission APIs, since the selector holds either type.
     * Anything not listed gets null, which leaves finishTv blank and that entry never marked as
     * selected.
     */
    private String finishStr(Object value) {
        if (value == WaypointMissionFinishedAction.NO_ACTION || value == WaypointV2MissionTypes.MissionFinishedAction.NO_ACTION) {
            return "悬停";
        } else if (value == WaypointMissionFinishedAction.GO_HOME || value == WaypointV2MissionTypes.MissionFinishedAction.GO_HOME) {
            return "返航";
        } else if (value == WaypointMissionFinishedAction.AUTO_LAND || value == WaypointV2MissionTypes.MissionFinishedAction.AUTO_LAND) {
            return "原地降落";
        } else if (value == WaypointMissionFinishedAction.GO_FIRST_WAYPOINT || value == WaypointV2MissionTypes.MissionFinishedAction.GO_FIRST_WAYPOINT) {
            return "回到第一个航点";
        } else if (value == WaypointMissionFinishedAction.CONTINUE_UNTIL_END || value == WaypointV2MissionTypes.MissionFinishedAction.CONTINUE_UNTIL_STOP) {
            return "继续";
        }
        return null;
    }

    /**
     * Labels for the classic heading modes. A mode not listed here is shown with a null name.
     */
    private String headStr(WaypointMissionHeadingMode value) {
        if (value == WaypointMissionHeadingMode.AUTO) {
            return "自动";
        } else if (value == WaypointMissionHeadingMode.USING_INITIAL_DIRECTION) {
            return "使用初始方向";
        } else if (value == WaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
            return "通过遥控器控制";
        } else if (value == WaypointMissionHeadingMode.USING_WAYPOINT_HEADING) {
            return "使用航路点航向";
        } else if (value == WaypointMissionHeadingMode.TOWARD_POINT_OF_INTEREST) {
            return "指向感兴趣的点";
        }
        return null;
    }

    /**
     * Labels for the V2 go-to-first-waypoint modes SAFELY and POINT_TO_POINT. Any other mode gets
     * null.
     */
    private String excuteTaskModeStr(WaypointV2MissionTypes.MissionGotoWaypointMode value) {
        if (value == WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY) {
            return "安全的";
        } else if (value == WaypointV2MissionTypes.MissionGotoWaypointMode.POINT_TO_POINT) {
            return "点对点";
        }
        return null;
    }

    /**
     * Loads a route from a JSON file of RowDataLocal points. It resets everything first, numbers
     * each point, collects one photo entry per yawData item, then fills the full and break lists
     * with the same contents. Any failure, such as an unreadable file, bad JSON or a null list,
     * lands in the catch and shows the failure status, leaving the widget in its reset state.
     */
    public void loadData(String filePath) {
        try {
            // cleanData also fires onClean and cancels any pending upload on the operator. It
            // dereferences modelName, so loading before the model is known fails into the catch
            // below.
            cleanData();
            rowDataLocals = null;
            yawSubDatas.clear();

            String strTmp = "";
            StringBuilder builder = new StringBuilder();
            try (FileInputStream fin = new FileInputStream(filePath);
                 InputStreamReader reader = new InputStreamReader(fin);
                 BufferedReader buffReader = new BufferedReader(reader)) {
                // Lines are joined with no separator, which works for JSON because line breaks there
                // are only whitespace.
                while ((strTmp = buffReader.readLine()) != null) {
                    builder.append(strTmp);
                }
                buffReader.close();
                reader.close();
            }

            Type type = new TypeToken<ArrayList<RowDataLocal>>() {
            }.getType();

            // A null result from parsing, e.g. for an empty file, fails on the loop below and
            // reaches the catch.
            rowDataLocals = GsonUtil.parseStringToList(builder.toString(), type);
            int index = 0;
            for (RowDataLocal rowDataLocal : rowDataLocals) {
                // Positions are 0-based in file order; handleRouteData copies them into resumed
                // points.
                rowDataLocal.position = index++;
                if (rowDataLocal.yawData != null && !rowDataLocal.yawData.isEmpty())
                    for (RowDataLocal.YawDataDTO yawData : rowDataLocal.yawData) {
                        RouteData.YawSubData yawSubData = new RouteData.YawSubData();
                        // An empty guide list id is replaced by a fixed constant id, so every
                        // photo entry carries one.
                        yawSubData.guideListId = TextUtils.isEmpty(yawData.guideListId) ? "00000000000000000000000000000000" : yawData.guideListId;
                        yawSubData.guideListName = yawData.guideListName;
                        yawSubDatas.add(yawSubData);
                    }
            }
            autoFlyRoute = builder.toString();
            // The name is the part after the last separator, e.g. "/sdcard/routes/line1.json"
            // gives "line1.json".
            autoFlyName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            statusTv.setText("导入成功");
            btnLoadKml.setVisibility(View.GONE);
            btnUploadWaypoints.setVisibility(View.VISIBLE);

            routeTotalTv.setText(rowDataLocals.size() + "");
            photoTotalTv.setText(yawSubDatas.size() + "");

            // New lists are made so the break lists do not share storage with rowDataLocals and
            // yawSubDatas. The point objects themselves are still shared.
            breakRowDataLocals = new ArrayList<>(rowDataLocals);
            breakYawSubDatas = new ArrayList<>(yawSubDatas);
        } catch (Exception e) {
            e.printStackTrace();
            statusTv.setText("不成功，请核对数据是否正确");
        }

    }

    /**
     * Converts server route points into RowDataLocal form and builds the same lists that loadData
     * builds. Numbers become strings through String.valueOf so the upload can parse them back.
     * Unlike loadData it does not call cleanData, so onClean is not fired and no pending upload is
     * cancelled. The original YawSubData objects go straight into yawSubDatas.
     */
    public void loadNetRouteData(ArrayList<RouteData> data, String dataStr) {
        autoFlyRecoderData = null;
        rowDataLocals = new ArrayList<>();
        yawSubDatas.clear();
        for (RouteData datum : data) {
            RowDataLocal rowDataLocal = new RowDataLocal();
            rowDataLocal.absoluteH = String.valueOf(datum.absoluteH);
            rowDataLocal.latitude = String.valueOf(datum.latitude);
            rowDataLocal.longitude = String.valueOf(datum.longitude);
            rowDataLocal.firstGuideName = datum.firstGuideName;
            rowDataLocal.serialNumber = datum.serialNumber;
            // The point is added before its yawData is filled, which is fine because the list
            // holds the same object that is filled below.
            rowDataLocals.add(rowDataLocal);

            // Every point gets a list, possibly empty, so code that checks isEmpty sees no null
            // here.
            rowDataLocal.yawData = new ArrayList<>();
            if (datum.getYawSubDatas() != null && !datum.getYawSubDatas().isEmpty())
                for (int i = 0; i < datum.getYawSubDatas().size(); i++) {
                    RouteData.YawSubData yawSubData = datum.getYawSubDatas().get(i);
                    RowDataLocal.YawDataDTO yawDataDTO = new RowDataLocal.YawDataDTO();
                    yawDataDTO.gimbalPitch = yawSubData.gimbalPitch;
                    yawDataDTO.guideListId = TextUtils.isEmpty(yawSubData.guideListId) ? "00000000000000000000000000000000" : yawSubData.guideListId;
                    yawDataDTO.guideListName = yawSubData.guideListName;
                    yawDataDTO.uavYaw = yawSubData.uavYaw;
                    rowDataLocal.yawData.add(yawDataDTO);
                    yawSubDatas.add(yawSubData);
                }
        }
        routeTotalTv.setText(rowDataLocals.size() + "");
        photoTotalTv.setText(yawSubDatas.size() + "");
        statusTv.setText("导入成功");
        btnLoadKml.setVisibility(View.GONE);
        btnUploadWaypoints.setVisibility(View.VISIBLE);

        // A server route always uploads in full; only a saved record produces a partial break
        // list.
        breakRowDataLocals = new ArrayList<>(rowDataLocals);
        breakYawSubDatas = new ArrayList<>(yawSubDatas);

        this.autoFlyRoute = dataStr;
        // A fixed name is used because there is no file name for server data.
        this.autoFlyName = "网络上数据.data";
    }


    /**
     * Creates the horizontal progress dialog once and reuses it afterwards. Cancelling by back is
     * allowed, and touching outside does not cancel.
     */
    private void progress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("上传路线中...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Unregisters the operator listeners so a detached widget no longer gets upload events, and
     * closes any progress dialog still on screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (getWaypointMissionOperator() != null && waypointMissionOperatorListener != null) {
            getWaypointMissionOperator().removeListener(waypointMissionOperatorListener);
        }
        if (getOperatorV2() != null && waypointV2MissionOperatorListener != null) {
            getOperatorV2().removeWaypointListener(waypointV2MissionOperatorListener);
            getOperatorV2().removeActionListener(waypointV2ActionListener);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The view is made visible before the enter animation starts, so the animation is drawn.
     */
    public void show() {
        setVisibility(VISIBLE);
        startAnimation(inAnimate);
    }

    /**
     * True from show() until the exit animation has ended.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Only starts the exit animation; visibility becomes GONE in outAnimate's end callback.
     */
    public void dismiss() {
        startAnimation(outAnimate);
    }

    /**
     * Returns the points chosen for upload, which is the resumed subset when a record was loaded.
     */
    public ArrayList<RowDataLocal> getRowDataLocals() {
        return breakRowDataLocals;
    }

    public ArrayList<RouteData.YawSubData> getYawSubDatas() {
        return breakYawSubDatas;
    }


    /**
     * Progress is 0-based while speed is 1-based: progress 4 shows "5m/s" and stores 5 as the tag
     * that the mission builder reads.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        suduTv.setText((progress + 1) + "m/s");
        suduTv.setTag(progress + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Gets the classic operator lazily and registers its upload listener only on the first
     * successful fetch. Callers use this getter instead of the field. It returns null while the
     * SDK manager, mission control or operator is not available, and retries on the next call.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (missionOperator == null) {
            DJISDKManager djisdkManager = DJISDKManager.getInstance();
            if (djisdkManager != null) {
                MissionControl missionControl = djisdkManager.getMissionControl();
                if (missionControl != null) {
                    missionOperator = missionControl.getWaypointMissionOperator();

                    if (missionOperator != null) {

                        waypointMissionOperatorListener = new WaypointMissionOperatorListener() {
                            @Override
                            public void onDownloadUpdate(WaypointMissionDownloadEvent waypointMissionDownloadEvent) {

                            }

                            // Upload events come from the SDK off the UI thread. Each case posts
                            // its dialog and toast work to the view.
                            @Override
                            public void onUploadUpdate(WaypointMissionUploadEvent waypointMissionUploadEvent) {
                                if (waypointMissionUploadEvent.getError() != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            DialogUtil.shwoTip(getContext(), waypointMissionUploadEvent.getError().toString());
                                        }
                                    });

                                } else {
                                    // While uploading, the progress dialog tracks the waypoints
                                    // sent. Any other state closes it.
                                    if (waypointMissionUploadEvent.getCurrentState() == WaypointMissionState.UPLOADING) {

                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                WaypointUploadProgress progress = waypointMissionUploadEvent.getProgress();
                                                if (progress != null) {
                                                    // Done when the last index is reached: with 10
                                                    // waypoints the 0-based index 9 plus 1 equals 10,
                                                    // and the dialog closes with a success toast.
                                                    if (progress.totalWaypointCount == progress.uploadedWaypointIndex + 1) {

                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            ToastUtil.showToastText("上传路线成功");
                                                        }

                                                    } else {
                                                        // The first progress event creates and shows the
                                                        // dialog. Later events update the max and progress
                                                        // and show it again if it had been closed.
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
                                        post(new Runnable() {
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
                            public void onExecutionUpdate(WaypointMissionExecutionEvent waypointMissionExecutionEvent) {

                            }

                            @Override
                            public void onExecutionStart() {

                            }

                            @Override
                            public void onExecutionFinish(DJIError djiError) {

                            }
                        };
                        missionOperator.addListener(waypointMissionOperatorListener);
                    }
                }
            }
        }
        return missionOperator;
    }

    /**
     * The same lazy pattern for the V2 operator. It registers a mission event listener and an
     * action listener once, on the first successful fetch, and returns null until the SDK provides
     * the operator.
     */
    public WaypointV2MissionOperator getOperatorV2() {
        if (operator == null) {
            DJISDKManager djisdkManager = DJISDKManager.getInstance();
            if (djisdkManager != null) {
                MissionControl missionControl = djisdkManager.getMissionControl();
                if (missionControl != null) {
                    operator = missionControl.getWaypointMissionV2Operator();

                    if (operator != null) {

                        waypointV2MissionOperatorListener = new WaypointV2MissionOperatorListener() {
                            @Override
                            public void onDownloadUpdate(WaypointV2MissionDownloadEvent waypointV2MissionDownloadEvent) {

                            }

                            @Override
                            public void onUploadUpdate(WaypointV2MissionUploadEvent waypointV2MissionUploadEvent) {
                                if (waypointV2MissionUploadEvent.getError() != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            DialogUtil.shwoTip(getContext(), waypointV2MissionUploadEvent.getError().toString());
                                        }
                                    });

                                } else {
                                    if (waypointV2MissionUploadEvent.getCurrentState() == WaypointV2MissionState.UPLOADING) {

                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                WaypointV2UploadProgress progress = waypointV2MissionUploadEvent.getProgress();
                                                if (progress != null) {
                                                    // A V2 upload is complete when the last uploaded
                                                    // index plus 1 equals the total, e.g. 9 + 1 = 10
                                                    // waypoints.
                                                    if (progress.getTotalWaypointCount() == progress.getLastUploadedWaypointIndex() + 1) {

                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            ToastUtil.showToastText("上传路线成功");
                                                        }

                                                    } else {
                                                        if (progressDialog == null) {
                                                            progress();
                                                            progressDialog.setMax(progress.getTotalWaypointCount());
                                                            progressDialog.setProgress(progress.getLastUploadedWaypointIndex() + 1);
                                                        } else {
                                                            if (!progressDialog.isShowing()) {
                                                                progressDialog.show();
                                                            }
                                                            progressDialog.setMax(progress.getTotalWaypointCount());
                                                            progressDialog.setProgress(progress.getLastUploadedWaypointIndex() + 1);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        post(new Runnable() {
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
                            public void onExecutionFinish(DJIWaypointV2Error djiWaypointV2Error) {

                            }

                            @Override
                            public void onExecutionStopped() {

                            }
                        };

                        operator.addWaypointEventListener(waypointV2MissionOperatorListener);

                        // Actions cannot go up with the mission itself. This listener sends the
                        // actions list, built during the last upload click, as soon as the
                        // operator says it is ready for actions.
                        waypointV2ActionListener = new WaypointV2ActionListener() {
                            @Override
                            public void onUploadUpdate(ActionUploadEvent actionUploadEvent) {
                                // The action upload result is ignored, so a failure here does not
                                // change statusTv.
                                if (actionUploadEvent.getCurrentState().equals(ActionState.READY_TO_UPLOAD)) {
                                    getOperatorV2().uploadWaypointActions(actions, new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                                        @Override
                                        public void onResult(DJIWaypointV2Error djiWaypointV2Error) {


                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDownloadUpdate(ActionDownloadEvent actionDownloadEvent) {

                            }

                            @Override
                            public void onExecutionUpdate(ActionExecutionEvent actionExecutionEvent) {

                            }

                            @Override
                            public void onExecutionStart(int i) {

                            }

                            @Override
                            public void onExecutionFinish(int i, DJIWaypointV2Error e) {

                            }
                        };
                        operator.addActionListener(waypointV2ActionListener);

                    }
                }
            }
        }
        return operator;
    }


    /**
     * Counts the points left to fly when resuming from the 1-based photo position index up to
     * total. A point counts if its running photo total ends inside the range; a point with no
     * photos counts if the running total so far is inside the range. For example, photo counts [2, 0, 3], index 2 and total 5
     * give running totals 2 and 5, both in range, plus the empty point, so 3. The loop stops once
     * the running total passes total.
     */
    private int handleRouteCount(int index, int total) {
        int trueIndex = 0;
        int route = 0;
        for (int i = 0; i < rowDataLocals.size(); i++) {
            RowDataLocal rowDataLocal = rowDataLocals.get(i);
            if (rowDataLocal.yawData == null || rowDataLocal.yawData.size() <= 0) {
                if (trueIndex >= index && trueIndex <= total) {
                    route++;
                }
            } else {
                trueIndex += rowDataLocal.yawData.size();
                if (trueIndex >= index && trueIndex <= total) {
                    route++;
                }
                if (trueIndex > total) {
                    break;
                }
            }
        }
        return route;
    }

    /**
     * Builds the resumed route. Each point is copied with an empty yawData list, and only its
     * photo entries whose 1-based running position lies in [index, total] are added. A point
     * without photos is kept if the running count at that moment is in range. For example, counts
     * [2, 0, 3] with index 2 and total 5 keep the first point with only its second photo, the
     * empty point, and the third point with all three photos.
     */
    private ArrayList<RowDataLocal> handleRouteData(int index, int total) {
        int trueIndex = 0;
        ArrayList<RowDataLocal> data = new ArrayList<>();
        for (int i = 0; i < rowDataLocals.size(); i++) {
            RowDataLocal rowDataLocal = rowDataLocals.get(i);
            // Copying keeps rowDataLocals whole for the full route view, while the copy holds only
            // the remaining photos.
            RowDataLocal copy = new RowDataLocal();
            copy.absoluteH = rowDataLocal.absoluteH;
            copy.firstGuideName = rowDataLocal.firstGuideName;
            copy.latitude = rowDataLocal.latitude;
            copy.line = rowDataLocal.line;
            copy.longitude = rowDataLocal.longitude;
            copy.serialNumber = rowDataLocal.serialNumber;
            copy.tower = rowDataLocal.tower;
            copy.photoIndex = rowDataLocal.photoIndex;
            copy.isSelect = rowDataLocal.isSelect;
            copy.isExpand = rowDataLocal.isExpand;
            copy.position = rowDataLocal.position;
            copy.yawData = new ArrayList<>();
            if (rowDataLocal.yawData == null || rowDataLocal.yawData.size() <= 0) {
                // A photo-less point is judged by the running count so far, so one that comes
                // before any counted photo (count 0) is dropped when index is 1 or more.
                if (trueIndex >= index && trueIndex <= total) {
                    data.add(copy);
                }
            } else {
                for (RowDataLocal.YawDataDTO yawData : rowDataLocal.yawData) {
                    trueIndex++;
                    if (trueIndex >= index && trueIndex <= total) {
                        copy.yawData.add(yawData);
                        // A point with several photos in range is added on its first match only;
                        // later matches just add photos to the same copy.
                        if (!data.contains(copy))
                            data.add(copy);
                    }
                }
                // Once the running photo count passes total, later points cannot be in range.
                if (trueIndex > total) {
                    break;
                }
            }
        }
        return data;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Must be set before the saved record option is used, since poles.poleId is read there.
     */
    public void setPoles(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        this.poles = poles;
    }


    /**
     * Returns the resumed record's id, or a new random UUID on every call when the route came from
     * a file or the server.
     */
    public String getAutoPoleTypeId() {
        if (autoFlyRecoderData == null) {
            return UUID.randomUUID().toString();
        }
        return autoFlyRecoderData.id;
    }

    public void setFlyInfoWidget(FlyInfoWidget flyInfoWidget) {
        this.flyInfoWidget = flyInfoWidget;
    }

    /**
     * The file name, the server placeholder name or the record name, whichever source loaded last.
     */
    public String getAutoFlyName() {
        return autoFlyName;
    }

    /**
     * The raw route text as loaded: the file JSON, the server data string or the record's dataStr.
     */
    public String getAutoFlyRoute() {
        return autoFlyRoute;
    }
}
