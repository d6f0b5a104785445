/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): NetworkServiceChannelState. */
package dji.common.flightcontroller.rtk;

public enum NetworkServiceChannelState {
    CONNECTING, DISABLED, DISCONNECTED, TRANSMITTING;
}
