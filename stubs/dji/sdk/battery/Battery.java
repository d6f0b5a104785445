/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Battery. */
package dji.sdk.battery;

public abstract class Battery extends dji.sdk.base.BaseComponent {

    public void setStateCallback(dji.common.battery.BatteryState.Callback p0) {
    }
}
