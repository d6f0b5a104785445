/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2ActionListener. */
package dji.sdk.mission.waypoint;

public interface WaypointV2ActionListener {
    void onDownloadUpdate(dji.common.mission.waypointv2.Action.ActionDownloadEvent p0);
    void onExecutionFinish(int p0, dji.common.error.DJIWaypointV2Error p1);
    void onExecutionStart(int p0);
    void onExecutionUpdate(dji.common.mission.waypointv2.Action.ActionExecutionEvent p0);
    void onUploadUpdate(dji.common.mission.waypointv2.Action.ActionUploadEvent p0);
}
