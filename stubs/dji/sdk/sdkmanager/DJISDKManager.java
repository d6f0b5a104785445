/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): registration always refused, no product ever connected. */
package dji.sdk.sdkmanager;

import android.content.Context;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.mission.MissionControl;
import dji.sdk.network.RTKNetworkServiceProvider;

public class DJISDKManager {
    public static final String REGISTRATION_REFUSED =
            "SDK registration refused: the licence check against DJI's server cannot pass on this device";

    private static final DJISDKManager INSTANCE = new DJISDKManager();

    private final FlyZoneManager mFlyZoneManager = new FlyZoneManager();
    private final LiveStreamManager mLiveStreamManager = new LiveStreamManager();
    private final RTKNetworkServiceProvider mRTKNetworkServiceProvider = new RTKNetworkServiceProvider();

    private DJISDKManager() {
    }

    public static DJISDKManager getInstance() {
        return INSTANCE;
    }

    /** The licence check always refuses: the callback hears so and the SDK stays unregistered. */
    public void registerApp(Context context, SDKManagerCallback callback) {
        if (callback != null) {
            callback.onRegister(new DJISDKError(REGISTRATION_REFUSED));
        }
    }

    /** Connects nothing: without registration and without an aircraft there is no product. */
    public boolean startConnectionToProduct() {
        return false;
    }

    public boolean hasSDKRegistered() {
        return false;
    }

    public BaseProduct getProduct() {
        return null;
    }

    public KeyManager getKeyManager() {
        return KeyManager.getInstance();
    }

    public MissionControl getMissionControl() {
        return MissionControl.getInstance();
    }

    public FlyZoneManager getFlyZoneManager() {
        return mFlyZoneManager;
    }

    public LiveStreamManager getLiveStreamManager() {
        return mLiveStreamManager;
    }

    public RTKNetworkServiceProvider getRTKNetworkServiceProvider() {
        return mRTKNetworkServiceProvider;
    }

    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        void onProductChanged(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);

        void onInitProcess(DJISDKInitEvent event, int totalProcess);

        void onDatabaseDownloadProgress(long current, long total);
    }
}
