/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BatteryState. */
package dji.common.battery;

public class BatteryState {

    public int getChargeRemainingInPercent() {
        return 0;
    }

    public static interface Callback {
        void onUpdate(dji.common.battery.BatteryState p0);
    }
}
