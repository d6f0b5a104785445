/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2MissionOperatorListener. */
package dji.sdk.mission.waypoint;

public interface WaypointV2MissionOperatorListener {
    void onDownloadUpdate(dji.common.mission.waypointv2.WaypointV2MissionDownloadEvent p0);
    void onExecutionFinish(dji.common.error.DJIWaypointV2Error p0);
    void onExecutionStart();
    void onExecutionStopped();
    void onExecutionUpdate(dji.common.mission.waypointv2.WaypointV2MissionExecutionEvent p0);
    void onUploadUpdate(dji.common.mission.waypointv2.WaypointV2MissionUploadEvent p0);
}
