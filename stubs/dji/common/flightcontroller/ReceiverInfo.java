/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ReceiverInfo. */
package dji.common.flightcontroller;

public final class ReceiverInfo {

    public int getSatelliteCount() {
        return 0;
    }
}
