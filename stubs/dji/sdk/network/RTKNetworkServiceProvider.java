/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): network RTK, keeps its settings and callbacks; no aircraft to serve. */
package dji.sdk.network;

import dji.common.error.DJIError;
import dji.common.flightcontroller.rtk.CoordinateSystem;
import dji.common.flightcontroller.rtk.NetworkServicePlansState;
import dji.common.flightcontroller.rtk.NetworkServiceSettings;
import dji.common.flightcontroller.rtk.NetworkServiceState;
import dji.common.util.CommonCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTKNetworkServiceProvider {
    private final List<NetworkServiceState.Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private NetworkServiceSettings mCustomSettings;

    public void addNetworkServiceStateCallback(NetworkServiceState.Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeNetworkServiceStateCallback(NetworkServiceState.Callback callback) {
        mCallbacks.remove(callback);
    }

    public void setCustomNetworkSettings(NetworkServiceSettings settings) {
        mCustomSettings = settings;
    }

    public NetworkServiceSettings getCustomNetworkSettings() {
        return mCustomSettings;
    }

    public void getNetworkServiceCoordinateSystem(CommonCallbacks.CompletionCallbackWith<CoordinateSystem> callback) {
        if (callback != null) {
            callback.onFailure(DJIError.notConnected());
        }
    }

    public void getNetworkServiceOrderPlans(CommonCallbacks.CompletionCallbackWith<NetworkServicePlansState> callback) {
        if (callback != null) {
            callback.onFailure(DJIError.notConnected());
        }
    }

    public void setNetworkServiceCoordinateSystem(CoordinateSystem coordinateSystem, CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void startNetworkService(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void stopNetworkService(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    @SuppressWarnings("unchecked")
    private static void fail(CommonCallbacks.CompletionCallback callback) {
        if (callback != null) {
            callback.onResult(DJIError.notConnected());
        }
    }
}
