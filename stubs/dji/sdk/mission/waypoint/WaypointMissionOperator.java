/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): checks and keeps a waypoint mission; no aircraft takes it. */
package dji.sdk.mission.waypoint;

import dji.common.error.DJIError;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.util.CommonCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WaypointMissionOperator {
    private final List<WaypointMissionOperatorListener> mListeners = new CopyOnWriteArrayList<>();
    private WaypointMission.Builder mLoadedBuilder;

    public void addListener(WaypointMissionOperatorListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(WaypointMissionOperatorListener listener) {
        mListeners.remove(listener);
    }

    /** Checks the mission against the SDK's limits and keeps it; null on success, else the broken limit. */
    public DJIError loadMission(WaypointMission mission) {
        if (mission == null) {
            return new DJIError("The mission is null");
        }
        DJIError error = mission.checkParameters();
        if (error != null) {
            return error;
        }
        mLoadedBuilder = new WaypointMission.Builder()
                .autoFlightSpeed(mission.getAutoFlightSpeed())
                .maxFlightSpeed(mission.getMaxFlightSpeed())
                .finishedAction(mission.getFinishedAction())
                .headingMode(mission.getHeadingMode())
                .flightPathMode(mission.getFlightPathMode())
                .setExitMissionOnRCSignalLostEnabled(mission.isExitMissionOnRCSignalLostEnabled());
        for (int i = 0; i < mission.getWaypointCount(); i++) {
            mLoadedBuilder.addWaypoint(mission.getWaypointList().get(i));
        }
        return null;
    }

    public WaypointMission.Builder getLoadedMissionBuilder() {
        return mLoadedBuilder;
    }

    public void uploadMission(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void retryUploadMission(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void cancelUploadingMission(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void startMission(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void stopMission(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void pauseMission(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    public void resumeMission(CommonCallbacks.CompletionCallback callback) {
        fail(callback);
    }

    @SuppressWarnings("unchecked")
    private static void fail(CommonCallbacks.CompletionCallback callback) {
        if (callback != null) {
            callback.onResult(DJIError.notConnected());
        }
    }
}
