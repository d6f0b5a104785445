/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionDownloadEvent. */
package dji.common.mission.waypoint;

public class WaypointMissionDownloadEvent extends dji.common.mission.waypoint.WaypointMissionEvent {

    public java.lang.String toString() {
        return null;
    }
}
