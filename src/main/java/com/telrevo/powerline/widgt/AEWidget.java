/*
 * Extends the auto-exposure lock widget so that its lock status follows the lens currently shown
 * on multi-lens cameras. initKey adds two extra keys, one for the camera display name and one for
 * the video stream source. transformValue caches their values, and updateWidget reads those cached
 * fields. When the source changes, the widget builds a lens-specific AE lock key, or a plain
 * camera key for single-lens cameras. It swaps that key into the superclass's private aeLockKey
 * field through reflection and re-registers dependent keys, so the superclass listens on the new
 * key.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import dji.common.camera.CameraVideoStreamSource;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.ux.widget.AutoExposureLockWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AEWidget extends AutoExposureLockWidget {
    /**
     * Stream source key for this widget's keyIndex; transformValue and updateWidget match incoming
     * keys against it with equals.
     */
    private CameraKey cameraSourceKey;

    /**
     * Like the source key, created with keyIndex.
     */
    private DJIKey cameraIndexDisplayNameKey;

    private String lastCameraName;

    /**
     * Source that last triggered a key rebuild, compared by reference; it starts null, so the
     * first non-null source always rebuilds.
     */
    private CameraVideoStreamSource lastStreamSource;

    private CameraVideoStreamSource streamSource;


    private String cameraIndexDisplayName;

    public AEWidget(Context context) {
        super(context);
    }

    public AEWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AEWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        addDependentKey(cameraIndexDisplayNameKey);
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    public void transformValue(Object o, DJIKey key) {
        // The superclass still sees every value, so its own keys keep working; the fields below
        // only cache the two extra keys.
        super.transformValue(o, key);
        if (key.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) o;
        } else if (key.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) o;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(cameraSourceKey)
                || djiKey.equals(cameraIndexDisplayNameKey)) {
            // Rebuild when the source or name differs from the last rebuild, or when no source is known
            // yet and the superclass key is still null, so the AE lock key is never left unset.
            // The early return skips the superclass update for these two keys.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null && getKey("aeLockKey") == null)) {
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
                int displayIndex = getLenIndex();
                handleMutilLen(displayIndex);
                return;
            }
        }
        super.updateWidget(djiKey);
    }

    // Lens index for the current camera and stream source, or -1 for single-lens cameras
    private int getLenIndex() {
        int index = -1;
        // Three-lens case: WIDE gives 1, ZOOM gives 0, and any other source, including null, gives
        // 2.
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.WIDE) {
                index = 1;
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                index = 0;
            } else {
                index = 2;
            }
        } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            index = 0;
        }
        return index;
    }

    private void handleMutilLen(int displayIndex) {
        // Collects keys that were newly added; it stays empty when the rebuilt key equals the
        // current one, which avoids needless re-registration.
        ArrayList<DJIKey> dijKeys = new ArrayList<>();
        setKey("aeLockKey", handleDijKey(getKey("aeLockKey"), CameraKey.AE_LOCK, dijKeys, displayIndex));
        if (!dijKeys.isEmpty()) {
            // Unregistering and registering again makes the listener subscribe to the newly added
            // key.
            unRegisterDependentKeys();
            registerDependentKeys();
        }
    }

    /**
     * Builds a lens key when displayIndex is not -1, for example index 1 gives a key for lens 1 of
     * camera keyIndex, and a camera key otherwise. If it differs from the old key, it drops the
     * old key from the dependents and adds the new one. It always returns the new key, so the
     * caller stores it even when nothing changed.
     */
    private DJIKey handleDijKey(DJIKey key, String keyName, ArrayList<DJIKey> dijKeys, int displayIndex) {
        DJIKey newKey = null;
        if (displayIndex != -1) {
            newKey = CameraKey.createLensKey(keyName, keyIndex, displayIndex);
        } else {
            newKey = CameraKey.create(keyName, keyIndex);
        }
        if (!newKey.equals(key)) {
            if (key != null) {
                unRegisterDependentKey(key);
                getDependentKeys().remove(key);
            }
            addDependentKey(newKey);
            dijKeys.add(newKey);
        }
        return newKey;
    }

    // Writes a private field of the superclass via reflection
    private void setKey(String keyName, DJIKey key) {
        try {
            // getSuperclass is taken from the runtime class, so the field resolves on
            // AutoExposureLockWidget only when the object is exactly an AEWidget; otherwise the
            // lookup throws, the stack trace is printed and nothing is set.
            Field field = getClass().getSuperclass().getDeclaredField(keyName);
            field.setAccessible(true);
            field.set(this, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads a private field of the superclass via reflection
    private DJIKey getKey(String keyName) {
        try {
            Field field = getClass().getSuperclass().getDeclaredField(keyName);
            field.setAccessible(true);
            // Returns null both for an unset field and, through the catch below, for any
            // reflection failure; callers cannot tell these apart.
            if (field.get(this) == null) {
                return null;
            }
            return (DJIKey) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
