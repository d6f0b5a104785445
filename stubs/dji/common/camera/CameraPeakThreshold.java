/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CameraPeakThreshold. */
package dji.common.camera;

public final class CameraPeakThreshold {

    public float getHighCameraPeakThreshold() {
        return 0;
    }

    public float getLowCameraPeakThreshold() {
        return 0;
    }

    public float getNormalCameraPeakThreshold() {
        return 0;
    }
}
