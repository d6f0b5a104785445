/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LidarKey. */
package dji.keysdk;

/**
 * Declares only some of the SDK's lidar key names, and create fixes the component index at 0.
 */
public class LidarKey extends dji.keysdk.DJIKey {
    public static final java.lang.String ECHO_MODE = "EchoMode";
    public static final java.lang.String ECHO_MODE_RANGE = "EchoModeRange";
    public static final java.lang.String LIDAR_DATA_SAMPLE_RATE = "LidarDataSampleRate";
    public static final java.lang.String LIDAR_DATA_SAMPLE_RATE_RANGE = "LidarDataSampleRateRange";
    public static final java.lang.String SCAN_MODE = "ScanMode";
    public static final java.lang.String SCAN_MODE_RANGE = "ScanModeRange";
    public static final java.lang.String VISIBLE_LIGHT_PIXEL = "VisibleLightPixel";

    private LidarKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.LidarKey create(java.lang.String p0) {
        return new LidarKey("", p0, 0, 0);
    }
}
