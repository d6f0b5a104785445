/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CameraVideoStreamSource. */
package dji.common.camera;

public enum CameraVideoStreamSource {
    DEFAULT(0), INFRARED_THERMAL(1), UNKNOWN(2), WIDE(3), ZOOM(4);

    private final int mValue;

    CameraVideoStreamSource(int value) {
        mValue = value;
    }
    public int value() {
        return mValue;
    }
}
