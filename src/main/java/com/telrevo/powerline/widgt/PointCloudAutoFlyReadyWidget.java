/*
 * A floating settings panel that turns a list of towers into a waypoint mission and uploads it
 * through the drone SDK's WaypointV2MissionOperator. The user sets speed, finish action and
 * approach mode; each choice is kept as a tag on its TextView and read back when the upload button
 * is pressed. The upload button needs an RTK fix reported by FlyInfoWidget, at least two towers
 * from PointCloudStudyWidget, and an RTK state value from the key system; it then calls
 * loadMission and, on success, uploadMission. Listeners added in onAttachedToWindow show upload
 * progress, and once the operator reports READY_TO_UPLOAD for actions they build and upload a
 * per-tower action chain. setStudyTaskWidgt and setFlyInfoWidget must be called before any upload.
 */
package com.telrevo.powerline.widgt;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.SubData;
import com.ralsatro.xiaocai.utils.DateUtil;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.common.error.DJIWaypointV2Error;
import dji.common.flightcontroller.RTKState;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.common.mission.waypointv2.Action.ActionDownloadEvent;
import dji.common.mission.waypointv2.Action.ActionExecutionEvent;
import dji.common.mission.waypointv2.Action.ActionState;
import dji.common.mission.waypointv2.Action.ActionTypes;
import dji.common.mission.waypointv2.Action.ActionUploadEvent;
import dji.common.mission.waypointv2.Action.WaypointActuator;
import dji.common.mission.waypointv2.Action.WaypointAircraftControlParam;
import dji.common.mission.waypointv2.Action.WaypointAircraftControlStartStopFlyParam;
import dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam;
import dji.common.mission.waypointv2.Action.WaypointCameraCustomNameParam;
import dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam;
import dji.common.mission.waypointv2.Action.WaypointLidarActuatorParam;
import dji.common.mission.waypointv2.Action.WaypointPointCloudRecordActuatorParam;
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
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointV2ActionListener;
import dji.sdk.mission.waypoint.WaypointV2MissionOperator;
import dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 航线规划总部件
 */
public class PointCloudAutoFlyReadyWidget extends FrameLayoutWidget
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Supplies the tower list both when the mission is built on the upload click and when the
     * action chain is built later from the action listener, so it must be set before either runs.
     */
    private PointCloudStudyWidget studyTaskWidgt;

    private ImageView autoFlyLoadKmlClosePop;
    /**
     * The panel's look comes from the layout that initView inflates, not from a widget appearance
     * object.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    //任务结束后动作
    private FrameLayout finishPLy;
    /**
     * The text shows the label from finishStr, and the tag holds the matching
     * MissionFinishedAction enum, which the upload click casts and passes to the mission builder.
     */
    private TextView finishTv;

    //飞行速度
    private SeekBar suduSeek;
    /**
     * The tag holds a Float speed in m/s, written by onProgressChanged and read with a float cast
     * when the mission is built.
     */
    private TextView suduTv;

    //航点飞行模式
    private FrameLayout excuteTaskModeLy;
    /**
     * The tag holds the chosen MissionGotoWaypointMode, which the upload click casts and uses as
     * the approach mode to the first waypoint.
     */
    private TextView excuteTaskModeTv;

    //航线规划中航段显示区域
    private LinearLayout routeTotalLy;
    /**
     * Filled from outside through setTotaltv and cleared by the clean button.
     */
    private TextView routeTotalTv;
    private TextView cleanTv;



    /**
     * The same key instance registered in initKey, so transformValue can match incoming values to
     * it by reference.
     */
    private FlightControllerKey rtkstateKey;
    /**
     * Holds the latest RTK state pushed through transformValue; the upload click subtracts its
     * take-off altitude from each waypoint altitude, so a value must have arrived before the
     * upload is built.
     */
    private RTKState rtkstate;

    /**
     *航线过程状态显示区域
     */
    //上传操作
    private Button btnUploadWaypoints;

    private LinearLayout statusLy;

    /**
     * Shows load, upload and action-upload errors as text, and the success message after a mission
     * upload.
     */
    private TextView statusTv;

    /**
     * Created lazily by progress() on the first UPLOADING event, reused for later uploads, and
     * dismissed on error, on completion, on other states and on detach.
     */
    private ProgressDialog progressDialog;

    /**
     * Its end listener hides the whole panel, so dismiss() only has to start this animation.
     */
    private Animation outAnimate;

    private Animation inAnimate;

    /**
     * Cached by getOperator once the SDK's mission control can supply it.
     */
    private WaypointV2MissionOperator operator;

    /**
     * Kept in a field so onDetachedFromWindow can remove the same listener instance that initData
     * registered.
     */
    private WaypointV2MissionOperatorListener operatorListener;

    /**
     * Kept in a field so onDetachedFromWindow can remove the same action listener instance that
     * initData registered.
     */
    private WaypointV2ActionListener actionListener;

    public PointCloudAutoFlyReadyWidget(Context context) {
        super(context, null, 0);
    }

    public PointCloudAutoFlyReadyWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PointCloudAutoFlyReadyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this as the parent but without attaching makes the view get
        // FrameLayout.LayoutParams, which the cast below needs before the width is overridden and
        // the view is added by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_point_cloud_auto_fly_ready, this, false);
        addView(view);
        float wpx = DensityUtil.getWidthInPx(context);//最大宽度
        FrameLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // The panel takes half the screen width and is centred; on a 1920 px wide screen it is 960
        // px.
        layoutParams.width = (int) (0.5 * wpx);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);

        autoFlyLoadKmlClosePop = findViewById(R.id.auto_fly_load_kml_close_pop);
        autoFlyLoadKmlClosePop.setOnClickListener(this);
        //航线规划中航段显示区域
        cleanTv = findViewById(R.id.clean_tv);
        cleanTv.setOnClickListener(this);
        //任务飞行速度
        suduSeek = (SeekBar) findViewById(R.id.sudu_seek);
        suduTv = (TextView) findViewById(R.id.sudu_tv);
        suduSeek.setOnSeekBarChangeListener(this);
        // The listener is registered first so this change runs onProgressChanged, which fills in
        // the "5m/s" text and the 5f tag; without that tag the float cast on the upload click
        // would fail.
        suduSeek.setProgress(4);//默认飞行5m/s

        //航线的结束动作选择
        finishPLy = (FrameLayout) findViewById(R.id.finish_p_ly);
        finishPLy.setOnClickListener(this);
        finishTv = (TextView) findViewById(R.id.finish_tv);
        // Text and tag are set together: the tag feeds the mission builder, and the text is what
        // the selection popup compares to mark the current choice.
        finishTv.setText(finishStr(WaypointV2MissionTypes.MissionFinishedAction.GO_HOME));//默认值
        finishTv.setTag(WaypointV2MissionTypes.MissionFinishedAction.GO_HOME);

        //任务执行模式
        excuteTaskModeLy = (FrameLayout) findViewById(R.id.excute_task_mode_ly);
        excuteTaskModeLy.setOnClickListener(this);
        excuteTaskModeTv = (TextView) findViewById(R.id.excute_task_mode_tv);
        // SAFELY is the default approach mode; as with the finish action, the label and the enum
        // tag must stay in step.
        excuteTaskModeTv.setText(excuteTaskModeStr(WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY));//安全
        excuteTaskModeTv.setTag(WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY);

        routeTotalLy = (LinearLayout) findViewById(R.id.route_total_ly);
        routeTotalTv = (TextView) findViewById(R.id.route_total_tv);

        /**
         * 航线执行过程
         */
        statusLy = (LinearLayout) findViewById(R.id.status_ly);
        statusTv = (TextView) findViewById(R.id.status_tv);
        btnUploadWaypoints = (Button) findViewById(R.id.btn_upload_waypoints);
        btnUploadWaypoints.setOnClickListener(this);

        // inAnimate is played by show(); outAnimate by dismiss().
        inAnimate = AnimationUtils.loadAnimation(context, R.anim.auto_fly_ani_in);
        outAnimate = AnimationUtils.loadAnimation(context, R.anim.auto_fly_ani_out);
        outAnimate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding happens only once the exit animation ends, so the panel stays visible
                // while it plays.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    @Override
    public void updateWidget(DJIKey djiKey) {

    }

    @Override
    public void initKey() {
        // Registers the RTK state key with the widget's key system; each new value arrives in
        // transformValue.
        addDependentKey(rtkstateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE));
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        // Reference comparison works because rtkstateKey is the exact instance passed to
        // addDependentKey.
        if (rtkstateKey == djiKey) {
            rtkstate = (RTKState) value;
        }
    }

    /**
     * 获取WaypointV2MissionOperator实例
     */
    public WaypointV2MissionOperator getOperator() {
        // Built lazily; if the SDK has no mission control yet this returns null and the next call
        // tries again, so every caller checks for null.
        if (operator == null) {
            MissionControl missionControl = DJISDKManager.getInstance().getMissionControl();
            if (missionControl != null)
                operator = missionControl.getWaypointMissionV2Operator();
        }
        return operator;
    }

    /**
     * Runs on every attach and registers a mission upload listener, which drives the progress
     * dialog, and an action listener, which starts the action upload; without an operator nothing
     * is registered.
     */
    private void initData() {

        if (getOperator() != null) {
            operator.addWaypointEventListener(operatorListener = new WaypointV2MissionOperatorListener() {
                @Override
                public void onDownloadUpdate(WaypointV2MissionDownloadEvent missionDownloadEvent) {

                }

                @Override
                public void onUploadUpdate(WaypointV2MissionUploadEvent missionUploadEvent) {
                    // Upload callbacks may come off the main thread, so every UI change here is
                    // posted to the view's thread.
                    if (missionUploadEvent.getError() != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                DialogUtil.shwoTip(getContext(), missionUploadEvent.getError().toString());
                            }
                        });
                    } else if (missionUploadEvent.getCurrentState() == WaypointV2MissionState.UPLOADING) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                WaypointV2UploadProgress progress = missionUploadEvent.getProgress();
                                if (progress != null) {
                                    if (progress.getTotalWaypointCount() == progress.getLastUploadedWaypointIndex() + 1) {
                                        // The success toast only appears if a dialog was showing,
                                        // so a single event that completes the upload at once
                                        // closes nothing and shows no toast.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            ToastUtil.showToastText("上传路线成功");
                                        }
                                    } else {
                                        // The first progress event creates and shows the dialog
                                        // through progress(); later events reopen it if it was
                                        // closed, then update max and progress the same way.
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
                        // Any other mission state closes the progress dialog.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        });
                    }

                }

                @Override
                public void onExecutionUpdate(WaypointV2MissionExecutionEvent waypointV2MissionExecutionEvent) {

                }

                @Override
                public void onExecutionStart() {

                }

                @Override
                public void onExecutionFinish(DJIWaypointV2Error error) {

                }

                @Override
                public void onExecutionStopped() {

                }
            });

            operator.addActionListener(actionListener = new WaypointV2ActionListener() {
                @Override
                public void onDownloadUpdate(ActionDownloadEvent actionDownloadEvent) {

                }

                @Override
                public void onUploadUpdate(ActionUploadEvent actionUploadEvent) {
                    // The action upload starts only when the operator says actions are ready to
                    // upload, which ties it to the mission upload that the upload click started.
                    if (actionUploadEvent.getCurrentState().equals(ActionState.READY_TO_UPLOAD)) {
                        uploadWaypointAction();
                    }
                }

                @Override
                public void onExecutionUpdate(ActionExecutionEvent actionExecutionEvent) {

                }

                @Override
                public void onExecutionStart(int i) {

                }

                @Override
                public void onExecutionFinish(int i, DJIWaypointV2Error djiWaypointV2Error) {

                }
            });
        }
    }

    /**
     * 上传航点Action
     */
    private void uploadWaypointAction() {
        // Builds a chain of actions for each tower, each triggered after the one before it ends.
        // With 3 towers, tower 0 gets IDs 1 (camera directory name on reaching waypoint 0), 2
        // (stop flight), 3 (gimbal to -90° pitch) and 4 (start point cloud recording). Tower 1
        // gets 5–7, and tower 2 gets 8–10 plus 11 (stop recording, 5 s after 10 finishes). The
        // upload click rejects fewer than two towers, so the first and last branches are never the
        // same tower.
        List<Tower> towers = studyTaskWidgt.getTowers();
        final List<WaypointV2Action> actions = new ArrayList<>();
        // A running counter used as the action ID; the pre-increment in each builder makes IDs
        // start at 1 and stay unique, and each associate trigger reads it to point at the action
        // just added.
        int actionId = 0;
        for (int i = 0; i < towers.size(); i++) {
            //到达目标航点
            WaypointTrigger reachPointTrigger = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.REACH_POINT)
                    .setReachPointParam(new WaypointReachPointTriggerParam.Builder()
                            .setStartIndex(i)
                            .setAutoTerminateCount(0)
                            .build())
                    .build();

            //到达航点，设置相机自定义目录名
            WaypointActuator cameraActuator = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.CAMERA)
                    .setCameraActuatorParam(new WaypointCameraActuatorParam.Builder()
                            .setCameraOperationType(ActionTypes.CameraOperationType.CUSTOM_NAME)
                            .setCustomNameParam(new WaypointCameraCustomNameParam.Builder()
                                    .type(ActionTypes.CameraCustomNameType.DIR)
                                    .customName(towers.get(0).name + DateUtil.dateToStr(new Date(), "yyyyMMddHHmmss"))
                                    .build())
                            .build())
                    .build();

            // Each tower's chain begins with a reach-point trigger on its own waypoint index. The
            // directory name is always the first tower's name plus the current time as
            // yyyyMMddHHmmss.
            actions.add(new WaypointV2Action.Builder()
                    .setActionID(++actionId)
                    .setTrigger(reachPointTrigger)
                    .setActuator(cameraActuator)
                    .build());
            //触发悬停
            WaypointTrigger hoverTrigger = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                    .setAssociateParam(new WaypointV2AssociateTriggerParam.Builder()
                            .setAssociateActionID(actionId)
                            .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                            .setWaitingTime(0F)
                            .build())
                    .build();

            // START_STOP_FLY with startFly false stops the aircraft's flight at the waypoint once
            // the camera action has finished.
            WaypointActuator hoverActuator = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.AIRCRAFT_CONTROL)
                    .setAircraftControlActuatorParam(new WaypointAircraftControlParam.Builder().setAircraftControlType(ActionTypes.AircraftControlType.START_STOP_FLY).setFlyControlParam(new WaypointAircraftControlStartStopFlyParam.Builder().setStartFly(false).build()).build())
                    .build();
            actions.add(new WaypointV2Action.Builder()
                    .setActionID(++actionId)
                    .setTrigger(hoverTrigger)
                    .setActuator(hoverActuator)
                    .build());
            //云台对齐(云台俯仰-90)
            WaypointTrigger gimbalTrigger = new WaypointTrigger.Builder()
                    .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                    .setAssociateParam(new WaypointV2AssociateTriggerParam.Builder()
                            .setAssociateActionID(actionId)//触发上一个点
                            .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                            .setWaitingTime(0F)
                            .build())
                    .build();

            // Turns the gimbal to an absolute pitch of -90 degrees, with time set to 5, after the
            // stop-flight action finishes.
            WaypointActuator gimbalActuator = new WaypointActuator.Builder()
                    .setActuatorType(ActionTypes.ActionActuatorType.GIMBAL)
                    .setGimbalActuatorParam(new WaypointGimbalActuatorParam.Builder()
                            .operationType(ActionTypes.GimbalOperationType.ROTATE_GIMBAL)
                            .rotation(new Rotation.Builder()
                                    .mode(RotationMode.ABSOLUTE_ANGLE)
                                    .pitch(-90F)
                                    .time(5)
                                    .build())
                            .build())
                    .build();
            actions.add(new WaypointV2Action.Builder()
                    .setActionID(++actionId)
                    .setTrigger(gimbalTrigger)
                    .setActuator(gimbalActuator)
                    .build());

            //第一个目标点机载雷达动作
            if (i==0){
                //机载雷达点云
                WaypointTrigger lidarTrigger = new WaypointTrigger.Builder()
                        .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                        .setAssociateParam(new WaypointV2AssociateTriggerParam.Builder()
                                .setAssociateActionID(actionId)//触发上一个点
                                .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                .setWaitingTime(0F)
                                .build())
                        .build();
                // Only the first tower's chain starts point cloud recording, chained after its
                // gimbal action.
                WaypointPointCloudRecordActuatorParam lidarRecordParam = new WaypointPointCloudRecordActuatorParam
                        .Builder()
                        .type(ActionTypes.PointCloudRecordType.START_RECORD_POINT_CLOUD)
                        .build();
                WaypointLidarActuatorParam lidarParam = new WaypointLidarActuatorParam
                        .Builder()
                        .lidarOperationType(ActionTypes.LidarOperationType.RECORD_POINT_CLOUD)
                        .pointCloudRecordParam(lidarRecordParam)
                        .build();
                WaypointActuator lidarActuator = new WaypointActuator.Builder()
                        .setActuatorType(ActionTypes.ActionActuatorType.LIDAR)
                        .setLidarActuatorParam(lidarParam)
                        .build();
                actions.add(new WaypointV2Action.Builder()
                        .setActionID(++actionId)
                        .setTrigger(lidarTrigger)
                        .setActuator(lidarActuator)
                        .build());
            }else if (i==towers.size()-1){
                //机载雷达点云
                WaypointTrigger lidarTrigger = new WaypointTrigger.Builder()
                        .setTriggerType(ActionTypes.ActionTriggerType.ASSOCIATE)
                        .setAssociateParam(new WaypointV2AssociateTriggerParam.Builder()
                                .setAssociateActionID(actionId)//触发上一个点
                                .setAssociateType(ActionTypes.AssociatedTimingType.AFTER_FINISHED)
                                .setWaitingTime(5F)
                                .build())
                        .build();
                // Only the last tower's chain stops recording, after a 5 s wait once its gimbal
                // action finishes.
                WaypointPointCloudRecordActuatorParam lidarRecordParam = new WaypointPointCloudRecordActuatorParam
                        .Builder()
                        .type(ActionTypes.PointCloudRecordType.STOP_RECORD_POINT_CLOUD)
                        .build();
                WaypointLidarActuatorParam lidarParam = new WaypointLidarActuatorParam
                        .Builder()
                        .lidarOperationType(ActionTypes.LidarOperationType.RECORD_POINT_CLOUD)
                        .pointCloudRecordParam(lidarRecordParam)
                        .build();
                WaypointActuator lidarActuator = new WaypointActuator.Builder()
                        .setActuatorType(ActionTypes.ActionActuatorType.LIDAR)
                        .setLidarActuatorParam(lidarParam)
                        .build();
                actions.add(new WaypointV2Action.Builder()
                        .setActionID(++actionId)
                        .setTrigger(lidarTrigger)
                        .setActuator(lidarActuator)
                        .build());
            }
        }

        // Only a failure is reported; it is written to statusTv on the UI thread.
        if (getOperator() != null) {
            operator.uploadWaypointActions(actions, new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {

                @Override
                public void onResult(DJIWaypointV2Error djiWaypointV2Error) {
                    if(null != djiWaypointV2Error){
                        post(new Runnable() {
                            @Override
                            public void run() {
                                statusTv.setText(djiWaypointV2Error.getDescription());
                            }
                        });

                    }
                }

            });
        }

    }

    /**
     * Builds the dialog once as a horizontal bar that neither the back key nor an outside touch
     * can cancel, then shows it; the caller sets max and progress afterwards.
     */
    private void progress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("上传路线中...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the clicked view to the stored child views.
        if (v == autoFlyLoadKmlClosePop) {
            dismiss();
        } else if (v == cleanTv) {
            // Clearing empties the route total text, notifies the outside listener, and asks the
            // operator to cancel both the mission upload and the action upload; both results are
            // ignored.
            routeTotalTv.setText(null);
            if (null != this.onStateListen)
                this.onStateListen.cancel();
            if (getOperator() != null) {
                operator.cancelUploadingMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {

                    @Override
                    public void onResult(DJIWaypointV2Error djiWaypointV2Error) {

                    }

                });
                operator.cancelV2UploadAction(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {

                    }
                });
            }
        } else if (finishPLy == v) {
            // Builds the popup entries from every finish-action value. An entry is marked selected
            // when its label equals the current text, and choosing one writes both the label and
            // the enum tag back.
            WaypointV2MissionTypes.MissionFinishedAction[] values = WaypointV2MissionTypes.MissionFinishedAction.getValues();
            ArrayList<SubData> list = new ArrayList<>();
            for (WaypointV2MissionTypes.MissionFinishedAction value : values) {
                SubData data = new SubData();
                data.name =finishStr(value);
                data.data = value;
                data.isSelect = TextUtils.equals(finishTv.getText(), data.name);
                list.add(data);
            }

            ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    SubData data = listPop.getItemData(index);
                    finishTv.setText(data.name);
                    finishTv.setTag(data.data);
                }
            });
            listPop.setDatas(list);
            listPop.setWidth(finishPLy.getWidth());
            listPop.showAsDropDown(finishPLy);
        } else if (excuteTaskModeLy == v) {
            // Same popup pattern as the finish action, using the approach-mode values and their
            // labels from excuteTaskModeStr.
            WaypointV2MissionTypes.MissionGotoWaypointMode[] values = WaypointV2MissionTypes.MissionGotoWaypointMode.getValues();
            ArrayList<SubData> list = new ArrayList<>();
            for (WaypointV2MissionTypes.MissionGotoWaypointMode value : values) {
                SubData data = new SubData();
                data.name = excuteTaskModeStr(value);
                data.data = value;
                data.isSelect = TextUtils.equals(excuteTaskModeTv.getText(), data.name);
                list.add(data);
            }

            ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    SubData data = listPop.getItemData(index);
                    excuteTaskModeTv.setText(data.name);
                    excuteTaskModeTv.setTag(data.data);
                }
            });
            listPop.setDatas(list);
            listPop.setWidth(excuteTaskModeLy.getWidth());
            listPop.showAsDropDown(excuteTaskModeLy);

        } else if (btnUploadWaypoints == v) {
            // Needs flyInfoWidget to be set; uploading is refused until it reports a fixed RTK
            // position.
            if(!flyInfoWidget.isFixPoint()){
                ToastUtil.showToastText("RTK定位中...");
                return;
            }
            //任务生成
            List<Tower> towers = studyTaskWidgt.getTowers();
            // A mission needs at least two towers; null, empty and single-tower lists all stop
            // here with the same message.
            if (towers == null || towers.isEmpty() || towers.size() < 2) {
                ToastUtil.showToastText("航点数量必须超过1个以上");
                return;
            }
            // Speed comes from the SeekBar tag (1–N m/s), the maximum speed is fixed at 10, and
            // the finish action and approach mode come from their TextView tags.
            WaypointV2Mission.Builder builder = new WaypointV2Mission.Builder()
                    .setAutoFlightSpeed((float) suduTv.getTag())
                    .setMaxFlightSpeed(10)
                    .setFinishedAction((WaypointV2MissionTypes.MissionFinishedAction) finishTv.getTag())
                    .setGotoFirstWaypointMode((WaypointV2MissionTypes.MissionGotoWaypointMode) excuteTaskModeTv.getTag());
            for (int i = 0; i < towers.size(); i++) {
                Tower tower = towers.get(i);
                // Altitude is tower.altitude + tower.alt + tower.targetH minus the RTK take-off
                // altitude; for example 50 + 20 + 5 − 40 gives 35.
                WaypointV2.Builder wdpbuilder = new WaypointV2.Builder().setCoordinate(new LocationCoordinate2D(tower.lat, tower.lon))
                        .setAltitude(tower.altitude + tower.alt + tower.targetH - rtkstate.getTakeOffAltitude());//是相对地面的高度、还是相对RTK起飞点的高度
                builder.addWaypoint(wdpbuilder.build());
            }


            if (getOperator() != null) {
                // Loading and uploading run one after the other, each result posted to the UI
                // thread. A load error stops here with its description; on success the mission
                // upload starts, its progress reaches operatorListener, and a successful upload
                // closes the panel.
                operator.loadMission(builder.build(), new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                    @Override
                    public void onResult(final DJIWaypointV2Error loadError) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadError != null) {
                                    statusTv.setText(loadError.getDescription());
                                } else {
                                    operator.uploadMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                                        @Override
                                        public void onResult(final DJIWaypointV2Error error) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (error != null) {
                                                        statusTv.setText(error.getDescription());
                                                    } else {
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
                    }
                });
            }

        }
    }

    //播放退出动画后隐藏界面
    public void dismiss() {
        // Starting the exit animation is all that is needed; its end listener sets GONE.
        startAnimation(outAnimate);
    }

    //显示界面方法
    public void show() {
        // The view is made visible before the entry animation starts so the animation can be seen.
        setVisibility(View.VISIBLE);
        startAnimation(inAnimate);
    }

    /**
     * Maps each finish action to the label shown in the panel; unknown values give null. The popup
     * matches on these labels, so they must stay unique.
     */
    private String finishStr(WaypointV2MissionTypes.MissionFinishedAction finishStatus) {
        if (finishStatus == WaypointV2MissionTypes.MissionFinishedAction.NO_ACTION) {
            return "悬停";
        } else if (finishStatus == WaypointV2MissionTypes.MissionFinishedAction.GO_HOME) {
            return "返航";
        } else if (finishStatus == WaypointV2MissionTypes.MissionFinishedAction.AUTO_LAND) {
            return "原地降落";
        } else if (finishStatus == WaypointV2MissionTypes.MissionFinishedAction.GO_FIRST_WAYPOINT) {
            return "回到第一个航点";
        } else if (finishStatus == WaypointV2MissionTypes.MissionFinishedAction.CONTINUE_UNTIL_STOP) {
            return "继续到停止";
        }
        return null;
    }

    /**
     * Maps a heading mode to its label the same way; unknown values give null.
     */
    private String headStr(WaypointMissionHeadingMode heading) {
        if (heading == WaypointMissionHeadingMode.AUTO) {
            return "自动";
        } else if (heading == WaypointMissionHeadingMode.USING_INITIAL_DIRECTION) {
            return "使用初始方向";
        } else if (heading == WaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
            return "通过遥控器控制";
        } else if (heading == WaypointMissionHeadingMode.USING_WAYPOINT_HEADING) {
            return "使用航路点航向";
        } else if (heading == WaypointMissionHeadingMode.TOWARD_POINT_OF_INTEREST) {
            return "指向感兴趣的点";
        }
        return null;
    }

    /**
     * Only SAFELY and POINT_TO_POINT have labels; any other mode gives null.
     */
    private String excuteTaskModeStr(WaypointV2MissionTypes.MissionGotoWaypointMode excuteTaskMode) {
        if (excuteTaskMode == WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY) {
            return "安全的";
        } else if (excuteTaskMode == WaypointV2MissionTypes.MissionGotoWaypointMode.POINT_TO_POINT) {
            return "点对点";
        }
        return null;
    }



    /**
     * Must be set before the upload click and before the action listener fires, since both read
     * the tower list from it.
     */
    public void setStudyTaskWidgt(PointCloudStudyWidget studyTaskWidgt) {
        this.studyTaskWidgt = studyTaskWidgt;
    }

    /**
     * Supplies isFixPoint, which gates the upload button.
     */
    private FlyInfoWidget flyInfoWidget;

    public void setFlyInfoWidget(FlyInfoWidget flyInfoWidget) {
        this.flyInfoWidget = flyInfoWidget;
    }

    //飞行速度改变
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar is zero-based, so progress 0 shows 1 m/s and progress 4 shows 5 m/s; the tag is
        // boxed as Float because the upload click casts it back to float.
        suduTv.setText((progress + 1) + "m/s");
        suduTv.setTag((float) (progress + 1));
    }

    //飞行速度开始触摸
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    //飞行速度结束触摸
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are registered on every attach, through initData.
        initData();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getOperator() != null) {
            // Removes the mission listener and the action listener that initData registered.
            operator.removeWaypointListener(operatorListener);
            if (actionListener != null)
                operator.removeActionListener(actionListener);
        }

        // Closes a dialog that is still showing so it does not outlive the detached view.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.onDetachedFromWindow();
    }

    /**
     * Called when the clean button is pressed, so the owner can reset its own route state.
     */
    private OnStateListen onStateListen;

    public interface OnStateListen {
        void cancel();
    }

    public void setOnStateListen(OnStateListen onStateListen) {
        this.onStateListen = onStateListen;
    }

    public void setTotaltv(CharSequence charSequence) {
        // Lets the owner show route totals; the clean button clears this text.
        routeTotalTv.setText(charSequence);
    }

    public boolean isShow() {
        // Stays true while the exit animation plays, because visibility changes only when that
        // animation ends.
        return getVisibility() == View.VISIBLE;
    }
}
