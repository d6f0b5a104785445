/*
 * Streams a camera's live video into a TextureView through a DJI codec and layers touch-driven
 * overlays on top of it: focus and spot-metering crosshairs, an exposure-compensation slider,
 * thermal spot and area temperature readouts, a gimbal drag control and, for a Zenmuse L1, a point
 * cloud view. Camera state arrives through dependent keys. transformValue only stores each value
 * in a field, and updateWidget then reacts to it, rebuilding the lens-specific keys whenever the
 * camera name or stream source changes. Video bytes flow from the primary or secondary VideoFeeder
 * feed, chosen by isSecond, into the codec, which exists only while the surface does. Each frame,
 * onSurfaceTextureUpdated resizes the texture to the decoded aspect ratio and recomputes the
 * touchable region that every touch handler tests against.
 */
package com.telrevo.powerline.widgt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrevo.powerline.R;
import com.telrevo.powerline.help.CameraHelp;
import com.ralsatro.xiaocai.utils.DensityUtil;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalAreaTemperatureAggregations;
import dji.common.camera.ThermalMeasurementMode;
import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.SetCallback;
import dji.lidar_map.views.PointCloudView;
import dji.midware.usb.P3.UsbAccessoryService;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.lidar.processor.DJILidarLiveViewDataProcessor;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.internal.CrossHair;
import dji.ux.internal.GimbalControlPoint;
import dji.ux.internal.GridLine;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.VideoSourcesAssignManager;
import dji.ux.widget.FocusExposureSwitchWidget;

import java.util.ArrayList;

/**
 * Acts as its own SurfaceTextureListener so that codec creation and teardown follow the
 * TextureView surface lifecycle; setSecond should be called before the view is attached, because
 * the feed and decoder source are first picked on attach and surface creation.
 */
public class MultiFPV extends FrameLayoutWidget implements TextureView.SurfaceTextureListener {
    /**
     * Notified when a pointer lifts during a multi-touch gesture on the full-size view; see
     * dispatchTouchEvent.
     */
    public interface OnMorePointListener {
        void onClick();
    }

    /**
     * Static, so every instance shares one listener and the last assignment replaces any earlier
     * one.
     */
    public static OnMorePointListener onMorePointListener;
    /**
     * Also static and shared; receives the area aggregations while an area measurement is
     * confirmed, and null each time that measurement is cleared.
     */
    public static CustomFPVOverlayWidget.OnAreaTempDisplayListen onAreaTempDisplayListen;
    private ProductKey modelNameKey;
    private Model modelName;
    /**
     * Lets updateWidget ignore a repeated report of the same model, so feed switching runs once
     * per model change.
     */
    private Model lastModelName;
    private ProductKey productConKey;
    /**
     * Null until the product connection key first reports; checks compare against Boolean.TRUE or
     * Boolean.FALSE, so null counts as neither connected nor disconnected.
     */
    private Boolean isConnecd;
    private CameraKey cameraConectKey;
    /**
     * Stays null until the camera connection key reports; the product-connection branch of
     * updateWidget relies on that null to hide a secondary view whose camera has not answered yet.
     */
    private Boolean isComeraConect;
    private UIHandler handler;
    /**
     * Set when a second pointer goes down and cleared on the next ACTION_DOWN; while it is set,
     * dispatchTouchEvent swallows every event of the gesture.
     */
    private boolean isMorePoint;
    private DJICodecManager djiCodecManager;
    /**
     * The lens-dependent keys from here down start as null and are created by needKey once a
     * stream source is known, then recreated whenever the lens index changes.
     */
    private DJIKey compensationRangeKey;//获取曝光补偿范围
    private DJIKey cameraEVKey;
    private DJIKey meteringModeKey;
    private DJIKey focusTargetKey;
    private DJIKey meteringTargetKey;
    private DJIKey aeLockKey;
    private DJIKey focusStatusKey;
    private DJIKey cameraModeKey;
    private DJIKey cameraIndexDisplayNameKey;
    /**
     * Built with keyIndex in initKey, so it follows the camera slot this widget is bound to.
     */
    private DJIKey cameraSourceKey;
    /**
     * Forwards raw stream bytes to the codec; it is attached to at most one feed at a time,
     * tracked by currentFeed.
     */
    private VideoFeeder.VideoDataListener videoDataListener;
    private TextureView textureView;
    private VideoSourcesAssignManager.VideoSourceListener videoSourceListener;
    private boolean isSecond;
    /**
     * The feed that videoDataListener is attached to; null before the first changeDisplay and
     * again after a detach while the activity is finishing.
     */
    private VideoFeeder.VideoFeed currentFeed;
    private GridLine gridLines;
    private CrossHair focusCrosshair;
    private CrossHair exposureCrosshair;
    /**
     * Ordered exposure options; the exposure slider position is used directly as an index into
     * this array.
     */
    private SettingsDefinitions.ExposureCompensation[] compensationRange;
    private SettingsDefinitions.ExposureCompensation cameraEVValue;
    private FocusExposureSwitchWidget.ControlMode controlMode;
    /**
     * Latest touch position in view pixels; move handling clamps it one pixel inside the touchable
     * region.
     */
    private float absTargetX;
    private float absTargetY;
    private SettingsDefinitions.FocusStatus focusStatus;
    /**
     * True while a focus-target write is pending, so a FOCUSING status caused by this view's own
     * tap does not redraw the crosshair a second time.
     */
    private boolean isSetFoucus;
    /**
     * Treated as a fraction of the view size, since updateWidget multiplies it by the view width
     * and height.
     */
    private PointF foucusPointF;
    private boolean isAELocked;
    private SettingsDefinitions.MeteringMode meteringMode;
    private DJIKey temperatureDataKey;
    private DJIKey targetPointKey;
    private Float temperatureValue;
    private PointTemMeasureWidget pointTempV;
    private GimbalControlPoint gimbalControlPoint;
    private View restrictedAreaV;
    /**
     * Lets updateWidget skip restoreView when the camera repeats the mode it already reported.
     */
    private SettingsDefinitions.CameraMode lastCameraMode;
    /**
     * Compared against streamSource to decide when the lens-specific keys must be rebuilt.
     */
    private CameraVideoStreamSource lastStreamSource;
    private DJIKey temperatureRectDataKey;//热成像测温
    private View lowV;
    private View hightV;
    private ThermalAreaTemperatureAggregations temperatureAggregations;
    /**
     * Shows the gimbal control at the current touch point; posted with a delay on touch down and
     * cancelled on up, cancel or restoreView.
     */
    private Runnable longPressed;
    /**
     * Previous touch position, used to redraw a crosshair where it was when a camera target write
     * fails.
     */
    private float oldAbsTargetX;
    private float oldAbsTargetY;
    /**
     * downX, downY and downTime record where and when a thermal drag started; the time decides
     * between drawing an area box and opening the gimbal control.
     */
    private float downX;
    private float downY;
    private long downTime;
    private AreaTemperatureWidget areaTemperatureWidget;
    /**
     * Last camera name handled, so the key and display-mode setup in updateWidget runs only when
     * the name really changes.
     */
    private String lastCameraName;
    /**
     * Pending delayed switch to photo mode; it nulls itself when it runs, so a non-null value
     * means it can still be cancelled on detach.
     */
    private Runnable runnable;
    private SettingsDefinitions.CameraMode cameraMode;
    private String cameraIndexDisplayName;
    private ThermalMeasurementMode thermalMeasurementMode;
    private DJIKey thermalMeasurementModeKey;
    private SettingsDefinitions.DisplayMode displayMode;
    private CameraVideoStreamSource streamSource;
    /**
     * Decoded frame size the current layout was computed for; resetting both to zero forces
     * normalDisplay to lay out again on the next frame.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Exists only for the H20T and Mavic 2 Enterprise Advanced cameras; for any other camera it is
     * null and no display-mode updates arrive.
     */
    private DJIKey cameraDisPlayModeKey;
    private SettingsDefinitions.DisplayMode lastDisplayMode;
    private DJIKey thermalRectKey;//热成像测温框选测温
    /**
     * Size of the centered touchable region; touches outside it only flash restrictedAreaV, and
     * the area temperature box is confined to it.
     */
    private int relativeViewWidth;
    private int relativeViewHeight;
    /**
     * Holds the control-mode event subscription made on attach; it is unsubscribed only when the
     * activity is finishing.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private PointCloudView pointCloudView;
    /**
     * One of "分屏", "相机" or "点云" as passed to chooseType; it picks how the video and point cloud
     * share the view.
     */
    private String typeStr;

    public MultiFPV(Context context) {
        this(context, null);
    }

    public MultiFPV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFPV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The opaque black background fills the bars left around the texture after it is resized
        // to the video aspect ratio.
        setBackgroundColor(0xff000000);

        // Added first, so the texture sits at the bottom of the FrameLayout stack and every
        // overlay added afterwards draws above it.
        textureView = new TextureView(context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        addView(textureView, param);
        textureView.setSurfaceTextureListener(this);

        addView(gridLines = new GridLine(context));

        focusCrosshair = new CrossHair(context);
        // The focus crosshair's exposure seekbar is hidden; only the exposure crosshair drives
        // exposure compensation.
        View seekBar = focusCrosshair.findViewById(R.id.expose_level_seekbar);
        seekBar.setVisibility(View.GONE);
        focusCrosshair.setVisble(false);
        addView(focusCrosshair);

        exposureCrosshair = new CrossHair(context);
        exposureCrosshair.setVisble(false);
        // Each slider change writes the matching compensation value and restarts a 2.5 second
        // timer; message 0 in UIHandler hides the crosshair when it expires.
        exposureCrosshair.setProgressChangeListener(value -> {
            updateEv(value);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 2500);
        });
        addView(exposureCrosshair);

        pointTempV = new PointTemMeasureWidget(context);
        View closeIv = pointTempV.findViewById(R.id.temp_close_iv);
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the spot readout also turns thermal measurement off on the camera, not
                // just the overlay.
                pointTempV.setVisibility(INVISIBLE);
                setThemalMeteringMode(ThermalMeasurementMode.DISABLED);
            }
        });
        FrameLayout.LayoutParams tempParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(pointTempV, tempParam);
        pointTempV.setVisibility(INVISIBLE);

        addView(gimbalControlPoint = new GimbalControlPoint(context));

        // Starts at 0x0 and centered; the display methods later size it to the touchable region,
        // and limitAreaAnimate briefly flashes it.
        restrictedAreaV = new View(context);
        FrameLayout.LayoutParams vParam = new FrameLayout.LayoutParams(0, 0);
        vParam.gravity = Gravity.CENTER;
        addView(restrictedAreaV, vParam);
        restrictedAreaV.setBackgroundResource(R.drawable.bg_restricted_area);
        restrictedAreaV.setVisibility(INVISIBLE);

        areaTemperatureWidget = new AreaTemperatureWidget(context);
        areaTemperatureWidget.getOpenIv().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the area box to cover the whole touchable region and measures it; for a
                // 1000x600 view with a 680x510 region, the margins become 160 and 45.
                areaTemperatureWidget.setRestore(true);
                FrameLayout.LayoutParams paras = (LayoutParams) areaTemperatureWidget.getLayoutParams();
                paras.leftMargin = (getWidth() - relativeViewWidth) / 2;
                paras.width = relativeViewWidth;
                paras.topMargin = (getHeight() - relativeViewHeight) / 2;
                paras.height = relativeViewHeight;
                areaTemperatureWidget.setLayoutParams(paras);
                areaTemperatureMeasurement();
            }
        });
        addView(areaTemperatureWidget);

        lowV = new View(context);
        // The min and max temperature markers are 15dp squares; tempRectData uses the same 15dp to
        // offset them onto their points.
        int markerSize = DensityUtil.dip2px(context, 15);
        FrameLayout.LayoutParams lowParam = new FrameLayout.LayoutParams(markerSize, markerSize);
        lowV.setBackgroundResource(R.drawable.bg_low_v);
        addView(lowV, lowParam);
        lowV.setVisibility(View.INVISIBLE);

        hightV = new View(context);
        FrameLayout.LayoutParams hightParam = new FrameLayout.LayoutParams(markerSize, markerSize);
        hightV.setBackgroundResource(R.drawable.bg_hight_v);
        addView(hightV, hightParam);
        hightV.setVisibility(View.INVISIBLE);

        // Gives the area widget the two marker views it works with.
        areaTemperatureWidget.areaPoint(lowV, hightV);

        areaTemperatureWidget.setVisibility(GONE);

        initData();
    }

    private void initData() {
        // Sends each chunk to the decoder tagged with the source index that matches the feed this
        // view uses: Fpv for the secondary view, Camera for the primary.
        videoDataListener = new VideoFeeder.VideoDataListener() {
            @Override
            public void onReceive(byte[] bytes, int size) {
                if (djiCodecManager != null) {
                    if (isSecond) {
                        djiCodecManager.sendDataToDecoder(bytes, size, UsbAccessoryService.VideoStreamSource.Fpv.getIndex());
                    } else {
                        djiCodecManager.sendDataToDecoder(bytes, size, UsbAccessoryService.VideoStreamSource.Camera.getIndex());
                    }
                }
            }
        };
        this.longPressed = new Runnable() {
            public void run() {
                gimbalControlPoint.show(absTargetX, absTargetY);
            }
        };

        // Created here on the UI thread, so the posted long-press runnable and the delayed hide
        // message run on the main looper.
        handler = new UIHandler();
        // Re-evaluates which feed to listen to whenever the assigned video sources change.
        videoSourceListener = new VideoSourcesAssignManager.VideoSourceListener() {
            @Override
            public void onSourceChanged() {
                changeDisplay();
            }
        };
    }

    @Override
    public void initKey() {
        // Only keys that do not depend on the lens are registered here; exposure, focus and
        // thermal keys are added later by needKey.
        addDependentKey(productConKey = ProductKey.create(ProductKey.CONNECTION));
        addDependentKey(cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME));
        addDependentKey(cameraConectKey = CameraKey.create(CameraKey.CONNECTION));
        addDependentKey(cameraModeKey = CameraKey.create(CameraKey.MODE));
        addDependentKey(cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex));
        addDependentKey(modelNameKey = ProductKey.create(ProductKey.MODEL_NAME));
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Only stores the value in the field that matches the key; all UI work happens in
        // updateWidget. Keys that have not been created yet are null, so no branch matches them.
        if (key.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) value;
        } else if (key.equals(cameraDisPlayModeKey)) {
            displayMode = (SettingsDefinitions.DisplayMode) value;
        } else if (key.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) value;
        } else if (key.equals(compensationRangeKey)) {
            compensationRange = (SettingsDefinitions.ExposureCompensation[]) value;
        } else if (key.equals(cameraEVKey)) {
            cameraEVValue = (SettingsDefinitions.ExposureCompensation) value;
        } else if (key.equals(focusTargetKey)) {
            foucusPointF = (PointF) value;
        } else if (key.equals(focusStatusKey)) {
            focusStatus = (SettingsDefinitions.FocusStatus) value;
        } else if (key.equals(aeLockKey)) {
            isAELocked = (Boolean) value;
        } else if (key.equals(meteringModeKey)) {
            meteringMode = (SettingsDefinitions.MeteringMode) value;
        } else if (key.equals(temperatureDataKey)) {
            temperatureValue = (Float) value;
        } else if (key.equals(temperatureRectDataKey)) {
            temperatureAggregations = (ThermalAreaTemperatureAggregations) value;
        } else if (key.equals(productConKey)) {
            isConnecd = (Boolean) value;
        } else if (key.equals(thermalMeasurementModeKey)) {
            thermalMeasurementMode = (ThermalMeasurementMode) value;
        } else if (key.equals(cameraModeKey)) {
            cameraMode = (SettingsDefinitions.CameraMode) value;
        } else if (key.equals(modelNameKey)) {
            modelName = (Model) value;
        } else if (key.equals(cameraConectKey)) {
            isComeraConect = (Boolean) value;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // A new camera name or stream source can change the lens index, so both lead into key
        // setup.
        if (djiKey.equals(cameraIndexDisplayNameKey) || djiKey.equals(cameraSourceKey)) {
            boolean nameChanged = !TextUtils.equals(lastCameraName, cameraIndexDisplayName);
            if (nameChanged) {
                // Five seconds after a camera change, switches the camera to photo mode unless it
                // already reports SHOOT_PHOTO; the result of the write is ignored.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        runnable = null;
                        if (cameraMode != SettingsDefinitions.CameraMode.SHOOT_PHOTO) {
                            setValueByKey(cameraModeKey, SettingsDefinitions.CameraMode.SHOOT_PHOTO)
                                    .retry(0L)
                                    .subscribe(b -> {
                                    }, e -> {
                                    });
                        }
                    }
                };
                postDelayed(runnable, 5000);
                // A secondary view only makes itself visible for an H20T or an L1 and never builds
                // lens keys or display-mode keys.
                if (isSecond) {
                    if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)
                            || (cameraIndexDisplayName != null && cameraIndexDisplayName.contains("Zenmuse L1"))) {
                        setVisibility(VISIBLE);
                    }
                    return;
                }

                // An L1 with a view type already chosen gets a point cloud view, bound to the
                // lidar processor.
                if (cameraIndexDisplayName != null && cameraIndexDisplayName.contains("Zenmuse L1") && !TextUtils.isEmpty(typeStr)) {
                    createPointV();
                    bindPointV();
                }
                // The previous display-mode key is dropped first, so a camera without display
                // modes stops receiving its updates.
                if (cameraDisPlayModeKey != null) {
                    unRegisterDependentKey(cameraDisPlayModeKey);
                    getDependentKeys().remove(cameraDisPlayModeKey);
                }
                if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
                    // The lens index passed here is 2 for the H20T and 1 for the Mavic 2
                    // Enterprise Advanced camera.
                    addDependentKey(cameraDisPlayModeKey = CameraKey.createLensKey(CameraKey.DISPLAY_MODE, keyIndex, 2));
                } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
                    addDependentKey(cameraDisPlayModeKey = CameraKey.createLensKey(CameraKey.DISPLAY_MODE, keyIndex, 1));
                } else {
                    cameraDisPlayModeKey = null;
                }
                lastCameraName = cameraIndexDisplayName;
            }

            // Because && binds tighter than ||, keys are rebuilt when the name or source changed,
            // or on the first pass when no source and no lens keys exist yet.
            if (nameChanged || lastStreamSource != streamSource || lastStreamSource == null && compensationRangeKey == null) {
                // Overlays are cleared first, then every key is unregistered, needKey swaps the
                // lens keys, and all keys are registered again so the new ones start reporting.
                restoreView();
                unRegisterDependentKeys();
                needKey();
                registerDependentKeys();
                lastStreamSource = streamSource;
            }
        } else if (djiKey.equals(cameraDisPlayModeKey)) {
            // A repeated display mode is ignored so that open overlays survive duplicate updates.
            if (lastDisplayMode == displayMode) {
                return;
            }
            lastDisplayMode = displayMode;
            restoreView();
        } else if (djiKey.equals(compensationRangeKey)) {
            // The slider maximum is the last index; 31 options give a range of 0 to 30.
            if (compensationRange != null && compensationRange.length > 0) {
                exposureCrosshair.updateSeekRange(compensationRange.length - 1);
            }
        } else if (djiKey.equals(cameraEVKey)) {
            updateExpose();
        } else if (djiKey.equals(focusStatusKey)) {
            // Shows the crosshair only when the camera reports FOCUSING at a known target that
            // this view did not just set itself.
            if (focusStatus == SettingsDefinitions.FocusStatus.FOCUSING && foucusPointF != null && !isSetFoucus) {
                focusCrosshair.setVisble(true);
                focusCrosshair.clickEvent(FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS_CONTINUE
                        , foucusPointF.x * getWidth(), foucusPointF.y * getHeight(), getWidth(), getHeight());
            }
        } else if (djiKey.equals(cameraModeKey)) {
            if (lastCameraMode == cameraMode) {
                return;
            }
            lastCameraMode = cameraMode;
            restoreView();
        } else if (djiKey.equals(temperatureDataKey)) {
            // Formats to one decimal with a Celsius sign; 36.54 is shown as 36.5℃.
            pointTempV.getTempTv().setText(String.format("%.1f℃", temperatureValue));
        } else if (djiKey.equals(temperatureRectDataKey)) {
            tempRectData();
        } else if (djiKey.equals(modelNameKey)) {
            if (lastModelName == modelName) {
                return;
            }
            lastModelName = modelName;
            // For a Matrice 300 RTK the source manager is asked to update its sources; every other
            // model picks its feed directly through changeDisplay.
            if (modelName == Model.MATRICE_300_RTK) {
                VideoSourcesAssignManager.getInstance().updateSources();
            } else {
                changeDisplay();
            }
        } else if (djiKey.equals(productConKey)) {
            // Hides a visible secondary view when the product connects but the camera connection
            // has not reported yet.
            if (isConnecd && isComeraConect == null && isSecond) {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            }

        } else if (djiKey.equals(cameraConectKey)) {
            // For an H20T or an L1, a secondary view's visibility follows the camera connection
            // state.
            if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)
                    || (cameraIndexDisplayName != null && cameraIndexDisplayName.contains("Zenmuse L1"))) {
                if (isSecond) {
                    setVisibility(isComeraConect ? VISIBLE : GONE);
                }
            }

        }
    }

    /**
     * value is a slider index into compensationRange; the camera's answer is ignored, and the
     * camera reports the new value back through cameraEVKey.
     */
    private void updateEv(int value) {
        if (compensationRange != null && compensationRange.length > 0) {
            exposureCrosshair.showProgressBar();
            SettingsDefinitions.ExposureCompensation valueByKey = compensationRange[value];
            setValueByKey(cameraEVKey, valueByKey)
                    .retry(0L)
                    .subscribe(b -> {

                    }, e -> {

                    });
        }
    }

    /**
     * Places the min and max markers only while an area measurement is confirmed, assuming a 5:4
     * frame as tall as the texture and centered across the view. Point coordinates are read as
     * fractions of 10000. For example, with a texture height of 600 the frame is 750 wide; a view
     * width of 1000 gives x=125; a min point (5000,2500) with a 45px marker gives leftMargin
     * 125+375-22=478 and topMargin 150-45=105, so the marker's bottom center lands on the point.
     */
    private void tempRectData() {
        if (areaTemperatureWidget.isOk()) {
            if (onAreaTempDisplayListen != null) {
                onAreaTempDisplayListen.onUpdate(temperatureAggregations);
            }
            Point minTemperaturePoint = temperatureAggregations.getMinTemperaturePoint();
            Point maxTemperaturePoint = temperatureAggregations.getMaxTemperaturePoint();
            int videoheight = textureView.getHeight();
            int videoWidth = (int) (5 * 1.0f / 4 * videoheight);
            float x = (getWidth() - videoWidth) / 2.0f;
            int markerSize = DensityUtil.dip2px(getContext(), 15);

            FrameLayout.LayoutParams lowLp = (LayoutParams) lowV.getLayoutParams();
            lowLp.leftMargin = (int) (x + (minTemperaturePoint.x * 1.0 / 10000) * videoWidth - markerSize / 2);
            lowLp.topMargin = (int) ((minTemperaturePoint.y * 1.0 / 10000) * videoheight - markerSize);


            int left = (int) (x + (maxTemperaturePoint.x * 1.0 / 10000) * videoWidth - markerSize / 2);
            int top = (int) ((maxTemperaturePoint.y * 1.0 / 10000) * videoheight - markerSize);

            FrameLayout.LayoutParams hightLp = (LayoutParams) hightV.getLayoutParams();
            hightLp.leftMargin = left;
            hightLp.topMargin = top;

            lowV.setLayoutParams(lowLp);
            hightV.setLayoutParams(hightLp);

            lowV.setVisibility(VISIBLE);
            hightV.setVisibility(VISIBLE);
        } else {
            // Without a confirmed area measurement, listeners get null and both markers are
            // hidden.
            if (onAreaTempDisplayListen != null) {
                onAreaTempDisplayListen.onUpdate(null);
            }
            lowV.setVisibility(INVISIBLE);
            hightV.setVisibility(INVISIBLE);
        }
    }

    /**
     * True only for a primary view on a connected L1 whose view type was chosen; the Boolean
     * fields are compared with ==, so null is treated as false.
     */
    public boolean isL1() {
        return isConnecd == Boolean.TRUE
                && isComeraConect == Boolean.TRUE
                && cameraIndexDisplayName != null
                && cameraIndexDisplayName.contains("Zenmuse L1")
                && !isSecond
                && !TextUtils.isEmpty(typeStr);
    }

    /**
     * Attaches the listener to the secondary feed when isSecond is set and to the primary feed
     * otherwise. A call that finds the listener already on the right feed returns early. On a real
     * switch the listener is moved to the new feed and the decoder source changes to match.
     */
    private void changeDisplay() {
        if (VideoFeeder.getInstance() == null) {
            return;
        }
        if (currentFeed == null) {
            if (isSecond) {
                currentFeed = VideoFeeder.getInstance().getSecondaryVideoFeed();
            } else {
                currentFeed = VideoFeeder.getInstance().getPrimaryVideoFeed();
            }
            currentFeed.addVideoDataListener(videoDataListener);
        } else {
            if (isSecond) {
                if (currentFeed == VideoFeeder.getInstance().getSecondaryVideoFeed()) {
                    return;
                }
                currentFeed.removeVideoDataListener(videoDataListener);
                currentFeed = VideoFeeder.getInstance().getSecondaryVideoFeed();
                //Add new listener
                currentFeed.addVideoDataListener(videoDataListener);
                if (djiCodecManager != null) {
                    djiCodecManager.switchSource(UsbAccessoryService.VideoStreamSource.Fpv);
                }
            } else {
                if (currentFeed == VideoFeeder.getInstance().getPrimaryVideoFeed()) {
                    return;
                }
                currentFeed.removeVideoDataListener(videoDataListener);
                currentFeed = VideoFeeder.getInstance().getPrimaryVideoFeed();
                //Add new listener
                currentFeed.addVideoDataListener(videoDataListener);
                if (djiCodecManager != null) {
                    djiCodecManager.switchSource(UsbAccessoryService.VideoStreamSource.Camera);
                }
            }
        }

    }

    /**
     * Recreates every lens-dependent key for the current camera and source; handleDijKey creates a
     * plain camera key when the helper returns -1.
     */
    private void needKey() {
        int lenIndex = CameraHelp.getLenIndex(cameraIndexDisplayName, streamSource);
        ArrayList<DJIKey> list = new ArrayList<>();
        compensationRangeKey = handleDijKey(compensationRangeKey, CameraKey.EXPOSURE_COMPENSATION_RANGE, list, lenIndex);
        cameraEVKey = handleDijKey(cameraEVKey, CameraKey.EXPOSURE_COMPENSATION, list, lenIndex);
        focusTargetKey = handleDijKey(focusTargetKey, CameraKey.FOCUS_TARGET, list, lenIndex);
        focusStatusKey = handleDijKey(focusStatusKey, CameraKey.FOCUS_STATUS, list, lenIndex);
        aeLockKey = handleDijKey(aeLockKey, CameraKey.AE_LOCK, list, lenIndex);
        meteringModeKey = handleDijKey(meteringModeKey, CameraKey.METERING_MODE, list, lenIndex);
        meteringTargetKey = handleDijKey(meteringTargetKey, CameraKey.SPOT_METERING_TARGET, list, lenIndex);
        // The metering target, thermal target point and thermal rectangle keys are only written
        // to, never observed, so they are removed from the dependent keys right after creation.
        unRegisterDependentKey(meteringTargetKey);
        getDependentKeys().remove(meteringTargetKey);

        // Thermal keys use a separate lens index from the visual keys.
        int lenIndexTheml = CameraHelp.getLenIndexTheml(cameraIndexDisplayName, streamSource);
        temperatureDataKey = handleDijKey(temperatureDataKey, CameraKey.THERMAL_TEMPERATURE_DATA, list, lenIndexTheml);
        targetPointKey = handleDijKey(targetPointKey, CameraKey.THERMAL_SPOT_METERING_TARGET_POINT, list, lenIndexTheml);
        unRegisterDependentKey(targetPointKey);
        getDependentKeys().remove(targetPointKey);
        temperatureRectDataKey = handleDijKey(temperatureRectDataKey, CameraKey.THERMAL_AREA_TEMPERATURE_AGGREGATIONS, list, lenIndexTheml);
        thermalMeasurementModeKey = handleDijKey(thermalMeasurementModeKey, CameraKey.THERMAL_MEASUREMENT_MODE, list, lenIndexTheml);
        thermalRectKey = handleDijKey(thermalRectKey, CameraKey.THERMAL_METERING_AREA, list, lenIndexTheml);
        unRegisterDependentKey(thermalRectKey);
        getDependentKeys().remove(thermalRectKey);
    }

    /**
     * Returns the view to a neutral state: it clears any area measurement, turns thermal
     * measurement off, hides every overlay, ends a gimbal drag and cancels the pending long press
     * and the exposure auto-hide.
     */
    private void restoreView() {
        areaTemperatureWidget.setOk(false);
        if (onAreaTempDisplayListen != null) {
            onAreaTempDisplayListen.onUpdate(null);
        }
        setThemalMeteringMode(ThermalMeasurementMode.DISABLED);

        areaTemperatureWidget.setVisibility(GONE);
        lowV.setVisibility(View.INVISIBLE);
        hightV.setVisibility(View.INVISIBLE);
        pointTempV.setVisibility(INVISIBLE);
        focusCrosshair.setVisble(false);
        exposureCrosshair.setVisble(false);
        if (gimbalControlPoint.isVisible()) {
            gimbalControlPoint.hide();
            gimbalControlPoint.onMoveEnd();
        }
        handler.removeCallbacks(longPressed);
        handler.removeMessages(0);

    }

    /**
     * Syncs the slider from the camera only while the exposure crosshair is hidden, so a value the
     * user is dragging is not overwritten by an echo.
     */
    private void updateExpose() {
        if (exposureCrosshair.getVisibility() != View.VISIBLE) {
            int evPos = getEvValuePos(cameraEVValue);
            exposureCrosshair.setCurProgress(evPos);
        }
    }

    /**
     * Linear search that matches on value(); returns 0 when the range or argument is null or no
     * entry matches, which puts the slider at its first position.
     */
    public int getEvValuePos(SettingsDefinitions.ExposureCompensation exposureCompensation) {
        if (compensationRange == null || exposureCompensation == null) {
            return 0;
        }
        for (int i = 0; i < compensationRange.length; i++) {
            SettingsDefinitions.ExposureCompensation exposureCompensationItem = compensationRange[i];
            if (exposureCompensation.value() == exposureCompensationItem.value()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Creates a lens key when lenIndex is not -1 and a plain camera key otherwise. Registration is
     * swapped only if the new key differs from the old one, so an unchanged key keeps its existing
     * registration. The new key is always returned, and the caller stores it back into its field.
     */
    private DJIKey handleDijKey(DJIKey oldKey, String keyName, ArrayList<DJIKey> list, int lenIndex) {
        DJIKey key;
        if (lenIndex != -1) {
            key = CameraKey.createLensKey(keyName, keyIndex, lenIndex);
        } else {
            key = CameraKey.create(keyName, keyIndex);
        }
        if (!key.equals(oldKey)) {
            if (oldKey != null) {
                unRegisterDependentKey(oldKey);
                getDependentKeys().remove(oldKey);
            }
            addDependentKey(key);
            list.add(key);
        }
        return key;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The codec is created once per surface; isSecond picks the decoder source to match the
        // feed chosen in changeDisplay.
        if (djiCodecManager == null) {
            if (isSecond) {
                djiCodecManager = new DJICodecManager(getContext(), surfaceTexture, width, height
                        , UsbAccessoryService.VideoStreamSource.Fpv);
            } else {
                djiCodecManager = new DJICodecManager(getContext(), surfaceTexture, width, height
                        , UsbAccessoryService.VideoStreamSource.Camera);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (djiCodecManager != null) {
            djiCodecManager.onSurfaceSizeChanged(width, height, 0);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The codec is destroyed and nulled, so the next available surface builds a fresh one.
        if (djiCodecManager != null) {
            djiCodecManager.cleanSurface();
            djiCodecManager.destroyCodec();
            djiCodecManager = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Runs on every frame and picks a layout; both layout methods return early when nothing
        // has changed. The H20T uses the split layout only in PIP with the thermal stream, and the
        // Mavic 2 Enterprise Advanced camera uses it in any PIP mode.
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (displayMode == SettingsDefinitions.DisplayMode.PIP
                    && streamSource == CameraVideoStreamSource.INFRARED_THERMAL) {
                thermalSpliteDisplay();
            } else {
                normalDisplay();
            }
        } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            if (displayMode == SettingsDefinitions.DisplayMode.PIP) {
                thermalSpliteDisplay();
            } else {
                normalDisplay();
            }
        } else {
            normalDisplay();
        }
    }

    /**
     * Fills the whole view with the texture and sets the touchable region to 68% by 85% of it; a
     * 1000x600 view gives 680x510. The width check makes later frames return at once.
     */
    private void thermalSpliteDisplay() {
        if (textureView.getWidth() == getWidth()) {
            return;
        }
        LayoutParams textureParam = (LayoutParams) textureView.getLayoutParams();
        textureParam.width = getWidth();
        textureParam.height = getHeight();
        textureView.setLayoutParams(textureParam);

        relativeViewWidth = (int) (getWidth() * 0.68);
        relativeViewHeight = (int) (getHeight() * 0.85);
        // Storing the view size here means normalDisplay sees a mismatch against the decoder size
        // and lays out again once the split layout ends.
        videoWidth = getWidth();
        videoHeight = getHeight();

        //更新显示区域大小 这里的 宽高 显示区域宽高
        LayoutParams lparam = (LayoutParams) restrictedAreaV.getLayoutParams();
        lparam.width = relativeViewWidth;
        lparam.height = relativeViewHeight;
        restrictedAreaV.setLayoutParams(lparam);
        areaTemperatureWidget.limitArea(relativeViewWidth, relativeViewHeight);
        gridLines.adjustAspectRatio(relativeViewWidth, relativeViewHeight);
    }

    private void normalDisplay() {
        // Lays out again only when the decoded size differs from the stored one, so this runs once
        // per resolution change or forced reset.
        if (videoHeight != djiCodecManager.getVideoHeight().intValue()
                || videoWidth != djiCodecManager.getVideoWidth().intValue()) {
            LayoutParams textureParm = (LayoutParams) textureView.getLayoutParams();
            int width;
            int height;
            if (isL1() && pointCloudView != null) {
                LayoutParams lidarParam = (LayoutParams) pointCloudView.getLayoutParams();
                int lidarWidth = 0;
                int lidarHeight;

                // In "分屏" mode the video takes the left half at its own aspect ratio and the point
                // cloud takes the right half at full height; a 1200-wide view with 1280x720 video
                // gives a 600x337 texture.
                if (TextUtils.equals("分屏", typeStr)) {
                    textureParm.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    height = (int) ((getWidth() / 2) * djiCodecManager.getVideoHeight() * 1.0f / djiCodecManager.getVideoWidth());
                    width = getWidth() / 2;
                    lidarHeight = getHeight();
                    lidarParam.gravity = Gravity.LEFT;
                    lidarParam.leftMargin = width;

                    relativeViewWidth = (int) (getWidth() * 0.68);
                    relativeViewHeight = (int) (getHeight() * 0.85);
                    lidarWidth = width;
                } else if (TextUtils.equals("相机", typeStr)) {
                    textureParm.gravity = Gravity.CENTER;
                    height = getHeight();
                    width = (int) (getHeight() * djiCodecManager.getVideoWidth() * 1.0f / djiCodecManager.getVideoHeight());
                    relativeViewWidth = (int) (width * 0.68);
                    relativeViewHeight = (int) (height * 0.85);
                    lidarHeight = 0;
                } else {
                    // Any other type gives the texture 0x0 and lets the point cloud and the
                    // touchable region fill the whole view.
                    lidarParam.leftMargin = 0;
                    lidarParam.gravity = Gravity.CENTER;
                    lidarHeight = getHeight();
                    lidarWidth = relativeViewWidth = getWidth();
                    relativeViewHeight = lidarHeight;
                    width = 0;
                    height = 0;
                }
                lidarParam.width = lidarWidth;
                lidarParam.height = lidarHeight;
                pointCloudView.setLayoutParams(lidarParam);
            } else {
                // Plain layout: full height and width scaled by the aspect ratio; a 600-high view
                // with 1280x720 video gives a width of 1066 and a 724x510 touchable region.
                width = (int) (getHeight() * djiCodecManager.getVideoWidth() * 1.0f / djiCodecManager.getVideoHeight());
                height = getHeight();
                relativeViewWidth = (int) (width * 0.68);
                relativeViewHeight = (int) (height * 0.85);
            }
            textureParm.width = width;
            textureParm.height = height;
            textureView.setLayoutParams(textureParm);

            // Records the decoded size so later frames skip the relayout.
            videoWidth = djiCodecManager.getVideoWidth();
            videoHeight = djiCodecManager.getVideoHeight();
            //更新显示区域大小 这里的 宽高 显示区域宽高
            LayoutParams lparam = (LayoutParams) restrictedAreaV.getLayoutParams();
            lparam.width = relativeViewWidth;
            lparam.height = relativeViewHeight;
            restrictedAreaV.setLayoutParams(lparam);
            areaTemperatureWidget.limitArea(relativeViewWidth, relativeViewHeight);
            gridLines.adjustAspectRatio(relativeViewWidth, relativeViewHeight);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Zeroing the stored size forces normalDisplay to lay out again on the first frame after
        // reattachment.
        videoWidth = 0;
        videoHeight = 0;
        changeDisplay();
        restoreView();
        VideoSourcesAssignManager.getInstance().removeListener(videoSourceListener);
        VideoSourcesAssignManager.getInstance().addListener(videoSourceListener);
        subscription.clear();
        // Control-mode changes arrive on the main thread; spot metering uses the exposure
        // crosshair and every other mode uses the focus crosshair, and the unused crosshair is
        // hidden.
        subscription.add(UXSDKEventBus.getInstance()
                .register(FocusExposureSwitchWidget.ControlMode.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FocusExposureSwitchWidget.ControlMode>() {
                    @Override
                    public void call(FocusExposureSwitchWidget.ControlMode controlMode) {
                        MultiFPV.this.controlMode = controlMode;
                        if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                            exposureCrosshair.setControlMode(controlMode);
                            focusCrosshair.setVisibility(View.GONE);
                        } else {
                            focusCrosshair.setControlMode(controlMode);
                            exposureCrosshair.setVisibility(View.GONE);
                        }
                    }
                }));

    }

    /**
     * Binds the view to the lidar processor with lidar index 0; the type layout is applied only if
     * the codec exists, because normalDisplay reads the decoded video size from it.
     */
    private void bindPointV() {
        DJILidarLiveViewDataProcessor.getInstance().bindView(pointCloudView);
        DJILidarLiveViewDataProcessor.getInstance().setLidarIndex(0);
        if (djiCodecManager != null) {
            chooseType(typeStr);
        }
    }

    private void createPointV() {
        pointCloudView = new PointCloudView(getContext());
        // Index 1 places the point cloud just above the texture at index 0 and below every
        // overlay.
        addView(pointCloudView, 1);
        pointCloudView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The lidar processor is destroyed only when the activity is finishing and a point cloud
        // view exists.
        if (pointCloudView != null && ((Activity) getContext()).isFinishing()) {
            DJILidarLiveViewDataProcessor.getInstance().destroy();
        }
        // Requires the context to be an Activity. The feed listener, source listener,
        // subscriptions and the pending photo-mode switch are released only when the activity is
        // finishing, so a view that is only reparented keeps streaming.
        if (((Activity) getContext()).isFinishing()) {
            restoreView();
            if (currentFeed != null) {
                currentFeed.removeVideoDataListener(videoDataListener);
                currentFeed = null;
            }

            VideoSourcesAssignManager.getInstance().removeListener(videoSourceListener);
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            if (runnable != null) {
                removeCallbacks(runnable);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A small view lets its children handle touches, except in "点云" mode where it handles them
        // itself.
        if (isSmall()) {
            if (TextUtils.equals("点云", typeStr)) {
                return onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isMorePoint = false;
            } else if (ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                isMorePoint = true;
                restoreView();
                return false;
            }
            if (isMorePoint) {
                // getActionMasked() drops the pointer index, so this matches ACTION_POINTER_UP
                // whichever pointer lifts.
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && onMorePointListener != null) {
                    onMorePointListener.onClick();
                }
                return false;
            }
            // An L1 in split mode handles touches itself and children get no events; otherwise
            // normal dispatch applies.
            if (isL1() && TextUtils.equals(typeStr, "分屏")) {
                return onTouchEvent(ev);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Small views and views with a disconnected camera fall back to default handling;
        // secondary views and a disconnected or unnamed camera consume nothing.
        if (isSmall() || isComeraConect == Boolean.FALSE) {
            return super.onTouchEvent(event);
        }
        if (isSecond) {
            return false;
        }
        if (isConnecd == Boolean.FALSE || TextUtils.isEmpty(cameraIndexDisplayName)) {
            return false;
        }
        // The previous position is kept so failed focus or metering writes can redraw the
        // crosshair where it was.
        this.oldAbsTargetX = this.absTargetX;
        this.oldAbsTargetY = this.absTargetY;
        this.absTargetX = event.getX();
        this.absTargetY = event.getY();
        areaTemperatureWidget.setRestore(false);
        if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER
                || controlMode == FocusExposureSwitchWidget.ControlMode.CENTER_METER) {
            focusCrosshair.setVisble(false);
        } else {
            exposureCrosshair.setVisble(false);
        }
        // The margin is half the space around the touchable region, clamped at zero; a 1000-wide
        // view with a 724-wide region gives 138.
        float marginX = (getWidth() - relativeViewWidth) / 2;
        if (marginX < 0) {
            marginX = 0;
        }
        float marginY = (getHeight() - relativeViewHeight) / 2;
        if (marginY < 0) {
            marginY = 0;
        }
        // A touch outside the region confirms an area box on release and keeps a gimbal drag
        // going; otherwise it only flashes the allowed area. It returns true so the rest of the
        // gesture still arrives here.
        if (absTargetX < marginX || getWidth() - absTargetX < marginX
                || absTargetY < marginY || getHeight() - absTargetY < marginY) {
            if (isThermalType() &&
                    (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                if (areaTemperatureWidget.getVisibility() == View.VISIBLE) {
                    areaTemperatureMeasurement();
                }
            }
            if (gimbalControlPoint.isVisible() && event.getAction() != MotionEvent.ACTION_DOWN) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    gimbalControlPoint.onMove(this.absTargetX, this.absTargetY);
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
                // On a visual stream, a press held for 500 ms opens the gimbal control. On a
                // thermal stream, the start point and time are recorded for a possible area drag
                // and old readouts are hidden.
                if (absTargetX > marginX && getWidth() - absTargetX > marginX) {
                    if (!gimbalControlPoint.isVisible()) {
                        if (!isThermalType()) {
                            handler.postDelayed(longPressed, 500);
                        } else {
                            downTime = System.currentTimeMillis();
                            downX = absTargetX;
                            downY = absTargetY;
                            areaTemperatureWidget.setVisibility(View.GONE);
                            pointTempV.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing a thermal touch confirms a visible area box, or else measures the spot
                // under the finger unless the gimbal control is open.
                if (isThermalType()) {
                    if (areaTemperatureWidget.getVisibility() == View.VISIBLE) {
                        areaTemperatureMeasurement();
                    } else if (!gimbalControlPoint.isVisible()) {
                        setThemalMeteringMode(ThermalMeasurementMode.SPOT_METERING);
                        // The spot is normalized against a 5:4 frame as tall as the texture and
                        // centered across the view; height 512 gives a 640-wide frame, and in a
                        // 1000-wide view a touch at (500,256) maps to (0.5,0.5).
                        float height = textureView.getHeight();
                        int videoWidth = (int) (5 * 1.0f / 4 * height);
                        float x = (getWidth() - videoWidth) / 2.0f;
                        PointF pointF = new PointF();
                        pointF.x = (absTargetX - x) / videoWidth;
                        pointF.y = absTargetY / height;
                        setThermalSpotMeteringTargetPoint(pointF);
                        // Centers the readout's icon on the touch point.
                        LayoutParams lp = (LayoutParams) pointTempV.getLayoutParams();
                        lp.leftMargin = (int) (absTargetX - pointTempV.getTempIv().getWidth() / 2);
                        lp.topMargin = (int) (absTargetY - pointTempV.getTempIv().getHeight() / 2);
                        pointTempV.setLayoutParams(lp);
                        pointTempV.setVisibility(VISIBLE);
                    }
                }
                // Resetting downTime makes any later move of this gesture fall outside the 500 ms
                // window.
                downTime = 0;
                handler.removeCallbacks(longPressed);
                // Releasing a gimbal drag clamps x into the region and ends the drag, without any
                // camera target write.
                if (gimbalControlPoint.isVisible()) {
                    float x2 = absTargetX;
                    if (x2 < marginX) {
                        absTargetX = marginX + 1;
                    } else {
                        float width = getWidth();
                        if (width - x2 < marginX) {
                            absTargetX = width - marginX - 1;
                        }
                    }
                    gimbalControlPoint.hide();
                    gimbalControlPoint.onMoveEnd();

                } else {
                    float ratioX = absTargetX / getWidth();
                    float ratioY = absTargetY / getHeight();
                    // A WIDE stream gets spot metering on tap regardless of the control mode.
                    boolean isSameFrameMeteringSupported = streamSource
                            == CameraVideoStreamSource.WIDE;
                    if (isNoThermalType()
                            && (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER || isSameFrameMeteringSupported)) {
                        // While auto exposure is locked, metering taps do nothing, and the event
                        // is still consumed.
                        if (isAELocked) {
                            return true;
                        }
                        //没锁定
                        float left = marginX;
                        // The tap must lie strictly inside the region; the crosshair auto-hides
                        // after 2.5 s and the camera target is written as fractions of the view
                        // size.
                        float touchX = absTargetX;
                        if (touchX > left) {
                            float width = getWidth();
                            if (width - touchX > left) {
                                float top = marginY;
                                float touchY = absTargetY;
                                if (touchY > top) {
                                    float height = getHeight();
                                    if (height - touchY > top) {
                                        controlMode = exposureCrosshair.clickEvent(FocusExposureSwitchWidget.ControlMode.SPOT_METER, touchX, touchY, width, height);
                                        exposureCrosshair.setVisble(true);
                                        handler.removeMessages(0);
                                        handler.sendEmptyMessageDelayed(0, 2500);
                                        updateCameraTargetIfNeeded(ratioX, ratioY);
                                    }
                                }
                            }
                        }
                    } else if (isNoThermalType()) {

                        //聚焦
                        float left = marginX;
                        // Any other tap on a visual stream moves the focus crosshair; clickEvent
                        // returns the control mode that is stored back for the camera write.
                        float touchX = absTargetX;
                        if (touchX > left) {
                            float width = getWidth();
                            if (width - touchX > left) {
                                float top = marginY;
                                float touchY = absTargetY;
                                if (touchY > top) {
                                    float height = getHeight();
                                    if (height - touchY > top) {
                                        focusCrosshair.setVisble(true);
                                        controlMode = focusCrosshair.clickEvent(controlMode, touchX, touchY, width, height);
                                        updateCameraTargetIfNeeded(ratioX, ratioY);
                                    }
                                }
                            }
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamps the finger to one pixel inside the region, so the gimbal control and the
                // area box never leave it.
                if (absTargetX < marginX) {
                    absTargetX = marginX + 1;
                } else {
                    float width = getWidth();
                    if (width - absTargetX < marginX) {
                        absTargetX = width - marginX - 1;
                    }
                }
                if (absTargetY < marginY) {
                    absTargetY = marginY + 1;
                } else {
                    float height = getHeight();
                    if (height - absTargetY < marginY) {
                        absTargetY = height - marginY - 1;
                    }
                }
                if (isThermalType()) {
                    pointTempV.setVisibility(INVISIBLE);
                    lowV.setVisibility(View.INVISIBLE);
                    hightV.setVisibility(View.INVISIBLE);
                    // A thermal move counts as a drag only after more than 15 px in both axes; it
                    // clears any confirmed area measurement first.
                    if (Math.abs(downX - absTargetX) > 15 && Math.abs(downY - absTargetY) > 15) {
                        if (onAreaTempDisplayListen != null) {
                            onAreaTempDisplayListen.onUpdate(null);
                        }
                        areaTemperatureWidget.setOk(false);
                        // A drag that starts within 500 ms of the press draws an area box from the
                        // down point; a later one opens the gimbal control after 10 ms, if no box
                        // is showing.
                        if (System.currentTimeMillis() - downTime < 500){
                            LayoutParams lp = (LayoutParams) areaTemperatureWidget.getLayoutParams();
                            lp.leftMargin = (int) (downX);
                            lp.topMargin = (int) (downY);
                            lp.width = (int) (absTargetX - downX);
                            lp.height = (int) (oldAbsTargetY - downY);
                            areaTemperatureWidget.setLayoutParams(lp);
                            areaTemperatureWidget.setVisibility(View.VISIBLE);
                        } else {
                            if (absTargetX > marginX
                                    && getWidth() - absTargetX > marginX
                                    && !gimbalControlPoint.isVisible() && areaTemperatureWidget.getVisibility() == GONE) {
                                this.handler.postDelayed(this.longPressed, 10);
                            }
                        }
                        // A visible box is stretched from the down point to the current finger
                        // position; it is measured on release.
                        if (areaTemperatureWidget.getVisibility() == View.VISIBLE) {
                            LayoutParams lp = (LayoutParams) areaTemperatureWidget.getLayoutParams();
                            lp.leftMargin = (int) downX;
                            lp.topMargin = (int) downY;
                            lp.width = (int) (absTargetX - downX);
                            lp.height = (int) (absTargetY - downY);
                            areaTemperatureWidget.setLayoutParams(lp);
                        }
                    }
                }
                if (gimbalControlPoint.isVisible()) {
                    gimbalControlPoint.onMove(absTargetX, absTargetY);
                }
                break;
        }
        return true;
    }

    /**
     * Thermal means an H20T on its infrared stream outside PIP, or a Mavic 2 Enterprise Advanced
     * camera in thermal-only mode.
     */
    private boolean isThermalType() {
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.INFRARED_THERMAL
                    && displayMode != SettingsDefinitions.DisplayMode.PIP) {
                return true;
            }
        } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Not the negation of isThermalType: an H20T in PIP on its infrared stream is neither, so taps
     * then make no focus, metering or temperature change.
     */
    private boolean isNoThermalType() {
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            return streamSource != CameraVideoStreamSource.INFRARED_THERMAL;
        } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            return displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY;
        } else if (isL1()) {
            return TextUtils.equals("相机", typeStr);
        } else {
            return true;
        }
    }

    /**
     * The mode is requested before the rectangle; each write goes out without waiting for the
     * other.
     */
    public void areaTemperatureMeasurement() {
        setThemalMeteringMode(ThermalMeasurementMode.AREA_METERING);
        setThermalMeteringTargetRect();
    }

    private void setThemalMeteringMode(ThermalMeasurementMode thermalMeasurementModeValue) {
        // Writes only when the cached mode differs; a rejected write marks the cache UNKNOWN so
        // the next request is sent again, and errors are ignored.
        if (thermalMeasurementMode != thermalMeasurementModeValue) {
            setValueByKey(thermalMeasurementModeKey, thermalMeasurementModeValue)
                    .retry(0L)
                    .subscribe(b -> {
                        if (!b) {
                            thermalMeasurementMode = ThermalMeasurementMode.UNKNOWN;
                        }
                    }, e -> {
                    });
        }
    }

    /**
     * 设置热成像测量区
     */

    private void setThermalMeteringTargetRect() {
        // Converts the box's pixel margins into fractions of the same 5:4 centered frame used for
        // spot metering; a box at left 180 and 320 wide in a 640-wide frame offset by 180 gives
        // left 0 and right 0.5.
        float height = textureView.getHeight();
        int videoWidth = (int) (5 * 1.0f / 4 * height);
        float x = (getWidth() - videoWidth) / 2.0f;
        LayoutParams pLp = (LayoutParams) areaTemperatureWidget.getLayoutParams();
        RectF rect = new RectF();
        rect.left = (pLp.leftMargin - x) / videoWidth;
        rect.right = (pLp.leftMargin - x + pLp.width) / videoWidth;
        rect.top = pLp.topMargin * 1.0f / height;
        rect.bottom = (pLp.topMargin * 1.0f + pLp.height) / height;
        setValueByKey(thermalRectKey, rect)
                .retry(0L)
                .subscribe(b -> {
                    // The camera's answer sets the ok flag that tempRectData checks; a rejected
                    // area hides the box and both markers.
                    areaTemperatureWidget.setOk(b);
                    if (!b) {
                        areaTemperatureWidget.setVisibility(View.GONE);
                        hightV.setVisibility(View.INVISIBLE);
                        lowV.setVisibility(View.INVISIBLE);
                    }
                }, e -> {
                    areaTemperatureWidget.setOk(false);
                    areaTemperatureWidget.setVisibility(View.GONE);
                    hightV.setVisibility(View.INVISIBLE);
                    lowV.setVisibility(View.INVISIBLE);
                });
    }

    public void limitAreaAnimate() {
        // Only starts while the region is hidden, so repeated touches do not restart the 500 ms
        // fade; the view is hidden again when the fade ends.
        if (this.restrictedAreaV.getVisibility() == View.INVISIBLE) {
            this.restrictedAreaV.setVisibility(View.VISIBLE);
            this.restrictedAreaV.setAlpha(1.0f);
            this.restrictedAreaV.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    restrictedAreaV.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }


    private void setThermalSpotMeteringTargetPoint(PointF pointF) {
        // On success, any area measurement is cleared, because spot and area readouts are not
        // shown together; on failure the spot readout is hidden.
        setValueByKey(targetPointKey, pointF)
                .retry(0L)
                .subscribe(b -> {
                    if (!b) {
                        pointTempV.setVisibility(INVISIBLE);
                    } else {
                        areaTemperatureWidget.setOk(false);
                        if (onAreaTempDisplayListen != null) {
                            onAreaTempDisplayListen.onUpdate(null);
                        }
                        lowV.setVisibility(View.INVISIBLE);
                        hightV.setVisibility(View.INVISIBLE);
                    }
                }, e -> {
                    pointTempV.setVisibility(INVISIBLE);
                });
    }


    /**
     * The spot-metering grid has 8 rows and 12 columns; a tap's fractions are scaled onto it.
     */
    private static final Integer[] METER_ROW_INDEX = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7};
    private static final Integer[] METER_COL_INDEX = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * Routes a tap to the camera by control mode: autofocus modes set the focus target, spot
     * metering sets a grid cell, and any other mode sets center metering. Failed writes restore
     * the matching crosshair at the previous touch.
     */
    private void updateCameraTargetIfNeeded(final float x, final float y) {
        if (KeyManager.getInstance() != null) {
            if (controlMode == FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS || controlMode == FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS_CONTINUE) {
                isSetFoucus = true;
                KeyManager.getInstance().setValue(focusTargetKey, new PointF(x, y), new SetCallback() {
                    public void onSuccess() {
                        isSetFoucus = false;
                    }

                    public void onFailure(DJIError djiError) {
                        isSetFoucus = false;
                        if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                            controlMode = focusCrosshair.clickEvent(
                                    controlMode,
                                    oldAbsTargetX,
                                    oldAbsTargetY,
                                    getWidth(),
                                    getHeight());
                        }
                    }
                });
            } else if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                // For example, (0.5,0.3) maps to column 6 and row 2; an x of exactly 1.0 gives
                // column 12, which fails the range check and is skipped.
                int colIndex = (int) (x * METER_COL_INDEX.length);
                int rowIndex = (int) (y * METER_ROW_INDEX.length);
                if (colIndex >= 0 && colIndex < METER_COL_INDEX.length && rowIndex >= 0 && rowIndex < METER_ROW_INDEX.length) {
                    final int meterCol = METER_COL_INDEX[colIndex];
                    final int meterRow = METER_ROW_INDEX[rowIndex];
                    // The metering target is written only after the camera accepts SPOT mode; if
                    // it is already in SPOT, the target is written directly.
                    if (meteringMode != SettingsDefinitions.MeteringMode.SPOT) {
                        KeyManager.getInstance().setValue(meteringModeKey, SettingsDefinitions.MeteringMode.SPOT, new SetCallback() {
                            public void onSuccess() {
                                KeyManager.getInstance().setValue(meteringTargetKey, new Point(meterCol, meterRow), new SetCallback() {
                                    public void onSuccess() {
                                    }

                                    public void onFailure(DJIError djiError) {
                                        if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                            controlMode = exposureCrosshair.clickEvent(
                                                    controlMode,
                                                    oldAbsTargetX,
                                                    oldAbsTargetY,
                                                    getWidth(),
                                                    getHeight());
                                        }
                                    }
                                });
                            }

                            public void onFailure(DJIError djiError) {
                                controlMode = exposureCrosshair.clickEvent(
                                        controlMode,
                                        oldAbsTargetX,
                                        oldAbsTargetY,
                                        getWidth(),
                                        getHeight());
                            }
                        });
                    } else {
                        KeyManager.getInstance().setValue(meteringTargetKey, new Point(meterCol, meterRow), new SetCallback() {
                            public void onSuccess() {
                            }

                            public void onFailure(DJIError djiError) {
                                if (oldAbsTargetX > 0 && oldAbsTargetY > 0) {
                                    controlMode = exposureCrosshair.clickEvent(
                                            controlMode,
                                            oldAbsTargetX,
                                            oldAbsTargetY,
                                            getWidth(),
                                            getHeight());
                                }
                            }
                        });
                    }
                }
            } else {
                KeyManager.getInstance().setValue(meteringModeKey, SettingsDefinitions.MeteringMode.CENTER, new SetCallback() {
                    public void onSuccess() {
                    }

                    public void onFailure(DJIError djiError) {
                        controlMode = exposureCrosshair.clickEvent(
                                controlMode,
                                oldAbsTargetX,
                                oldAbsTargetY,
                                getWidth(),
                                getHeight());
                    }
                });
            }
        }
    }


    public void setSecond(boolean second) {
        isSecond = second;
    }

    public boolean isSmall() {
        View parent = (View) getParent();
        // The view counts as full size when its parent is less than 5 px wider; a 1080-wide parent
        // and a 1078-wide view is full size. The parent must be a View.
        return !(parent.getWidth() - getWidth() < 5);
    }


    class UIHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the exposure crosshair's auto-hide, which is restarted after each
            // slider change or metering tap.
            if (msg.what == 0) {
                MultiFPV.this.exposureCrosshair.setVisble(false);
            }

        }
    }

    public void chooseType(String typeStr) {
        // The type is stored even before a point cloud view exists, so updateWidget and bindPointV
        // can apply it later.
        this.typeStr = typeStr;
        if (pointCloudView == null) {
            return;
        }
        if (TextUtils.equals("分屏", this.typeStr)) {
            pointCloudView.setVisibility(VISIBLE);
            textureView.setVisibility(VISIBLE);
        } else if (TextUtils.equals("点云", this.typeStr)) {
            pointCloudView.setVisibility(VISIBLE);
            textureView.setVisibility(GONE);
        } else {
            pointCloudView.setVisibility(GONE);
            textureView.setVisibility(VISIBLE);
        }
        // Zeroing the stored size makes normalDisplay lay out again at once for the new type;
        // without a codec the next frames take care of it.
        if (djiCodecManager != null) {
            videoHeight = 0;
            videoWidth = 0;
            normalDisplay();
        }
    }

    public Bitmap getDisplayBitmap() {
        // Returns the frame currently shown in the texture, which depends on the texture being
        // available.
        return textureView.getBitmap();
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }
}
