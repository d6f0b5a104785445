/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RemoteControllerKey. */
package dji.keysdk;

/**
 * Declares only a few of the SDK's remote controller key names, and create fixes the index at 0.
 */
public class RemoteControllerKey extends dji.keysdk.DJIKey {
    public static final java.lang.String AIRCRAFT_MAPPING_STYLE = "AircraftMappingStyle";
    public static final java.lang.String BATTERY_STATE = "BatteryState";
    public static final java.lang.String CUSTOM_BUTTON_1 = "CustomButton1";
    public static final java.lang.String CUSTOM_BUTTON_2 = "CustomButton2";
    public static final java.lang.String MODE = "Mode";

    private RemoteControllerKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.RemoteControllerKey create(java.lang.String p0) {
        return new RemoteControllerKey("", p0, 0, 0);
    }
}
