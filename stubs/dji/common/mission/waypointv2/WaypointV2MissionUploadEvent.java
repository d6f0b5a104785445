/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2MissionUploadEvent. */
package dji.common.mission.waypointv2;

public interface WaypointV2MissionUploadEvent {
    dji.common.mission.waypointv2.WaypointV2MissionState getCurrentState();
    dji.common.error.DJIWaypointV2Error getError();
    dji.common.mission.waypointv2.WaypointV2UploadProgress getProgress();
}
