/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Camera. */
package dji.sdk.camera;

/**
 * Behaves as a camera that is never connected. getCapabilities, getLenses, getMediaManager and
 * getPlaybackManager give null, and isOpticalZoomSupported gives false. Each getter or setter that
 * takes a callback reports a not-connected error through it. The focus, media file and storage
 * callback setters drop their listener, so no update ever arrives.
 */
public abstract class Camera extends dji.sdk.base.BaseComponent {
    public static final java.lang.String DisplayNameMavic2EnterpriseAdvancedCamera = "Mavic 2 Enterprise Advanced Camera";
    public static final java.lang.String DisplayNameZenmuseH20 = "Zenmuse H20";
    public static final java.lang.String DisplayNameZenmuseH20T = "Zenmuse H20T";

    public dji.sdk.camera.Capabilities getCapabilities() {
        return null;
    }

    public void getFocusTarget(dji.common.util.CommonCallbacks.CompletionCallbackWith<android.graphics.PointF> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public java.util.List<dji.sdk.camera.Lens> getLenses() {
        return null;
    }

    public dji.sdk.media.MediaManager getMediaManager() {
        return null;
    }

    public void getOpticalZoomFocalLength(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Integer> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public dji.sdk.camera.PlaybackManager getPlaybackManager() {
        return null;
    }

    public void getStorageLocation(dji.common.util.CommonCallbacks.CompletionCallbackWith<dji.common.camera.SettingsDefinitions.StorageLocation> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public boolean isOpticalZoomSupported() {
        return false;
    }

    public void setCaptureCameraStreamSettings(dji.common.camera.CameraStreamSettings p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setCustomExpandDirectoryName(java.lang.String p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setFileIndexMode(dji.common.camera.SettingsDefinitions.FileIndexMode p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setFocusStateCallback(dji.common.camera.FocusState.Callback p0) {
    }

    public void setFocusTarget(android.graphics.PointF p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setMediaFileCallback(dji.sdk.media.MediaFile.Callback p0) {
    }

    public void setMode(dji.common.camera.SettingsDefinitions.CameraMode p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setShootPhotoMode(dji.common.camera.SettingsDefinitions.ShootPhotoMode p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setStorageLocation(dji.common.camera.SettingsDefinitions.StorageLocation p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setStorageStateCallBack(dji.common.camera.StorageState.Callback p0) {
    }
}
