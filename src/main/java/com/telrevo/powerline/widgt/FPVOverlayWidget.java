/*
 * Turns touches on a live camera feed into camera and gimbal commands, and draws the matching
 * markers on top of the video. Camera values arrive through the widget's dependent-key mechanism.
 * transformValue caches each value and updateWidget reacts to it, while handleMutilLen rebuilds
 * the lens-specific keys whenever lens support or the stream source changes. onTouch works inside
 * a centred active area sized by adjustAspectRatio, and chooses between touch focus, spot
 * metering, thermal spot or area temperature measurement, and long-press gimbal control. initView
 * must run before initKey, because initKey uses the gimbal control point that initView creates.
 * setFpvWidget must be called before touches or thermal results arrive, since their coordinate
 * conversion reads the video widget's height.
 */
package com.telrevo.powerline.widgt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrevo.powerline.R;
import com.telrevo.powerline.utils.DensityUtil;
import com.telrevo.powerline.utils.KeyManageUtil;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalAreaTemperatureAggregations;
import dji.common.camera.ThermalMeasurementMode;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.internal.CenterPoint;
import dji.ux.internal.CrossHair;
import dji.ux.internal.Events;
import dji.ux.internal.GimbalControlPoint;
import dji.ux.internal.GridLine;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.KeyIndexUtils;
import dji.ux.utils.ViewUtils;
import dji.ux.widget.FocusExposureSwitchWidget;

import java.util.ArrayList;

/**
 * custom overlay components
 */
public class FPVOverlayWidget extends FrameLayoutWidget implements View.OnTouchListener {
    //region Fields
    private static final Integer[] METER_ROW_INDEX = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Spot metering splits the frame into a 12-column by 8-row grid. The two arrays map a grid
     * cell index to the value sent as the metering target, and here that value is the index
     * itself.
     */
    private static final Integer[] METER_COL_INDEX = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * Hold time in milliseconds before a press on the visible feed becomes gimbal control. It is
     * also the limit within which a thermal drag still draws an area rectangle.
     */
    private static final int LONG_PRESS_TIME = 500;
    /**
     * Message code shared by both handlers: UIHandler hides the exposure crosshair on it, and
     * lenHandler polls for lens support on it.
     */
    private static final int MSG_DELAY_DISMISS = 0;
    /**
     * Milliseconds the exposure crosshair stays up after the last tap or seek-bar change, before
     * UIHandler hides it.
     */
    private static final int TIME_EXPOSURE_VIEW_DISMISS = 2500;
    /**
     * Static, so every instance shares one listener. It receives area temperature aggregations, or
     * null whenever the area result is cleared.
     */
    public static CustomFPVOverlayWidget.OnAreaTempDisplayListen onAreaTempDisplayListen;
    /**
     * Static listener called when a multi-pointer gesture ends; see dispatchTouchEvent.
     */
    public static OnMorePointListener onMorePointListener;
    //endregion

    //region Customizations


    private GridLine gridLines;
    /**
     * Tracks whether gridLines is currently a child, so setGridOverlayEnabled only adds or removes
     * it on a real change.
     */
    private boolean isGridOverlayEnabled = true;
    private boolean isCenterPointEnabled = true;
    private CrossHair focusCrosshair;
    private CrossHair exposureCrosshair;

    /**
     * Current touch behaviour. It is replaced by events from the bus in onAttachedToWindow and by
     * the mode returned from the crosshairs' clickEvent.
     */
    private FocusExposureSwitchWidget.ControlMode controlMode = FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS;
    /**
     * Previous touch position, kept so a failed focus or metering request can put the crosshair
     * back where it was; -1 means there was no earlier touch.
     */
    private float oldAbsTargetX = -1.0f;
    private float oldAbsTargetY = -1.0f;
    private float absTargetX;
    private float absTargetY;

    /**
     * Parsed from the layout attribute; only dimension events for this source resize the overlay.
     */
    private dji.ux.widget.FPVWidget.VideoSource overlayVideoSource;
    private FPVWidget fpvWidget;

    private boolean spotMeteringEnabled = true;
    /**
     * Created in initView, so it stays null in edit mode.
     */
    private UIHandler handler;
    private CenterPoint centerPoint;
    private GimbalControlPoint gimbalControlPoint;
    //endregion

    private boolean gimbalControlEnabled = true;

    /**
     * Compensation steps reported by the camera; the exposure seek bar position is an index into
     * this array.
     */
    private SettingsDefinitions.ExposureCompensation[] mCompensationRange;
    private SettingsDefinitions.ExposureCompensation mCameraEVValue;
    /**
     * Null until the camera reports a source. Null, DEFAULT and UNKNOWN are all treated as "no
     * specific lens" by getLenIndex and handleMutilLen.
     */
    private CameraVideoStreamSource currentCameraVideoStreamSource = null;
    private boolean isMultiVideoStreamSupport;
    private ThermalMeasurementMode thermalMeasurementMode;
    private ThermalAreaTemperatureAggregations temperatureAggregations;
    private float temperatureValue;
    private SettingsDefinitions.DisplayMode displayMode;
    private SettingsDefinitions.MeteringMode meteringMode = null;
    /**
     * Thermal drag start position, plus the time of ACTION_DOWN in downTime, used to tell a quick
     * drag (area rectangle) from a held press (gimbal control).
     */
    private float downX;
    private float downY;
    private long downTime;
    private boolean isAELocked;

    /**
     * Focus target last reported by the camera, normalised to the frame; updateWidget scales it by
     * the view size to place the focus crosshair.
     */
    private PointF foucusPointF;
    private SettingsDefinitions.FocusStatus focusStatus;
    private boolean touchFocusEnabled = true;

    /**
     * True from a multi-pointer event until the next ACTION_DOWN. While it is set,
     * dispatchTouchEvent and onTouch skip all single-touch handling.
     */
    private boolean isMorePoint;

    /**
     * Keys for lens-dependent settings. initKey creates only the lens-support, multi-stream and
     * stream-source keys; handleMutilLen creates or replaces the rest, so these stay null until it
     * first runs.
     */
    private DJIKey targetPointKey;
    private DJIKey temperatureDataKey;
    private DJIKey thermalMeasurementModeKey;
    private DJIKey temperatureRectDataKey;
    private DJIKey mMultiVideoStreamSupportKey;
    private DJIKey targetRectKey;
    private DJIKey cameraVideoStreamSourceKey;
    private DJIKey cameraDisPlayModeKey;
    private DJIKey aeLockKey;
    private DJIKey meteringModeKey;
    private DJIKey meteringTargetKey;
    private DJIKey mCompensationRangeKey;
    private DJIKey mCameraEVKey;
    private DJIKey focusTargetKey;
    private DJIKey focusStatusKey;
    private DJIKey isSupportLensKey;
    /**
     * Null until known. The stream-source branch of updateWidget only rebuilds keys once this has
     * a value.
     */
    private Boolean isSupportLens;

    /**
     * Polls every 100 ms on the main thread until KeyManager exists. If lens support is then still
     * unknown, it assumes false and calls updateWidget so the lens-dependent keys are built
     * anyway.
     */
    private Handler lenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DELAY_DISMISS) {
                KeyManager keyManager = KeyManager.getInstance();
                if (keyManager == null) {
                    FPVOverlayWidget.this.lenHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 100);
                } else {
                    FPVOverlayWidget.this.lenHandler.removeMessages(MSG_DELAY_DISMISS);
                    Object supportLensValue = keyManager.getValue(isSupportLensKey);
                    // The default is applied only when neither the cached field nor the key
                    // manager holds a value for lens support.
                    if (isSupportLens == null && supportLensValue == null) {
                        isSupportLens = false;
                        updateWidget(isSupportLensKey);
                    }
                }
            }
        }
    };

    /**
     * Set while a tap-initiated focus request is in flight, so the FOCUSING status the camera
     * reports back does not move the crosshair a second time.
     */
    private boolean isSetFoucus;
    /**
     * Last stream source the keys were built for, so handleMutilLen only reruns when the source
     * actually changes.
     */
    private CameraVideoStreamSource lastStreamSource;
    private AreaTemperatureWidget areaTemperatureWidget;
    /**
     * Markers for the coldest and hottest points of the measured area, positioned by tempRectData.
     */
    private View lowV;
    private View hightV;
    private PointTemMeasureWidget pointTempV;
    /**
     * Outline of the active touch area. redraw sizes it, and limitAreaAnimate flashes it when a
     * touch lands outside.
     */
    private View restrictedAreaV;
    private int viewWidth;//fpv 播放页面宽度
    private int viewHeight;//fpv 播放页面高度
    private int relativeViewHeight;//实际播放区域高度
    private int relativeViewWidth;//实际播放区域宽度
    /**
     * When this is non-empty and differs from the literal compared in onTouch and updateWidget,
     * taps set no focus or metering and the camera's focus status is not drawn.
     */
    private String blendStr;

    public FPVOverlayWidget(Context context) {
        this(context, null);
    }

    public FPVOverlayWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVOverlayWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlendStr(String blendStr) {
        this.blendStr = blendStr;
    }

    /**
     * Called from the seek bar with the new position, which indexes mCompensationRange. The set
     * result is ignored; the camera's reported value later updates mCameraEVValue through
     * transformValue.
     */
    private void updateEv(int index) {
        if (mCompensationRange != null && mCompensationRange.length > 0) {
            exposureCrosshair.showProgressBar();
            SettingsDefinitions.ExposureCompensation compensation = mCompensationRange[index];
            setValueByKey(mCameraEVKey, compensation).retry(0).subscribe(aBoolean -> {

            }, throwable -> {
            });
        }
    }

    /**
     * Sends the mode only when it differs from the cached one. A failed set marks the cache
     * UNKNOWN, so the next request goes out again even for the same mode.
     */
    private void setThemalMeteringMode(ThermalMeasurementMode mode) {
        if (thermalMeasurementMode != mode) {
            setValueByKey(thermalMeasurementModeKey, mode).retry(0).subscribe(aBoolean -> {
                if (!aBoolean) {
                    thermalMeasurementMode = ThermalMeasurementMode.UNKNOWN;
                }
            }, throwable -> {
            });
        }
    }

    /**
     * Update the crosshair in the camera if needed
     */
    private void updateCameraTargetIfNeeded(float viewportX, float viewportY) {
        // Takes a position normalised to 0..1 of the view. In the auto-focus modes it sets the
        // focus target. In spot meter mode it switches to spot metering first if needed, then sets
        // the grid cell. In any other mode it switches to centre metering. Failure callbacks call
        // clickEvent again with the previous touch to restore the crosshair.
        if (KeyManager.getInstance() != null) {
            if (controlMode == FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS
                    || controlMode == FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS_CONTINUE) {
                isSetFoucus = true;
                KeyManager.getInstance().setValue(focusTargetKey,
                        new PointF(viewportX, viewportY), new SetCallback() {
                            @Override
                            public void onSuccess() {
                                isSetFoucus = false;
                            }

                            @Override
                            public void onFailure(DJIError djiError) {
                                isSetFoucus = false;
                                if (oldAbsTargetX > 0.0f && oldAbsTargetY > 0.0f) {
                                    controlMode = focusCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                }
                            }
                        });
            } else if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                // Example: viewportX 0.5 and viewportY 0.3 give cell (6, 2). A touch on the right
                // or bottom edge gives 12 or 8, which fails the range check, so nothing is sent.
                int indexHorizontal = (int) (viewportX * METER_COL_INDEX.length);
                int indexVertical = (int) (viewportY * METER_ROW_INDEX.length);

                if ((indexHorizontal >= 0 && indexHorizontal < METER_COL_INDEX.length)
                        && (indexVertical >= 0 && indexVertical < METER_ROW_INDEX.length)) {
                    final int targetX = METER_COL_INDEX[indexHorizontal];
                    final int targetY = METER_ROW_INDEX[indexVertical];

                    // The target is sent only after the mode change succeeds, so it is applied
                    // while the camera is already in spot mode.
                    if (meteringMode != SettingsDefinitions.MeteringMode.SPOT) {
                        KeyManager.getInstance().setValue(meteringModeKey, SettingsDefinitions.MeteringMode.SPOT, new SetCallback() {
                            @Override
                            public void onSuccess() {
                                KeyManager.getInstance().setValue(meteringTargetKey, new Point(targetX, targetY), new SetCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFailure(DJIError djiError) {
                                        if (oldAbsTargetX > 0.0f && oldAbsTargetY > 0.0f) {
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
                    } else {
                        KeyManager.getInstance().setValue(meteringTargetKey, new Point(targetX, targetY), new SetCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(DJIError djiError) {
                                if (oldAbsTargetX > 0.0f && oldAbsTargetY > 0.0f) {
                                    controlMode = exposureCrosshair.clickEvent(controlMode, oldAbsTargetX, oldAbsTargetY, viewWidth, viewHeight);
                                }
                            }
                        });
                    }
                }
            } else {
                KeyManager.getInstance().setValue(meteringModeKey, SettingsDefinitions.MeteringMode.CENTER, new SetCallback() {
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

    /**
     * Only ever hides the crosshair, for thermal-only display or an AE lock; it never makes it
     * visible again.
     */
    private void updateExposureCrosshair() {
        if (exposureCrosshair != null) {
            if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY
                    || isAELocked) {
                exposureCrosshair.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: a 1000 x 600 view for this source gives an active area of 680 x 510 pixels. Zero
     * sizes and events for other sources are ignored.
     */
    private void adjustAspectRatio(Events.FPVDimensionsEvent newEvent) {
        int newWidth = newEvent.getViewWidth();
        int newHeight = newEvent.getViewHeight();
        dji.ux.widget.FPVWidget.VideoSource videoSource = newEvent.getVideoSource();
        if (videoSource != null && videoSource.equals(overlayVideoSource)) {
            if (newWidth > 0 && newHeight > 0) {
                relativeViewWidth = (int) (newWidth * 0.68);
                relativeViewHeight = (int) (newHeight * 0.85);
                redraw();
            }
        }
    }

    /**
     * Resizes the active area, then clears every measurement, since area and point positions taken
     * against the old size no longer line up. Thermal measurement is also turned off on the
     * camera.
     */
    public void redraw() {
        ViewGroup.LayoutParams layoutParams = restrictedAreaV.getLayoutParams();
        layoutParams.width = relativeViewWidth;
        layoutParams.height = relativeViewHeight;
        restrictedAreaV.setLayoutParams(layoutParams);

        areaTemperatureWidget.setOk(false);

        if (onAreaTempDisplayListen != null) {
            onAreaTempDisplayListen.onUpdate(null);
        }
        setThemalMeteringMode(ThermalMeasurementMode.DISABLED);

        areaTemperatureWidget.setVisibility(View.GONE);

        lowV.setVisibility(View.INVISIBLE);
        hightV.setVisibility(View.INVISIBLE);
        pointTempV.setVisibility(View.INVISIBLE);

        areaTemperatureWidget.limitArea(relativeViewWidth, relativeViewHeight);


        focusCrosshair.setVisble(false);
        exposureCrosshair.setVisble(false);

        gridLines.adjustAspectRatio(relativeViewWidth, relativeViewHeight);
        invalidate();
    }

    /**
     * On success the point reading replaces any area result, so the area markers hide and
     * listeners are told the area is gone. On failure the point popup is hidden.
     */
    private void setThermalSpotMeteringTargetPoint(PointF targetPoint) {
        setValueByKey(targetPointKey, targetPoint).retry(0).subscribe(aBoolean -> {
            if (!aBoolean) {
                pointTempV.setVisibility(View.INVISIBLE);
            } else {
                areaTemperatureWidget.setOk(false);
                if (onAreaTempDisplayListen != null) {
                    onAreaTempDisplayListen.onUpdate(null);
                }

                lowV.setVisibility(View.INVISIBLE);
                hightV.setVisibility(View.INVISIBLE);
            }
        }, throwable -> {
        });

    }

    /**
     * Syncs the seek bar to the camera value only while the crosshair is hidden, so the reported
     * value does not fight a drag in progress.
     */
    private void updateExpose() {
        if (exposureCrosshair.getVisibility() != View.VISIBLE) {
            exposureCrosshair.setCurProgress(getEvValuePos(mCameraEVValue));
        }
    }

    /**
     * With multiple stream sources, the thermal stream counts as thermal unless it is shown
     * picture-in-picture. Otherwise only the thermal-only display mode counts.
     */
    private boolean isThermalType() {
        if (isMultiVideoStreamSupport) {
            return currentCameraVideoStreamSource == CameraVideoStreamSource.INFRARED_THERMAL
                    && displayMode != SettingsDefinitions.DisplayMode.PIP;
        }
        return displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY;
    }

    /**
     * Not the plain negation of isThermalType. For example, PIP display on a single-stream camera
     * with lens support is neither, so a tap there starts neither thermal measurement nor focus or
     * metering.
     */
    private boolean isNoThermalType() {
        if (isMultiVideoStreamSupport) {
            return currentCameraVideoStreamSource != CameraVideoStreamSource.INFRARED_THERMAL;
        }
        if (displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
            return true;
        }
        if (!Boolean.TRUE.equals(isSupportLens)) {
            return true;
        }
        return false;
    }

    //region Life-Cycle
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Child views are built only outside the layout editor.
        if (!isInEditMode()) {
            handler = new UIHandler();

            overlayVideoSource = dji.ux.widget.FPVWidget.VideoSource.find(ViewUtils.parseIntAttribute(context, attrs, R.styleable.FPVOverlayWidget, 0, dji.ux.widget.FPVWidget.VideoSource.AUTO.value()));

            setOnTouchListener(this);

            // Children are added in drawing order, so later ones, such as the area widget and its
            // markers, draw above the crosshairs and grid.
            focusCrosshair = new CrossHair(context);
            // The focus crosshair hides its seek bar; only the exposure crosshair offers EV
            // adjustment.
            focusCrosshair.findViewById(R.id.expose_level_seekbar).setVisibility(GONE);
            addView(focusCrosshair);
            focusCrosshair.setVisble(false);

            exposureCrosshair = new CrossHair(context);
            exposureCrosshair.setVisble(false);
            // Each seek bar change sends the EV value and restarts the auto-hide timer, so the
            // crosshair stays up while the user adjusts it.
            exposureCrosshair.setProgressChangeListener(progress -> {
                updateEv(progress);
                handler.removeMessages(MSG_DELAY_DISMISS);
                handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, TIME_EXPOSURE_VIEW_DISMISS);
            });
            addView(exposureCrosshair);


            pointTempV = new PointTemMeasureWidget(context);
            // Closing the point popup also turns off thermal measurement on the camera.
            pointTempV.findViewById(R.id.temp_close_iv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setThemalMeteringMode(ThermalMeasurementMode.DISABLED);
                    pointTempV.setVisibility(View.INVISIBLE);
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(pointTempV, layoutParams);
            pointTempV.setVisibility(View.INVISIBLE);

            gimbalControlPoint = new GimbalControlPoint(context);
            addView(gimbalControlPoint);

            gridLines = new GridLine(context);
            addView(gridLines);


            centerPoint = new CenterPoint(context);
            addView(centerPoint);

            // Starts at 0 x 0, centred, and stays that size until the first redraw sets the active
            // area.
            restrictedAreaV = new View(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            params.gravity = Gravity.CENTER;
            addView(restrictedAreaV, params);
            restrictedAreaV.setBackgroundResource(R.drawable.bg_restricted_area);
            restrictedAreaV.setVisibility(View.INVISIBLE);

            areaTemperatureWidget = new AreaTemperatureWidget(context);

            // The open icon expands the area selection to cover the whole active area, centred in
            // the view, and starts area measurement on it.
            areaTemperatureWidget.getOpenIv().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    areaTemperatureWidget.setRestore(true);
                    FrameLayout.LayoutParams areaParams = (LayoutParams) areaTemperatureWidget.getLayoutParams();
                    // Example: a view 1000 wide with an active width of 680 gives a left margin of
                    // 160.
                    areaParams.leftMargin = (viewWidth - relativeViewWidth) / 2;
                    areaParams.width = relativeViewWidth;

                    areaParams.topMargin = (viewHeight - relativeViewHeight) / 2;
                    areaParams.height = relativeViewHeight;
                    areaTemperatureWidget.setLayoutParams(areaParams);
                    areaTemperatureMeasurement();
                }
            });
            addView(areaTemperatureWidget);

            lowV = new View(context);
            // Both markers are 15 dp squares; tempRectData uses the same size to centre and lift
            // them over their points.
            int size = DensityUtil.dip2px(context, 15);
            FrameLayout.LayoutParams lowParams = new LayoutParams(size, size);
            lowV.setBackgroundResource(R.drawable.bg_low_v);
            addView(lowV, lowParams);
            lowV.setVisibility(View.INVISIBLE);

            hightV = new View(context);
            FrameLayout.LayoutParams hightParams = new LayoutParams(size, size);
            hightV.setBackgroundResource(R.drawable.bg_hight_v);
            addView(hightV, hightParams);
            hightV.setVisibility(View.INVISIBLE);

            areaTemperatureWidget.areaPoint(lowV, hightV);
            areaTemperatureWidget.setVisibility(View.GONE);

        }
    }

    /**
     * Switches the camera to area metering and sends the rectangle the area widget currently
     * covers; each request completes on its own.
     */
    public void areaTemperatureMeasurement() {
        setThemalMeteringMode(ThermalMeasurementMode.AREA_METERING);
        setThermalMeteringTargetRect();
    }

    /**
     * Converts the area widget's margins and size into a rectangle normalised to the video frame.
     * The frame is taken as 1.25 times the video widget's height wide, centred horizontally.
     * Example: height 600 gives a 750-pixel frame, and in a 1000-pixel view ex is 125. So a left
     * margin of 225 and width of 300 map to left 0.133 and right 0.533, and a top margin of 60 and
     * height of 300 map to top 0.1 and bottom 0.6.
     */
    public void setThermalMeteringTargetRect() {

        float defaultHeight = fpvWidget.getHeight();
        float defaultWidth = 1.25f * defaultHeight;

        int px = (int) defaultWidth;
        float ex = (viewWidth - px) / 2f;

        FrameLayout.LayoutParams layoutParams = (LayoutParams) areaTemperatureWidget.getLayoutParams();

        RectF rectF = new RectF();
        rectF.left = (layoutParams.leftMargin - ex) / px;
        rectF.right = (layoutParams.leftMargin - ex + layoutParams.width) / px;
        rectF.top = (layoutParams.topMargin * 1.0f) / defaultHeight;
        rectF.bottom = (layoutParams.topMargin * 1.0f + layoutParams.height) / defaultHeight;

        // If the camera rejects the rectangle, the area widget and both markers hide. The ok flag
        // decides whether tempRectData shows results.
        setValueByKey(targetRectKey, rectF).retry(0).subscribe(aBoolean -> {
            areaTemperatureWidget.setOk(aBoolean);
            if (!aBoolean) {
                areaTemperatureWidget.setVisibility(View.GONE);
                hightV.setVisibility(View.INVISIBLE);
                lowV.setVisibility(View.INVISIBLE);
            }
        }, throwable -> {
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Created again when missing or unsubscribed, so a widget that is detached and
            // attached again still receives events.
            if (subscription == null || subscription.isUnsubscribed()) {
                subscription = new CompositeSubscription();
            }
            subscription.add(UXSDKEventBus.getInstance()
                    .register(FocusExposureSwitchWidget.ControlMode.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FocusExposureSwitchWidget.ControlMode>() {
                        @Override
                        public void call(FocusExposureSwitchWidget.ControlMode controlMode) {
                            FPVOverlayWidget.this.controlMode = controlMode;

                            // Spot metering keeps the exposure crosshair as it is and hides focus.
                            // Every other mode hides both, so a mode change never leaves a stale
                            // marker.
                            if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                                exposureCrosshair.setControlMode(controlMode);
                                focusCrosshair.setVisble(false);
                            } else {
                                focusCrosshair.setControlMode(controlMode);
                                focusCrosshair.setVisble(false);
                                exposureCrosshair.setVisble(false);
                            }
                        }
                    }));

            subscription.add(UXSDKEventBus.getInstance()
                    .register(Events.FPVDimensionsEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Events.FPVDimensionsEvent>() {
                        @Override
                        public void call(Events.FPVDimensionsEvent newEvent) {
                            adjustAspectRatio(newEvent);
                        }
                    }));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Runs before onTouch. A new gesture clears the multi-pointer flag. A second pointer going
        // down sets the flag, clears every marker, thermal measurement and gimbal control, and
        // cancels any pending long press.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            isMorePoint = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            isMorePoint = true;

            areaTemperatureWidget.setOk(false);

            if (onAreaTempDisplayListen != null) {
                onAreaTempDisplayListen.onUpdate(null);
            }
            setThemalMeteringMode(ThermalMeasurementMode.DISABLED);

            areaTemperatureWidget.setVisibility(View.GONE);

            lowV.setVisibility(View.INVISIBLE);
            hightV.setVisibility(View.INVISIBLE);
            pointTempV.setVisibility(View.INVISIBLE);

            focusCrosshair.setVisble(false);
            exposureCrosshair.setVisble(false);

            if (gimbalControlPoint.isVisible()) {
                gimbalControlPoint.hide();
                gimbalControlPoint.onMoveEnd();
            }

            handler.removeCallbacks(longPressed);
            return false;
        }

        // For the rest of a multi-pointer gesture, neither the children nor onTouch receive
        // events; the first pointer going up notifies onMorePointListener.
        if (isMorePoint) {
            if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                if (onMorePointListener != null) {
                    onMorePointListener.onClick();
                }
            }
            return false;
        }
        return super.dispatchTouchEvent(motionEvent);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every path except the secondary video source returns true, so the overlay claims the
        // gesture and keeps receiving its move and up events.
        if (isMorePoint) {
            return true;
        }

        Log.v("HAHA", event + "---");

        // Touches on the secondary video source are left unhandled here.
        if (fpvWidget.getVideoSource() == dji.ux.widget.FPVWidget.VideoSource.SECONDARY) {
            return false;
        }

        // The previous position is saved before it is overwritten, so a failed camera request can
        // restore the crosshair there.
        oldAbsTargetX = absTargetX;
        oldAbsTargetY = absTargetY;
        absTargetX = event.getX();
        absTargetY = event.getY();

        // The view size is re-read on every touch; the other methods use these cached values.
        viewHeight = v.getHeight();
        viewWidth = v.getWidth();

        areaTemperatureWidget.setRestore(false);

        // Only the crosshair for the current mode may stay visible.
        if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER
                || controlMode == FocusExposureSwitchWidget.ControlMode.CENTER_METER) {
            focusCrosshair.setVisble(false);
        } else {
            exposureCrosshair.setVisble(false);
        }


        // Margin between the view and the centred active area, computed with integer division
        // before conversion. Example: a view of 1000 and an area of 680 give cx = 160. A negative
        // margin becomes 0, so a view smaller than the area accepts every touch.
        float cx = (viewWidth - relativeViewWidth) / 2;
        if (cx < 0) {
            cx = 0;
        }

        float cy = (viewHeight - relativeViewHeight) / 2;
        if (cy < 0) {
            cy = 0;
        }

        // A touch outside the active area is never sent to the camera. Gimbal control keeps
        // following moves or ends, a visible area is measured again on release, and otherwise the
        // area outline flashes.
        if (absTargetX < cx
                || (viewWidth - absTargetX) < cx
                || absTargetY < cy
                || (viewHeight - absTargetY) < cy
        ) {


            if (isThermalType()) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    if (areaTemperatureWidget.getVisibility() == View.VISIBLE) {
                        areaTemperatureMeasurement();
                    }
                }
            }

            if (gimbalControlPoint.isVisible() && event.getAction() != MotionEvent.ACTION_DOWN) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    gimbalControlPoint.onMove(absTargetX, absTargetY);
                } else {
                    gimbalControlPoint.hide();
                    gimbalControlPoint.onMoveEnd();
                }
            } else {
                limitAreaAnimate();
            }
            return true;
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:


                // Only a press inside the horizontal bounds can start gimbal control or a thermal
                // drag, and not while the control point is already showing.
                if (absTargetX > cx
                        && (viewWidth - absTargetX) > cx
                        && gimbalControlEnabled
                        && !gimbalControlPoint.isVisible()) {
                    if (!isThermalType()) {
                        // On the visible feed, holding for 500 ms shows the gimbal control point;
                        // release or cancel removes the pending callback.
                        handler.postDelayed(longPressed, LONG_PRESS_TIME);
                    } else {
                        // On thermal, the press only records the start time and position and hides
                        // earlier results; the move events decide what comes next.
                        downTime = System.currentTimeMillis();
                        downX = absTargetX;
                        downY = absTargetY;
                        areaTemperatureWidget.setVisibility(View.GONE);
                        pointTempV.setVisibility(View.INVISIBLE);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:


                // Moves are clamped to one pixel inside the active area, so a drag beyond it still
                // steers the gimbal or rectangle from the edge.
                if ((absTargetX < cx)) {
                    absTargetX = cx + 1;
                } else if ((viewWidth - absTargetX) < cx) {
                    absTargetX = viewWidth - cx - 1;
                }

                if ((absTargetY < cy)) {
                    absTargetY = cy + 1;
                } else if ((viewHeight - absTargetY) < cy) {
                    absTargetY = viewHeight - cy - 1;
                }

                if (isThermalType()) {
                    pointTempV.setVisibility(View.INVISIBLE);
                    lowV.setVisibility(View.INVISIBLE);
                    hightV.setVisibility(View.INVISIBLE);

                    // A drag counts only after moving more than 15 pixels on both axes; a purely
                    // horizontal or vertical drag never starts an area.
                    if (Math.abs(downX - absTargetX) > 15
                            && Math.abs(downY - absTargetY) > 15) {

                        if (onAreaTempDisplayListen != null) {
                            onAreaTempDisplayListen.onUpdate(null);
                        }

                        areaTemperatureWidget.setOk(false);

                        // A drag within 500 ms of the press starts an area rectangle anchored at
                        // the press point. A slower one may start gimbal control after 10 ms, but
                        // only while no rectangle is showing.
                        if (System.currentTimeMillis() - downTime < LONG_PRESS_TIME) {
                            FrameLayout.LayoutParams layoutParams = (LayoutParams) areaTemperatureWidget.getLayoutParams();
                            layoutParams.leftMargin = (int) downX;
                            layoutParams.topMargin = (int) downY;
                            layoutParams.width = (int) (absTargetX - downX);
                            layoutParams.height = (int) (oldAbsTargetY - downY);

                            areaTemperatureWidget.setLayoutParams(layoutParams);
                            areaTemperatureWidget.setVisibility(View.VISIBLE);
                        } else {
                            if ((absTargetX > cx)
                                    && ((viewWidth - absTargetX) > cx)
                                    && gimbalControlEnabled
                                    && !gimbalControlPoint.isVisible()) {
                                if (areaTemperatureWidget.getVisibility() == View.GONE) {
                                    handler.postDelayed(longPressed, 10);
                                }
                            }
                        }
                        // While the rectangle is visible it follows the finger. Dragging up or
                        // left gives a negative width or height, since the corners are not
                        // reordered.
                        if (areaTemperatureWidget.getVisibility() == View.VISIBLE) {
                            FrameLayout.LayoutParams layoutParams = (LayoutParams) areaTemperatureWidget.getLayoutParams();
                            layoutParams.leftMargin = (int) downX;
                            layoutParams.topMargin = (int) downY;
                            layoutParams.width = (int) (absTargetX - downX);
                            layoutParams.height = (int) (absTargetY - downY);
                            areaTemperatureWidget.setLayoutParams(layoutParams);
                        }
                    }
                }
                // A visible control point follows the clamped position on every move, whatever the
                // display type.
                if (gimbalControlPoint.isVisible()) {
                    gimbalControlPoint.onMove(absTargetX, absTargetY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // On thermal, release measures the drawn area if one is visible. Otherwise it
                // takes a spot reading at the release point, unless gimbal control was active.
                if (isThermalType()) {
                    if (areaTemperatureWidget.getVisibility() == View.VISIBLE) {
                        areaTemperatureMeasurement();
                    } else if (!gimbalControlPoint.isVisible()) {
                        setThemalMeteringMode(ThermalMeasurementMode.SPOT_METERING);

                        // Same frame mapping as setThermalMeteringTargetRect. Example: height 600
                        // gives a 750-pixel frame and ex 125 in a 1000-pixel view, so a release at
                        // (500, 300) becomes (0.5, 0.5).
                        float defaultHeight = fpvWidget.getHeight();
                        float defaultWidth = 1.25f * defaultHeight;
                        int px = (int) defaultWidth;
                        float ex = (viewWidth - px) / 2f;

                        PointF point = new PointF();
                        point.x = (absTargetX - ex) / px;
                        point.y = absTargetY / defaultHeight;

                        setThermalSpotMeteringTargetPoint(point);

                        FrameLayout.LayoutParams layoutParams = (LayoutParams) pointTempV.getLayoutParams();
                        // The popup is placed so its temperature icon is centred on the release
                        // point.
                        layoutParams.leftMargin = (int) (absTargetX - pointTempV.getTempIv().getWidth() / 2);
                        layoutParams.topMargin = (int) (absTargetY - pointTempV.getTempIv().getHeight() / 2);
                        pointTempV.setLayoutParams(layoutParams);

                        pointTempV.setVisibility(View.VISIBLE);
                    }
                }
                // Clears the press time and any pending long press, so a release never triggers
                // gimbal control afterwards.
                downTime = 0;
                handler.removeCallbacks(longPressed);
                // Ending gimbal control sends no camera target.
                if (gimbalControlPoint.isVisible()) {


                    if (absTargetX < cx) {
                        absTargetX = cx + 1;
                    } else if ((viewWidth - absTargetX) < cx) {
                        absTargetX = viewWidth - cx - 1;
                    }


                    gimbalControlPoint.hide();
                    gimbalControlPoint.onMoveEnd();
                } else {
                    // Example: a release at (500, 300) in a 1000 x 600 view gives viewport (0.5,
                    // 0.5).
                    float viewportX = absTargetX / viewWidth;
                    float viewportY = absTargetY / viewHeight;
                    // The wide stream gives 1 and any other source 0; on the wide lens a tap
                    // always uses spot metering instead of focus.
                    int lenIndex = currentCameraVideoStreamSource == CameraVideoStreamSource.WIDE ? 1 : 0;

                    if (isNoThermalType()) {


                        // When blendStr is set to anything other than the literal compared here,
                        // taps on the visible feed do nothing.
                        if (!TextUtils.isEmpty(blendStr) && !TextUtils.equals(blendStr, "相机")) {
                            return true;
                        }
                        if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER
                                || lenIndex != 0) {
                            if (spotMeteringEnabled && !isAELocked) {
                                if ((absTargetX > cx)
                                        && ((viewWidth - absTargetX) > cx)
                                        && (absTargetY > cy)
                                        && ((viewHeight - absTargetY) > cy)) {
                                    FocusExposureSwitchWidget.ControlMode tapMode =
                                            exposureCrosshair.clickEvent(FocusExposureSwitchWidget.ControlMode.SPOT_METER,
                                                    absTargetX, absTargetY, viewWidth, viewHeight);
                                    // On the wide lens the crosshair is drawn in spot meter style,
                                    // but the shared control mode is left unchanged.
                                    if (lenIndex == 0) {
                                        controlMode = tapMode;
                                    }
                                    // The crosshair hides 2500 ms after the last tap unless
                                    // another tap or seek-bar change restarts the timer.
                                    exposureCrosshair.setVisble(true);
                                    handler.removeMessages(MSG_DELAY_DISMISS);
                                    handler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, TIME_EXPOSURE_VIEW_DISMISS);
                                    FocusExposureSwitchWidget.ControlMode keptMode = controlMode;
                                    controlMode = tapMode;
                                    updateCameraTargetIfNeeded(viewportX, viewportY);
                                    controlMode = keptMode;
                                    break;
                                }
                            }
                        } else {
                            if (touchFocusEnabled) {
                                if ((absTargetX > cx)
                                        && ((viewWidth - absTargetX) > cx)
                                        && (absTargetY > cy)
                                        && ((viewHeight - absTargetY) > cy)) {
                                    focusCrosshair.setVisble(true);
                                    // The crosshair's clickEvent returns the mode to keep, which
                                    // may differ from the one passed in.
                                    controlMode =
                                            focusCrosshair.clickEvent(controlMode, absTargetX, absTargetY, viewWidth, viewHeight);
                                    updateCameraTargetIfNeeded(viewportX, viewportY);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Fades the outline from opaque to transparent over 500 ms, then hides it. A touch while it is
     * already visible does not restart the animation.
     */
    public void limitAreaAnimate() {
        if (restrictedAreaV.getVisibility() == View.INVISIBLE) {
            restrictedAreaV.setVisibility(View.VISIBLE);
            restrictedAreaV.setAlpha(1);
            restrictedAreaV.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    restrictedAreaV.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }

    //endregion

    //region Customizations

    public void setGridOverlayEnabled(boolean isEnabled) {
        // Adds or removes the grid only on an actual change, so the same child is never added
        // twice or removed when it is absent.
        if (!this.isGridOverlayEnabled && isEnabled) {
            addView(gridLines);
        } else if (this.isGridOverlayEnabled && !isEnabled) {
            removeView(gridLines);
        }
        this.isGridOverlayEnabled = isEnabled;
    }

    public boolean isGridOverlayEnabled() {
        return isGridOverlayEnabled;
    }

    public void setCurrentGridOverlayType(dji.ux.widget.FPVOverlayWidget.GridOverlayType type) {
        gridLines.setType(type);
    }

    public dji.ux.widget.FPVOverlayWidget.GridOverlayType getCurrentGridOverlayType() {
        return this.gridLines.getType();
    }

    public void setSpotMeteringEnabled(boolean isEnabled) {
        spotMeteringEnabled = isEnabled;
        // Also shows or hides the exposure crosshair immediately.
        exposureCrosshair.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    public boolean isSpotMeteringEnabled() {
        return spotMeteringEnabled;
    }

    public boolean isGimbalControlEnabled() {
        return gimbalControlEnabled;
    }

    public void setGimbalControlEnabled(boolean isEnabled) {
        gimbalControlEnabled = isEnabled;
    }

    public boolean isTouchFocusEnabled() {
        return touchFocusEnabled;
    }

    public void setTouchFocusEnabled(boolean isEnabled) {
        touchFocusEnabled = isEnabled;
    }
    //endregion

    /**
     * Runnable used for long press detection. For example, it will be used when the user long
     * presses on the video feed to control the gimbal.
     */
    private Runnable longPressed = new Runnable() {
        @Override
        public void run() {
            // Shows the control point at the latest touch position at the moment it runs, not
            // where the press began.
            gimbalControlPoint.show(absTargetX, absTargetY);
        }
    };

    /**
     * Bound to the thread that built the widget; its only job is the delayed hide of the exposure
     * crosshair.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DELAY_DISMISS:
                    exposureCrosshair.setVisble(false);
                    break;

                default:
                    break;
            }
        }
    }

    public interface OnMorePointListener {
        void onClick();
    }

    @Override
    protected void onDetachedFromWindow() {

        // Drops pending messages so neither handler touches the view after detach; this also stops
        // lenHandler's polling.
        lenHandler.removeMessages(MSG_DELAY_DISMISS);
        handler.removeMessages(MSG_DELAY_DISMISS);
        exposureCrosshair.setVisble(false);
        super.onDetachedFromWindow();
    }

    public void setFpvWidget(FPVWidget fpvWidget) {
        this.fpvWidget = fpvWidget;
    }


    //region Methods

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // Returns null; all children here are created in initView.
        return null;
    }

    @Override
    public void initKey() {
        // Registers only the lens-support, multi-stream and stream-source keys at first, because
        // the other keys depend on their values and are built by handleMutilLen. It then starts
        // lenHandler's polling so lens support gets a default if it stays unknown.
        gimbalControlPoint.updateKeyOnIndex(this.getKeyIndex(), 0);
        isSupportLensKey = CameraKey.create(CameraKey.IS_MULTI_LENS_CAMERA_SUPPORTED, this.keyIndex);
        mMultiVideoStreamSupportKey = CameraKey.create(CameraKey.IS_MULTI_VIDEO_STREAM_SOURCE_SUPPORTED, this.getKeyIndex());
        cameraVideoStreamSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, this.getKeyIndex());
        addDependentKey(mMultiVideoStreamSupportKey);
        addDependentKey(cameraVideoStreamSourceKey);
        addDependentKey(isSupportLensKey);
        lenHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, 100);
    }

    @Override
    public void updateKeyOnIndex(int keyIndex, int subIndex) {
        super.updateKeyOnIndex(keyIndex, subIndex);
        // The gimbal control point receives the gimbal index that matches this camera index, not
        // the camera index itself.
        gimbalControlPoint.updateKeyOnIndex(KeyIndexUtils.getGimbalIndexByCameraIndex(this.getKeyIndex()), 0);
    }

    @Override
    public void transformValue(Object value, DJIKey updatedKey) {
        // Only caches the new value; the reactions to it live in updateWidget.
        if (updatedKey.equals(aeLockKey)) {
            isAELocked = (Boolean) value;
        } else if (updatedKey.equals(meteringModeKey)) {
            meteringMode = (SettingsDefinitions.MeteringMode) value;
        } else if (updatedKey.equals(temperatureDataKey)) {
            temperatureValue = (Float) value;
        } else if (updatedKey.equals(cameraDisPlayModeKey)) {
            displayMode = (SettingsDefinitions.DisplayMode) value;
        } else if (updatedKey.equals(mCompensationRangeKey)) {
            mCompensationRange = (SettingsDefinitions.ExposureCompensation[]) value;
        } else if (updatedKey.equals(mCameraEVKey)) {
            mCameraEVValue = (SettingsDefinitions.ExposureCompensation) value;
        } else if (updatedKey.equals(mMultiVideoStreamSupportKey)) {
            isMultiVideoStreamSupport = (Boolean) value;
        } else if (updatedKey.equals(cameraVideoStreamSourceKey)) {
            currentCameraVideoStreamSource = (CameraVideoStreamSource) value;
        } else if (updatedKey.equals(thermalMeasurementMode)) {
            thermalMeasurementMode = (ThermalMeasurementMode) value;
        } else if (updatedKey.equals(temperatureRectDataKey)) {
            temperatureAggregations = (ThermalAreaTemperatureAggregations) value;
        } else if (updatedKey.equals(focusTargetKey)) {
            foucusPointF = (PointF) value;
        } else if (updatedKey.equals(focusStatusKey)) {
            focusStatus = (SettingsDefinitions.FocusStatus) value;
        } else if (updatedKey.equals(isSupportLensKey)) {
            isSupportLens = (Boolean) value;
        }
    }

    @Override
    public void updateWidget(DJIKey updatedKey) {
        // Keys are rebuilt when lens support changes, and lastSupportLens records the value they
        // were built for.
        if (updatedKey.equals(isSupportLensKey)) {
            if (lastSupportLens != isSupportLens) {
                handleMutilLen(getLenIndex());
                lastSupportLens = isSupportLens;
            }
        } else if (updatedKey.equals(aeLockKey)) {
            updateExposureCrosshair();
        } else if (updatedKey.equals(temperatureDataKey)) {
            // Shows the spot temperature with one decimal, for example 36.54 as 36.5℃.
            pointTempV.getTempTv().setText(String.format("%.1f℃", temperatureValue));
        } else if (updatedKey.equals(temperatureRectDataKey)) {
            tempRectData();
        } else if (updatedKey.equals(mCompensationRangeKey)) {
            if (mCompensationRange != null && mCompensationRange.length > 0) {
                // The seek bar maximum is the last index; for example, 31 steps give a range of 0
                // to 30.
                exposureCrosshair.updateSeekRange(mCompensationRange.length - 1);
            }
        } else if (updatedKey.equals(mCameraEVKey)) {
            updateExpose();
        } else if (updatedKey.equals(focusStatusKey)) {

            if (!TextUtils.isEmpty(blendStr) && !TextUtils.equals(blendStr, "相机")) {
                return;
            }

            // Follows the camera's own focusing, as in continuous focus, but skips it while a
            // tap-set target is still in flight. foucusPointF is normalised, so it is scaled to
            // the view here.
            if (focusStatus == SettingsDefinitions.FocusStatus.FOCUSING
                    && !isSetFoucus) {
                focusCrosshair.setVisble(true);
                focusCrosshair.clickEvent(FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS_CONTINUE,
                        foucusPointF.x * getWidth(), foucusPointF.y * getHeight(), getWidth(), getHeight());
            }
        } else if (updatedKey.equals(cameraVideoStreamSourceKey)) {
            // Null, DEFAULT and UNKNOWN sources are ignored. For a real source, keys are rebuilt
            // once per change, and only after lens support is known.
            if (currentCameraVideoStreamSource != null
                    && currentCameraVideoStreamSource != CameraVideoStreamSource.DEFAULT
                    && currentCameraVideoStreamSource != CameraVideoStreamSource.UNKNOWN) {
                if (lastStreamSource != currentCameraVideoStreamSource) {
                    if (isSupportLens != null) {
                        handleMutilLen(getLenIndex());
                    }
                    lastStreamSource = currentCameraVideoStreamSource;
                }
                // Touch focus is allowed only on the zoom stream.
                if (currentCameraVideoStreamSource == CameraVideoStreamSource.ZOOM) {
                    setTouchFocusEnabled(true);
                } else {
                    setTouchFocusEnabled(false);
                }
            }
        } else if (updatedKey.equals(cameraDisPlayModeKey)) {
            // Display mode drives the crosshair and touch focus only on cameras without multiple
            // stream sources; otherwise the stream-source branch decides.
            if (isMultiVideoStreamSupport != Boolean.TRUE) {
                if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                    exposureCrosshair.setVisble(false);
                    setTouchFocusEnabled(false);
                } else if (displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                    setTouchFocusEnabled(true);
                } else if (displayMode == SettingsDefinitions.DisplayMode.PIP) {
                    exposureCrosshair.setVisble(false);
                    setTouchFocusEnabled(false);
                }
            }
        } else if (updatedKey.equals(cameraVideoStreamSourceKey)) {
            if (currentCameraVideoStreamSource == CameraVideoStreamSource.INFRARED_THERMAL) {
            }
        } else if (updatedKey.equals(meteringModeKey)) {
            // Leaving spot metering hides the exposure crosshair.
            if (meteringMode != SettingsDefinitions.MeteringMode.SPOT) {
                exposureCrosshair.setVisble(false);
            }
        }
    }

    /**
     * Rebuilds every lens-dependent key for the current source. Without a specific source, the
     * camera settings keys use the helper that chooses lens keys through KeyManageUtil and the sub
     * key index; otherwise they use lenIndex as the lens index. Keys passed false are only used
     * to set values, so they are created but not registered.
     */
    private void handleMutilLen(int lenIndex) {
        ArrayList<DJIKey> keys = new ArrayList<>();
        if (currentCameraVideoStreamSource == null
                || currentCameraVideoStreamSource == CameraVideoStreamSource.DEFAULT
                || currentCameraVideoStreamSource == CameraVideoStreamSource.UNKNOWN) {
            aeLockKey = handleDijKey(aeLockKey, CameraKey.AE_LOCK, keys, true);
            meteringModeKey = handleDijKey(meteringModeKey, CameraKey.METERING_MODE, keys, true);
            focusTargetKey = handleDijKey(focusTargetKey, CameraKey.FOCUS_TARGET, keys, true);
            focusStatusKey = handleDijKey(focusStatusKey, CameraKey.FOCUS_STATUS, keys, true);
            meteringTargetKey = handleDijKey(meteringTargetKey, CameraKey.SPOT_METERING_TARGET, keys, false);
            mCameraEVKey = handleDijKey(mCameraEVKey, CameraKey.EXPOSURE_COMPENSATION, keys, true);
            mCompensationRangeKey = handleDijKey(mCompensationRangeKey, CameraKey.EXPOSURE_COMPENSATION_RANGE, keys, true);
        } else {
            aeLockKey = handleDijKey(aeLockKey, CameraKey.AE_LOCK, lenIndex, keys, true);
            meteringModeKey = handleDijKey(meteringModeKey, CameraKey.METERING_MODE, lenIndex, keys, true);
            focusTargetKey = handleDijKey(focusTargetKey, CameraKey.FOCUS_TARGET, lenIndex, keys, true);
            focusStatusKey = handleDijKey(focusStatusKey, CameraKey.FOCUS_STATUS, lenIndex, keys, true);
            meteringTargetKey = handleDijKey(meteringTargetKey, CameraKey.SPOT_METERING_TARGET, lenIndex, keys, false);
            mCameraEVKey = handleDijKey(mCameraEVKey, CameraKey.EXPOSURE_COMPENSATION, lenIndex, keys, true);
            mCompensationRangeKey = handleDijKey(mCompensationRangeKey, CameraKey.EXPOSURE_COMPENSATION_RANGE, lenIndex, keys, true);
        }
        // Thermal keys always use lenIndex, whatever the stream source.
        temperatureDataKey = handleDijKey(temperatureDataKey, CameraKey.THERMAL_TEMPERATURE_DATA, lenIndex, keys, true);
        targetPointKey = handleDijKey(targetPointKey, CameraKey.THERMAL_SPOT_METERING_TARGET_POINT, lenIndex, keys, false);
        temperatureRectDataKey = handleDijKey(temperatureRectDataKey, CameraKey.THERMAL_AREA_TEMPERATURE_AGGREGATIONS, lenIndex, keys, true);
        targetRectKey = handleDijKey(targetRectKey, CameraKey.THERMAL_METERING_AREA, lenIndex, keys, false);
        cameraDisPlayModeKey = handleDijKey(cameraDisPlayModeKey, CameraKey.DISPLAY_MODE, lenIndex, keys, true);
        thermalMeasurementModeKey = handleDijKey(thermalMeasurementModeKey, CameraKey.THERMAL_MEASUREMENT_MODE, lenIndex, keys, false);

        // Registration runs only when at least one registered key actually changed.
        if (!keys.isEmpty()) {
            registerDependentKeys();
        }

    }


    /**
     * Lens index used for key creation: zoom gives 0, wide gives 1, no specific source also gives
     * 1, and any other source, such as thermal, gives 2.
     */
    private int getLenIndex() {
        if (currentCameraVideoStreamSource == null
                || currentCameraVideoStreamSource == CameraVideoStreamSource.DEFAULT
                || currentCameraVideoStreamSource == CameraVideoStreamSource.UNKNOWN) {
            return 1;
        } else if (currentCameraVideoStreamSource == CameraVideoStreamSource.WIDE) {
            return 1;
        } else if (currentCameraVideoStreamSource == CameraVideoStreamSource.ZOOM) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Lens support value the keys were last built for; null until the first build.
     */
    private Boolean lastSupportLens;

    /**
     * Returns the key for the current lens setup. When it differs from lastKey, the old key is
     * unregistered and removed from the dependent set. The new one is added and recorded in keys
     * only when register is true. An unchanged key leaves registration as it is.
     */
    private DJIKey handleDijKey(DJIKey lastKey, String keyName, ArrayList<DJIKey> keys, boolean register) {
        DJIKey key;
        if (KeyManageUtil.isSupportLen(isSupportLens, currentCameraVideoStreamSource)) {
            key = CameraKey.createLensKey(keyName, this.getKeyIndex(), this.getSubKeyIndex());
        } else {
            key = CameraKey.create(keyName, this.getKeyIndex());
        }
        if (!key.equals(lastKey)) {
            if (lastKey != null) {
                unRegisterDependentKey(lastKey);
                getDependentKeys().remove(lastKey);
            }
            if (register) {
                keys.add(key);
                addDependentKey(key);
            }
        }
        return key;
    }

    /**
     * Same replacement rules, but the lens key uses lenIndex as its lens index, and the choice
     * depends only on isSupportLens.
     */
    private DJIKey handleDijKey(DJIKey lastKey, String keyName, int lenIndex, ArrayList<DJIKey> keys, boolean register) {
        DJIKey key;
        if (isSupportLens) {
            key = CameraKey.createLensKey(keyName, this.getKeyIndex(), lenIndex);
        } else {
            key = CameraKey.create(keyName, this.getKeyIndex());
        }
        if (!key.equals(lastKey)) {
            if (lastKey != null) {
                unRegisterDependentKey(lastKey);
                getDependentKeys().remove(lastKey);
            }
            if (register) {
                keys.add(key);
                addDependentKey(key);
            }
        }
        return key;
    }

    private void tempRectData() {
        // Shows area results only while the last rectangle was accepted; otherwise listeners get
        // null and the markers hide.
        if (areaTemperatureWidget.isOk()) {

            if (onAreaTempDisplayListen != null) {
                onAreaTempDisplayListen.onUpdate(temperatureAggregations);
            }

            Point minTemperaturePoint = temperatureAggregations.getMinTemperaturePoint();
            Point maxTemperaturePoint = temperatureAggregations.getMaxTemperaturePoint();


            int defaultHeight = fpvWidget.getHeight();
            // Frame width is taken as 4/3 of the video widget's height, centred horizontally.
            // Example: height 600 gives 800, and in a 1000-pixel view ex is 100.
            int defaultWidth = (int) (defaultHeight * (4 / 3f));

            float ex = (viewWidth - defaultWidth) / 2f;

            int size = DensityUtil.dip2px(getContext(), 15);

            // temperature points are reported in units of 1/10000 of the frame
            FrameLayout.LayoutParams lowParams = (FrameLayout.LayoutParams) lowV.getLayoutParams();
            // Example: with a 30-pixel marker, a point x of 5000 gives a left margin of 100 + 400
            // - 15 = 485, centring the marker. The top is lifted by a full marker size, so the
            // marker sits above its point.
            lowParams.leftMargin = (int) (ex + minTemperaturePoint.x * 1.0 / 10000 * defaultWidth - size / 2);
            lowParams.topMargin = (int) (minTemperaturePoint.y * 1.0 / 10000 * defaultHeight - size);

            int highX = (int) (ex + maxTemperaturePoint.x * 1.0 / 10000 * defaultWidth - size / 2);
            int highY = (int) (maxTemperaturePoint.y * 1.0 / 10000 * defaultHeight - size);
            FrameLayout.LayoutParams hightParams = (FrameLayout.LayoutParams) hightV.getLayoutParams();
            hightParams.leftMargin = highX;
            hightParams.topMargin = highY;

            lowV.setLayoutParams(lowParams);
            hightV.setLayoutParams(hightParams);
            lowV.setVisibility(View.VISIBLE);
            hightV.setVisibility(View.VISIBLE);
        } else {

            if (onAreaTempDisplayListen != null) {
                onAreaTempDisplayListen.onUpdate(null);
            }

            lowV.setVisibility(View.INVISIBLE);
            hightV.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Linear search for the step whose value matches. It returns 0 when either input is null or no
     * step matches, which puts the seek bar on its first step.
     */
    public int getEvValuePos(SettingsDefinitions.ExposureCompensation exposureCompensation) {
        int pos = 0;
        if (mCompensationRange != null && exposureCompensation != null) {
            for (int i = 0; i < mCompensationRange.length; i++) {
                SettingsDefinitions.ExposureCompensation evValue = mCompensationRange[i];
                if (exposureCompensation.value() == evValue.value()) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    // endregion

    //region Inner Class

    public enum GridOverlayType {
        //region Fields
        NONE(0),
        PARALLEL(1),
        PARALLEL_DIAGONAL(2),
        UNKNOWN(3);

        /**
         * Cached copy of values(), which otherwise returns a new array on each call.
         */
        private static GridOverlayType[] values;

        private int value;
        //endregion

        //region Constructor
        GridOverlayType(int value) {
            this.value = value;
        }
        //endregion


        //region Private Helper
        private boolean _equals(int value) {
            return this.value == value;
        }
        //endregion

        //region Public helper methods
        public static GridOverlayType[] getValues() {
            if (values == null)
                values = GridOverlayType.values();
            return values;
        }

        /**
         * Returns UNKNOWN for a number that matches no constant; for example, find(7) gives
         * UNKNOWN.
         */
        public static GridOverlayType find(int type) {
            GridOverlayType retType = GridOverlayType.UNKNOWN;
            for (int i = 0; i < getValues().length; i++) {
                if (getValues()[i]._equals(type)) {
                    retType = getValues()[i];
                    break;
                }
            }
            return retType;
        }
        //endregion
    }

    public enum CenterPointType {
        //region Fields
        NONE(0),
        STANDARD(1),
        CROSS(2),
        NARROW_CROSS(3),
        FRAME(4),
        FRAME_AND_CROSS(5),
        SQUARE(6),
        SQUARE_AND_CROSS(7),
        UNKNOWN(8);

        private static CenterPointType[] values;

        private int value;
        //endregion

        //region Constructor
        CenterPointType(int value) {
            this.value = value;
        }
        //endregion

        //region getters

        public int value() {
            return this.value;
        }
        //endregion


        //region Private Helper
        private boolean _equals(int value) {
            return this.value == value;
        }
        //endregion

        //region Public helper methods
        public static CenterPointType[] getValues() {
            if (values == null)
                values = CenterPointType.values();
            return values;
        }

        /**
         * Same lookup as GridOverlayType.find; for example, find(5) gives FRAME_AND_CROSS and
         * find(42) gives UNKNOWN.
         */
        public static CenterPointType find(int type) {
            CenterPointType retType = CenterPointType.UNKNOWN;
            for (int i = 0; i < getValues().length; i++) {
                if (getValues()[i]._equals(type)) {
                    retType = getValues()[i];
                    break;
                }
            }
            return retType;
        }
        //endregion
    }
    //endregion
}
