/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2MissionState. */
package dji.common.mission.waypointv2;

public enum WaypointV2MissionState {
    READY_TO_EXECUTE, UPLOADING;
}
