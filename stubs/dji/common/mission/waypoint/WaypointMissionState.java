/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionState. */
package dji.common.mission.waypoint;

public final class WaypointMissionState extends dji.common.mission.MissionState {
    public static final dji.common.mission.waypoint.WaypointMissionState READY_TO_EXECUTE = null;
    public static final dji.common.mission.waypoint.WaypointMissionState READY_TO_UPLOAD = null;
    public static final dji.common.mission.waypoint.WaypointMissionState UPLOADING = null;
}
