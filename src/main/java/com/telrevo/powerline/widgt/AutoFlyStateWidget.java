/*
 * Drives an autonomous waypoint inspection flight from a floating control panel, showing only the
 * buttons that fit the current step. The button clicks call the shared WaypointV2 operator to
 * start, pause, resume or stop the mission, and an operator listener reports upload and execution
 * events back. Both paths move autoFlyState and then call updateButtonState to redraw the panel.
 * The panel relies on its sibling widgets (ready dialog, pre-flight check, study screen, fly info)
 * for tower data and progress display. Each setter must be called before the matching click or
 * mission event happens, because those paths use the widgets without null checks.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.common.error.DJIWaypointV2Error;
import dji.common.mission.waypointv2.WaypointV2ExecutionProgress;
import dji.common.mission.waypointv2.WaypointV2MissionDownloadEvent;
import dji.common.mission.waypointv2.WaypointV2MissionExecutionEvent;
import dji.common.mission.waypointv2.WaypointV2MissionState;
import dji.common.mission.waypointv2.WaypointV2MissionUploadEvent;
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointV2MissionOperator;
import dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 * Holds one field, autoFlyState, for the mission step. SDK callbacks write to it from outside the
 * UI thread, and updateButtonState turns it into button visibility.
 */
public class AutoFlyStateWidget extends FrameLayoutWidget implements View.OnClickListener {
    private ImageView iconThumb;
    private ImageView autoflyStop;
    private ImageView autoflyPrepare;
    private ImageView autoflyPause;
    private ImageView autflyStart;
    /**
     * Set by its setter and used without null checks, so it must be assigned before the prepare
     * button is clicked.
     */
    private PointCloudAutoFlyReadyWidget pointCloudAutoFlyReadyWidget;
    private PreFlyCheckWidget preCheckFlyLy;
    private LinearLayout contentLy;
    private WaypointV2MissionOperator operator;
    /**
     * Starts as INIT in initView; all later changes come from click callbacks, operator listener
     * events or the ready widget's cancel.
     */
    private AutoFlyState autoFlyState;
    private WaypointV2MissionOperatorListener operatorListener;
    private PointCloudStudyWidget studyWidget;
    private Button studyBtn;
    private Button route;
    /**
     * True between onExecutionStart and onExecutionFinish or onExecutionStopped. It decides
     * whether the study button first asks for confirmation.
     */
    private boolean isDoAutoFly;
    private RoutePop routePop;
    /**
     * Index of the last waypoint reported as reached. onExecutionFinish compares it with the last
     * route index to decide whether to show the completion toast.
     */
    private int targetWaypointIndex;
    private FlyInfoWidget flyInfoWidget;
    private View mMainLy;

    /**
     * INIT and STOP show the same buttons, and so do START and RESUME; READY_TO_START and PAUSE
     * each have their own set in updateButtonState.
     */
    protected enum AutoFlyState {
        INIT,
        READY_TO_START,
        START, PAUSE, RESUME, STOP
    }

    /**
     * Chains to the three-argument constructor with no attributes and style 0.
     */
    public AutoFlyStateWidget(Context context) {
        this(context, null,
                0);
    }

    public AutoFlyStateWidget(Context context, AttributeSet attrs) {
        this(context, attrs,
                0);
    }

    /**
     * Builds no views itself; the layout and listeners are set up in initView.
     */
    public AutoFlyStateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Inflates the panel, registers this widget as the click listener for every button, and shows
     * the INIT buttons. Every button click then goes to onClick.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with attachToRoot false and then added by hand, so mMainLy points at the panel
        // root whose background the thumb toggle recolors.
        mMainLy = LayoutInflater.from(getContext())
                .inflate(R.layout.auto_fly_state_widget, this, false);
        addView(mMainLy);
        iconThumb = findViewById(R.id.icon_thumb);
        autoflyStop = findViewById(R.id.autofly_stop);
        autoflyPrepare = findViewById(R.id.autofly_prepare);
        autflyStart = findViewById(R.id.autfly_start);
        autoflyPause = findViewById(R.id.autofly_pause);
        contentLy = findViewById(R.id.auto_fly_content_Ly);
        route = findViewById(R.id.route);
        iconThumb.setOnClickListener(this);
        autoflyStop.setOnClickListener(this);
        autoflyPrepare.setOnClickListener(this);
        autflyStart.setOnClickListener(this);
        autoflyPause.setOnClickListener(this);
        route.setOnClickListener(this);
        studyBtn = findViewById(R.id.study_btn);
        studyBtn.setOnClickListener(this);
        routePop = new RoutePop(context);
        this.autoFlyState = AutoFlyState.INIT;
        updateButtonState();
    }

    /**
     * Sends each button to its action. Mission actions run only when getOperator finds an
     * operator, so with no mission control present a click does nothing and leaves the state as it
     * is.
     */
    @Override
    public void onClick(View v) {
        if (this.autoflyPrepare == v) {
            //巡检准备
            pointCloudAutoFlyReadyWidget.setTotaltv("" + studyWidget.getTowers().size());
            pointCloudAutoFlyReadyWidget.show();
        } else if (this.autflyStart == v) {
            // The start button has two jobs: while paused it resumes the mission, otherwise it
            // opens the pre-flight check, whose onReadyStart listener starts the mission.
            if (this.autoFlyState == AutoFlyState.PAUSE) {
                //继续巡检
                if (getOperator() != null) {
                    operator.recoverMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error djiWaypointV2Error) {
                            // A null error means the resume worked and the panel shows the running
                            // buttons; on any error the mission stays paused and its
                            // description is shown in a dialog.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (djiWaypointV2Error == null) {
                                        autoFlyState = AutoFlyState.RESUME;
                                    } else {
                                        autoFlyState = AutoFlyState.PAUSE;
                                        DialogUtil.shwoTip(getContext(),djiWaypointV2Error.getDescription());
                                    }
                                    updateButtonState();
                                }
                            });
                        }
                    });
                }
            } else {
                //开始
                preCheckFlyLy.show();
            }
        } else if (this.autoflyPause == v) {


            //暂停
            if (getOperator() != null) {
                operator.interruptMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                    @Override
                    public void onResult(DJIWaypointV2Error djiWaypointV2Error) {
                        // The result is posted to the view's thread because the dialog and state
                        // change must run on the UI thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (djiWaypointV2Error == null) {
                                    autoFlyState = AutoFlyState.PAUSE;
                                } else {
                                    DialogUtil.shwoTip(getContext(),djiWaypointV2Error.getDescription());
                                }
                                updateButtonState();
                            }
                        });

                    }
                });
            }
        } else if (this.autoflyStop == v) {
            //结束任务
            if (getOperator() != null) {
                // Stop moves to STOP only when the operator reports no error; otherwise the
                // mission keeps running and so do its buttons.
                operator.stopMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                    @Override
                    public void onResult(DJIWaypointV2Error djiWaypointV2Error) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (djiWaypointV2Error == null) {
                                    autoFlyState = AutoFlyState.STOP;
                                }
                                updateButtonState();
                            }
                        });

                    }
                });
            }
        } else if (this.route == v) {
            //显示航线弹框
            routePop.showAtLocation((View) getParent(), Gravity.LEFT, 0, 0);

        } else if (this.studyBtn == v) {
            //学习界面
            if (isDoAutoFly) {
                DialogUtil.shwoTipWithCancel(getContext(), "是否取消航线，回到学习界面呢？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        autoflyStop.performClick();
                        studyWidget.setVisibility(VISIBLE);
                        setVisibility(GONE);
                    }
                });
            } else {
                // With no mission running, any upload in progress is cancelled. Both cancel
                // results are ignored, and the panel resets to STOP right away.
                if (getOperator() != null) {
                    getOperator().cancelUploadingMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error djiWaypointV2Error) {

                        }
                    });
                    getOperator().cancelV2UploadAction(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {

                        }
                    });
                }
                autoFlyState = AutoFlyState.STOP;
                updateButtonState();
                studyWidget.setVisibility(VISIBLE);
                setVisibility(GONE);
            }
        } else if (this.iconThumb == v) {
            //显示和隐藏
            int visibility = contentLy.getVisibility();
            mMainLy.setBackgroundColor(visibility == View.VISIBLE ? Color.TRANSPARENT : Color.parseColor("#55668B8B"));
            contentLy.setVisibility(visibility == View.VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * Every visibility change is posted to the view's thread, so callers on SDK callback threads
     * may call this directly. The state is read when the runnable runs, not when it was posted.
     */
    public void updateButtonState() {
        post(new Runnable() {
            @Override
            public void run() {
                // No case hides every button. For example, after a pause the panel shows start (as
                // resume), stop and route, while prepare, pause and study are hidden.
                switch (autoFlyState) {
                    case INIT:
                    case STOP:// -> init||stop:  prepare + study
                        autoflyPrepare.setVisibility(VISIBLE);
                        autflyStart.setVisibility(GONE);
                        autoflyStop.setVisibility(GONE);
                        autoflyPause.setVisibility(GONE);
                        route.setVisibility(GONE);
                        studyBtn.setVisibility(VISIBLE);
                        break;
                    case READY_TO_START:// -> ready: start + study + prepare + route
                        autoflyPrepare.setVisibility(VISIBLE);
                        autflyStart.setVisibility(VISIBLE);
                        autoflyStop.setVisibility(GONE);
                        autoflyPause.setVisibility(GONE);
                        route.setVisibility(VISIBLE);
                        studyBtn.setVisibility(VISIBLE);
                        break;

                    case START:// -> start||resume: stop + pause + route
                    case RESUME:
                        autoflyPrepare.setVisibility(GONE);
                        autflyStart.setVisibility(GONE);
                        autoflyStop.setVisibility(VISIBLE);
                        autoflyPause.setVisibility(VISIBLE);
                        route.setVisibility(VISIBLE);
                        studyBtn.setVisibility(GONE);
                        break;
                    case PAUSE: // -> pause start stop route
                        autoflyPrepare.setVisibility(GONE);
                        autflyStart.setVisibility(VISIBLE);
                        autoflyStop.setVisibility(VISIBLE);
                        autoflyPause.setVisibility(GONE);
                        route.setVisibility(VISIBLE);
                        studyBtn.setVisibility(GONE);
                        break;


                }
            }
        });

    }

    /**
     * Registers a cancel listener, so dismissing the ready dialog resets the panel to STOP.
     */
    public void setPointCloudAutoFlyReadyWidget(PointCloudAutoFlyReadyWidget pointCloudAutoFlyReadyWidget) {
        this.pointCloudAutoFlyReadyWidget = pointCloudAutoFlyReadyWidget;
        this.pointCloudAutoFlyReadyWidget.setOnStateListen(new PointCloudAutoFlyReadyWidget.OnStateListen() {
            @Override
            public void cancel() {
                autoFlyState = AutoFlyState.STOP;
                updateButtonState();
            }
        });
    }


    public void setStudyWidget(PointCloudStudyWidget studyWidget) {
        this.studyWidget = studyWidget;
    }

    public void setFlyInfoWidget(FlyInfoWidget flyInfoWidget) {
        this.flyInfoWidget = flyInfoWidget;
    }

    /**
     * The pre-flight check's ready event is the only place the mission is started. The state moves
     * to START only on a null error; on failure the panel keeps its current buttons.
     */
    public void setPreCheckFlyLy(PreFlyCheckWidget preCheckFlyLy) {
        this.preCheckFlyLy = preCheckFlyLy;
        this.preCheckFlyLy.setOnWayPointStatusListener(new PreFlyCheckWidget.OnWayPointStatusListener() {
            @Override
            public void onReadyStart() {
                if (getOperator() != null) {
                    operator.startMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(DJIWaypointV2Error djiWaypointV2Error) {
                            if (djiWaypointV2Error == null) {
                                autoFlyState = AutoFlyState.START;
                                updateButtonState();
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Attaches the mission listener once per attach, but only if an operator exists at that
     * moment. If the SDK is not ready yet, this widget gets no mission events until it is attached
     * again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getOperator() != null) {
            this.operator.addWaypointEventListener(operatorListener = new WaypointV2MissionOperatorListener() {
                @Override
                public void onDownloadUpdate(WaypointV2MissionDownloadEvent waypointV2MissionDownloadEvent) {
                }

                @Override
                public void onUploadUpdate(WaypointV2MissionUploadEvent uploadEvent) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the READY_TO_EXECUTE upload state has an effect. It enables
                            // start, fills progress totals and route data, and works out the
                            // expected flight time.
                            if (uploadEvent.getCurrentState() == WaypointV2MissionState.READY_TO_EXECUTE) {
                                autoFlyState = AutoFlyState.READY_TO_START;
                                updateButtonState();
                                // Each tower is paired with the next one, so a route of n towers
                                // has n minus one legs, and a single tower gives a distance of
                                // zero.
                                int size = studyWidget.getTowers().size();
                                flyInfoWidget.setTotalPr(size);
                                preCheckFlyLy.setDatas(studyWidget.getRouteInfoDatas());
                                // Sum of the distances between consecutive towers, used for the expected flight time
                                float dis = 0;
                                for (int i = 0; i < size; i++) {
                                    Tower tower = studyWidget.getTowers().get(i);
                                    int nextIndex = i + 1;
                                    if (nextIndex < studyWidget.getTowers().size()) {
                                        Tower nextTower = studyWidget.getTowers().get(nextIndex);
                                        float[] results = new float[1];
                                        Location.distanceBetween(tower.lat, tower.lon, nextTower.lat, nextTower.lon, results);
                                        // The height used for each tower is its alt plus targetH.
                                        // For example, 10 plus 20 against 15 plus 30 gives an
                                        // altitude difference of minus 15.
                                        double altdis = tower.alt + tower.targetH - (nextTower.alt + nextTower.targetH);
                                        results[0] = (float) Math.sqrt(results[0] * results[0] + altdis * altdis);
                                        dis += results[0];
                                    }
                                }
                                // The expected time is the summed distance divided by the loaded
                                // mission's auto flight speed; for example, 1200 divided by 8
                                // gives 150.
                                preCheckFlyLy.expectTime(dis / getOperator().getLoadedMission().getAutoFlightSpeed());
                                routePop.setData(studyWidget.getRouteInfoDatas());

                            }

                        }
                    });

                }

                @Override
                public void onExecutionUpdate(WaypointV2MissionExecutionEvent executionEvent) {
                    // On every execution update, if the fly info widget does not report a fix
                    // point and the state is not PAUSE, a pause click is posted. That runs the
                    // same interruptMission path as the pause button.
                    if (!flyInfoWidget.isFixPoint() && autoFlyState != AutoFlyState.PAUSE) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                autoflyPause.performClick();
                            }
                        });

                    }
                    // The lock is on the class object, so it is shared by every instance of this
                    // widget, not just this one.
                    synchronized (AutoFlyStateWidget.class) {
                        if (executionEvent.getError() == null) {
                            WaypointV2ExecutionProgress progress = executionEvent.getProgress();
                            if (progress != null) {
                                // Progress is recorded only when a waypoint is reached. The
                                // displayed count is one-based, so index 0 shows as 1. The same
                                // index picks the route row that the popup highlights.
                                if (progress.isWaypointReached()) {
                                    targetWaypointIndex = progress.getTargetWaypointIndex();
                                    flyInfoWidget.setCountPr(targetWaypointIndex + 1);
                                    RowDataLocal rowDataLocal = studyWidget.getRouteInfoDatas().get(targetWaypointIndex);
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            routePop.selectData(rowDataLocal);
                                        }
                                    });

                                }
                            }
                        }
                    }
                }

                @Override
                public void onExecutionStart() {
                    // This is the only place isDoAutoFly is set to true; from then on the study
                    // button asks for confirmation.
                    isDoAutoFly = true;
                }

                @Override
                public void onExecutionFinish(final DJIWaypointV2Error djiWaypointV2Error) {
                    // State and buttons reset before the toast check, so an error or an early
                    // finish still returns the panel to prepare and study.
                    isDoAutoFly = false;
                    autoFlyState = AutoFlyState.STOP;
                    updateButtonState();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (djiWaypointV2Error == null) {
                                // The completion toast needs both no error and the last reached
                                // index equal to the last route row; for example, with 5 rows the
                                // index must be 4.
                                if (targetWaypointIndex == studyWidget.getRouteInfoDatas().size() - 1) {
                                    ToastUtil.showToastText("自主巡检完成");
                                }
                            }
                        }
                    });

                }

                // An external stop resets the same way as a finish but never shows a toast.
                @Override
                public void onExecutionStopped() {
                    isDoAutoFly = false;
                    autoFlyState = AutoFlyState.STOP;
                    updateButtonState();
                }
            });
        }

    }

    /**
     * Removes the listener before the parent detach. If no listener was added on attach, the
     * stored operatorListener may be null or left over from an earlier attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (getOperator() != null) {
            operator.removeWaypointListener(operatorListener);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Looks up the operator once and caches it. It stays null until the SDK provides mission
     * control, and every caller checks for null before use.
     */
    public WaypointV2MissionOperator getOperator() {
        if (operator == null) {
            MissionControl missionControl = DJISDKManager.getInstance().getMissionControl();
            if (missionControl != null) {
                operator = missionControl.getWaypointMissionV2Operator();
            }
        }
        return operator;
    }


    /**
     * No appearance object is supplied; the layout comes entirely from the inflated resource.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    /**
     * No SDK keys are registered, so transformValue and updateWidget are never given values to
     * handle; all state comes from clicks and the mission listener.
     */
    @Override
    public void initKey() {

    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {

    }

    @Override
    public void updateWidget(DJIKey djiKey) {

    }
}
