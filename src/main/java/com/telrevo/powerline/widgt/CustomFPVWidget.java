/*
 * Shows a live aircraft video stream on a TextureView and keeps the view sized to the stream. A
 * VideoFeeder feed delivers encoded bytes to a listener, which passes them to a DJICodecManager
 * bound to this view's SurfaceTexture. Keys registered in initKey bring in the product model,
 * camera display names, orientation and peak-focus threshold. transformValue stores those values,
 * and updateWidget then picks a feed, relabels the source camera or reruns sizing. Sizing takes
 * one of two paths: with a display mode set, handleDisplay fits the view inside its FrameLayout
 * parent; otherwise VideoSizeCalculatorUtil computes a size and calls back into changeView.
 * Event-bus subscriptions made on attach push peak-focus and overexposure settings into the codec,
 * and a text overlay placed just above the view shows the source camera name and side.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrevo.powerline.R;

import dji.common.airlink.PhysicalSource;
import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraPeakThreshold;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.keysdk.AirLinkKey;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.RemoteControllerKey;
import dji.keysdk.callback.ActionCallback;
import dji.log.DJILog;
import dji.midware.usb.P3.UsbAccessoryService;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.util.VideoSizeCalculatorUtil;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.base.I;
import dji.ux.internal.Events;
import dji.ux.utils.ViewUtils;
import dji.ux.widget.FPVWidget;

/**
 * Registers itself as its own SurfaceTextureListener in initView, so the surface callbacks below
 * create, resize and tear down the codec.
 */
public class CustomFPVWidget extends I implements TextureView.SurfaceTextureListener {

    //region Class Variables
    private static final String TAG = "FpvWidget";
    /**
     * Delay in milliseconds, passed to postDelayed in delayCalculator, before the size calculator
     * is rerun after the codec reports a new video size.
     */
    private static final int ADJUST_ASPECT_RATIO_DELAY = 300;
    /**
     * Set in updateCameraName when the FPV camera is shown, so overexposure events for camera
     * index 0 or 2 never match it.
     */
    private static final int CAMERA_INDEX_NONE = -1;
    private static final int CAMERA_INDEX_0 = 0;
    /**
     * Used for the right camera and for EXT, HDMI or AV sources; it is passed to the calculator
     * and compared against overexposure event indexes.
     */
    private static final int CAMERA_INDEX_2 = 2;
    /**
     * Component indexes used to build the two CameraKey.DISPLAY_NAME keys in initKey.
     */
    private static final int CAMERA_DISPLAY_INDEX_0 = 0;
    private static final int CAMERA_DISPLAY_INDEX_1 = 1;
    private static final float ORIGINAL_SCALE = 1.0f;
    private static final int LANDSCAPE_ROTATION_ANGLE = 0;
    /**
     * Chosen when the camera orientation is PORTRAIT. Any angle other than 0 marks the video as
     * rotated in notifyCalculator, and the angle is also passed to onSurfaceSizeChanged.
     */
    private static final int PORTRAIT_ROTATION_ANGLE = 270;
    /**
     * Fraction of the view's height used as top padding for the camera name; for example, a 500 px
     * tall view gives 100 px.
     */
    private static final double CAMERA_NAME_VERTICAL_PADDING = 0.2;
    /**
     * Fraction of the view's width used as left and right padding; for example, a 1000 px wide
     * view gives 200 px on each side.
     */
    private static final double CAMERA_NAME_HORIZONTAL_PADDING = 0.2;

    /**
     * Integer-backed source selector with a lookup that never returns null; the widget's own
     * fields use FPVWidget.VideoSource instead.
     */
    public enum VideoSource {
        AUTO(0), PRIMARY(1), SECONDARY(2);

        private static VideoSource[] values = null;
        private int value;
        VideoSource(int value) {
            this.value = value;
        }

        private boolean _equals(int i) {
            return this.value == i;
        }

        /**
         * Caches the array from values(), which returns a fresh copy on every call, so repeated
         * lookups in find reuse one array.
         */
        public static VideoSource[] getValues() {
            if (values == null) {
                values = values();
            }
            return values;
        }

        /**
         * Scans for a matching value and falls back to AUTO when none matches, so find(7) returns
         * AUTO rather than null.
         */
        public static VideoSource find(int i) {
            VideoSource source = AUTO;
            for (int index = 0; index < getValues().length; index++) {
                if (getValues()[index]._equals(i)) {
                    source = getValues()[index];
                    break;
                }
            }
            return source;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Integer-backed peak-focus levels; setPeakThreshold reads the same 1, 2 and 3 codes from the
     * event type it receives.
     */
    public enum PeakFocusThreshold {
        CLOSE(0), LOW(1), STANDARD(2), HIGH(3), UNKNOWN(4);

        private static PeakFocusThreshold[] values = null;
        private int value;
        PeakFocusThreshold(int value) {
            this.value = value;
        }

        private boolean _equals(int i) {
            return this.value == i;
        }

        public static PeakFocusThreshold[] getValues() {
            if (values == null) {
                values = values();
            }
            return values;
        }

        /**
         * Returns CLOSE when nothing matches; for example, find(9) gives CLOSE, while find(4)
         * matches UNKNOWN.
         */
        public static PeakFocusThreshold find(int i) {
            PeakFocusThreshold threshold = CLOSE;
            for (int index = 0; index < getValues().length; index++) {
                if (getValues()[index]._equals(i)) {
                    threshold = getValues()[index];
                    break;
                }
            }
            return threshold;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Created in onSurfaceTextureAvailable and set back to null in onSurfaceTextureDestroyed, so
     * it is null whenever no surface is bound.
     */
    protected DJICodecManager codecManager = null;
    /**
     * Created in initView; its size listener forwards every computed size to changeView.
     */
    protected VideoSizeCalculatorUtil calculator;
    //endregion


    //region Fields
    private VideoFeeder.VideoFeed currentVideoFeed;
    /**
     * A single instance, created in initView, is reused across feeds so that it can be found and
     * removed from the old feed by identity.
     */
    private VideoFeeder.VideoDataListener videoDataListener;
    /**
     * Chosen from the XML attribute in initView or through setVideoSource; updateVideoFeed
     * branches on it.
     */
    private FPVWidget.VideoSource videoSource;
    /**
     * Rebuilt on every attach in addSubscriptions and unsubscribed in onDetachedFromWindow.
     */
    private CompositeSubscription subscriptions;
    /**
     * Placed in the parent as a sibling right after this view, not as a child, because this view
     * is a TextureView.
     */
    private LinearLayout textOverlay;
    private boolean isSourceCameraNameVisible;
    private boolean isSourceCameraSideVisible;
    /**
     * Decides whether the codec and decoder use the Camera or the Fpv stream source;
     * registerLiveVideo overwrites it.
     */
    private boolean isPrimaryVideoFeed;
    /**
     * Holds the last video size read from the codec, or the surface size stored while KeyManager
     * is missing; delayCalculator compares it to detect a change.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * The parent's size, captured once per attach by setViewDimensions; zero means it has not been
     * captured yet.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Written only by updateCameraName; used by the calculator and to filter overexposure events.
     */
    private int currentCameraIndex = CAMERA_INDEX_0;
    private int rotationAngle = LANDSCAPE_ROTATION_ANGLE;
    /**
     * While null, sizing goes through the calculator; once set through setDisplayMode,
     * handleDisplay is used instead.
     */
    private SettingsDefinitions.DisplayMode displayMode;
    private String cameraIndex1DisplayName;
    private String cameraIndex0DisplayName;
    private CameraPeakThreshold cameraPeakThreshold;
    /**
     * Holds a surface that arrived before KeyManager existed, so that updateWidget can build the
     * codec later when the model name arrives.
     */
    private SurfaceTexture videoSurface;
    private TextView textViewCameraName;
    private TextView textViewCameraSide;
    private Model modelName;
    //endregion

    //region Keys
    private ProductKey modelNameKey;
    private DJIKey cameraIndex0DisplayNameKey;
    private DJIKey cameraIndex1DisplayNameKey;
    private DJIKey primaryVideoFeedPhysicalSourceKey;
    private DJIKey secondaryVideoFeedPhysicalSourceKey;
    private DJIKey cameraPeakThresholdKey;
    private DJIKey videoSizeKey;
    private DJIKey orientationKey;
    private DJIKey photoRatioKey;
    private DJIKey cameraModeKey;
    private DJIKey rcModeKey;
    //endregion

    //region Constructors
    public CustomFPVWidget(Context context) {
        this(context, null, 0);
    }

    public CustomFPVWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFPVWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region Init Methods
    private void initTextOverlay() {
        double horizontalPadding = (getWidth() * CAMERA_NAME_HORIZONTAL_PADDING);
        double verticalPadding = (getHeight() * CAMERA_NAME_VERTICAL_PADDING);
        textOverlay.setClickable(false);
        textOverlay.setFocusable(false);
        textOverlay.setOrientation(LinearLayout.VERTICAL);
        textOverlay.setX(this.getX());
        textOverlay.setY(this.getY());
        textOverlay.setTop(this.getTop());
        textOverlay.setBottom(this.getBottom());
        // The parent is assumed to be a ViewGroup; only the type of layout params depends on
        // whether it is a ConstraintLayout.
        ViewGroup parent = ((ViewGroup) this.getParent());
        if (parent instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(this.getWidth(), this.getHeight());
            textOverlay.setLayoutParams(layoutParams);
            if (textOverlay.getParent() != null) {
                ((ConstraintLayout) textOverlay.getParent()).removeView(textOverlay);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.getWidth(), this.getHeight());
            textOverlay.setLayoutParams(layoutParams);
            if (textOverlay.getParent() != null) {
                ((ViewGroup) textOverlay.getParent()).removeView(textOverlay);
            }
        }
        // Inserting at this view's index plus one places the overlay right after the video in the
        // parent's child order, so it draws on top of the video.
        parent.addView(textOverlay, (parent.indexOfChild(this) + 1));

        // No bottom padding, so the side label sits directly under the name.
        textViewCameraName.setPadding((int) horizontalPadding, (int) verticalPadding,
                (int) horizontalPadding, 0);
        textViewCameraName.setGravity(Gravity.CENTER_HORIZONTAL);
        if (textViewCameraName.getParent() != null) {
            ((ViewGroup) textViewCameraName.getParent()).removeView(textViewCameraName);
        }
        textOverlay.addView(textViewCameraName);
        // Reapplies the stored flag, because the label views were created in initView before any
        // size was known.
        setSourceCameraNameVisibility(isSourceCameraNameVisible);

        textViewCameraSide.setGravity(Gravity.CENTER_HORIZONTAL);
        if (textViewCameraSide.getParent() != null) {
            ((ViewGroup) textViewCameraSide.getParent()).removeView(textViewCameraSide);
        }
        textOverlay.addView(textViewCameraSide);
        setSourceCameraSideVisibility(isSourceCameraSideVisible);
    }

    /**
     * Models whose video is taken from the secondary feed, with the EXT port switched by
     * autoSwitchToDJICameraChannel in AUTO mode.
     */
    private boolean isExtPortSupportedProduct(Model modelName) {
        return modelName == Model.MATRICE_600 ||
                modelName == Model.MATRICE_600_PRO ||
                modelName == Model.A3 ||
                modelName == Model.N3;
    }

    private void addSubscriptions() {
        // Drops any earlier set of subscriptions first, so attaching again does not deliver each
        // event twice.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        subscriptions = new CompositeSubscription();
        // Peak-focus level changes posted on the UX event bus are applied to the codec on the main
        // thread.
        subscriptions.add(UXSDKEventBus.getInstance().register(FPVWidget.PeakFocusThreshold.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FPVWidget.PeakFocusThreshold>() {
                    @Override
                    public void call(FPVWidget.PeakFocusThreshold peakFocusThreshold) {
                        setPeakThreshold(peakFocusThreshold);
                    }
                }));

        subscriptions.add(UXSDKEventBus.getInstance().register(Events.OverexposureWarningStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.OverexposureWarningStatus>() {
                    @Override
                    public void call(Events.OverexposureWarningStatus overexposureWarningStatus) {
                        // Applies the setting only when the event's camera index matches the
                        // camera on screen; for example, an event for index 2 is ignored while the
                        // FPV camera (index -1) is shown.
                        if (overexposureWarningStatus.getIndex() == currentCameraIndex && codecManager != null)
                            codecManager.setOverexposureWarningEnabled(overexposureWarningStatus.isEnabled());
                    }
                }));
    }

    private void setPeakThreshold(FPVWidget.PeakFocusThreshold peakFocusThreshold) {
        // Does nothing until the camera's threshold values have arrived through
        // cameraPeakThresholdKey in transformValue.
        if (cameraPeakThreshold != null && codecManager != null) {
            boolean isEnabled = true;
            float threshold;
            // 1 = low, 2 = standard, 3 = high; anything else turns peak focus off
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
                    threshold = 0.0f;
                    isEnabled = false;
                    break;
            }
            // Codes 0 and 4 fall into the default branch, which disables peak focus and sets the
            // threshold to 0.
            codecManager.setPeakFocusThresholdEnabled(isEnabled);
            codecManager.setPeakFocusThreshold(threshold);
        }
    }

    /**
     * Assigns physical cameras to the two OcuSync channels, using the connected cameras in the
     * order left (component 0), right (1), top (4), then FPV. The first connected camera becomes
     * primary and the next one secondary. For example, with left disconnected and both right and
     * top connected, primary is RIGHT_CAM and secondary is TOP_CAM. If the product is not an
     * Aircraft, both sources are sent as UNKNOWN. The result is ignored because the callback is
     * null.
     */
    private void updateSources() {
        if (KeyManager.getInstance() != null) {
            PhysicalSource primaryVideoSource = PhysicalSource.UNKNOWN;
            PhysicalSource secondaryVideoSource = PhysicalSource.UNKNOWN;
            BaseProduct product = DJISDKManager.getInstance().getProduct();
            if (product instanceof Aircraft) {
                Camera leftCamera = product.getCameraWithComponentIndex(0);
                Camera rightCamera = product.getCameraWithComponentIndex(1);
                Camera topCamera = product.getCameraWithComponentIndex(4);

                if (leftCamera != null && leftCamera.isConnected()) {
                    primaryVideoSource = PhysicalSource.LEFT_CAM;
                    if (rightCamera != null && rightCamera.isConnected()) {
                        secondaryVideoSource = PhysicalSource.RIGHT_CAM;
                    } else if (topCamera != null && topCamera.isConnected()) {
                        secondaryVideoSource = PhysicalSource.TOP_CAM;
                    } else {
                        secondaryVideoSource = PhysicalSource.FPV_CAM;
                    }
                } else if (rightCamera != null && rightCamera.isConnected()) {
                    primaryVideoSource = PhysicalSource.RIGHT_CAM;
                    if (topCamera != null && topCamera.isConnected()) {
                        secondaryVideoSource = PhysicalSource.TOP_CAM;
                    } else {
                        secondaryVideoSource = PhysicalSource.FPV_CAM;
                    }
                } else if (topCamera != null && topCamera.isConnected()) {
                    primaryVideoSource = PhysicalSource.TOP_CAM;
                    secondaryVideoSource = PhysicalSource.FPV_CAM;
                } else {
                    // With no gimbal camera connected, FPV becomes primary and the secondary
                    // source stays UNKNOWN.
                    primaryVideoSource = PhysicalSource.FPV_CAM;
                }

            }

            KeyManager.getInstance()
                    .performAction(AirLinkKey.createOcuSyncLinkKey(AirLinkKey.ASSIGN_SOURCE_TO_PRIMARY_CHANNEL),
                            (ActionCallback) null,
                            primaryVideoSource,
                            secondaryVideoSource);

        }
    }
    //endregion

    //region Private Methods
    private void updateVideoFeed() {
        // Hooks the listener to the feed that matches videoSource, then refreshes the labels and
        // sizing. In AUTO mode nothing is registered until modelName is known, but the name and
        // calculator are still refreshed.
        if (VideoFeeder.getInstance() != null) {
            if (this.videoSource == FPVWidget.VideoSource.AUTO) {
                if (modelName != null) {
                    // Ext-port products show the secondary feed and have the link switched to the
                    // DJI camera channel; all other models use the primary feed.
                    if (isExtPortSupportedProduct(modelName)) {
                        registerLiveVideo(VideoFeeder.getInstance().getSecondaryVideoFeed(), false);
                        autoSwitchToDJICameraChannel();
                    } else
                        registerLiveVideo(VideoFeeder.getInstance().getPrimaryVideoFeed(), true);
                }
            } else if (this.videoSource == FPVWidget.VideoSource.PRIMARY) {
                registerLiveVideo(VideoFeeder.getInstance().getPrimaryVideoFeed(), true);
            } else if (this.videoSource == FPVWidget.VideoSource.SECONDARY) {
                registerLiveVideo(VideoFeeder.getInstance().getSecondaryVideoFeed(), false);
            }
            updateCameraName();
            delayCalculator();
        }
    }

    /**
     * Derives the on-screen camera name and side from the model and the feed's physical source,
     * and updates currentCameraIndex as it goes. If the model or the feed is missing, both labels
     * are cleared to empty strings. A source that matches no branch leaves the name empty and
     * keeps the previous camera index.
     */
    private void updateCameraName() {
        String sourceName = "";
        String sourceSide = "";

        if (modelName != null
                && currentVideoFeed != null) {
            if (currentVideoFeed.getVideoSource() == null
                    || currentVideoFeed.getVideoSource() == PhysicalSource.UNKNOWN) {
                // A missing source is shown as UNKNOWN, and the camera index is left unchanged.
                sourceName = PhysicalSource.UNKNOWN.toString();
            } else if (isExtPortSupportedProduct(modelName)) {
                if (currentVideoFeed.getVideoSource() == PhysicalSource.MAIN_CAM) {
                    currentCameraIndex = CAMERA_INDEX_0;
                    sourceName = getMainCameraName();
                } else if (currentVideoFeed.getVideoSource() == PhysicalSource.EXT
                        || currentVideoFeed.getVideoSource() == PhysicalSource.HDMI
                        || currentVideoFeed.getVideoSource() == PhysicalSource.AV) {
                    currentCameraIndex = CAMERA_INDEX_2;
                    sourceName = currentVideoFeed.getVideoSource().toString();
                }
            } else if (modelName == Model.MATRICE_210_RTK
                    || modelName == Model.MATRICE_210
                    || modelName == Model.MATRICE_210_V2
                    || modelName == Model.MATRICE_210_RTK_V2
                    || modelName == Model.MATRICE_300_RTK) {
                if (currentVideoFeed.getVideoSource() == PhysicalSource.LEFT_CAM) {
                    currentCameraIndex = CAMERA_INDEX_0;
                    sourceName = cameraIndex0DisplayName;
                    sourceSide = getResources().getString(R.string.port_side);
                } else if (currentVideoFeed.getVideoSource() == PhysicalSource.RIGHT_CAM) {
                    currentCameraIndex = CAMERA_INDEX_2;
                    sourceName = cameraIndex1DisplayName;
                    sourceSide = getResources().getString(R.string.starboard_side);
                } else if (currentVideoFeed.getVideoSource() == PhysicalSource.FPV_CAM) {
                    currentCameraIndex = CAMERA_INDEX_NONE;
                    sourceName = PhysicalSource.FPV_CAM.toString();
                } else if (currentVideoFeed.getVideoSource() == PhysicalSource.MAIN_CAM) {
                    currentCameraIndex = CAMERA_INDEX_0;
                    sourceName = getMainCameraName();
                }
            } else if (modelName == Model.INSPIRE_2) {
                if (currentVideoFeed.getVideoSource() == PhysicalSource.MAIN_CAM) {
                    currentCameraIndex = CAMERA_INDEX_0;
                    sourceName = getMainCameraName();
                } else if (currentVideoFeed.getVideoSource() == PhysicalSource.FPV_CAM) {
                    currentCameraIndex = CAMERA_INDEX_NONE;
                    sourceName = PhysicalSource.FPV_CAM.toString();
                }
            } else {
                // Models not listed above always show the index 0 display name and use camera
                // index 0, whatever the feed's source.
                currentCameraIndex = CAMERA_INDEX_0;
                sourceName = cameraIndex0DisplayName;
            }
            // The display names may still be null if their keys have not reported yet, so the
            // replace call is guarded.
            if (sourceName != null) {
                sourceName = sourceName.replace("-Visual", "");
            }
        }
        textViewCameraName.setText(sourceName);
        textViewCameraSide.setText(sourceSide);
    }

    /**
     * Falls back to the index 1 display name when the index 0 name is null or empty.
     */
    private String getMainCameraName() {
        return cameraIndex0DisplayName != null && !cameraIndex0DisplayName.isEmpty()
                ? cameraIndex0DisplayName
                : cameraIndex1DisplayName;
    }

    /**
     * Chains two link calls: it first enables the EXT video input port, and only if that succeeds
     * with no error does it set the bandwidth allocation. Each null check stops the chain
     * silently.
     */
    private void autoSwitchToDJICameraChannel() {
        final BaseProduct product = DJISDKManager.getInstance().getProduct();
        if (product != null) {
            final AirLink airLink = product.getAirLink();
            if (airLink != null) {
                final LightbridgeLink link = airLink.getLightbridgeLink();
                if (link != null) {
                    enableEXTVideoInputPort(link, true, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError == null) {
                                setDJICameraChannel(airLink.getLightbridgeLink());
                            }
                        }
                    });
                }
            }
        }
    }

    private void enableEXTVideoInputPort(final LightbridgeLink link, final boolean newStatus, final CommonCallbacks.CompletionCallback callback) {
        // Reads the cached key value first, so that no set call is made when the port is already
        // in the requested state.
        Boolean currentValue = (Boolean) KeyManager.getInstance().getValue(AirLinkKey.createLightbridgeLinkKey(AirLinkKey.IS_EXT_VIDEO_INPUT_PORT_ENABLED));
        if (currentValue != null && currentValue.booleanValue() == newStatus) {
            // Calling back with null error right away lets the caller's chain continue as though
            // the set had succeeded.
            callback.onResult(null);
            return;
        }
        link.setEXTVideoInputPortEnabled(newStatus, callback);
    }

    private void setDJICameraChannel(final LightbridgeLink link) {
        // Sets the LB video input port's share of bandwidth to 0.0; the result is not checked.
        link.setBandwidthAllocationForLBVideoInputPort(0.0f, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
            }
        });
    }

    private void setViewDimensions() {
        // Reads the parent's size only while viewHeight is 0. onAttachedToWindow resets it to 0,
        // so it is captured at the first layout after each attach.
        if (viewHeight == 0) {
            View parentView = (View) this.getParent();
            viewWidth = parentView.getWidth();
            viewHeight = parentView.getHeight();
        }
    }

    private void setRotationAngle(SettingsDefinitions.Orientation orientation) {
        if (orientation == SettingsDefinitions.Orientation.PORTRAIT) {
            rotationAngle = PORTRAIT_ROTATION_ANGLE;
        } else {
            rotationAngle = LANDSCAPE_ROTATION_ANGLE;
        }
    }

    /**
     * Applies the calculator's size to this view's layout params. The view is scaled up when the
     * new size exceeds the parent's size; for example, w_new 2400 with viewWidth 1200 gives scaleX
     * 2.0, while a smaller size resets the scale to 1. It also posts a dimensions event using 60%
     * of w and 80% of h; for example, 1000x500 becomes 600x400.
     */
    private void changeView(int w_new, int h_new, int w, int h) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = w_new;
        params.height = h_new;
        setLayoutParams(params);
        if (w_new > viewWidth) {
            setScaleX(w_new / (float) viewWidth);
        } else {
            setScaleX(ORIGINAL_SCALE);
        }
        if (h_new > viewHeight) {
            setScaleY(h_new / (float) viewHeight);
        } else {
            setScaleY(ORIGINAL_SCALE);
        }
        UXSDKEventBus.getInstance().post(new Events.FPVDimensionsEvent((int) (w * 0.6f), (int) (h * 0.8f), videoSource));
    }

    /**
     * Called on every frame from onSurfaceTextureUpdated, so the size comparison ensures the
     * calculator is rerun only when the decoded size changes. A set display mode skips that check
     * and re-fits the view each time.
     */
    private void delayCalculator() {
        if (codecManager != null) {
            if (displayMode != null) {
                handleDisplay();
            } else if (videoHeight != codecManager.getVideoHeight() || videoWidth != codecManager.getVideoWidth()) {
                videoWidth = codecManager.getVideoWidth();
                videoHeight = codecManager.getVideoHeight();
                if (getHandler() != null) {
                    // The runnable reads rotationAngle when it runs, so an orientation change that
                    // arrives during the delay is still applied.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyCalculator(rotationAngle);
                        }
                    }, ADJUST_ASPECT_RATIO_DELAY);
                }
            }
        }
    }

    /**
     * Feeds the video size, rotation and screen size into the calculator, which reports back
     * through changeView. The video type is updated only when both dimensions are non-zero.
     */
    private void notifyCalculator(int rotation) {
        try {
            if (videoWidth != 0 && videoHeight != 0) {
                calculator.setVideoTypeBySize(videoWidth, videoHeight, currentCameraIndex);
            }
            calculator.setVideoIsRotated(rotation != LANDSCAPE_ROTATION_ANGLE);
            // Landscape uses the parent size captured in setViewDimensions; rotated video uses
            // this view's own current size.
            if (rotation == LANDSCAPE_ROTATION_ANGLE)
                calculator.setScreenTypeBySize(viewWidth, viewHeight);
            else {
                calculator.setScreenTypeBySize(getWidth(), getHeight());
            }
            calculator.calculateVideoSize();
        } catch (Exception e) {
            DJILog.d(TAG, "Exception in notifyCalculator" + e.getMessage());
        }
    }
    //endregion

    /**
     * Sets the video source, valid source options are PRIMARY, SECONDARY, and AUTO.
     *
     * @param videoSource Primary or Secondary member of the enum VideoSource
     */
    public void setVideoSource(FPVWidget.VideoSource videoSource) {
        // Switches the feed right away instead of waiting for a key update.
        this.videoSource = videoSource;
        updateVideoFeed();
    }

    /**
     * Get the video source
     * Primary, Secondary or Auto
     *
     * @return VideoSource Primary, Secondary or Auto
     */
    public FPVWidget.VideoSource getVideoSource() {
        // Re-registers the feed as a side effect, so every call also refreshes the labels and
        // sizing.
        updateVideoFeed();
        return videoSource;
    }

    //region Lifecycle and View Overrides
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The codec is built at most once per surface. Without KeyManager, the surface and its
        // size are kept so that updateWidget can retry when the model name arrives.
        if (codecManager == null) {
            if (KeyManager.getInstance() == null) {
                // Store the surface as it will be needed later
                videoSurface = surface;
                videoWidth = width;
                videoHeight = height;
            } else {
                // The stream source follows isPrimaryVideoFeed: Camera for primary, Fpv for
                // secondary.
                codecManager = new DJICodecManager(getContext(), surface, width, height,
                        isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera : UsbAccessoryService.VideoStreamSource.Fpv);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (codecManager != null) {
            // Passes the current rotation along, so the codec can lay out its output for portrait
            // video.
            codecManager.onSurfaceSizeChanged(width, height, rotationAngle);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (codecManager != null) {
            // Cleans and destroys the codec, then clears the field, so a later surface builds a
            // fresh codec.
            codecManager.cleanSurface();
            codecManager.destroyCodec();
            codecManager = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Each new frame triggers a check of whether the video size changed.
        delayCalculator();
    }

    /**
     * Fits the view inside its parent, which must be a FrameLayout, using the codec's
     * width-to-height ratio. In a landscape parent, height fills the parent and width is height
     * times the ratio, capped at the parent width; for example, a 1280x720 stream in 1920x1080
     * gives 1920 wide by 1080 high. In a portrait parent, width fills the parent and height is the
     * width times the same ratio, capped at the parent height.
     */
    private void handleDisplay() {
        Integer codecWidth = codecManager.getVideoWidth();
        Integer codecHeight = codecManager.getVideoHeight();
        final FrameLayout frameLayout = (FrameLayout) this.getParent();
        float codecRatio = codecWidth.intValue() * 1.0f / codecHeight.intValue();
        int parentHeight = frameLayout.getHeight();
        int parentWidth = frameLayout.getWidth();
        int width;
        int height;
        if (parentWidth >= parentHeight) {
            width = (int) (parentHeight * codecRatio);
            if (width >= parentWidth) {
                width = parentWidth;
            }
            height = parentHeight;
        } else {
            width = parentWidth;
            height = (int) (parentWidth * codecRatio);
            if (height >= parentHeight)
                height = parentHeight;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        // PIP always fills the whole parent; the other modes use the fitted size. In both cases,
        // layout params and the dimensions event change only when the size actually changes, which
        // avoids a relayout on every frame.
        if (displayMode == SettingsDefinitions.DisplayMode.PIP) {
            if (layoutParams.width != parentWidth || layoutParams.height != parentHeight) {
                layoutParams.width = parentWidth;
                layoutParams.height = parentHeight;
                this.setLayoutParams(layoutParams);
                UXSDKEventBus.getInstance().post(new Events.FPVDimensionsEvent((int) (parentWidth * 0.6f), (int) (parentHeight * 0.8f), videoSource));
            }
        } else {
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width;
                layoutParams.height = height;
                this.setLayoutParams(layoutParams);
                UXSDKEventBus.getInstance().post(new Events.FPVDimensionsEvent((int) (parentWidth * 0.6f), (int) (parentHeight * 0.8f), videoSource));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaches the frame listener so the feed stops delivering bytes to a view that is gone,
        // and drops the event-bus subscriptions.
        if (currentVideoFeed != null && currentVideoFeed.getListeners().contains(videoDataListener)) {
            currentVideoFeed.removeVideoDataListener(videoDataListener);
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.onDetachedFromWindow();
    }
    //endregion

    /**
     * Set the visibility of the source camera name text
     *
     * @param isSourceCameraNameVisible True is visible, false is not visible
     */
    public void setSourceCameraNameVisibility(boolean isSourceCameraNameVisible) {
        this.isSourceCameraNameVisible = isSourceCameraNameVisible;
        if (this.isSourceCameraNameVisible) {
            textViewCameraName.setVisibility(VISIBLE);
        } else {
            textViewCameraName.setVisibility(GONE);
        }
    }

    /**
     * Set the visibility of the side the source camera is mounted on
     *
     * @param isSourceCameraSideVisible True is visible, false is not visible
     */
    public void setSourceCameraSideVisibility(boolean isSourceCameraSideVisible) {
        this.isSourceCameraSideVisible = isSourceCameraSideVisible;
        if (this.isSourceCameraSideVisible) {
            textViewCameraSide.setVisibility(VISIBLE);
        } else {
            textViewCameraSide.setVisibility(GONE);
        }
    }

    //region Reactive functions
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Skipped in the layout editor, where the SDK classes are not available.
        if (!isInEditMode()) {
            calculator = new VideoSizeCalculatorUtil();
            calculator.setListener(new VideoSizeCalculatorUtil.VideoSizeListener() {
                @Override
                public void onVideoSizeChanged(int w_new, int h_new, int w, int h) {
                    changeView(w_new, h_new, w, h);
                }
            });

            // Attribute indices within R.styleable.FPVWidget: 3 = video source, 1 = camera name visible, 2 = camera side visible
            videoSource = FPVWidget.VideoSource.find(ViewUtils.parseIntAttribute(context, attrs, R.styleable.FPVWidget, 3, FPVWidget.VideoSource.AUTO.value()));
            textOverlay = new LinearLayout(context);
            textViewCameraName = new TextView(context);
            textViewCameraSide = new TextView(context);
            isSourceCameraNameVisible = ViewUtils.parseBooleanAttribute(context, attrs, R.styleable.FPVWidget, 1, true);
            isSourceCameraSideVisible = ViewUtils.parseBooleanAttribute(context, attrs, R.styleable.FPVWidget, 2, true);
            // Only SECONDARY selects the Fpv stream; both AUTO and PRIMARY start as primary until
            // registerLiveVideo decides.
            isPrimaryVideoFeed = videoSource != FPVWidget.VideoSource.SECONDARY;

            videoDataListener = new VideoFeeder.VideoDataListener() {

                @Override
                public void onReceive(byte[] bytes, int size) {
                    // Frames that arrive before the surface exists, or after it is destroyed, are
                    // dropped.
                    if (codecManager != null) {
                        codecManager.sendDataToDecoder(bytes, size,
                                isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera.getIndex() : UsbAccessoryService.VideoStreamSource.Fpv.getIndex());
                    }
                }
            };
            setSurfaceTextureListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Captures the parent's size once layout has given it real dimensions.
        setViewDimensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that the overlay is built after the current pass finishes, when getWidth,
        // getHeight and the position reflect the new size.
        post(new Runnable() {
            @Override
            public void run() {
                initTextOverlay();
            }
        });
    }

    @Override
    public void initKey() {
        // Registers every key whose value this widget reacts to; each arriving value goes through
        // transformValue and updateWidget.
        modelNameKey = ProductKey.create(ProductKey.MODEL_NAME);
        addDependentKey(modelNameKey);
        cameraIndex0DisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, CAMERA_DISPLAY_INDEX_0);
        addDependentKey(cameraIndex0DisplayNameKey);
        cameraIndex1DisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, CAMERA_DISPLAY_INDEX_1);
        addDependentKey(cameraIndex1DisplayNameKey);
        orientationKey = CameraKey.create(CameraKey.ORIENTATION);
        addDependentKey(orientationKey);
        photoRatioKey = CameraKey.create(CameraKey.PHOTO_ASPECT_RATIO);
        addDependentKey(photoRatioKey);
        cameraModeKey = CameraKey.create(CameraKey.MODE);
        addDependentKey(cameraModeKey);
        videoSizeKey = CameraKey.create(CameraKey.RESOLUTION_FRAME_RATE);
        addDependentKey(videoSizeKey);
        cameraPeakThresholdKey = CameraKey.create(CameraKey.CAMERA_PEAK_THRESHOLD);
        addDependentKey(cameraPeakThresholdKey);
        primaryVideoFeedPhysicalSourceKey = AirLinkKey.createOcuSyncLinkKey(AirLinkKey.PRIMARY_VIDEO_FEED_PHYSICAL_SOURCE);
        addDependentKey(primaryVideoFeedPhysicalSourceKey);
        secondaryVideoFeedPhysicalSourceKey = AirLinkKey.createOcuSyncLinkKey(AirLinkKey.SECONDARY_VIDEO_FEED_PHYSICAL_SOURCE);
        addDependentKey(secondaryVideoFeedPhysicalSourceKey);
        rcModeKey = RemoteControllerKey.create(RemoteControllerKey.MODE);
        addDependentKey(rcModeKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Only stores values; the orientation is turned into a rotation angle here, so later
        // sizing uses it.
        if (key.equals(modelNameKey)) {
            modelName = (Model) value;
        } else if (key.equals(cameraIndex0DisplayNameKey)) {
            cameraIndex0DisplayName = (String) value;
        } else if (key.equals(cameraIndex1DisplayNameKey)) {
            cameraIndex1DisplayName = (String) value;
        } else if (key.equals(orientationKey)) {
            setRotationAngle((SettingsDefinitions.Orientation) value);
        } else if (key.equals(cameraPeakThresholdKey)) {
            cameraPeakThreshold = (CameraPeakThreshold) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(modelNameKey)) {
            // Retries building the codec from a stored surface now that keys are flowing.
            if (codecManager == null) {
                if (videoSurface != null) {
                    onSurfaceTextureAvailable(videoSurface, videoWidth, videoHeight);
                }
            }
            // The MATRICE_300_RTK assigns its physical cameras to the channels; other models pick
            // a feed directly.
            if (modelName == Model.MATRICE_300_RTK) {
                updateSources();
            } else {
                updateVideoFeed();
            }
        } else if (key.equals(cameraIndex0DisplayNameKey) || key.equals(cameraIndex1DisplayNameKey)) {
            updateCameraName();
        } else if (key.equals(orientationKey) || key.equals(photoRatioKey) || key.equals(cameraModeKey) || key.equals(videoSizeKey)) {
            // Any change that can alter the video's shape or orientation reruns sizing.
            delayCalculator();
        } else if (key.equals(primaryVideoFeedPhysicalSourceKey) || key.equals(secondaryVideoFeedPhysicalSourceKey)) {
            updateVideoFeed();
        }
        // Checked separately from the chain above, so a remote controller mode change reassigns
        // sources on the MATRICE_300_RTK.
        if (key.equals(rcModeKey) && modelName == Model.MATRICE_300_RTK) {
            updateSources();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            addSubscriptions();
            // Zeroing the height makes setViewDimensions read the parent's size again after
            // reattachment.
            viewHeight = 0;
            viewWidth = 0;
        }
    }

    //endregion

    /**
     * Register a video feed
     */
    public void registerLiveVideo(VideoFeeder.VideoFeed videoFeed, boolean isPrimaryVideoFeed) {
        // The primary flag is updated even when the feed is null, so the codec source switch below
        // still follows the caller's choice. The listener is moved from the old feed to the new
        // one, so bytes from only one feed reach the decoder.
        this.isPrimaryVideoFeed = isPrimaryVideoFeed;
        if (videoFeed != null && videoDataListener != null) {
            if (currentVideoFeed != null && currentVideoFeed.getListeners().contains(videoDataListener)) {
                currentVideoFeed.removeVideoDataListener(videoDataListener);
            }
            currentVideoFeed = videoFeed;
            videoFeed.addVideoDataListener(videoDataListener);
        }

        if (codecManager != null) {
            codecManager.switchSource(this.isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera : UsbAccessoryService.VideoStreamSource.Fpv);
        }
    }

    public void setDisplayMode(SettingsDefinitions.DisplayMode displayMode) {
        // Only stores the mode; it takes effect the next time delayCalculator runs, which happens
        // on the next frame.
        this.displayMode = displayMode;
    }

    @Override
    public boolean shouldTrack() {
        return true;
    }
}
