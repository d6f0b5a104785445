/*
 * Extends the SDK aperture setting widget so that its camera keys follow the lens being streamed.
 * initKey subscribes to the camera display name and the video stream source, and transformValue
 * caches their values. When either key updates and the source or name differs from the last handled,
 * updateWidget picks a lens index and rebuilds the superclass's private key fields by reflection.
 * Each rebuilt key replaces its old subscription, and registerDependentKeys runs only if at least
 * one key changed.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dji.common.camera.CameraVideoStreamSource;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.ux.internal.exposure.CameraApertureSettingWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;

/*
*
*
* 多镜头支持
* */
public class NewApertureSettingWidget extends CameraApertureSettingWidget {

    /**
     * Cached display name and stream source. lastStreamSource is the source the keys were last
     * rebuilt for.
     */
    private String cameraIndexDisplayName;
    private CameraVideoStreamSource streamSource, lastStreamSource;
    private String lastCameraName;
    private DJIKey cameraIndexDisplayNameKey;
    private CameraKey cameraSourceKey;

    public NewApertureSettingWidget(Context context) {
        this(context, null);
    }

    public NewApertureSettingWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewApertureSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initKey() {
        // The camera type key is written into the base field by reflection and added as a
        // dependency, because this override does not call the base initKey.
        this.setKey("cameraTypeKey", CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex));
        super.addDependentKey(CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex));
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
            // Rebuilds when the source or display name changed, or when no source is known and the aperture key
            // was never set. Returning skips the base update for this key; in every other case the
            // update falls through to the base widget.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null && getKey("apertureKey") == null)) {
                handleMutilLen(getLenIndex());
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
                return;
            }
        }
        super.updateWidget(key);
    }

    /**
     * For the first display name, WIDE gives lens 1, ZOOM gives 0 and any other source, null
     * included, gives 2. The second display name always gives 0, and any other camera gives -1,
     * meaning keys without a lens.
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

    private void handleMutilLen(int lenIndex) {
        ArrayList<DJIKey> needRegDeps = new ArrayList<>();
        // Each of the five keys is read from its base field, replaced if needed and written back.
        // All of them share one list that records the keys that changed.
        DJIKey key = getKey("apertureKey");
        key = handleDijKey(key, CameraKey.APERTURE, needRegDeps, lenIndex);
        setKey("apertureKey", key);

        key = getKey("currentExposureKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_SETTINGS, needRegDeps, lenIndex);
        setKey("currentExposureKey", key);

        key = getKey("exposureModeKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_MODE, needRegDeps, lenIndex);
        setKey("exposureModeKey", key);

        key = getKey("apertureRangeKey");
        key = handleDijKey(key, CameraKey.APERTURE_RANGE, needRegDeps, lenIndex);
        setKey("apertureRangeKey", key);

        key = getKey("variableApertureSupportedKey");
        key = handleDijKey(key, CameraKey.IS_ADJUSTABLE_APERTURE_SUPPORTED, needRegDeps, lenIndex);
        setKey("variableApertureSupportedKey", key);

        if (!needRegDeps.isEmpty()) {
            registerDependentKeys();
        }
    }

    /**
     * Builds the key for property pro at this camera index, lens-specific unless lensIndex is -1.
     * Example: with lensIndex 1 and an old key for lens 0 the two differ, so the old key is
     * unsubscribed and removed from the dependencies, and the new key is added and recorded. A key
     * equal to the old one comes back untouched.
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
     * Writes a field declared directly in the immediate superclass. A wrong name only prints a
     * stack trace and leaves the field unchanged.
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
     * Returns null both for an unset field and for any reflection failure.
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
