/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionEvent. */
package dji.common.mission.waypoint;

public abstract class WaypointMissionEvent {

    public dji.common.error.DJIError getError() {
        return null;
    }
}
