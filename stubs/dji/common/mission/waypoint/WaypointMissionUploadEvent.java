/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionUploadEvent. */
package dji.common.mission.waypoint;

public final class WaypointMissionUploadEvent extends dji.common.mission.waypoint.WaypointMissionEvent {

    public dji.common.mission.waypoint.WaypointMissionState getCurrentState() {
        return null;
    }

    public dji.common.mission.waypoint.WaypointUploadProgress getProgress() {
        return null;
    }
}
