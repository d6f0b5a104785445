/*
 * Makes the SDK exposure compensation widget follow the lens being streamed. initKey subscribes
 * only to the camera display name and the stream source, and transformValue caches both. When
 * either of them updates, updateWidget can swap five exposure keys for lens-specific ones through
 * the superclass's private fields, using reflection. Replaced keys are unsubscribed, and
 * registerDependentKeys runs only when something changed.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dji.common.camera.CameraVideoStreamSource;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.ux.internal.exposure.CameraEVSettingWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;

/*
*
*           多镜头支持
* */
public class NewEVSettingWidget extends CameraEVSettingWidget {

    /**
     * Cached values from the two subscribed keys, plus the source the keys were last rebuilt for.
     */
    private String cameraIndexDisplayName;
    private CameraVideoStreamSource streamSource, lastStreamSource;
    private String lastCameraName;
    private DJIKey cameraIndexDisplayNameKey;
    private CameraKey cameraSourceKey;

    public NewEVSettingWidget(Context context) {
        this(context, null);
    }

    public NewEVSettingWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewEVSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initKey() {
        // The base initKey is not called, so the EV keys are created only later, in
        // handleMutilLen.
        this.addDependentKey(cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex));
        this.addDependentKey(cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex));
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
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
            // Rebuilds when the source or display name changed, when the source is null, or when
            // the EV key is still unset. A null source therefore rebuilds on every display-name or source
            // update. Otherwise the update falls through to the base widget.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null || getKey("cameraEVKey") == null)) {
                handleMutilLen(getLenIndex());
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
                return;
            }
        }
        super.updateWidget(key);
    }

    /**
     * Lens choice: for the first display name WIDE gives 1, ZOOM gives 0 and anything else gives
     * 2. The second display name gives 0, and any other camera gives -1, meaning keys without a
     * lens.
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

    /**
     * Five base fields are rebuilt in turn, all sharing one list of changed keys. The field names
     * must match the superclass exactly, or the reflection silently does nothing.
     */
    private void handleMutilLen(int lenIndex) {
        ArrayList<DJIKey> needRegDeps = new ArrayList<>();

        DJIKey key = getKey("cameraEVKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_COMPENSATION, needRegDeps, lenIndex);
        setKey("cameraEVKey", key);

        key = getKey("exposureModeKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_MODE, needRegDeps, lenIndex);
        setKey("exposureModeKey", key);

        key = getKey("compensationRangeKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_COMPENSATION_RANGE, needRegDeps, lenIndex);
        setKey("compensationRangeKey", key);

        key = getKey("currentExposureKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_SETTINGS, needRegDeps, lenIndex);
        setKey("currentExposureKey", key);

        key = getKey("exposureSensitivityModeKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_SENSITIVITY_MODE, needRegDeps, lenIndex);
        setKey("exposureSensitivityModeKey", key);


        if (!needRegDeps.isEmpty()) {
            registerDependentKeys();
        }
    }

    /**
     * Makes a lens key when lensIndex is not -1 and a plain camera key otherwise. Only a key that
     * differs from the old one unsubscribes and drops the old key, then adds and records the new
     * one. Example: going from lens 2 to lens 0 replaces the key, while a repeat of lens 0 changes
     * nothing.
     */
    private DJIKey handleDijKey(DJIKey key, String pro, ArrayList<DJIKey> needRegDeps, int lensIndex) {
        DJIKey newKey;
        if (lensIndex != -1) {
            newKey = CameraKey.createLensKey(pro, keyIndex, lensIndex);
        } else {
            newKey = CameraKey.create(pro, keyIndex);
        }
        if (!newKey.equals(key)) {
            if (key != null) {
                unRegisterDependentKey(key);//取消相应订阅 避免重复
                getDependentKeys().remove(key);
            }
            this.addDependentKey(newKey);//添加到相关依赖 防止内部出现问题
            needRegDeps.add(newKey);
        }
        return newKey;
    }

    /**
     * Sets a field declared in the immediate superclass. Failures only print a stack trace.
     */
    private void setKey(String paramName, DJIKey key) {
        try {
            Field declaredField = this.getClass().getSuperclass().getDeclaredField(paramName);
            declaredField.setAccessible(true);
            declaredField.set(this, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null when the field is unset or cannot be read.
     */
    private DJIKey getKey(String paramName) {
        try {
            Field declaredField = this.getClass().getSuperclass().getDeclaredField(paramName);
            declaredField.setAccessible(true);
            if (declaredField.get(this) == null) {
                return null;
            }
            return (DJIKey) declaredField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
