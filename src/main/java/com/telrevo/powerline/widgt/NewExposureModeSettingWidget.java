/*
 * Makes the SDK exposure mode widget follow the lens being streamed. It subscribes to the camera
 * display name and the stream source, caches both in transformValue, and on a change of source
 * rebuilds the exposure mode and mode range keys for the chosen lens. The keys live in private
 * superclass fields, reached by reflection. Unlike the aperture and EV variants, it unregisters
 * all dependencies before registering them again.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dji.common.camera.CameraVideoStreamSource;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.ux.internal.exposure.CameraExposureModeSettingWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;

/*
*
*
* 多镜头支持
* */
public class NewExposureModeSettingWidget extends CameraExposureModeSettingWidget {

    /**
     * Cached display name and source; lastStreamSource is the source the keys were last rebuilt
     * for.
     */
    private String cameraIndexDisplayName;
    private CameraVideoStreamSource streamSource, lastStreamSource;
    private String lastCameraName;
    private DJIKey cameraIndexDisplayNameKey;
    private CameraKey cameraSourceKey;

    public NewExposureModeSettingWidget(Context context) {
        this(context, null);
    }

    public NewExposureModeSettingWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewExposureModeSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
    }

    @Override
    public void initKey() {
        // Replaces the base initKey without calling it, so the mode keys are first created in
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
            // Rebuilds when the source changed, or when no source is known and the exposure mode
            // key was never set. Returning skips the base update for that key.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null && getKey("exposureModeKey") == null)) {
                handleMutilLen(getLenIndex());
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
                return;
            }
        }
        super.updateWidget(key);
    }

    /**
     * For the first display name, WIDE gives lens 1, ZOOM gives 0 and any other source gives 2.
     * The second display name gives 0, and any other camera gives -1, meaning keys without a lens.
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
        DJIKey key = getKey("exposureModeKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_MODE, needRegDeps, lenIndex);
        setKey("exposureModeKey", key);

        key = getKey("exposureModeRangeKey");
        key = handleDijKey(key, CameraKey.EXPOSURE_MODE_RANGE, needRegDeps, lenIndex);
        setKey("exposureModeRangeKey", key);

        // When any key changed, every dependency is dropped and registered again, so the new keys
        // are subscribed along with the rest.
        if (!needRegDeps.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }
    }

    /**
     * Builds the property key for this camera, lens-specific when lensIndex is not -1. When it
     * differs from the old key, the old one is unsubscribed and removed, and the new one is added
     * and recorded. An equal key is returned with no change.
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
     * Writes a field of the immediate superclass by name. Errors are only printed.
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
     * Returns null for an unset field and for any reflection error alike.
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
