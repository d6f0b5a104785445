/*
 * Draws touch-driven aids over the FPV video and turns taps into camera commands: focus or
 * spot-metering targets, a long-press gimbal control point, and, in thermal-only display mode,
 * spot or dragged-area temperature readings. onTouch checks each point against a centered active
 * rectangle whose size arrives through FPVDimensionsEvent, then routes it to
 * updateCameraTargetIfNeeded, pointThermalMeasuremen or areaTemperatureMeasurement. The
 * camera-target path uses the visible lens in visual-only mode, otherwise KeyManager keys, and
 * moves the crosshair back to the previous touch on failure. Thermal results arrive on SDK
 * callbacks and are posted to the UI thread to place markers and the readout.
 */
package com.telrevo.powerline.widgt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.utils.DensityUtil;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalAreaTemperatureAggregations;
import dji.common.camera.ThermalMeasurementMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.sdk.camera.Lens;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.internal.CenterPoint;
import dji.ux.internal.CrossHair;
import dji.ux.internal.Events;
import dji.ux.internal.GimbalControlPoint;
import dji.ux.internal.GridLine;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.ViewUtils;
import dji.ux.widget.FocusExposureSwitchWidget;

/**
 * Collection of various overlays used to help the user during flight such as
 * focus crosshairs, grid lines, etc.
 */
public class CustomFPVOverlayWidget extends FrameLayoutWidget implements View.OnTouchListener {
    /**
     * Milliseconds with two uses: the delay before a held finger shows the gimbal control point,
     * and, in thermal mode, the window after touch-down within which a drag starts an area box
     * rather than gimbal control.
     */
    private static final int LONG_PRESS_TIME = 500;
    /**
     * Static, so it is shared by every overlay instance and the last assignment wins. It receives
     * area temperature aggregations while an area measurement is active, and null whenever the
     * area readout should be cleared.
     */
    public static OnAreaTempDisplayListen onAreaTempDisplayListen;
    /**
     * Keys used for the same settings as the lens calls whenever the visible lens path is not
     * taken, that is, when no visible lens is set or the display mode is not VISUAL_ONLY.
     */
    private static final DJIKey METERING_MODE_KEY = CameraKey.create(CameraKey.METERING_MODE);
    private static final DJIKey FOCUS_TARGET_KEY = CameraKey.create(CameraKey.FOCUS_TARGET);
    private static final DJIKey METERING_TARGET_KEY = CameraKey.create(CameraKey.SPOT_METERING_TARGET);
    /**
     * Identity tables for the 8-row by 12-column spot-metering grid; a cell index is the tap
     * fraction times the table length, truncated.
     */
    private static final Integer[] METER_ROW_INDEX = new Integer[] {0, 1, 2, 3, 4, 5, 6, 7};
    private static final Integer[] METER_COL_INDEX = new Integer[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    // Touch states
    private static final int STATUS_NULL = 0;
    /**
     * Set while a thermal drag is building an area box.
     */
    private static final int STATUS_WORM = 1;
    /**
     * Set when a thermal drag that began after the long-press window hands control to the gimbal.
     */
    private static final int STATUS_GIMBAL = 2;
    /**
     * Set by a thermal tap; only in this state does the spot temperature callback show the
     * readout, and redraw or a new touch-down resets it to STATUS_NULL.
     */
    private static final int STATUS_THERMAL = 3;

    /**
     * Lenses come from BaseConnection in initKey; the heat lens can later be replaced through
     * setHeatLens. The visible lens is only used in VISUAL_ONLY mode.
     */
    private Lens visibleLen;
    private Lens heatLen;
    /**
     * Its x offset and size turn overlay pixels into the 0..1 fractions the thermal calls take;
     * both thermal measurement methods do nothing while it is null.
     */
    private CustomFPVWidget fpvWidget;

    /**
     * Latest touch position in overlay pixels, possibly clamped into the active rectangle. The
     * long-press runnable and the thermal callbacks read it when they run, not when they were
     * scheduled, so they follow the finger's newest position.
     */
    private float absTargetX, absTargetY = 0f;
    /**
     * Only one crosshair is visible at a time: the exposure one in SPOT_METER mode, the focus one
     * otherwise.
     */
    private CrossHair focusCrosshair;
    private CrossHair exposureCrosshair;
    /**
     * Null until the metering-mode key reports a value; any value other than SPOT makes a spot tap
     * switch the mode before sending the target.
     */
    private SettingsDefinitions.MeteringMode meteringMode = null;
    private GimbalControlPoint gimbalControlPoint;
    private GridLine gridLines;
    private CenterPoint centerPoint;

    private DJIKey aeLockKey;
    /**
     * While true, spot-metering taps are ignored and the exposure crosshair stays hidden.
     */
    private boolean isAELocked;
    private CustomAutoExposureLockWidget.OnAELockListen aeLockListen;

    /**
     * Updated from the event bus and also replaced by the value each crosshair clickEvent returns.
     */
    private FocusExposureSwitchWidget.ControlMode controlMode = FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS;
    /**
     * Previous touch position, -1 before any touch. Failure callbacks use it to move a crosshair
     * back, mostly only when both values are above zero.
     */
    private float oldAbsTargetX = -1, oldAbsTargetY = -1;

    /**
     * Mirrors whether gridLines is currently attached, so setGridOverlayEnabled adds or removes it
     * only on a real change.
     */
    private boolean isGridOverlayEnabled = true;
    private boolean isCenterPointEnabled = true;
    private boolean spotMeteringEnabled = true;
    private boolean gimbalControlEnabled = true;
    private boolean touchFocusEnabled = true;

    /**
     * Size of the video area inside this view as reported by the matching FPVDimensionsEvent.
     * While both are 0 the margins in onTouch equal half the view, so nearly every touch counts as
     * outside the active area.
     */
    private int relativeViewWidth;
    private int relativeViewHeight;
    /**
     * Centered outline sized to the video area; it is flashed by limitAreaAnimate when a touch
     * lands outside.
     */
    private View restrictedAreaV;
    private PointTemMeasureWidget pointTempV; //显示温度
    private View lowV;//低温标志
    private View hightV;//高温标志

    //记录手指落点，使得区域框大小等于手指落点在屏幕的(L、t)与手指移动轨迹中的(x、y)之间构成的矩形
    private float downX;
    private float downY;
    /**
     * Null until setDisplayMode runs; null matches neither VISUAL_ONLY nor THERMAL_ONLY, so
     * thermal handling is off and the camera-target path uses keys.
     */
    private SettingsDefinitions.DisplayMode displayMode;
    /**
     * Read from the layout attribute; dimension events for any other video source are ignored.
     */
    private dji.ux.widget.FPVWidget.VideoSource overlayVideoSource;

    //区域测温标志
    private AreaTemperatureWidget areaTemperatureWidget;
    /**
     * True while the latest touch lies outside the active rectangle; spot temperature updates are
     * dropped while it is set.
     */
    private boolean isOver;
    /**
     * Time of the last thermal touch-down, reset to 0 on lift, so a drag only creates an area box
     * when it moves within LONG_PRESS_TIME of that touch-down.
     */
    private long downTime;
    private int status;

    /**
     * Size of the view that received the last touch, captured on every event and reused by later
     * callbacks and the area widget's open button.
     */
    private int viewHeight;
    private int viewWidth;

    /**
     * Posts and cancels longPressed; the same Runnable instance is used so removeCallbacks on lift
     * cancels any pending show.
     */
    private final Handler handler = new Handler();

    // Shows the gimbal control point at the current touch position
    private Runnable longPressed = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler after the long-press delay, or 10 ms after a late thermal drag.
            gimbalControlPoint.show(absTargetX, absTargetY);
        }
    };

    public CustomFPVOverlayWidget(Context context) {
        // Both shorter constructors pass null attributes and style 0 to the full constructor.
        this(context, null, 0);
    }

    public CustomFPVOverlayWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFPVOverlayWidget(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Sends the camera command for a tap given as fractions 0..1 of the view: a focus target in
     * either autofocus mode, a spot-metering grid cell in SPOT_METER, and centre metering in every
     * other mode. Nothing is sent when KeyManager is unavailable. Each call is asynchronous;
     * failure callbacks run clickEvent again at the previous touch so the crosshair returns to
     * where the camera still points.
     */
    private void updateCameraTargetIfNeeded(float x, float y) {
        final KeyManager keyManager = KeyManager.getInstance();
        if (keyManager != null) {
            if (controlMode == FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS || controlMode == FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS_CONTINUE) {
                // The lens method is used only with a known visible lens in visual-only mode;
                // every other case goes through the generic focus-target key.
                if (visibleLen != null && displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                    visibleLen.setFocusTarget(new PointF(x, y), new dji.common.util.CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError != null) {
                                // Without a previous touch (still -1) there is no earlier point to
                                // return the crosshair to, so the failure is left as is.
                                if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                    // clickEvent redraws the crosshair at the old point and
                                    // returns the mode to keep, which replaces the current one.
                                    controlMode = focusCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                }
                            }
                        }
                    });
                } else {
                    keyManager.setValue(FOCUS_TARGET_KEY, new PointF(x, y), new SetCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(DJIError djiError) {
                            if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                controlMode = focusCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                            }
                        }
                    });
                }
            } else if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                // Example: x 0.5, y 0.25 gives col 6 and row 2. A tap at exactly x 1.0 gives col
                // 12, which the bounds check below rejects, so nothing is sent.
                int col = (int) (x * METER_COL_INDEX.length);
                int row = (int) (y * METER_ROW_INDEX.length);
                if (col >= 0 && col < METER_COL_INDEX.length && row >= 0 && row < METER_ROW_INDEX.length) {
                    final int targetCol = METER_COL_INDEX[col];
                    final int targetRow = METER_ROW_INDEX[row];

                    // When the camera is not yet in SPOT metering, the mode is switched first and
                    // the target is sent only from that call's success branch.
                    if (meteringMode != SettingsDefinitions.MeteringMode.SPOT) {
                        if (visibleLen != null && displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                            visibleLen.setMeteringMode(SettingsDefinitions.MeteringMode.SPOT, new dji.common.util.CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    if (djiError == null) {
                                        visibleLen.setSpotMeteringTarget(new android.graphics.Point(targetCol, targetRow), new dji.common.util.CommonCallbacks.CompletionCallback() {
                                            @Override
                                            public void onResult(DJIError djiError) {
                                                if (djiError != null) {
                                                    if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                                        controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                                    }
                                                }

                                            }
                                        });
                                    } else {
                                        // When the mode switch itself fails, the crosshair is
                                        // moved back at once, without the previous-touch check
                                        // used elsewhere.
                                        controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                    }
                                }
                            });
                        } else {
                            // Same two-step order as the lens branch, using the metering-mode key
                            // and then the spot-target key.
                            keyManager.setValue(METERING_MODE_KEY, SettingsDefinitions.MeteringMode.SPOT, new SetCallback() {
                                @Override
                                public void onSuccess() {
                                    keyManager.setValue(METERING_TARGET_KEY, new Point(targetCol, targetRow), new SetCallback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailure(DJIError djiError) {
                                            if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                                controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(DJIError djiError) {
                                    controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                }
                            });
                        }
                    } else {
                        // Already in SPOT mode, so only the grid cell is sent.
                        if (visibleLen != null && displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                            visibleLen.setSpotMeteringTarget(new android.graphics.Point(targetCol, targetRow), new dji.common.util.CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    if (djiError != null) {
                                        if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                            controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                        }
                                    }
                                }
                            });
                        } else {
                            keyManager.setValue(METERING_TARGET_KEY, new Point(targetCol, targetRow), new SetCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure(DJIError djiError) {
                                    if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                        controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // Every mode other than the autofocus modes and SPOT_METER lands here and asks for
                // centre metering; the tap position is not sent.
                if (visibleLen != null && displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                    visibleLen.setMeteringMode(SettingsDefinitions.MeteringMode.CENTER, new dji.common.util.CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError != null) {
                                controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                            }
                        }
                    });

                } else {
                    keyManager.setValue(METERING_MODE_KEY, SettingsDefinitions.MeteringMode.CENTER, new SetCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(DJIError djiError) {
                            controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                        }
                    });
                }
            }
        }
    }

    /**
     * 支持分辨率
     *
     * @param event
     */
    private void adjustAspectRatio(Events.FPVDimensionsEvent event) {
        // Applies a new video-area size only when the event comes from this overlay's video source
        // and both sizes are positive. Example: an event of 1440x1080 for the matching source sets
        // the active rectangle and triggers redraw; a 0x0 event is dropped and the old size stays.
        int newRelativeViewWidth = event.getViewWidth();
        int newRelativeViewHeight = event.getViewHeight();
        dji.ux.widget.FPVWidget.VideoSource sourceCamera = event.getVideoSource();

        if (sourceCamera != null && sourceCamera.equals(overlayVideoSource)) {
            if (newRelativeViewWidth > 0 && newRelativeViewHeight > 0) {
                relativeViewWidth = newRelativeViewWidth;
                relativeViewHeight = newRelativeViewHeight;
                redraw();
            }
        }
    }

    /**
     * Resets everything tied to the old video area: resizes the restricted outline, hides the spot
     * readout, markers and area box, clears the area listener, and turns thermal measurement off.
     * Called after a size change and after every display-mode change, so it needs the child views
     * from initView.
     */
    private void redraw() {
        // Resetting the status stops a still-registered spot temperature callback from showing the
        // readout.
        status = STATUS_NULL;
        //更新限制外框大小
        ViewGroup.LayoutParams restrictedAreaLayoutParams = restrictedAreaV.getLayoutParams();
        restrictedAreaLayoutParams.width = relativeViewWidth;
        restrictedAreaLayoutParams.height = relativeViewHeight;
        restrictedAreaV.setLayoutParams(restrictedAreaLayoutParams);

        pointTempV.setVisibility(INVISIBLE);

        // Clearing the ok flag makes a still-registered area callback hide the markers instead of
        // moving them.
        areaTemperatureWidget.setOk(false);
        if (onAreaTempDisplayListen != null) {
            onAreaTempDisplayListen.onUpdate(null);
        }
        if (heatLen != null) {
            // The result of switching thermal measurement off is not observed.
            heatLen.setThermalMeasurementMode(dji.common.camera.ThermalMeasurementMode.DISABLED, null);
        }
        areaTemperatureWidget.setVisibility(GONE);
        lowV.setVisibility(INVISIBLE);
        hightV.setVisibility(INVISIBLE);
        // Gives the area widget the new video-area bounds.
        areaTemperatureWidget.limitArea(relativeViewWidth, relativeViewHeight);

        focusCrosshair.removeCrossHairBackground();
        exposureCrosshair.removeCrossHairBackground();

        // Grid lines are laid out to the video area, not to the whole view.
        gridLines.adjustAspectRatio(relativeViewWidth, relativeViewHeight);
        invalidate();
    }

    /**
     * Creates the child overlays once, skipping it all in the layout editor. FrameLayout draws
     * children in insertion order, so the area box and temperature markers, added last, sit above
     * the crosshairs, grid and centre point.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defaultStyle) {
        if (!isInEditMode()) {
            // The attribute value falls back to the AUTO source when absent.
            overlayVideoSource = dji.ux.widget.FPVWidget.VideoSource.find(ViewUtils.parseIntAttribute(context, attrs, R.styleable.FPVOverlayWidget, 0, dji.ux.widget.FPVWidget.VideoSource.AUTO.value()));

            setOnTouchListener(this);

            addView(focusCrosshair = new CrossHair(context));
            addView(exposureCrosshair = new CrossHair(context));
            addView(gimbalControlPoint = new GimbalControlPoint(context));
            addView(gridLines = new GridLine(context));
            addView(centerPoint = new CenterPoint(context));
            restrictedAreaV = new View(context);
            // Starts at 0x0; redraw gives it the video-area size.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
            layoutParams.gravity = Gravity.CENTER;
            addView(restrictedAreaV, layoutParams);
            restrictedAreaV.setBackgroundResource(R.drawable.bg_restricted_area);
            restrictedAreaV.setVisibility(INVISIBLE);

            pointTempV = new PointTemMeasureWidget(context);
            FrameLayout.LayoutParams pointTempLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(pointTempV, pointTempLayoutParams);
            pointTempV.setVisibility(INVISIBLE);

            areaTemperatureWidget = new AreaTemperatureWidget(context);
            // The open button stretches the area box over the whole centered video area and
            // measures it. Example: view 1920 wide, video 1600 wide gives leftMargin 160 and width
            // 1600.
            areaTemperatureWidget.getOpenIv().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    areaTemperatureWidget.setRestore(true);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) areaTemperatureWidget.getLayoutParams();
                    params.leftMargin = (viewWidth - relativeViewWidth) / 2;
                    params.width = relativeViewWidth;
                    params.topMargin = (viewHeight - relativeViewHeight) / 2;
                    params.height = relativeViewHeight;
                    areaTemperatureWidget.setLayoutParams(params);
                    areaTemperatureMeasurement();
                }
            });

            addView(areaTemperatureWidget);

            lowV = new View(context);
            // Both temperature markers are 15 dp squares; areaTemperatureMeasurement uses the same
            // size to offset them onto their points.
            int size = DensityUtil.dip2px(context, 15.0F);
            LayoutParams lowParams = new LayoutParams(size, size);
            lowV.setBackgroundResource(R.drawable.bg_low_v);
            addView(lowV, lowParams);
            lowV.setVisibility(INVISIBLE);

            hightV = new View(context);
            LayoutParams hightParams = new LayoutParams(size, size);
            hightV.setBackgroundResource(R.drawable.bg_hight_v);
            addView(hightV, hightParams);
            hightV.setVisibility(INVISIBLE);

            // Hands both markers to the area widget.
            areaTemperatureWidget.areaPoint(lowV, hightV);

            areaTemperatureWidget.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            if (aeLockListen != null) {
                CustomAutoExposureLockWidget.onAELockListen = aeLockListen;
            }

            if (subscription != null) {
                subscription.add(UXSDKEventBus.getInstance().register(FocusExposureSwitchWidget.ControlMode.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FocusExposureSwitchWidget.ControlMode>() {
                            @Override
                            public void call(FocusExposureSwitchWidget.ControlMode controlMode) {
                                // Stores the new mode and shows only the crosshair that matches
                                // it.
                                CustomFPVOverlayWidget.this.controlMode = controlMode;
                                if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                                    exposureCrosshair.setControlMode(controlMode);
                                    exposureCrosshair.setVisibility(VISIBLE);
                                    focusCrosshair.setVisibility(GONE);
                                } else {
                                    focusCrosshair.setControlMode(controlMode);
                                    focusCrosshair.setVisibility(VISIBLE);
                                    exposureCrosshair.setVisibility(GONE);
                                }
                            }
                        }));

                subscription.add(UXSDKEventBus.getInstance().register(Events.FPVDimensionsEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Events.FPVDimensionsEvent>() {
                            @Override
                            public void call(Events.FPVDimensionsEvent event) {
                                // Every FPV dimension event goes through adjustAspectRatio, which
                                // filters by video source.
                                adjustAspectRatio(event);
                            }
                        }));
            }
        }
    }

    /**
     * Handles every touch and always consumes it. Points outside the centered video rectangle
     * flash the outline or continue a gimbal drag; inside, touch-down schedules a long press or
     * starts a thermal gesture, a move clamps the point and grows an area box or drives the
     * gimbal, and lift ends the gimbal or sends a focus, metering or thermal request.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        // The previous gesture's point is saved at touch-down so failure callbacks can return the
        // crosshair to it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            oldAbsTargetX = absTargetX;
            oldAbsTargetY = absTargetY;
        }
        absTargetX = event.getX();
        absTargetY = event.getY();
        viewHeight = v.getHeight();
        viewWidth = v.getWidth();

        // Any new touch clears the area widget's restore flag, which only the open button sets.
        areaTemperatureWidget.setRestore(false);
        float maxMinWidth;
        float maxMinHeight;
        // Hides the crosshair that does not belong to the current mode before the tap is handled.
        if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER || controlMode == FocusExposureSwitchWidget.ControlMode.CENTER_METER) {
            focusCrosshair.setVisibility(GONE);
        } else {
            exposureCrosshair.setVisibility(GONE);
        }

        // Margins are half the spare space on each axis, computed in integer division and clamped
        // at zero. Example: a 1920x1080 view with a 1440x1080 video gives a width margin of 240
        // and a height margin of 0.
        maxMinWidth = (viewWidth - relativeViewWidth) / 2;
        if (maxMinWidth < 0) {
            maxMinWidth = 0f;
        }

        maxMinHeight = (viewHeight - relativeViewHeight) / 2;
        if (maxMinHeight < 0) {
            maxMinHeight = 0;
        }

        //超出控制区域
        if ((absTargetX < maxMinWidth)
                || (viewWidth - absTargetX < maxMinWidth)
                || (absTargetY < maxMinHeight)
                || (viewHeight - absTargetY < maxMinHeight)) {
            // Outside the active rectangle. A point exactly on the margin counts as inside here
            // but fails the strict checks below, so nothing is triggered there.
            isOver = true;
            // Lifting outside still completes an area box that was being drawn.
            if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (areaTemperatureWidget.getVisibility() == VISIBLE) {
                        areaTemperatureMeasurement();
                    }
                }
            }
            //检查云台是否行动
            if (gimbalControlPoint.isVisible() && event.getAction() != MotionEvent.ACTION_DOWN) {

                // A gimbal drag that began inside keeps moving outside; any other non-down event
                // ends it.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    gimbalControlPoint.onMove(absTargetX, absTargetY);
                } else {
                    gimbalControlPoint.hide();
                    gimbalControlPoint.onMoveEnd();
                }

            } else {
                // Everything else outside just flashes the video-area outline.
                limitAreaAnimate();
            }
            return true;
        }

        isOver = false;
        switch (event.getAction()) {
            // Touch-down inside. With gimbal control enabled and not in thermal mode the long
            // press is scheduled and the method returns, so the thermal setup below never runs in
            // that case.
            case MotionEvent.ACTION_DOWN:
                //长按处理云台
                if (absTargetX > maxMinWidth
                        && viewWidth - absTargetX > maxMinWidth
                        && absTargetY > maxMinHeight
                        && viewHeight - absTargetY > maxMinHeight
                        && gimbalControlEnabled
                        && !gimbalControlPoint.isVisible()
                        && displayMode != SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                    // Cancelled on lift, so only a hold of at least LONG_PRESS_TIME shows the
                    // gimbal point.
                    handler.postDelayed(longPressed, LONG_PRESS_TIME);
                    return true;
                }
                //热成像：测温方式
                if (absTargetX > maxMinWidth
                        && viewWidth - absTargetX > maxMinWidth && absTargetY > maxMinHeight
                        && viewHeight - absTargetY > maxMinHeight) {
                    if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                        // Records the time and start point of a thermal gesture and hides the
                        // previous area box and readout; later moves compare against these.
                        downTime = System.currentTimeMillis();
                        downX = absTargetX;
                        downY = absTargetY;
                        areaTemperatureWidget.setVisibility(GONE);
                        pointTempV.setVisibility(INVISIBLE);
                        status = STATUS_NULL;
                        return true;
                    }
                }

                // Touch-down is consumed even when nothing starts, so later moves and the lift are
                // still delivered.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                    if (areaTemperatureWidget.getVisibility() == VISIBLE) {   //区域测温结束
                        areaTemperatureMeasurement();
                    } else if (!gimbalControlPoint.isVisible()) {
                        // A thermal lift with no area box and no gimbal becomes a spot
                        // measurement; the status must be set first because the temperature
                        // callback checks it.
                        status = STATUS_THERMAL;
                        pointThermalMeasuremen();
                    }
                }
                // Clearing the time means a later move cannot be mistaken for a fresh drag within
                // the long-press window.
                downTime = 0;
                handler.removeCallbacks(longPressed);

                // Lifting while the gimbal point is shown only ends the gimbal gesture, with x
                // pulled one pixel inside the margin; no focus or metering is sent.
                if (gimbalControlPoint.isVisible()) {
                    if (absTargetX < maxMinWidth) {
                        absTargetX = maxMinWidth + 1;
                    } else if (viewWidth - absTargetX < maxMinWidth) {
                        absTargetX = viewWidth - maxMinWidth - 1;
                    }
                    gimbalControlPoint.hide();
                    gimbalControlPoint.onMoveEnd();
                    return true;
                }
                // Converts to fractions of the whole view. Example: x 960 in a 1920-wide view
                // gives 0.5.
                float targetX = absTargetX / viewWidth;
                float targetY = absTargetY / viewHeight;

                // Spot metering needs it enabled, AE not locked and the point strictly inside; the
                // crosshair moves first, then the camera command is sent.
                if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                    if (spotMeteringEnabled) {
                        if (!isAELocked) {
                            if (absTargetX > maxMinWidth
                                    && viewWidth - absTargetX > maxMinWidth
                                    && absTargetY > maxMinHeight
                                    && viewHeight - absTargetY > maxMinHeight) {
                                controlMode = exposureCrosshair.clickEvent(controlMode, absTargetX, absTargetY, viewWidth, viewHeight);
                                updateCameraTargetIfNeeded(targetX, targetY);
                            }
                        }
                    }
                } else {
                    // All other modes move the focus crosshair and send the target when touch
                    // focus is enabled and the point is strictly inside.
                    if (touchFocusEnabled
                            && absTargetX > maxMinWidth
                            && viewWidth - absTargetX > maxMinWidth
                            && absTargetY > maxMinHeight
                            && viewHeight - absTargetY > maxMinHeight) {
                        controlMode = focusCrosshair.clickEvent(controlMode, absTargetX, absTargetY, viewWidth, viewHeight);
                        updateCameraTargetIfNeeded(targetX, targetY);
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Moves are clamped one pixel inside the active rectangle. Example: margin 240 and
                // x 100 becomes 241; x 1800 in a 1920 view becomes 1679.
                if (absTargetX < maxMinWidth) {
                    absTargetX = maxMinWidth + 1;
                } else if (viewWidth - absTargetX < maxMinWidth) {
                    absTargetX = viewWidth - maxMinWidth - 1;
                }
                if (absTargetY < maxMinHeight) {
                    absTargetY = maxMinHeight + 1;
                } else if (viewHeight - absTargetY < maxMinHeight) {
                    absTargetY = viewHeight - maxMinHeight - 1;
                }
                if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                    pointTempV.setVisibility(INVISIBLE);
                    // Both axes must move more than 15 px from the down point; a purely horizontal
                    // or vertical drag never starts a box or gimbal control.
                    if (Math.abs(downX - absTargetX) > 15
                            && Math.abs(downY - absTargetY) > 15) {
                        if (onAreaTempDisplayListen != null) {
                            onAreaTempDisplayListen.onUpdate(null);
                        }
                        // Starting a new box hides the old markers and marks the old area result
                        // as stale.
                        lowV.setVisibility(INVISIBLE);
                        hightV.setVisibility(INVISIBLE);
                        areaTemperatureWidget.setOk(false);

                        // Within LONG_PRESS_TIME of touch-down a drag creates an area box anchored
                        // at the down point.
                        if (System.currentTimeMillis() - downTime < LONG_PRESS_TIME) {   //创建区域测温
                            status = STATUS_WORM;
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) areaTemperatureWidget.getLayoutParams();
                            params.leftMargin = (int) downX;
                            params.topMargin = (int) downY;
                            params.width = (int) (absTargetX - downX);
                            params.height = (int) (oldAbsTargetY - downY);
                            areaTemperatureWidget.setLayoutParams(params);
                            areaTemperatureWidget.setVisibility(VISIBLE);
                        } else if (absTargetX > maxMinWidth && viewWidth - absTargetX > maxMinWidth && gimbalControlEnabled && !gimbalControlPoint.isVisible() && areaTemperatureWidget.getVisibility() == GONE) {
                            //调整云台 移动手指过程就调整
                            status = STATUS_GIMBAL;
                            // Past the window, and with no box shown, the drag hands over to the
                            // gimbal; the short delay lets the runnable show the point at the
                            // latest position.
                            handler.postDelayed(longPressed, 10);
                        }

                        // While a box is shown it keeps tracking the finger from the fixed down
                        // corner.
                        if (areaTemperatureWidget.getVisibility() == VISIBLE) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) areaTemperatureWidget.getLayoutParams();
                            params.leftMargin = (int) downX;
                            params.topMargin = (int) downY;
                            params.width = (int) (absTargetX - downX);
                            params.height = (int) (absTargetY - downY);
                            areaTemperatureWidget.setLayoutParams(params);
                        }
                    }
                }
                // Gimbal movement follows every move once the control point is visible.
                if (gimbalControlPoint.isVisible()) {
                    gimbalControlPoint.onMove(absTargetX, absTargetY);
                    return true;
                }
        }

        return true;
    }

    /**
     * Starts area temperature measurement for the current box in three chained asynchronous steps:
     * switch the thermal lens to area metering, send the box as a 0..1 rectangle, then register an
     * aggregation callback that places the low and high markers. Does nothing without a heat lens
     * and an FPV widget; each step runs only if the previous one reported no error.
     */
    public void areaTemperatureMeasurement() {
        if (heatLen != null && fpvWidget != null) {
            heatLen.setThermalMeasurementMode(ThermalMeasurementMode.AREA_METERING,
                    new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError == null) {
                                RectF rectF = new RectF();
                                final int width = fpvWidget.getWidth();
                                final int height = fpvWidget.getHeight();
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) areaTemperatureWidget.getLayoutParams();
                                // Horizontal fractions subtract the FPV widget's x offset;
                                // vertical ones use no offset. Example: leftMargin 400, offset
                                // 160, width 1600 gives left 0.15.
                                rectF.left = (params.leftMargin - fpvWidget.getX()) / width;
                                rectF.right = (params.leftMargin - fpvWidget.getX() + params.width) / width;
                                rectF.top = (params.topMargin * 1.f) / height;
                                rectF.bottom = (params.topMargin * 1.f + params.height) / (height * 1.f);
                                Log.v("HAHA", rectF + "----------");
                                heatLen.setThermalMeteringArea(rectF,
                                        new CommonCallbacks.CompletionCallback() {
                                            @Override
                                            public void onResult(DJIError djiError) {
                                                if (djiError == null) {
                                                    // The ok flag gates the callback below; starting a
                                                    // new drag, a spot measurement or redraw clears it,
                                                    // turning further updates into clear-only updates.
                                                    areaTemperatureWidget.setOk(true);
                                                    heatLen.setThermalAreaTemperatureAggregationsCallback(
                                                            new ThermalAreaTemperatureAggregations.Callback() {
                                                                @Override
                                                                public void onUpdate(ThermalAreaTemperatureAggregations thermalAreaTemperatureAggregations) {
                                                                    if (areaTemperatureWidget.isOk()) {
                                                                        if (onAreaTempDisplayListen != null)
                                                                            onAreaTempDisplayListen.onUpdate(thermalAreaTemperatureAggregations);

                                                                        Point minPoint = thermalAreaTemperatureAggregations.getMinTemperaturePoint();
                                                                        Point maxPoint = thermalAreaTemperatureAggregations.getMaxTemperaturePoint();
                                                                        int size = DensityUtil.dip2px(getContext(), 15.0F);

                                                                        // Point coordinates are treated as parts of 10000 of
                                                                        // the FPV widget's size. The marker is centered
                                                                        // horizontally on the point and sits just above it.
                                                                        // Example: x 5000, width 1600, offset 160, marker 30
                                                                        // px gives leftMargin 945.
                                                                        double lowX = fpvWidget.getX() + minPoint.x * 1.0 / 10000 * width;
                                                                        double lowY = minPoint.y * 1.0 / 10000 * height;
                                                                        final FrameLayout.LayoutParams lowParams = (FrameLayout.LayoutParams) lowV.getLayoutParams();
                                                                        lowParams.leftMargin = (int) (lowX - size / 2);
                                                                        lowParams.topMargin = (int) (lowY - size);

                                                                        int highX = (int) (fpvWidget.getX() + maxPoint.x * 1.0 / 10000 * width - size / 2);
                                                                        int highY = (int) (maxPoint.y * 1.0 / 10000 * height - size);
                                                                        final FrameLayout.LayoutParams hightParams = (FrameLayout.LayoutParams) hightV.getLayoutParams();
                                                                        hightParams.leftMargin = highX;
                                                                        hightParams.topMargin = highY;

                                                                        // Layout changes are posted so they run on the UI
                                                                        // thread.
                                                                        post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                lowV.setLayoutParams(lowParams);
                                                                                hightV.setLayoutParams(hightParams);
                                                                                lowV.setVisibility(VISIBLE);
                                                                                hightV.setVisibility(VISIBLE);
                                                                            }
                                                                        });

                                                                    } else {
                                                                        // A stale result clears the listener and hides both
                                                                        // markers instead.
                                                                        if (onAreaTempDisplayListen != null)
                                                                            onAreaTempDisplayListen.onUpdate(null);
                                                                        post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                lowV.setVisibility(INVISIBLE);
                                                                                hightV.setVisibility(INVISIBLE);
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * Starts spot temperature measurement at the last touch: clears any area result, switches the
     * thermal lens to spot metering, sends the point as 0..1 fractions, then registers a callback
     * that shows the readout. Each step runs only if the previous reported no error; nothing runs
     * without a heat lens and an FPV widget.
     */
    private void pointThermalMeasuremen() {
        lowV.setVisibility(INVISIBLE);
        hightV.setVisibility(INVISIBLE);
        areaTemperatureWidget.setOk(false);
        if (onAreaTempDisplayListen != null)
            onAreaTempDisplayListen.onUpdate(null);

        if (heatLen != null && fpvWidget != null) {
            heatLen.setThermalMeasurementMode(ThermalMeasurementMode.SPOT_METERING,
                    new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError == null) {
                                int width = fpvWidget.getWidth();
                                int height = fpvWidget.getHeight();
                                PointF pointF = new PointF();
                                // As for the area box, x is taken relative to the FPV widget's
                                // offset while y is not.
                                pointF.x = (absTargetX - fpvWidget.getX()) / width;
                                pointF.y = (absTargetY) / height;
                                heatLen.setThermalSpotMeteringTargetPoint(pointF,
                                        new CommonCallbacks.CompletionCallback() {
                                            @Override
                                            public void onResult(DJIError djiError) {
                                                if (djiError == null) {
                                                    heatLen.setThermalTemperatureCallback(
                                                            new Lens.TemperatureDataCallback() {
                                                                @Override
                                                                public void onUpdate(final float temp) {
                                                                    // Each temperature update is posted to the UI thread
                                                                    // and checked against the state at that moment.
                                                                    post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Updates are dropped while the finger is outside
                                                                            // the active area.
                                                                            if (isOver) {
                                                                                return;
                                                                            }
                                                                            // The readout shows only for a thermal tap with no
                                                                            // area box and no gimbal point; otherwise it is
                                                                            // hidden.
                                                                            if (areaTemperatureWidget.getVisibility() == GONE
                                                                                    && !gimbalControlPoint.isVisible() && status == STATUS_THERMAL) {
                                                                                pointTempV.setVisibility(VISIBLE);
                                                                                FrameLayout.LayoutParams pointTempParams = (FrameLayout.LayoutParams) pointTempV.getLayoutParams();
                                                                                // Centers the readout's icon on the touch point.
                                                                                pointTempParams.leftMargin = (int) (absTargetX - pointTempV.getTempIv().getWidth() / 2);
                                                                                pointTempParams.topMargin = (int) (absTargetY - pointTempV.getTempIv().getHeight() / 2);
                                                                                pointTempV.setLayoutParams(pointTempParams);

                                                                                // One decimal place, formatted in the default
                                                                                // locale.
                                                                                pointTempV.getTempTv().setText(String.format("%.1f", temp));
                                                                            } else {
                                                                                pointTempV.setVisibility(INVISIBLE);
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * Fades the outline from opaque to clear over 500 ms and hides it at the end. The visibility
     * check stops repeated outside touches from restarting a fade already running.
     */
    public void limitAreaAnimate() {
        if (restrictedAreaV.getVisibility() == INVISIBLE) {
            restrictedAreaV.setVisibility(VISIBLE);
            restrictedAreaV.setAlpha(1);
            restrictedAreaV.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    restrictedAreaV.setVisibility(INVISIBLE);
                }
            }).start();
        }
    }

    /**
     * Receiver for area temperature results; a null argument means clear the display.
     */
    public static interface OnAreaTempDisplayListen {
        void onUpdate(ThermalAreaTemperatureAggregations thermalAreaTemperatureAggregations);
    }


    /**
     * Takes both lenses from BaseConnection and registers the AE-lock and metering-mode keys. It
     * also installs a static AE-lock listener that feeds the same transformValue and updateWidget
     * path as key updates, so the latest overlay replaces any earlier listener.
     */
    @Override
    public void initKey() {
        visibleLen = BaseConnection.getVisibleLen();
        heatLen = BaseConnection.getHeatLen();
        aeLockKey = CameraKey.create(CameraKey.AE_LOCK);
        addDependentKey(aeLockKey);
        addDependentKey(METERING_MODE_KEY);

        CustomAutoExposureLockWidget.onAELockListen = aeLockListen = new CustomAutoExposureLockWidget.OnAELockListen() {
            @Override
            public void updateAELock(boolean newStatus) {
                transformValue(newStatus, aeLockKey);
                updateWidget(aeLockKey);
            }
        };
    }

    /**
     * Casts the new value to the key's type; an AE-lock value must be a non-null Boolean, since
     * unboxing null throws.
     */
    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(aeLockKey)) {
            isAELocked = (Boolean) newValue;

        } else if (key.equals(METERING_MODE_KEY)) {
            meteringMode = (SettingsDefinitions.MeteringMode) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        // Only the AE-lock key changes the view: locked hides the exposure crosshair, unlocked
        // shows it again only in SPOT_METER mode. Metering-mode updates are just stored.
        if (key.equals(aeLockKey)) {
            if (exposureCrosshair != null) {
                if (isAELocked) {
                    exposureCrosshair.setVisibility(GONE);
                } else {
                    if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                        exposureCrosshair.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * This method is used to set the visibility of grid overlay.
     *
     * @param isGridOverlayEnabled Set enabled or disabled
     */
    public void setGridOverlayEnabled(boolean isGridOverlayEnabled) {
        // Adds or removes the grid only on a real change; adding a view that already has a parent
        // would throw. A re-added grid goes to the top of the drawing order.
        if (!this.isGridOverlayEnabled && isGridOverlayEnabled) {
            addView(gridLines);
        } else if (this.isGridOverlayEnabled && !isGridOverlayEnabled) {
            removeView(gridLines);
        }
        this.isGridOverlayEnabled = isGridOverlayEnabled;
    }

    /**
     * This method is used to get whether the grid overlay is enabled
     *
     * @return Grid overlay enabled
     */
    public boolean isGridOverlayEnabled() {
        return isGridOverlayEnabled;
    }

    /**
     * Both grid type methods use the UX library's GridOverlayType and pass straight through to the
     * grid view.
     */
    public void setCurrentGridOverlayType(dji.ux.widget.FPVOverlayWidget.GridOverlayType testOverlayType) {
        gridLines.setType(testOverlayType);
    }

    public dji.ux.widget.FPVOverlayWidget.GridOverlayType getCurrentGridOverlayType() {
        return gridLines.getType();
    }

    /**
     * This method is used to set whether the spot metering crosshair should be visible.
     *
     * @param spotMeteringEnabled The spot metering crosshair visibility. True for enabled,
     *                            false for disabled.
     */
    public void setSpotMeteringEnabled(boolean spotMeteringEnabled) {
        // Shows the exposure crosshair whenever enabled, whatever the current control mode.
        this.spotMeteringEnabled = spotMeteringEnabled;
        exposureCrosshair.setVisibility(spotMeteringEnabled ? VISIBLE : GONE);
    }

    /**
     * This method is used to get the spot metering crosshair visibility status.
     *
     * @return The spot metering crosshair visibility. True for enabled,
     * false for disabled.
     */
    public boolean isSpotMeteringEnabled() {
        return spotMeteringEnabled;
    }

    /**
     * This method is used to get whether the pitch gimbal control is enabled.
     *
     * @return Pitch gimbal control enabled
     */
    public boolean isGimbalControlEnabled() {
        return gimbalControlEnabled;
    }

    /**
     * This method is used to set whether the pitch gimbal control is enabled for
     * the fpv.
     *
     * @param gimbalControlEnabled Pitch Gimbal control enabled
     */
    public void setGimbalControlEnabled(boolean gimbalControlEnabled) {
        // Read on touch-down and during thermal drags; a gimbal point already shown is not hidden.
        this.gimbalControlEnabled = gimbalControlEnabled;
    }

    public boolean isTouchFocusEnabled() {
        return touchFocusEnabled;
    }

    public void setTouchFocusEnabled(boolean touchFocusEnabled) {
        // Checked only on lift, before moving the focus crosshair.
        this.touchFocusEnabled = touchFocusEnabled;
    }

    /**
     * The field changes at once, so touches use the new mode immediately, while redraw and the
     * focus and metering switches run posted on the UI thread. Any mode other than VISUAL_ONLY
     * turns spot metering and touch focus off.
     */
    public void setDisplayMode(final SettingsDefinitions.DisplayMode displayMode) {
        this.displayMode = displayMode;
        post(new Runnable() {
            @Override
            public void run() {
                redraw();
                if (displayMode != SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                    setSpotMeteringEnabled(false);
                    setTouchFocusEnabled(false);
                } else {
                    setSpotMeteringEnabled(true);
                    setTouchFocusEnabled(true);
                }
            }
        });
    }

    /**
     * Replaces the heat lens taken in initKey; later thermal calls use this one.
     */
    public void setHeatLens(Lens heatLen) {
        this.heatLen = heatLen;
    }

    /**
     * Must be set for the thermal measurements to run, since they convert through its position and
     * size.
     */
    public void setFpvWidget(CustomFPVWidget fpvWidget) {
        this.fpvWidget = fpvWidget;
    }

    /**
     * Switches thermal measurement off and removes the lens temperature callbacks and this
     * overlay's AE-lock listener before detaching; the result is not observed.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (heatLen != null) {
            heatLen.setThermalMeasurementMode(ThermalMeasurementMode.DISABLED, null);
            heatLen.setThermalTemperatureCallback(null);
            heatLen.setThermalAreaTemperatureAggregationsCallback(null);
        }
        if (CustomAutoExposureLockWidget.onAELockListen == aeLockListen) {
            CustomAutoExposureLockWidget.onAELockListen = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * No appearance data is supplied for this widget.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    /**
     * Enum of the types of center point.
     */
    public enum CenterPointType {
        /**
         * No center point.
         */
        NONE(0),
        /**
         * Standard center point.
         */
        STANDARD(1),
        /**
         * Cross.
         * 十字架
         */
        CROSS(2),
        /**
         * Small cross.
         * 小十字架
         */
        NARROW_CROSS(3),
        /**
         * Box.
         * 框，箱形
         */
        FRAME(4),
        /**
         * Cross and box.
         * 有方框的十字架
         */
        FRAME_AND_CROSS(5),
        /**
         * Small box.
         * 小型封装
         */
        SQUARE(6),
        /**
         * Small box and small cross.
         * 小盒小十字架
         */
        SQUARE_AND_CROSS(7),
        /**
         * 未知
         */
        UNKNOWN(8);

        /**
         * Numeric code for each constant, which find maps back to the constant.
         */
        private int value;

        private CenterPointType(int value) {
            this.value = value;
        }

        /**
         * Compares a raw code with this constant's code.
         */
        private boolean _equals(int value) {
            return this.value == value;
        }

        /**
         * Cached array shared by getValues and find; values() returns a fresh copy on every call.
         */
        private static CenterPointType[] values;

        /**
         * CenterPointType值
         *
         * @return values
         */
        public static CenterPointType[] getValues() {
            // Filled lazily on first use.
            if (values == null) {
                values = CenterPointType.values();
            }
            return values;
        }

        /**
         * Get a center point type by value
         *
         * @param value 传入的值
         * @return centerPointTyp
         */
        public static CenterPointType find(int value) {
            // Linear search that returns UNKNOWN when no constant matches. Example: find(4) gives
            // FRAME, find(42) gives UNKNOWN.
            CenterPointType centerPointType = UNKNOWN;
            for (int i = 0; i < CenterPointType.getValues().length; ++i) {
                if (CenterPointType.getValues()[i]._equals(value)) {
                    centerPointType = CenterPointType.getValues()[i];
                    break;
                }
            }
            return centerPointType;
        }

        /**
         * 值
         *
         * @return value
         */
        public int value() {
            return value;
        }

    }

    /**
     * Enum of the types of grid lines.
     */
    public enum GridOverlayType {
        /**
         * No grid lines.
         */
        NONE(0),
        /**
         * Horizontal and vertical grid lines
         */
        PARALLEL(1),
        /**
         * Oblique grid lines
         */
        PARALLEL_DIAGONAL(2),
        /*UNKNOWN*/
        UNKNOWN(3);

        /**
         * Numeric code for each grid type, used by find.
         */
        private int value;

        private GridOverlayType(int value) {
            this.value = value;
        }

        private boolean _equals(int value) {
            return this.value == value;
        }

        /**
         * Cached so find does not copy the values array on each loop step.
         */
        private static GridOverlayType[] values;

        public static GridOverlayType[] getValues() {
            if (values == null) {
                values = GridOverlayType.values();
            }
            return values;
        }

        /**
         * Returns the constant with the given code, or UNKNOWN when none matches. Example: find(1)
         * gives PARALLEL, find(9) gives UNKNOWN.
         */
        public static GridOverlayType find(int value) {
            GridOverlayType gridType = UNKNOWN;
            for (int i = 0; i < GridOverlayType.getValues().length; ++i) {
                if (GridOverlayType.getValues()[i]._equals(value)) {
                    gridType = GridOverlayType.getValues()[i];
                    break;
                }
            }
            return gridType;
        }
    }
}
