/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): an error of the waypoint V2 mission. */
package dji.common.error;

public class DJIWaypointV2Error extends DJIError {

    public DJIWaypointV2Error(String description) {
        super(description);
    }

    public static DJIWaypointV2Error notConnected() {
        return new DJIWaypointV2Error(NOT_CONNECTED);
    }
}
