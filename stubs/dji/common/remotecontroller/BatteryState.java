/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BatteryState. */
package dji.common.remotecontroller;

public class BatteryState {

    public int getRemainingChargeInPercent() {
        return 0;
    }
}
