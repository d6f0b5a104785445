/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionOperatorListener. */
package dji.sdk.mission.waypoint;

public interface WaypointMissionOperatorListener {
    void onDownloadUpdate(dji.common.mission.waypoint.WaypointMissionDownloadEvent p0);
    void onExecutionFinish(dji.common.error.DJIError p0);
    void onExecutionStart();
    void onExecutionUpdate(dji.common.mission.waypoint.WaypointMissionExecutionEvent p0);
    void onUploadUpdate(dji.common.mission.waypoint.WaypointMissionUploadEvent p0);
}
