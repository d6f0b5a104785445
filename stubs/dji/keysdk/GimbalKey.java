/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): GimbalKey. */
package dji.keysdk;

/**
 * Declares only a few of the SDK's gimbal key names, and create fixes the component index at 0.
 */
public class GimbalKey extends dji.keysdk.DJIKey {
    public static final java.lang.String ATTITUDE_IN_DEGREES = "AttitudeInDegrees";
    public static final java.lang.String MODE = "Mode";
    public static final java.lang.String PITCH_CONTROLLER_SMOOTHING_FACTOR = "PitchControllerSmoothingFactor";
    public static final java.lang.String PITCH_RANGE_EXTENSION_ENABLED = "PitchRangeExtensionEnabled";
    public static final java.lang.String YAW_CONTROLLER_SMOOTHING_FACTOR = "YawControllerSmoothingFactor";

    private GimbalKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.GimbalKey create(java.lang.String p0) {
        return new GimbalKey("", p0, 0, 0);
    }
}
