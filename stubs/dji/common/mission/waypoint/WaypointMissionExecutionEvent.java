/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionExecutionEvent. */
package dji.common.mission.waypoint;

public final class WaypointMissionExecutionEvent extends dji.common.mission.waypoint.WaypointMissionEvent {

    public dji.common.mission.waypoint.WaypointExecutionProgress getProgress() {
        return null;
    }
}
