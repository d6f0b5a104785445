/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BatteryKey. */
package dji.keysdk;

public class BatteryKey extends dji.keysdk.DJIKey {
    public static final java.lang.String CHARGE_REMAINING_IN_PERCENT = "ChargeRemainingInPercent";
    public static final java.lang.String TEMPERATURE = "Temperature";

    private BatteryKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.BatteryKey create(java.lang.String p0) {
        return new BatteryKey("", p0, 0, 0);
    }
}
