/*
 * A frame-layout widget that shows a vertical ruler for manual camera focus and sends the ruler
 * position to the camera's focus ring through KeyManager. It is visible only when the event bus
 * reports manual-focus mode and the video stream source is null, default, unknown or zoom. Each
 * dependent-key update goes first to transformValue, which stores the value, and then to
 * updateWidget, which acts on it. A change of stream source or display name picks a lens index and
 * swaps the focus-ring keys to that lens. Ruler drags and the max/min buttons turn the position
 * into a fraction of the upper bound before it is sent.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telrevo.powerline.R;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.sdk.camera.Camera;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.base.SimpleFrameLayoutWidget;
import dji.ux.internal.DJIRulerView;
import dji.ux.widget.FocusExposureSwitchWidget;

import java.util.ArrayList;

public class CustomManualFocusWidget extends SimpleFrameLayoutWidget implements View.OnClickListener {

    private final static String TAG = "ManualFocusWidget";
    private DJIKey cameraFocusRingUpperBoundKey;
    /**
     * Last target sent to the camera; starting at -1 means the first real target is always sent.
     */
    private int preValue = -1;
    private DJIKey cameraFocusRingKey;
    /**
     * Static, so it is shared by every instance; it stays 0 until the upper-bound key reports a
     * value.
     */
    private static int focusRingMaxValue;
    private int focusRingValue;
    /**
     * True while a focus-ring set request is in flight; it blocks further sets and ruler refreshes
     * from camera readings.
     */
    private boolean isSetting;
    private DJIRulerView ringWheel;
    private float curValueRatio;
    /**
     * True while the user scrolls the ruler, so camera focus readings do not move the ruler under
     * the finger.
     */
    private boolean isUpdate;
    private CompositeSubscription subscription;
    private FocusExposureSwitchWidget.ControlMode controlMode;
    private CameraKey cameraSourceKey;
    private CameraVideoStreamSource streamSource;
    private DJIKey cameraIndexDisplayNameKey;
    private CameraVideoStreamSource lastStreamSource;
    private String cameraIndexDisplayName;
    private String lastCameraName;

    public CustomManualFocusWidget(Context context) {
        super(context, null, 0);
    }

    public CustomManualFocusWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Turns curValueRatio into an absolute ring value, e.g. ratio 0.5 with max 100 gives 50, and
     * sends it only when it differs from the last target and no earlier request is pending; both
     * callbacks clear the pending flag.
     */
    private synchronized void setFocusRingValue() {
        if (!isSetting) {
            int target = (int) (curValueRatio * focusRingMaxValue);
            if (preValue == target) {
                isSetting = false;
                return;
            }
            preValue = target;
            isSetting = true;
            KeyManager.getInstance().setValue(cameraFocusRingKey, target, new SetCallback() {
                @Override
                public void onSuccess() {
                    isSetting = false;
                }

                @Override
                public void onFailure(DJIError djiError) {
                    isSetting = false;
                }
            });
        }
    }

    private void updateRingWheel() {
        if (!isSetting) {
            // Skips readings outside 0 to max, and skips all readings while max is still 0.
            if (focusRingValue >= 0 && focusRingValue <= focusRingMaxValue && focusRingMaxValue > 0) {
                float ratio = 1.0f * focusRingValue / focusRingMaxValue;
                ringWheel.setCurSizeNow((int) (ratio * focusRingMaxValue));
            }
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.layout_manual_focus_widget, this);
        ringWheel = findViewById(R.id.ring_wheel);
        ringWheel.setMaxSize(focusRingMaxValue);
        ringWheel.setOnChangeListener(new DJIRulerView.OnRulerChangeListener() {
            @Override
            public void onChanged(DJIRulerView rulerView, int dp, int curSize, boolean touchDown) {
                curValueRatio = 1.0f * rulerView.getCurSize() / focusRingMaxValue;
                setFocusRingValue();
            }
        });
        ringWheel.setOnScrollListener(new DJIRulerView.OnRulerScrollListener() {
            @Override
            public void onScrollingStarted(DJIRulerView rulerView) {
                isUpdate = true;
            }

            @Override
            public void onScrollingFinished(DJIRulerView rulerView) {
                isUpdate = false;
            }
        });
        findViewById(R.id.vertical_wheel_max).setOnClickListener(this);
        findViewById(R.id.vertical_wheel_min).setOnClickListener(this);
        // Hidden until the first control-mode event arrives and handleShow decides.
        setVisibility(GONE);
        subscription = new CompositeSubscription();
        // Events are observed on the main thread because handleShow changes view visibility.
        subscription.add(UXSDKEventBus.getInstance().register(FocusExposureSwitchWidget.ControlMode.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FocusExposureSwitchWidget.ControlMode>() {
                    @Override
                    public void call(FocusExposureSwitchWidget.ControlMode controlMode) {
                        CustomManualFocusWidget.this.controlMode = controlMode;
                        handleShow();
                    }
                }));
    }

    private void handleShow() {
        // Any other source, such as WIDE, hides the widget whatever the control mode is.
        if (streamSource != null && streamSource != CameraVideoStreamSource.DEFAULT
                && streamSource != CameraVideoStreamSource.UNKNOWN
                && streamSource != CameraVideoStreamSource.ZOOM) {
            setVisibility(GONE);
        } else {
            int visibility = controlMode == FocusExposureSwitchWidget.ControlMode.MANUAL_FOCUS ? View.VISIBLE : GONE;
            setVisibility(visibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops event-bus callbacks once the view leaves the window.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void initKey() {
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        addDependentKey(cameraIndexDisplayNameKey);
        // The focus-ring keys are not created here; handleMutilLen creates them once the lens
        // index is known.
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        // A new upper bound updates both the shared max and the ruler's range.
        if (djiKey.equals(cameraFocusRingUpperBoundKey)) {
            focusRingMaxValue = (int) value;
            ringWheel.setMaxSize((int) value);
        } else if (djiKey.equals(cameraFocusRingKey)) {
            this.focusRingValue = (int) value;
        } else if (djiKey.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) value;
        } else if (djiKey.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) value;

        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(cameraFocusRingKey)) {
            if (isUpdate) {
                return;
            }
            updateRingWheel();
        } else if (djiKey.equals(cameraSourceKey) || djiKey.equals(cameraIndexDisplayNameKey)) {
            // Keys are rebuilt when the source or display name changes, or when the source is still
            // null and no focus keys exist yet, so a camera that never reports a source still gets
            // its focus keys.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || streamSource == null && cameraFocusRingUpperBoundKey == null) {
                int index = getLenIndex();
                handleMutilLen(index);
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
            }
        }
    }

    // Lens index for multi-lens cameras, -1 when the camera has a single lens
    private int getLenIndex() {
        // For this camera the lens index follows the stream: WIDE gives 1, ZOOM gives 0, and any
        // other source gives 2.
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.WIDE) {
                return 1;
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                return 0;
            }
            return 2;
        }
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            return 0;
        }
        return -1;
    }

    private void handleMutilLen(int index) {
        final ArrayList<DJIKey> list = new ArrayList<>();
        cameraFocusRingUpperBoundKey = handleDijKey(cameraFocusRingUpperBoundKey, CameraKey.FOCUS_RING_VALUE_UPPER_BOUND, list, index);
        cameraFocusRingKey = handleDijKey(cameraFocusRingKey, CameraKey.FOCUS_RING_VALUE, list, index);

        // Re-registers only when at least one key was replaced, so the new lens keys start
        // receiving values.
        if (!list.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vertical_wheel_max) {
            ringWheel.setCurSizeNow(focusRingMaxValue);
        } else if (view.getId() == R.id.vertical_wheel_min) {
            ringWheel.setCurSizeNow(0);
        }
        // Reads the position back from the ruler after the button moved it, then sends it like a
        // drag would.
        curValueRatio = 1.0f * ringWheel.getCurSize() / focusRingMaxValue;
        setFocusRingValue();
    }

    // Replaces the dependent key when the lens changes; new keys are collected in list
    private DJIKey handleDijKey(DJIKey oldKey, String keyItem, ArrayList<DJIKey> list, int index) {
        DJIKey lensKey;
        // An index of -1 means a single-lens camera, so a plain camera key is used instead of a
        // lens key.
        if (index != -1) {
            lensKey = CameraKey.createLensKey(keyItem, keyIndex, index);
        } else {
            lensKey = CameraKey.create(keyItem, keyIndex);
        }
        // An equal key means the lens is unchanged, so the old registration is kept and nothing is
        // added to the list.
        if (!lensKey.equals(oldKey)) {
            if (oldKey != null) {
                // The old key is unregistered and dropped from the dependent keys so that values
                // from the previous lens stop arriving.
                unRegisterDependentKey(oldKey);
                getDependentKeys().remove(oldKey);
            }
            addDependentKey(lensKey);
            list.add(lensKey);
        }
        return lensKey;
    }
}
