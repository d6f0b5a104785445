/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): AirLink. */
package dji.sdk.airlink;

public class AirLink extends dji.sdk.base.BaseComponent {

    public dji.sdk.airlink.LightbridgeLink getLightbridgeLink() {
        return null;
    }
}
