/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BatteryKey. */
package dji.keysdk;

public class BatteryKey extends dji.keysdk.DJIKey {

    public static dji.keysdk.BatteryKey create(java.lang.String p0) {
        return null;
    }
    public static final java.lang.String CHARGE_REMAINING_IN_PERCENT = "ChargeRemainingInPercent";
    public static final java.lang.String TEMPERATURE = "Temperature";
}
