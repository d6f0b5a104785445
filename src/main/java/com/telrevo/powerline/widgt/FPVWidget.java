/*
 * Shows a drone's live video on this TextureView and keeps the view sized to the stream. Raw video
 * buffers from the chosen VideoFeeder feed go to a DJICodecManager, which is created only once the
 * surface exists and KeyManager is available; until then the surface is stored and retried when
 * the model name arrives. The feed (primary or secondary) is picked from videoSource and the
 * product model, and that choice sets currentCameraIndex, which in turn sets the index of every
 * camera key the widget watches. transformValue only caches key values and updateWidget reacts to
 * them; size changes go through a delayed call to VideoSizeCalculatorUtil, whose listener resizes
 * and rescales the view in changeView. A text overlay added to the parent shows the source camera
 * name and side.
 */
package com.telrevo.powerline.widgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrevo.powerline.R;

import dji.common.airlink.PhysicalSource;
import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraPeakThreshold;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.keysdk.AirLinkKey;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.midware.usb.P3.UsbAccessoryService;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.util.VideoSizeCalculatorUtil;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.base.I;
import dji.ux.internal.Events;
import dji.ux.utils.VideoSourcesAssignManager;
import dji.ux.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The FPV (First Person View) widget displays the live video feed from the aircraft on a
 * {@link TextureView}, either from the primary or from the secondary video feed.
 *
 * @see dji.ux.widget.FPVWidget
 */
public class FPVWidget extends I implements TextureView.SurfaceTextureListener {

    private static final String TAG = "FpvWidget";
    /**
     * Fraction of the view's size used as text padding, e.g. a 1000 px wide, 500 px high view
     * gives 200 px left/right and 100 px top padding on the camera name label.
     */
    private static final double CAMERA_NAME_HORIZONTAL_PADDING = 0.2;
    private static final double CAMERA_NAME_VERTICAL_PADDING = 0.2;
    /**
     * Physical camera indexes as set by updateCameraIndex; CAMERA_INDEX_NONE is used for the FPV
     * camera, which has no camera keys.
     */
    private static final int CAMERA_INDEX_NONE = -1;
    private static final int CAMERA_INDEX_0 = 0;
    private static final int CAMERA_INDEX_2 = 2;
    private static final int CAMERA_INDEX_4 = 4;
    /**
     * Key indexes that getCameraKeyIndex maps the physical indexes 0, 2 and 4 onto.
     */
    private static final int CAMERA_DISPLAY_INDEX_0 = 0;
    private static final int CAMERA_DISPLAY_INDEX_1 = 1;
    private static final int CAMERA_DISPLAY_INDEX_4 = 4;
    /**
     * Angles passed to the codec on surface resize and used by notifyCalculator to decide whether
     * the video is rotated.
     */
    private static final int LANDSCAPE_ROTATION_ANGLE = 0;
    private static final int PORTRAIT_ROTATION_ANGLE = 270;
    /**
     * Delay in milliseconds between a size-related change and the recalculation in
     * notifyCalculator.
     */
    private static final int ADJUST_ASPECT_RATIO_DELAY = 300;
    private static final float ORIGINAL_SCALE = 1f;

    /**
     * Null until onSurfaceTextureAvailable runs with KeyManager present, and set back to null when
     * the surface is destroyed, so every use is null-checked.
     */
    protected DJICodecManager codecManager = null;

    private dji.ux.widget.FPVWidget.VideoSource videoSource;
    /**
     * Feed that videoDataListener is currently attached to; registerLiveVideo moves the listener
     * off it before attaching to a new one.
     */
    private VideoFeeder.VideoFeed currentVideoFeed;
    private String cameraIndexDisplayName;
    /**
     * Physical index chosen by updateCameraIndex; it drives getCameraKeyIndex and filters
     * overexposure events.
     */
    private int currentCameraIndex = CAMERA_INDEX_0;
    private int rotationAngle = LANDSCAPE_ROTATION_ANGLE;

    private CameraPeakThreshold cameraPeakThreshold;
    private Model modelName;

    private VideoFeeder.VideoDataListener videoDataListener;
    private DJIKey cameraIndexDisplayNameKey;

    private CameraIndexListener cameraIndexListener;
    /**
     * These hold the surface and its size when codec creation has to wait; after the codec exists,
     * onSurfaceTextureUpdated reuses videoWidth and videoHeight for the decoded video size.
     */
    private SurfaceTexture videoSurface;
    private int videoWidth;
    private int videoHeight;

    private ProductKey modelNameKey;

    private DJIKey orientationKey;
    /**
     * Last stream source reported for the camera; null until the key delivers a value, and then
     * getLensKeyIndex returns 0.
     */
    private CameraVideoStreamSource currentCameraVideoStreamSource = null;
    private DJIKey cameraPeakThresholdKey;
    private DJIKey cameraVideoStreamSourceKey;
    protected VideoSizeCalculatorUtil calculator;

    /**
     * Last sizes reported by the calculator, kept so changeView can be rerun when the stream
     * source or display mode changes without a new calculation.
     */
    private int primaryWidth;
    private int primaryHeight;
    private int secondaryWidth;
    private int secondaryHeight;
    /**
     * Cleared once the Mavic 2 Enterprise Advanced camera has been scheduled to switch to photo
     * mode, so the switch is requested only once.
     */
    private boolean isFirst = true;

    private CompositeSubscription subscriptions;
    private SettingsDefinitions.DisplayMode cameraDisplayMode;
    private DJIKey photoRatioKey;

    /**
     * Passes both indexes to the listener; both are derived from current state, so callers must
     * update currentCameraIndex or the stream source first.
     */
    private void onCameraChanged() {
        if (cameraIndexListener != null) {
            cameraIndexListener.onChanged(getCameraKeyIndex(), getLensKeyIndex());
        }
    }

    /**
     * Lens index from the display mode: 0 when the mode is unknown (null), 1 when its value is 1,
     * and 0 otherwise.
     */
    private int getLensKeyIndexByDisPlayMode() {
        if (cameraDisplayMode == null) return 0;
        return cameraDisplayMode.value() == 1 ? 1 : 0;
    }

    private LinearLayout textOverlay;
    private TextView textViewCameraName;
    private TextView textViewCameraSide;
    private boolean isSourceCameraNameVisible;
    private boolean isSourceCameraSideVisible;
    private DJIKey cameraModeKey;
    private DJIKey videoSizeKey;
    /**
     * Tri-state: null means not yet known; handleDijKey builds lens keys only when this is
     * Boolean.TRUE, and the polling handler sets it to false when KeyManager has no value.
     */
    private Boolean isSupportLens;
    private DJIKey isSupportLensKey;
    private DJIKey cameraDisPlayModeKey;

    /**
     * Sets the video source of the widget and re-registers the live video feed for the
     * current aircraft.
     *
     * @param videoSource Video source. {@link dji.ux.widget.FPVWidget.VideoSource#AUTO} uses the
     *                    secondary video feed on products with an <code>EXT port</code> and the
     *                    primary video feed otherwise. {@link dji.ux.widget.FPVWidget.VideoSource#PRIMARY}
     *                    sets the source to primary video feed; while
     *                    {@link dji.ux.widget.FPVWidget.VideoSource#SECONDARY}
     *                    sets the source to secondary video feed.
     */
    public void setVideoSource(dji.ux.widget.FPVWidget.VideoSource videoSource) {
        // Stores the source before updating the feed, because updateVideoFeed reads videoSource to
        // pick the primary or secondary feed.
        this.videoSource = videoSource;
        updateVideoFeedOnAircraft(modelName);
    }
    /**
     * Selects both the decoder stream index in videoDataListener and the codec source (Camera for
     * true, Fpv for false).
     */
    private boolean isPrimaryVideoFeed;

    private SettingsDefinitions.CameraMode cameraMode;

    public dji.ux.widget.FPVWidget.VideoSource getVideoSource() {
        return videoSource;
    }

    // Maps the physical camera index to the index used for camera keys.
    public int getCameraKeyIndex() {
        // Example: RIGHT_CAM on a Matrice 210 sets currentCameraIndex to 2, which maps to key
        // index 1; FPV_CAM sets -1, which falls to the default.
        switch (currentCameraIndex) {
            case CAMERA_INDEX_0:
                return CAMERA_DISPLAY_INDEX_0;
            case CAMERA_INDEX_2:
                return CAMERA_DISPLAY_INDEX_1;
            case CAMERA_INDEX_4:
                return CAMERA_DISPLAY_INDEX_4;
            default:
                return CAMERA_INDEX_NONE;
        }
    }

    /**
     * Maps the numeric value of the stream source to a lens index: 1 defers to the display mode, 2
     * gives 0, 3 gives 2, and any other value gives 1; a null source gives 0.
     */
    public int getLensKeyIndex() {
        if (currentCameraVideoStreamSource == null) return 0;
        switch (currentCameraVideoStreamSource.value()) {
            case 1:
                return getLensKeyIndexByDisPlayMode();
            case 2:
                return 0;
            case 3:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setCameraIndexListener(CameraIndexListener cameraIndexListener) {
        this.cameraIndexListener = cameraIndexListener;
    }

    /**
     * Listener to handle camera index changes.
     */
    public interface CameraIndexListener {

        /**
         * The camera key index change listener
         *
         * @param cameraKeyIndex camera index(0/1/4, -1 if none)
         * @param lensKeyIndex   lens index(0/1/2)
         */
        void onChanged(int cameraKeyIndex, int lensKeyIndex);
    }

    /**
     * Runs on the main looper; message 0 polls every 100 ms until KeyManager exists, then, if lens
     * support is still unknown and has no cached value, defaults it to false and reruns the
     * lens-key branch of updateWidget.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (KeyManager.getInstance() == null) {
                    handler.sendEmptyMessageDelayed(0, 100);
                } else {
                    // Clears any duplicate polls queued before KeyManager appeared.
                    handler.removeMessages(0);
                    Object value = KeyManager.getInstance().getValue(isSupportLensKey);
                    if (isSupportLens == null && value == null) {
                        isSupportLens = false;
                        updateWidget(isSupportLensKey);
                    }

                }
            }
        }
    };

    /**
     * Both shorter constructors delegate to the three-argument one, so all set-up happens in
     * initView.
     */
    public FPVWidget(Context context) {
        this(context, null);
    }

    public FPVWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        // In a layout editor preview the SDK objects are not created, so the view stays empty.
        if (isInEditMode()) {
            return;
        }

        calculator = new VideoSizeCalculatorUtil();
        // The calculator reports sizes asynchronously; they are cached before changeView so later
        // updates can reuse them.
        calculator.setListener(new VideoSizeCalculatorUtil.VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(int primaryWidth, int primaryHeight, int secondWidth, int secondHeight) {
                FPVWidget.this.primaryWidth = primaryWidth;
                FPVWidget.this.primaryHeight = primaryHeight;
                FPVWidget.this.secondaryWidth = secondWidth;
                FPVWidget.this.secondaryHeight = secondHeight;
                changeView(primaryWidth, primaryHeight, secondWidth, secondHeight);
            }
        });
        // Reads the video source from the styleable attributes, defaulting to AUTO when the
        // attribute is absent.
        videoSource = dji.ux.widget.FPVWidget.VideoSource.find(ViewUtils.parseIntAttribute(context,
                attrs, R.styleable.FPVWidget, 3,
                dji.ux.widget.FPVWidget.VideoSource.AUTO.value()));

        textOverlay = new LinearLayout(context);
        textViewCameraName = new TextView(context);
        textViewCameraSide = new TextView(context);
        // Label visibility attributes default to true, so both labels show unless the layout turns
        // them off.
        isSourceCameraNameVisible = ViewUtils.parseBooleanAttribute(context,
                attrs,
                R.styleable.FPVWidget,
                1,
                true);

        isSourceCameraSideVisible = ViewUtils.parseBooleanAttribute(context,
                attrs,
                R.styleable.FPVWidget,
                2,
                true);


        // AUTO and PRIMARY both start as primary; updateVideoFeed may later switch AUTO to the
        // secondary feed for EXT-port products.
        isPrimaryVideoFeed = (videoSource != dji.ux.widget.FPVWidget.VideoSource.SECONDARY);
        // Buffers arriving while the codec is null are dropped; otherwise they go to the decoder
        // under the stream index for the current feed.
        videoDataListener = new VideoFeeder.VideoDataListener() {

            @Override
            public void onReceive(byte[] videoBuffer, int size) {
                if (codecManager != null) {
                    codecManager.sendDataToDecoder(videoBuffer, size,
                            (isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera.getIndex() :
                                    UsbAccessoryService.VideoStreamSource.Fpv.getIndex()));
                }
            }
        };

        this.setSurfaceTextureListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Captures the parent's size only while viewHeight is 0, so it is read once per attach or
        // restoreLy call.
        setViewDimensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the overlay is built with the new width and height after the current layout
        // pass.
        post(this::initTextOverlay);
    }

    @Override
    public void initKey() {
        // Starts with a display name key without an index; updateCameraKey later replaces it with
        // one for the current camera index.
        addDependentKey(cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME));
        needKey();
    }

    private void needKey() {
        addDependentKey(modelNameKey = ProductKey.create(ProductKey.MODEL_NAME));
        addDependentKey(cameraModeKey = CameraKey.create(CameraKey.MODE));
    }

    private void cameraSourceKey() {
        // Uses keyIndex rather than getCameraKeyIndex, so the key follows that field.
        addDependentKey(cameraVideoStreamSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex));
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Only caches values by key; all reactions happen in updateWidget. The casts assume each
        // key delivers its documented type.
        if (key.equals(modelNameKey)) {
            modelName = (Model) value;
        } else if (key.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) value;

        } else if (key.equals(orientationKey)) {
            // Orientation is not stored; it is turned straight into a rotation angle.
            setRotationAngle((SettingsDefinitions.Orientation) value);
        } else if (key.equals(cameraPeakThresholdKey)) {
            cameraPeakThreshold = (CameraPeakThreshold) value;
        } else if (key.equals(cameraVideoStreamSourceKey)) {
            currentCameraVideoStreamSource = (CameraVideoStreamSource) value;
        } else if (key.equals(cameraDisPlayModeKey)) {
            cameraDisplayMode = (SettingsDefinitions.DisplayMode) value;
        } else if (key.equals(cameraModeKey)) {
            cameraMode = (SettingsDefinitions.CameraMode) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {

        // When the display name is unchanged the whole method returns, so neither the key refresh
        // below nor the name branch further down runs for a duplicate value.
        if (key.equals(cameraIndexDisplayNameKey)) {
            if (!TextUtils.equals(lastCameraName, cameraIndexDisplayName)) {
                lastCameraName = cameraIndexDisplayName;
            }else return;
            ArrayList<DJIKey> keys = new ArrayList<>();
            // The H20T uses lens index 2 for the display mode key and every other camera uses 1;
            // handleDijKey returns the old key when nothing changed.
            if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
                cameraDisPlayModeKey = handleDijKey(cameraDisPlayModeKey, CameraKey.DISPLAY_MODE, keyIndex, 2, keys);
            } else {
                cameraDisPlayModeKey = handleDijKey(cameraDisPlayModeKey, CameraKey.DISPLAY_MODE, keyIndex, 1, keys);
            }
            photoRatioKey = handleDijKey(photoRatioKey, CameraKey.PHOTO_ASPECT_RATIO, keyIndex, getLensKeyIndex(), keys);
            // Registers again only when at least one key was replaced.
            if (!keys.isEmpty()) {
                registerDependentKeys();
            }
        }

        if (key.equals(modelNameKey)) {
            if (lastModelName != modelName) {
                lastModelName = modelName;
                // Retries a codec creation that onSurfaceTextureAvailable deferred because
                // KeyManager was missing, using the stored surface and size.
                if (codecManager == null && videoSurface != null) {
                    onSurfaceTextureAvailable(videoSurface, videoWidth, videoHeight);
                }
                updateVideoFeedOnAircraft(modelName);
            }

        } else if (key.equals(cameraIndexDisplayNameKey)) {
            updateCameraName();
            // For a secondary-feed widget the parent is shown only for the three named payloads
            // and hidden otherwise; this assumes the parent is a View.
            if (getVideoSource() == dji.ux.widget.FPVWidget.VideoSource.SECONDARY) {
                if (TextUtils.equals(cameraIndexDisplayName, "Zenmuse L1")
                        || TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)
                        || TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20)) {
                    ((View) this.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) this.getParent()).setVisibility(View.GONE);
                }
            }
        } else if (key.equals(orientationKey) || key.equals(photoRatioKey) || key.equals(cameraModeKey) || key.equals(videoSizeKey)) {
            // Any change that can alter the picture size triggers a delayed recalculation rather
            // than resizing at once.
            delayCalculator();
        } else if (key.equals(cameraVideoStreamSourceKey)) {
            // A stream source change updates the label and listener first, so both see the new
            // lens index.
            updateCameraName();
            onCameraChanged();
            delayCalculator();
            if (currentCameraVideoStreamSource != null) {
                // For a known, non-default source the view is resized at once with the cached
                // sizes, before the delayed recalculation arrives.
                if (currentCameraVideoStreamSource != CameraVideoStreamSource.DEFAULT && currentCameraVideoStreamSource != CameraVideoStreamSource.UNKNOWN) {
                    changeView(primaryWidth, primaryHeight, secondaryWidth, secondaryHeight);
                }
            }

        } else if(key.equals(cameraDisPlayModeKey)){
            onCameraChanged();
            changeView(primaryWidth, primaryHeight, secondaryWidth, secondaryHeight);
        }

        if (key.equals(isSupportLensKey)) {
            // Returns when lens support is unchanged, so keys are rebuilt once per change.
            if (lastSupportLens == isSupportLens) return;
            lastSupportLens = isSupportLens;
            ArrayList<DJIKey> keys = new ArrayList<>();
            if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
                // Unlike the display-name branch, these keys use getCameraKeyIndex for the camera
                // index.
                cameraDisPlayModeKey = handleDijKey(cameraDisPlayModeKey, CameraKey.DISPLAY_MODE, getCameraKeyIndex(), 2, keys);
            } else {
                cameraDisPlayModeKey = handleDijKey(cameraDisPlayModeKey, CameraKey.DISPLAY_MODE, getCameraKeyIndex(), 1, keys);
            }
            photoRatioKey = handleDijKey(photoRatioKey, CameraKey.PHOTO_ASPECT_RATIO, getCameraKeyIndex(), getLensKeyIndex(), keys);

            if (!keys.isEmpty()) {
                registerDependentKeys();
            }
        }
    }

    public void restoreLy() {
        // Zeroing viewHeight makes setViewDimensions read the parent size again, then the
        // calculator runs at once rather than after the delay.
        viewHeight = 0;
        setViewDimensions();
        notifyCalculator(rotationAngle);
    }

    // Replaces the old key with a (lens) camera key; newly created keys are collected for registration.
    private DJIKey handleDijKey(DJIKey key, String cameraKey, int cameraIndex, int index, ArrayList<DJIKey> djiKeys) {
        // Example: with lens support unknown a plain key for the camera index is built; if it
        // equals the old key nothing is registered and the old key is returned.
        DJIKey djiKey;
        if (Boolean.TRUE.equals(isSupportLens)) {
            djiKey = CameraKey.createLensKey(cameraKey, cameraIndex, index);
        } else {
            djiKey = CameraKey.create(cameraKey, cameraIndex);
        }
        if (!djiKey.equals(key)) {
            // The old key is unregistered and dropped from the dependent list so it stops
            // delivering values.
            if (key != null) {
                unRegisterDependentKey(key);
                getDependentKeys().remove(key);
            }
            addDependentKey(djiKey);
            djiKeys.add(djiKey);
        }
        return djiKey;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting both sizes forces the next layout to read the parent size again, since the
        // parent may differ after re-attach.
        if (!isInEditMode()) {
            addSubscriptions();
            viewHeight = 0;
            viewWidth = 0;
            VideoSourcesAssignManager.getInstance().addListener(videoSourceListener);
        }
    }

    private void addSubscriptions() {
        // Cancels any previous set first so re-attaching does not subscribe twice to the same
        // events.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        subscriptions = new CompositeSubscription();
        subscriptions.add(UXSDKEventBus.getInstance()
                .register(PeakFocusThreshold.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PeakFocusThreshold>() {
                    @Override
                    public void call(PeakFocusThreshold peakFocusThreshold) {
                        setPeakThreshold(peakFocusThreshold);
                    }
                }));
        subscriptions.add(UXSDKEventBus.getInstance()
                .register(Events.OverexposureWarningStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.OverexposureWarningStatus>() {
                    @Override
                    public void call(Events.OverexposureWarningStatus status) {
                        // Overexposure events are applied only when their index matches
                        // currentCameraIndex and a codec exists.
                        if (status.getIndex() == currentCameraIndex && codecManager != null) {
                            codecManager.setOverexposureWarningEnabled(status.isEnabled());
                        }
                    }
                }));
    }

    private void setPeakThreshold(PeakFocusThreshold peakFocusThreshold) {
        // Does nothing until the camera's threshold values and the codec both exist.
        if (cameraPeakThreshold != null && codecManager != null) {
            boolean enabled = true;
            float threshold;
            // Values 1 to 3 pick the low, normal or high threshold; CLOSE, UNKNOWN and any other
            // value disable peaking and set the threshold to 0.
            switch (peakFocusThreshold.value()) {
                case 1:
                    threshold = cameraPeakThreshold.getLowCameraPeakThreshold();
                    break;
                case 2:
                    threshold = cameraPeakThreshold.getNormalCameraPeakThreshold();
                    break;
                case 3:
                    threshold = cameraPeakThreshold.getHighCameraPeakThreshold();
                    break;
                default:
                    enabled = false;
                    threshold = 0f;
                    break;
            }
            codecManager.setPeakFocusThresholdEnabled(enabled);
            codecManager.setPeakFocusThreshold(threshold);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleanup runs only when the activity is finishing, so a plain detach keeps the feed
        // listener and subscriptions; the cast assumes the context is an Activity.
        if (((Activity) getContext()).isFinishing()) {
            destory();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean shouldTrack() {
        return true;
    }

    /**
     * Removes the feed listener, event subscriptions, source listener and pending polls; the codec
     * itself is released in onSurfaceTextureDestroyed.
     */
    public void destory() {
        if (currentVideoFeed != null && currentVideoFeed.getListeners().contains(videoDataListener)) {
            currentVideoFeed.removeVideoDataListener(videoDataListener);
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        VideoSourcesAssignManager.getInstance().removeListener(videoSourceListener);
        handler.removeMessages(0);
    }

    /**
     * Last values seen by updateWidget, used to skip repeated updates for the same model, camera
     * name or lens support.
     */
    private Model lastModelName;
    private String lastCameraName;
    private Boolean lastSupportLens;

    public void registerLiveVideo(VideoFeeder.VideoFeed videoFeed, boolean isPrimaryFeed) {
        // The flag is set even when videoFeed is null, so the codec can switch source while the
        // listener stays on the old feed.
        isPrimaryVideoFeed = isPrimaryFeed;
        if (videoFeed != null) {
            if (videoDataListener != null) {
                // Detaching first keeps the listener on exactly one feed, so buffers are not
                // decoded twice.
                if (currentVideoFeed != null && currentVideoFeed.getListeners().contains(videoDataListener)) {
                    currentVideoFeed.removeVideoDataListener(videoDataListener);
                }
                currentVideoFeed = videoFeed;
                currentVideoFeed.addVideoDataListener(videoDataListener);
            }
        }

        // Switches the running codec to the matching stream, Camera for primary and Fpv for
        // secondary.
        if (codecManager != null) {
            codecManager.switchSource(
                    isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera : UsbAccessoryService.VideoStreamSource.Fpv);
        }
    }

    private void updateVideoFeedOnAircraft(Model modelName) {
        // For the Matrice 300 RTK the source manager reassigns sources, and its listener then
        // calls updateVideoFeed; other models, including a null model, update the feed directly.
        if (modelName == Model.MATRICE_300_RTK) {
            updateSources();
        } else {
            updateVideoFeed();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // When KeyManager is not ready the surface and its size are only stored; the model name
        // update later calls this method again with them.
        if (codecManager == null) {
            if (KeyManager.getInstance() == null) {
                videoSurface = surface;
                videoWidth = width;
                videoHeight = height;
            } else {
                codecManager = new DJICodecManager(getContext(), surface, width, height,
                        isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera : UsbAccessoryService.VideoStreamSource.Fpv);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (codecManager != null) {
            // Passes the current rotation angle so the codec lays out the new surface size for
            // landscape or portrait.
            codecManager.onSurfaceSizeChanged(width, height, rotationAngle);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Destroys the codec and clears the field so the next available surface creates a fresh
        // one.
        if (codecManager != null) {
            codecManager.cleanSurface();
            codecManager.destroyCodec();
            codecManager = null;
        }
        // Returning false tells TextureView that the caller handles releasing the SurfaceTexture.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Compares the decoded video size with the last one seen, so a recalculation is scheduled
        // only when the stream size actually changes, not on every frame.
        if (codecManager != null && ((videoHeight != codecManager.getVideoHeight()) || (
                videoWidth != codecManager.getVideoWidth()))) {
            videoWidth = codecManager.getVideoWidth();
            videoHeight = codecManager.getVideoHeight();
            delayCalculator();
        }
    }

    private void initTextOverlay() {
        // Runs on each size change, so the overlay and labels are re-sized and re-parented every
        // time.
        double textViewWidthPadding = (getWidth() * CAMERA_NAME_HORIZONTAL_PADDING);
        double textViewHeightPadding = (getHeight() * CAMERA_NAME_VERTICAL_PADDING);
        textOverlay.setClickable(false);
        textOverlay.setFocusable(false);
        textOverlay.setOrientation(LinearLayout.VERTICAL);
        textOverlay.setX(getX());
        textOverlay.setY(getY());
        textOverlay.setTop(getTop());
        textOverlay.setBottom(getBottom());
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {

            // Layout params are created to match the parent type, and the overlay is removed from
            // its old parent before being added again.
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(getWidth(), getHeight());
                textOverlay.setLayoutParams(layoutParams);
                if (textOverlay.getParent() != null) {
                    ((ConstraintLayout) textOverlay.getParent()).removeView(textOverlay);
                }
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), getHeight());
                textOverlay.setLayoutParams(layoutParams);
                if (textOverlay.getParent() != null) {
                    ((ViewGroup) textOverlay.getParent()).removeView(textOverlay);
                }
            }

            // Place the overlay directly above this view
            parent.addView(textOverlay, parent.indexOfChild(this) + 1);
        }

        textViewCameraName.setPadding((int) textViewWidthPadding,
                (int) textViewHeightPadding,
                (int) textViewWidthPadding,
                0);
        textViewCameraName.setGravity(Gravity.CENTER_HORIZONTAL);
        // A view can have only one parent, so each label is detached before being added to the
        // overlay.
        if (textViewCameraName.getParent() != null) {
            ((ViewGroup) (textViewCameraName.getParent())).removeView(textViewCameraName);
        }

        textOverlay.addView(textViewCameraName);

        setSourceCameraNameVisibility(isSourceCameraNameVisible);

        textViewCameraSide.setGravity(Gravity.CENTER_HORIZONTAL);
        if (textViewCameraSide.getParent() != null) {
            ((ViewGroup) textViewCameraSide.getParent()).removeView(textViewCameraSide);
        }

        textOverlay.addView(textViewCameraSide);
        setSourceCameraSideVisibility(isSourceCameraSideVisible);
    }


    private boolean isExtPortSupportedProduct(Model modelName) {
        // Products that get the secondary feed under AUTO and whose EXT, HDMI or AV sources map to
        // camera index 2.
        return (modelName == Model.MATRICE_600 || modelName == Model.MATRICE_600_PRO || modelName == Model.A3 || modelName == Model.N3);
    }

    private void updateCameraKey() {
        int cameraKeyIndex = getCameraKeyIndex();
        // Skipped for the FPV camera (index -1), so the keys for the previous camera stay
        // registered.
        if (cameraKeyIndex >= 0) {
            addDependentKey(cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, cameraKeyIndex));
            addDependentKey(orientationKey = CameraKey.create(CameraKey.ORIENTATION, cameraKeyIndex));
            addDependentKey(cameraModeKey = CameraKey.create(CameraKey.MODE, cameraKeyIndex));
            addDependentKey(videoSizeKey = CameraKey.create(CameraKey.RESOLUTION_FRAME_RATE, cameraKeyIndex));
            addDependentKey(cameraPeakThresholdKey = CameraKey.create(CameraKey.CAMERA_PEAK_THRESHOLD, cameraKeyIndex));

            addDependentKey(cameraVideoStreamSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, cameraKeyIndex));
            // Registration is posted so it runs after all keys above have been added.
            post(new Runnable() {
                @Override
                public void run() {
                    registerDependentKeys();
                }
            });
        }
    }

    private void updateCameraName() {
        // Leaves the label unchanged until a feed is registered.
        if (currentVideoFeed == null) {
            return;
        }

        String sourceName = "";
        // For a non-FPV source the label is the display name (empty when null) followed by "_" and
        // the stream source's string form.
        if (currentVideoFeed.getVideoSource() == dji.common.airlink.PhysicalSource.FPV_CAM) {
            sourceName = "FPV";
        } else {
            sourceName = cameraIndexDisplayName;

            if (TextUtils.isEmpty(sourceName)) {
                sourceName = "";
            }
            if (currentCameraVideoStreamSource != null) {
                sourceName += "_" + currentCameraVideoStreamSource;
            }
        }

        textViewCameraName.setText(sourceName);
    }

    /**
     * Picks currentCameraIndex and both label texts from the model and the feed's physical source,
     * then notifies the index listener.
     */
    private void updateCameraIndex() {
        String sourceName = "";
        String sourceSide = "";

        // Without a model or feed the labels are cleared and currentCameraIndex keeps its previous
        // value.
        if (modelName == null || currentVideoFeed == null) {
            // No product or video feed yet: both labels stay empty.
        } else if (currentVideoFeed.getVideoSource() == null || currentVideoFeed.getVideoSource() == dji.common.airlink.PhysicalSource.UNKNOWN) {
            sourceName = dji.common.airlink.PhysicalSource.UNKNOWN.toString();
        } else if (isExtPortSupportedProduct(modelName)) {
            // Sources that match no branch leave currentCameraIndex unchanged.
            if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.MAIN_CAM) {
                currentCameraIndex = CAMERA_INDEX_0;
            } else if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.EXT) {
                sourceName = currentVideoFeed
                        .getVideoSource()
                        .toString();
                currentCameraIndex = CAMERA_INDEX_2;
            } else if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.HDMI) {
                sourceName = currentVideoFeed
                        .getVideoSource()
                        .toString();
                currentCameraIndex = CAMERA_INDEX_2;

            } else if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.AV) {
                sourceName = currentVideoFeed
                        .getVideoSource()
                        .toString();
                currentCameraIndex = CAMERA_INDEX_2;
            }
        } else if (modelName == Model.MATRICE_210_RTK || modelName == Model.MATRICE_210 || modelName == Model.MATRICE_210_V2 || modelName == Model.MATRICE_210_RTK_V2 || modelName == Model.MATRICE_300_RTK
        ) {
            // On these models the left and right cameras are indexes 0 and 2 with a side label;
            // the top camera is index 4 and the FPV camera has no index.
            if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.LEFT_CAM) {
                currentCameraIndex = CAMERA_INDEX_0;
                sourceSide = getResources().getString(R.string.port_side);
            } else if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.RIGHT_CAM) {
                currentCameraIndex = CAMERA_INDEX_2;
                sourceSide = getResources().getString(R.string.starboard_side);
            } else if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.FPV_CAM) {
                sourceName = dji.common.airlink.PhysicalSource.FPV_CAM.toString();
                currentCameraIndex = CAMERA_INDEX_NONE;
            } else if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.MAIN_CAM) {
                currentCameraIndex = CAMERA_INDEX_0;
            } else if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.TOP_CAM) {
                currentCameraIndex = CAMERA_INDEX_4;
            }
        } else if (modelName == Model.INSPIRE_2 && currentVideoFeed.getVideoSource() != dji.common.airlink.PhysicalSource.MAIN_CAM) {
            if (currentVideoFeed
                    .getVideoSource() ==
                    dji.common.airlink.PhysicalSource.FPV_CAM) {
                sourceName = dji.common.airlink.PhysicalSource.FPV_CAM.toString();
                currentCameraIndex = CAMERA_INDEX_NONE;
            }
        }
        else{
            // All other models use camera index 0.
            currentCameraIndex = CAMERA_INDEX_0;
        }

        if (sourceName != null) {
            // Strips the "-Visual" suffix from the source name shown in the label.
            sourceName = sourceName.replace("-Visual", "");
        }

        textViewCameraName.setText(sourceName);
        textViewCameraSide.setText(sourceSide);
        onCameraChanged();
    }

    private void updateVideoFeed() {

        // Does nothing until the VideoFeeder singleton exists.
        if (VideoFeeder.getInstance() == null) {
            return;
        }

        if (videoSource == dji.ux.widget.FPVWidget.VideoSource.AUTO) {
            // Under AUTO, no feed is registered while the model is unknown, but the index, keys
            // and size below are still refreshed.
            if (modelName != null) {
                if (isExtPortSupportedProduct(modelName)) {
                    registerLiveVideo(VideoFeeder.getInstance().getSecondaryVideoFeed(), false);
                    // Secondary-feed products also enable the EXT input port and then set its
                    // bandwidth.
                    autoSwitchToDJICameraChannel();
                } else {
                    registerLiveVideo(VideoFeeder.getInstance().getPrimaryVideoFeed(), true);
                }
            }
        } else if (videoSource == dji.ux.widget.FPVWidget.VideoSource.PRIMARY) {
            registerLiveVideo(VideoFeeder.getInstance().getPrimaryVideoFeed(), true);
        } else if (videoSource == dji.ux.widget.FPVWidget.VideoSource.SECONDARY) {
            registerLiveVideo(VideoFeeder.getInstance().getSecondaryVideoFeed(), false);
        }


        // Index first, then keys: updateCameraKey reads currentCameraIndex through
        // getCameraKeyIndex.
        updateCameraIndex();
        updateCameraKey();
        delayCalculator();

    }

    /**
     * Called when the source manager reassigns sources, which is how the Matrice 300 RTK path
     * reaches updateVideoFeed.
     */
    private VideoSourcesAssignManager.VideoSourceListener videoSourceListener = new VideoSourcesAssignManager.VideoSourceListener() {
        @Override
        public void onSourceChanged() {
            updateVideoFeed();
        }
    };

    private void updateSources() {

        VideoSourcesAssignManager.getInstance().updateSources();
    }

    private void autoSwitchToDJICameraChannel() {
        // Each link in the product, air link and Lightbridge chain is null-checked; a missing one
        // skips the switch silently.
        BaseProduct mBaseProduct = DJISDKManager.getInstance().getProduct();
        if (mBaseProduct != null) {
            AirLink mAirLink = mBaseProduct.getAirLink();
            if (mAirLink != null) {
                LightbridgeLink mLbLink = mAirLink.getLightbridgeLink();
                if (mLbLink != null) {
                    // The channel is set only after the port reports success, or at once when it
                    // was already in the requested state.
                    enableEXTVideoInputPort(mLbLink, true, djiError -> {
                        if (null == djiError) {
                            setDJICameraChannel(mLbLink);
                        }
                    });
                }
            }
        }
    }

    private void enableEXTVideoInputPort(LightbridgeLink mLbLink, boolean switchOn, CommonCallbacks.CompletionCallback completionCallback) {

        // Reads the cached port state so the set call is skipped when it already matches.
        Boolean currentState = (Boolean) KeyManager.getInstance().getValue(AirLinkKey.createLightbridgeLinkKey(
                AirLinkKey.IS_EXT_VIDEO_INPUT_PORT_ENABLED));

        if (currentState != null && currentState == switchOn) {
            // The callback runs with a null error in both paths, so callers treat success the same
            // way.
            completionCallback.onResult((DJIError) null);
        } else {
            mLbLink.setEXTVideoInputPortEnabled(switchOn, completionCallback);
        }
    }

    private void setDJICameraChannel(LightbridgeLink mLbLink) {
        // Passes 0 as the allocation; the result is not handled.
        mLbLink.setBandwidthAllocationForLBVideoInputPort(0, djiError -> {

        });
    }

    /**
     * Parent size used as the reference for scaling in changeView; viewHeight == 0 marks it as
     * needing a fresh read.
     */
    private int viewWidth;
    private int viewHeight;

    private void setViewDimensions() {
        // Reads the parent only when viewHeight is 0; this assumes the parent is a View.
        if (viewHeight == 0) {
            View view = (View) this.getParent();
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
        }
    }

    private void setRotationAngle(SettingsDefinitions.Orientation mode) {
        // Only PORTRAIT gives 270 degrees; every other value, including null, gives 0.
        if (mode == SettingsDefinitions.Orientation.PORTRAIT) {
            rotationAngle = PORTRAIT_ROTATION_ANGLE;
        } else {
            rotationAngle = LANDSCAPE_ROTATION_ANGLE;
        }
    }

    public void setSourceCameraNameVisibility(boolean isVisible) {
        // The flag is stored so initTextOverlay reapplies it each time the overlay is rebuilt.
        isSourceCameraNameVisible = isVisible;
        if (isSourceCameraNameVisible) {
            textViewCameraName.setVisibility(View.VISIBLE);
        } else {
            textViewCameraName.setVisibility(View.GONE);
        }
    }

    public void setSourceCameraSideVisibility(boolean isVisible) {
        isSourceCameraSideVisible = isVisible;
        if (isSourceCameraSideVisible) {
            textViewCameraSide.setVisibility(View.VISIBLE);
        } else {
            textViewCameraSide.setVisibility(View.GONE);
        }
    }

    private void changeView(int primaryWidth, int primaryHeight, int secondaryWidth, int secondaryHeight) {
        // Height always comes from the primary size; width is the primary width in PIP mode (or
        // for the L1 and H20T only with thermal PIP on a non-secondary widget, or when the display
        // mode is unknown) and the secondary width otherwise.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        Log.v("HAHA", "changeView--"+cameraIndexDisplayName+"-"+cameraDisplayMode+"-"+currentCameraVideoStreamSource);
        if(TextUtils.equals(cameraIndexDisplayName, "Zenmuse L1") || TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)){
            if(currentCameraVideoStreamSource == CameraVideoStreamSource.INFRARED_THERMAL && cameraDisplayMode == SettingsDefinitions.DisplayMode.PIP
                    && getVideoSource() != dji.ux.widget.FPVWidget.VideoSource.SECONDARY){
                layoutParams.width = primaryWidth;
                layoutParams.height = primaryHeight;
            }else{
                layoutParams.width = secondaryWidth;
                layoutParams.height = primaryHeight;
            }
        }else{
            if(cameraDisplayMode != null){
                if(cameraDisplayMode == SettingsDefinitions.DisplayMode.PIP) {
                    layoutParams.width = primaryWidth;
                    layoutParams.height = primaryHeight;
                }else{
                    layoutParams.width = secondaryWidth;
                    layoutParams.height = primaryHeight;
                }
            }else {
                layoutParams.width = primaryWidth;
                layoutParams.height = primaryHeight;
            }

        }

        this.setLayoutParams(layoutParams);

        // Scales up when the requested width exceeds the parent width, e.g. 2000 px on a 1000 px
        // parent gives scaleX 2.0; otherwise the scale is reset to 1.
        if (layoutParams.width > viewWidth) {
            this.setScaleX((float) layoutParams.width / viewWidth);
        } else {
            this.setScaleX(ORIGINAL_SCALE);
        }
        // The vertical check uses the primary height directly, the same value placed in the layout
        // params.
        if (primaryHeight > viewHeight) {
            this.setScaleY((float) primaryHeight / viewHeight);
        } else {
            this.setScaleY(ORIGINAL_SCALE);
        }
        // Posts the secondary size and the current source so other widgets can follow the video
        // dimensions.
        UXSDKEventBus.getInstance().post(new Events.FPVDimensionsEvent(secondaryWidth, secondaryHeight, videoSource));

        // Switches the Mavic 2 Enterprise Advanced camera to photo mode once
        if (isFirst && cameraMode != null) {
            if (cameraMode != SettingsDefinitions.CameraMode.SHOOT_PHOTO) {
                if (TextUtils.equals(Camera.DisplayNameMavic2EnterpriseAdvancedCamera, cameraIndexDisplayName)) {
                    FPVWidget.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The mode is set through cameraModeKey as registered for the current
                            // camera index; the outcome is ignored.
                            if (KeyManager.getInstance() != null)
                                KeyManager.getInstance().setValue(cameraModeKey, SettingsDefinitions.CameraMode.SHOOT_PHOTO, new SetCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFailure(DJIError djiError) {

                                    }
                                });

                        }
                    }, 300);
                    isFirst = false;
                }
            }
        }

    }

    private void delayCalculator() {
        // Uses the view's handler, which is null while detached, so nothing is scheduled then.
        Handler handler = getHandler();
        if (handler != null) {
            if (handler.hasMessages(ADJUST_ASPECT_RATIO_DELAY)) {
                handler.removeMessages(ADJUST_ASPECT_RATIO_DELAY);
            }
            // The lambda reads rotationAngle when it runs, so an orientation change within the
            // delay is included.
            handler.postDelayed(() -> notifyCalculator(rotationAngle), ADJUST_ASPECT_RATIO_DELAY);
        }
    }

    private void notifyCalculator(int extraRotationAngle) {
        try {
            // Video size is passed only when both values are known; otherwise the calculator keeps
            // its previous video type.
            if (videoWidth != 0 && videoHeight != 0) {
                calculator.setVideoTypeBySize(videoWidth, videoHeight, currentCameraIndex);
            }
            calculator.setVideoIsRotated(extraRotationAngle != LANDSCAPE_ROTATION_ANGLE);
            // Landscape measures against the cached parent size, portrait against this view's own
            // size.
            if (extraRotationAngle == LANDSCAPE_ROTATION_ANGLE) {
                calculator.setScreenTypeBySize(viewWidth, viewHeight);
            } else {
                calculator.setScreenTypeBySize(this.getWidth(), this.getHeight());
            }
            calculator.calculateVideoSize();
        } catch (Exception e) {
            DJILog.d(TAG, "Exception in notifyCalculator" + e.getMessage(), new Object[0]);
        }
    }

    /**
     * {@code PeakFocusThreshold} enum determines the capabilities of the peak threshold
     * feature.
     * <ul>
     * <li>Close: The feature is turned off.</li>
     * <li>Low: The frequency of the edges detected are low.</li>
     * <li>Standard: The frequency of the edges detected are standard.</li>
     * <li>High: The frequency of the edges detected is high.</li>
     * <li>Unknown: The values cannot be determined or otherwise does not exist within the aircraft.</li>
     * </ul>
     */
    public enum PeakFocusThreshold {
        /**
         * The feature is turned off.
         */
        CLOSE(0),
        /**
         * The frequency of the edges detected are low.
         */
        LOW(1),
        /**
         * The frequency of the edges detected are standard.
         */
        STANDARD(2),
        /**
         * The frequency of the edges detected is high.
         */
        HIGH(3),
        /**
         * The values cannot be determined or otherwise does not exist within the aircraft.
         */
        UNKNOWN(4);

        /**
         * Numeric value matched by find and read by setPeakThreshold; CLOSE is 0 and UNKNOWN is 4.
         */
        private int value;
        /**
         * Lazily filled cache of values(), so find does not copy the array on each loop step.
         */
        private static PeakFocusThreshold[] values;

        PeakFocusThreshold(int value) {
            this.value = value;
        }

        private boolean _equals(int otherValue) {
            return this.value == otherValue;
        }

        public static PeakFocusThreshold[] getValues() {
            if (values == null) {
                values = PeakFocusThreshold.values();
            }

            return values;
        }

        /**
         * Linear search by numeric value; unknown numbers return CLOSE, e.g. find(3) gives HIGH
         * and find(9) gives CLOSE.
         */
        public static PeakFocusThreshold find(int value) {
            PeakFocusThreshold result = PeakFocusThreshold.CLOSE;
            for (int i = 0; i < PeakFocusThreshold.getValues().length; i++) {
                if (PeakFocusThreshold.getValues()[i]._equals(value)) {
                    result = PeakFocusThreshold.getValues()[i];
                    break;
                }
            }
            return result;
        }

        public int value() {
            return this.value;
        }
    }
}
