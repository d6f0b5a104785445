/*
 * Extends the shutter speed widget so the camera keys it reads follow the lens currently shown on
 * a multi-lens camera. The display name and video stream source are subscribed in initKey and
 * cached in transformValue. When either changes, updateWidget derives a lens index, and
 * handleMutilLen swaps the parent's shutter, exposure-setting, mode, range and state keys to that
 * lens, re-registering dependents if any key changed. The parent's private fields are reached by
 * name through reflection.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dji.common.camera.CameraVideoStreamSource;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.ux.internal.exposure.CameraShutterSettingWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewShutterSettingWidget extends CameraShutterSettingWidget {
    private String cameraIndexDisplayName;
    private DJIKey cameraIndexDisplayNameKey;
    private CameraKey cameraSourceKey;
    private CameraVideoStreamSource streamSource;
    private String lastCameraName;
    private CameraVideoStreamSource lastStreamSource;

    public NewShutterSettingWidget(Context context) {
        super(context, null, 0);
    }

    public NewShutterSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NewShutterSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only the two lens-selection keys are added here and super.initKey() is not called; the
     * shutter-related keys are created by handleMutilLen once an update arrives.
     */
    @Override
    public void initKey() {
        //初始化多摄相机镜头相关的KEY
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        addDependentKey(cameraIndexDisplayNameKey);
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        // Calls the parent first, then keeps the name and source for getLenIndex; each cast
        // assumes the value type of its key.
        super.transformValue(newValue, key);
        if (key.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) newValue;
        } else if (key.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(cameraSourceKey) || key.equals(cameraIndexDisplayNameKey)) {
            // A source or name change, or a missing source while the shutter key is still unset, triggers
            // the rebuild and returns before the parent sees the update. Example: an H20T
            // reporting a source other than WIDE or ZOOM gives lens 2, so every shutter key is
            // created for lens 2.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null && getKey("cameraShutterKey") == null)) {
                int lenIndex = getLenIndex();
                handleMutilLen(lenIndex);
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
                return;
            }

        }
        super.updateWidget(key);
    }

    /**
     * H20T gives 1 for WIDE, 0 for ZOOM and 2 otherwise; the
     * DisplayNameMavic2EnterpriseAdvancedCamera name gives 0; anything else gives -1, which
     * selects plain keys.
     */
    private int getLenIndex() {
        int lenIndex = -1;
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.WIDE) {
                lenIndex = 1;
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                lenIndex = 0;
            } else {
                lenIndex = 2;
            }
        }else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            lenIndex = 0;
        }
        return lenIndex;
    }

    private void handleMutilLen(int lenIndex) {
        ArrayList<DJIKey> changeKeyLsit = new ArrayList<>();
        setKey("cameraShutterKey", handleDijKey(getKey("cameraShutterKey"), CameraKey.SHUTTER_SPEED, changeKeyLsit, lenIndex));
        setKey("currentExposureValueKey", handleDijKey(getKey("currentExposureValueKey"), CameraKey.EXPOSURE_SETTINGS, changeKeyLsit, lenIndex));
        setKey("exposureModeKey", handleDijKey(getKey("exposureModeKey"), CameraKey.EXPOSURE_MODE, changeKeyLsit, lenIndex));
        setKey("shutterSpeedRangeKey", handleDijKey(getKey("shutterSpeedRangeKey"), CameraKey.SHUTTER_SPEED_RANGE, changeKeyLsit, lenIndex));
        setKey("exposureStateKey", handleDijKey(getKey("exposureStateKey"), CameraKey.EXPOSURE_STATE, changeKeyLsit, lenIndex));
        // Skipped when every key already matched, so repeated source updates for the same lens do
        // not resubscribe.
        if (!changeKeyLsit.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }

    }

    private DJIKey handleDijKey(DJIKey key, String keyName, ArrayList<DJIKey> list, int lenIndex) {
        DJIKey newKey;
        // -1 builds the plain key on keyIndex; any other value builds the lens-specific key for
        // that index.
        if (lenIndex != -1) {
            newKey = CameraKey.createLensKey(keyName, keyIndex, lenIndex);
        } else {
            newKey = CameraKey.create(keyName, keyIndex);
        }
        if (!newKey.equals(key)) {
            if (key != null) {
                unRegisterDependentKey(key);
                getDependentKeys().remove(key);
            }
            addDependentKey(newKey);
            list.add(newKey);
        }
        return newKey;
    }

    /**
     * Reflection errors are printed and otherwise ignored, so a wrong name leaves the parent's
     * field as it was.
     */
    private void setKey(String name, DJIKey key) {
        try {
            Field declaredField = getClass().getSuperclass().getDeclaredField(name);
            declaredField.setAccessible(true);
            declaredField.set(this, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, which makes handleDijKey register a fresh key.
     */
    private DJIKey getKey(String name) {
        try {
            Field declaredField = getClass().getSuperclass().getDeclaredField(name);
            declaredField.setAccessible(true);
            if (declaredField.get(this) == null) {
                return null;
            }
            return (DJIKey) declaredField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
