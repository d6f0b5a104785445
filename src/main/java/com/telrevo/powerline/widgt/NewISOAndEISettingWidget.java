/*
 * Extends the ISO and EI exposure widget so the camera keys it reads follow the active lens of a
 * multi-lens camera. initKey subscribes to the display name, mode and video stream source, and
 * transformValue caches the name and source. When either changes, updateWidget maps them to a lens
 * index and replaces each exposure key the parent uses. The parent's private key fields are read
 * and written by name through reflection, so the names given to getKey and setKey must match those
 * fields exactly.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dji.common.camera.CameraVideoStreamSource;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.ux.internal.exposure.CameraISOAndEISettingWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewISOAndEISettingWidget extends CameraISOAndEISettingWidget {
    private String cameraIndexDisplayName;
    private DJIKey cameraIndexDisplayNameKey;
    private CameraKey cameraSourceKey;
    private CameraVideoStreamSource streamSource;
    private String lastCameraName;
    private CameraVideoStreamSource lastStreamSource;

    public NewISOAndEISettingWidget(Context context) {
        super(context, null, 0);
    }

    public NewISOAndEISettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NewISOAndEISettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Does not call super.initKey(); the parent's ISO and EI key fields stay unset until
     * handleMutilLen runs on the first display-name or source update.
     */
    @Override
    public void initKey() {
        //初始化多摄相机镜头相关的KEY
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        addDependentKey(cameraIndexDisplayNameKey);

        // Points the parent's mode fields at this widget's keyIndex; the equal keys built next are
        // the ones registered for updates.
        setKey("cameraModeKey", CameraKey.create(CameraKey.MODE, keyIndex));
        setKey("flatCameraModeKey", CameraKey.create(CameraKey.FLAT_CAMERA_MODE, keyIndex));
        CameraKey modeForSend = CameraKey.create(CameraKey.MODE, keyIndex);
        CameraKey flatCameraModeForSend = CameraKey.create(CameraKey.FLAT_CAMERA_MODE, keyIndex);
        addDependentKey(modeForSend);
        addDependentKey(flatCameraModeForSend);
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        // The parent handles the value first so its own keys still update; the casts assume the
        // name key yields a String and the source key a CameraVideoStreamSource.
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
            // Rebuild when the source or name differs from the last one used, or when no source is
            // reported and the ISO key was never set. Example: an H20T moving from ZOOM to WIDE
            // gives lens 1, every key is rebuilt for lens 1, and the parent never sees this
            // update.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null && getKey("cameraISOKey") == null)) {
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
     * H20T maps WIDE to 1, ZOOM to 0 and any other or null source to 2; the
     * DisplayNameMavic2EnterpriseAdvancedCamera name always maps to 0; any other or null name
     * gives -1, meaning plain keys without a lens.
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
        setKey("cameraISOKey", handleDijKey(getKey("cameraISOKey"), CameraKey.ISO, changeKeyLsit, lenIndex));
        setKey("currentExposureValueKey", handleDijKey(getKey("currentExposureValueKey"), CameraKey.EXPOSURE_SETTINGS, changeKeyLsit, lenIndex));
        setKey("isoRangeKey", handleDijKey(getKey("isoRangeKey"), CameraKey.ISO_RANGE, changeKeyLsit, lenIndex));

        setKey("exposureSensitivityModeKey", handleDijKey(getKey("exposureSensitivityModeKey"), CameraKey.EXPOSURE_SENSITIVITY_MODE, changeKeyLsit, lenIndex));
        setKey("eiValueKey", handleDijKey(getKey("eiValueKey"), CameraKey.EI_VALUE, changeKeyLsit, lenIndex));
        setKey("eiRecommendedValueKey", handleDijKey(getKey("eiRecommendedValueKey"), CameraKey.RECOMMENDED_EI_VALUE, changeKeyLsit, lenIndex));
        setKey("eiValueRangeKey", handleDijKey(getKey("eiValueRangeKey"), CameraKey.EI_VALUE_RANGE, changeKeyLsit, lenIndex));
        setKey("exposureModeKey", handleDijKey(getKey("exposureModeKey"), CameraKey.EXPOSURE_MODE, changeKeyLsit, lenIndex));

        // All dependents are re-registered only when at least one key changed, so a repeat update
        // for the same lens does nothing.
        if (!changeKeyLsit.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }

    }

    private DJIKey handleDijKey(DJIKey key, String keyName, ArrayList<DJIKey> list, int lenIndex) {
        DJIKey newKey;
        if (lenIndex != -1) {
            newKey = CameraKey.createLensKey(keyName, keyIndex, lenIndex);
        } else {
            newKey = CameraKey.create(keyName, keyIndex);
        }
        // A null current key, from a first run or a failed reflective read, counts as changed; the
        // old key is unregistered and removed before the new one is added, so the previous lens
        // stops feeding the widget.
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

    private void setKey(String name, DJIKey key) {
        try {
            // Looks up the field on the direct superclass of the runtime class; any reflection
            // error is only printed and leaves the field unchanged.
            Field declaredField = getClass().getSuperclass().getDeclaredField(name);
            declaredField.setAccessible(true);
            declaredField.set(this, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DJIKey getKey(String name) {
        try {
            Field declaredField = getClass().getSuperclass().getDeclaredField(name);
            declaredField.setAccessible(true);
            // A missing field, an access failure or a non-key value all end in null, which
            // handleDijKey treats as needing a new key.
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
