/*
 * Toggles the camera between spot metering and focus control and shows an icon for the active one.
 * initKey registers the display-name, connection and video-source keys. When the source or name
 * changes, handleMutilLen picks a lens index and re-registers the metering and focus keys for that
 * lens. transformValue stores incoming values, and updateWidget recomputes visibility and calls
 * switchMode, which sets the icon and posts the resulting ControlMode on UXSDKEventBus. A click
 * flips between the two modes, sending SPOT metering to the camera when it enters metering.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telrevo.powerline.R;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.sdk.camera.Camera;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.widget.FocusExposureSwitchWidget;

import java.util.ArrayList;

public class CustomFocusExposureSwitchWidget extends FrameLayoutWidget implements View.OnClickListener {

    //region Fields
    private ImageView foregroundImage;
    private static final String TAG = "FocusExposureSwitchWidget";

    private SettingsDefinitions.FocusMode focusMode;
    private SettingsDefinitions.MeteringMode meteringMode;

    private DJIKey cameraIndexDisplayNameKey;
    private String cameraIndexDisplayName;

    private DJIKey meteringModeKey;
    private DJIKey focusModeKey;
    private DJIKey productConnectionKey;

    private int foregroundResId;

    /**
     * Last mode posted on the bus; onClick reads it to decide which way to toggle.
     */
    private FocusExposureSwitchWidget.ControlMode controlMode;

    /**
     * Requested mode; setWidgetVisibility forces it to true whenever focus is unsupported.
     */
    private boolean isMeteringMode;

    private BaseWidgetAppearances widgetAppearances;


    private boolean currentMeteringMode;

    private CameraVideoStreamSource streamSource;
    private CameraKey cameraSourceKey;

    /**
     * Source used for the last key rebuild, so repeated updates carrying the same source do not
     * re-register keys.
     */
    private CameraVideoStreamSource lastStreamSource;
    private String lastCameraName;

    public CustomFocusExposureSwitchWidget(Context context) {
        this(context, null);
    }

    public CustomFocusExposureSwitchWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFocusExposureSwitchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The widget stays hidden and locked in metering mode until the focus key exists and
     * KeyManager reports it supported.
     */
    private void setWidgetVisibility() {
        if (focusModeKey != null) {
            if (KeyManager.getInstance().isKeySupported(focusModeKey)) {
                if (getVisibility() != View.VISIBLE) {
                    isMeteringMode = false;
                }
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
                isMeteringMode = true;
            }
        } else {
            setVisibility(View.GONE);
            isMeteringMode = true;
        }

    }

    private void switchMode(boolean isMeteringMode) {
        currentMeteringMode = isMeteringMode;
        if (currentMeteringMode) {
            // In metering mode with a metering value other than SPOT, the icon and controlMode
            // keep their previous values.
            if (meteringMode == SettingsDefinitions.MeteringMode.SPOT || meteringMode == null) {
                foregroundResId = R.drawable.rectangle_1112_metering_icon;
                controlMode = FocusExposureSwitchWidget.ControlMode.SPOT_METER;
            }
        } else {
            if (focusMode == SettingsDefinitions.FocusMode.MANUAL) {
                foregroundResId = R.drawable.mf_area_small;
                controlMode = FocusExposureSwitchWidget.ControlMode.MANUAL_FOCUS;
            } else {
                foregroundResId = R.drawable.rectangle_314_copy_2;
                // Example: AFC posts AUTO_FOCUS_CONTINUE, while any other non-manual value,
                // including null, posts AUTO_FOCUS; both use the same icon.
                if (focusMode == SettingsDefinitions.FocusMode.AFC) {
                    controlMode = FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS_CONTINUE;
                } else {
                    controlMode = FocusExposureSwitchWidget.ControlMode.AUTO_FOCUS;
                }
            }
        }

        UXSDKEventBus.getInstance().post(controlMode);

        foregroundImage.setImageResource(foregroundResId);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        addView(LayoutInflater.from(context).inflate(R.layout.widget_new_focus_exposure_switch, this, false));
        foregroundImage = (ImageView) findViewById(R.id.image_button_foreground);

        foregroundImage.setOnClickListener(this);

        // Starts in metering mode so the spot-meter icon shows before any key value arrives;
        // skipped in the layout editor.
        if (!isInEditMode()) {
            isMeteringMode = true;
            switchMode(true);
        }
    }

    @Override
    public void initKey() {

        // keyIndex is inherited from the base class; these keys stay fixed for the widget's life,
        // unlike the metering and focus keys rebuilt in handleMutilLen.
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        productConnectionKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(cameraIndexDisplayNameKey);
        addDependentKey(productConnectionKey);

        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    public void transformValue(Object object, DJIKey updatedKey) {
        if (updatedKey.equals(focusModeKey)) {
            focusMode = (SettingsDefinitions.FocusMode) object;
            DJILog.d("LWF", "FocusMode is " + focusMode.name());
        } else if (updatedKey.equals(meteringModeKey)) {
            meteringMode = (SettingsDefinitions.MeteringMode) object;
            DJILog.d("LWF", "Metering Mode is " + meteringMode.name());
        } else if (updatedKey.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) object;
        } else if (updatedKey.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) object;
        }

    }

    @Override
    public void updateWidget(DJIKey updatedKey) {
        if (updatedKey.equals(productConnectionKey)) {
            setWidgetVisibility();
        } else if (updatedKey.equals(focusModeKey)) {
            setWidgetVisibility();
        } else if (updatedKey.equals(cameraSourceKey) || updatedKey.equals(cameraIndexDisplayNameKey)) {
            // Rebuilds keys when the source or camera name changed, or when no source is known and
            // no metering key exists yet, so a camera that never reports a stream source still gets keys.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null && meteringModeKey == null)) {
                handleMutilLen(getLenIndex());
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
            }
        }
        // Runs on every key update, so the icon and posted mode follow the newest focus and
        // metering values.
        switchMode(isMeteringMode);
    }

    /**
     * Example: Camera.DisplayNameZenmuseH20T on WIDE gives lens 1, on ZOOM gives 0, and on any
     * other source gives 2. Camera.DisplayNameMavic2EnterpriseAdvancedCamera always gives 0. Any
     * other name gives -1, which selects non-lens keys.
     */
    private int getLenIndex() {
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.WIDE) {
                return 1;
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                return 0;
            } else {
                return 2;
            }
        } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            return 0;
        }
        return -1;
    }


    private void handleMutilLen(int index) {
        ArrayList<DJIKey> registerList = new ArrayList<>();
        meteringModeKey = handleDijKey(meteringModeKey, CameraKey.METERING_MODE, registerList, index);
        focusModeKey = handleDijKey(focusModeKey, CameraKey.FOCUS_MODE, registerList, index);
        // Re-registers only when at least one of the two keys actually changed.
        if (!registerList.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }
    }

    @Override
    public void onClick(View v) {
        if (KeyManager.getInstance() != null) {
            // Leaving spot metering only changes the local mode; nothing is sent to the camera.
            if (controlMode == FocusExposureSwitchWidget.ControlMode.SPOT_METER) {
                isMeteringMode = false;
                switchMode(isMeteringMode);
            } else {
                isMeteringMode = true;
                switchMode(isMeteringMode);
                KeyManager.getInstance().setValue(meteringModeKey,
                        SettingsDefinitions.MeteringMode.SPOT, new SetCallback() {
                            @Override
                            public void onSuccess() {
                                DJILog.d(TAG, "Spot metering set successfully!");
                            }

                            @Override
                            public void onFailure(DJIError djiError) {
                                // On failure the widget falls back to focus mode, so the icon does
                                // not show a spot metering that was never applied.
                                DJILog.d(TAG, "Failed to set Spot metering:" + djiError.getDescription());
                                isMeteringMode = false;
                                switchMode(isMeteringMode);
                            }
                        });
            }
        }
    }

    /**
     * Builds the lens key, or the plain camera key when lenIndex is -1. If it differs from
     * targetKey, the old key is unregistered and dropped from the dependency list, and the new one
     * is added and recorded in tempList. The built key is returned either way, so callers can
     * store it unconditionally.
     */
    private DJIKey handleDijKey(DJIKey targetKey, String keyName, ArrayList<DJIKey> tempList, int lenIndex) {
        DJIKey key;
        if (lenIndex != -1) {
            key = CameraKey.createLensKey(keyName, getKeyIndex(), lenIndex);
        } else {
            key = CameraKey.create(keyName, getKeyIndex());
        }
        if (!key.equals(targetKey)) {
            if (targetKey != null) {
                unRegisterDependentKey(targetKey);
                getDependentKeys().remove(targetKey);
            }
            tempList.add(key);
            addDependentKey(key);
        }
        return key;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
