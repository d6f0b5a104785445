/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RTKNetworkServiceProvider. */
package dji.sdk.network;

public class RTKNetworkServiceProvider {

    public void addNetworkServiceStateCallback(dji.common.flightcontroller.rtk.NetworkServiceState.Callback p0) {
    }

    public dji.common.flightcontroller.rtk.NetworkServiceSettings getCustomNetworkSettings() {
        return null;
    }

    public void getNetworkServiceCoordinateSystem(dji.common.util.CommonCallbacks.CompletionCallbackWith<dji.common.flightcontroller.rtk.CoordinateSystem> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getNetworkServiceOrderPlans(dji.common.util.CommonCallbacks.CompletionCallbackWith<dji.common.flightcontroller.rtk.NetworkServicePlansState> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void removeNetworkServiceStateCallback(dji.common.flightcontroller.rtk.NetworkServiceState.Callback p0) {
    }

    public void setCustomNetworkSettings(dji.common.flightcontroller.rtk.NetworkServiceSettings p0) {
    }

    public void setNetworkServiceCoordinateSystem(dji.common.flightcontroller.rtk.CoordinateSystem p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void startNetworkService(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void stopNetworkService(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
