/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJISDKManager. */
package dji.sdk.sdkmanager;

public class DJISDKManager {
    private static final DJISDKManager INSTANCE = new DJISDKManager();

    private DJISDKManager() {
    }

    public static dji.sdk.sdkmanager.DJISDKManager getInstance() {
        return INSTANCE;
    }

    public dji.sdk.flightcontroller.FlyZoneManager getFlyZoneManager() {
        return null;
    }

    public dji.keysdk.KeyManager getKeyManager() {
        return null;
    }

    public dji.sdk.sdkmanager.LiveStreamManager getLiveStreamManager() {
        return null;
    }

    public dji.sdk.mission.MissionControl getMissionControl() {
        return null;
    }

    public dji.sdk.base.BaseProduct getProduct() {
        return null;
    }

    public dji.sdk.network.RTKNetworkServiceProvider getRTKNetworkServiceProvider() {
        return null;
    }

    public boolean hasSDKRegistered() {
        return false;
    }
}
