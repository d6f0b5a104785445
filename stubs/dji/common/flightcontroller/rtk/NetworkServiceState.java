/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): NetworkServiceState. */
package dji.common.flightcontroller.rtk;

public class NetworkServiceState {

    public dji.common.flightcontroller.rtk.NetworkServiceChannelState getChannelState() {
        return null;
    }

    public static interface Callback {
        void onNetworkServiceStateUpdate(dji.common.flightcontroller.rtk.NetworkServiceState p0);
    }
}
