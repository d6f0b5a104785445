/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CameraStreamSettings. */
package dji.common.camera;

public class CameraStreamSettings {

    public CameraStreamSettings(boolean p0, java.util.List<dji.common.camera.CameraVideoStreamSource> p1) {
    }

    public java.util.List<dji.common.camera.CameraVideoStreamSource> getCameraVideoStreamSources() {
        return null;
    }

    public boolean needCurrentLiveViewStream() {
        return false;
    }
}
