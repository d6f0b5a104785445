/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2MissionExecutionEvent. */
package dji.common.mission.waypointv2;

public interface WaypointV2MissionExecutionEvent {
    dji.common.error.DJIWaypointV2Error getError();
    dji.common.mission.waypointv2.WaypointV2ExecutionProgress getProgress();
}
