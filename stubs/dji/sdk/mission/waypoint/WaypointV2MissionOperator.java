/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2MissionOperator. */
package dji.sdk.mission.waypoint;

public interface WaypointV2MissionOperator {
    void addActionListener(dji.sdk.mission.waypoint.WaypointV2ActionListener p0);
    void addWaypointEventListener(dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener p0);
    void cancelUploadingMission(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p0);
    void cancelV2UploadAction(dji.common.util.CommonCallbacks.CompletionCallback p0);
    dji.common.mission.waypointv2.WaypointV2Mission getLoadedMission();
    void interruptMission(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p0);
    void loadMission(dji.common.mission.waypointv2.WaypointV2Mission p0, dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p1);
    void recoverMission(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p0);
    void removeActionListener(dji.sdk.mission.waypoint.WaypointV2ActionListener p0);
    void removeWaypointListener(dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener p0);
    void startMission(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p0);
    void stopMission(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p0);
    void uploadMission(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p0);
    void uploadWaypointActions(java.util.List<dji.common.mission.waypointv2.Action.WaypointV2Action> p0, dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIWaypointV2Error> p1);
}
