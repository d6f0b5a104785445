/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ReferenceStationSource. */
package dji.common.flightcontroller.rtk;

public enum ReferenceStationSource {
    CUSTOM_NETWORK_SERVICE, NETWORK_RTK, NONE;
}
