/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionOperator. */
package dji.sdk.mission.waypoint;

public class WaypointMissionOperator {

    public void addListener(dji.sdk.mission.waypoint.WaypointMissionOperatorListener p0) {
    }

    public void cancelUploadingMission(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }

    public dji.common.mission.waypoint.WaypointMission.Builder getLoadedMissionBuilder() {
        return null;
    }

    public dji.common.error.DJIError loadMission(dji.common.mission.waypoint.WaypointMission p0) {
        return null;
    }

    public void pauseMission(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }

    public void removeListener(dji.sdk.mission.waypoint.WaypointMissionOperatorListener p0) {
    }

    public void resumeMission(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }

    public void retryUploadMission(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }

    public void startMission(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }

    public void stopMission(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }

    public void uploadMission(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }
}
