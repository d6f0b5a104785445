/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the waypoint V2 mission operator. */
package dji.sdk.mission.waypoint;

import dji.common.error.DJIWaypointV2Error;
import dji.common.mission.waypointv2.Action.WaypointV2Action;
import dji.common.mission.waypointv2.WaypointV2Mission;
import dji.common.util.CommonCallbacks;

import java.util.List;

public interface WaypointV2MissionOperator {
    void addWaypointEventListener(WaypointV2MissionOperatorListener listener);

    void removeWaypointListener(WaypointV2MissionOperatorListener listener);

    void addActionListener(WaypointV2ActionListener listener);

    void removeActionListener(WaypointV2ActionListener listener);

    void loadMission(WaypointV2Mission mission, CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);

    WaypointV2Mission getLoadedMission();

    void uploadMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);

    void cancelUploadingMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);

    void uploadWaypointActions(List<WaypointV2Action> actions, CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);

    void cancelV2UploadAction(CommonCallbacks.CompletionCallback callback);

    void startMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);

    void stopMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);

    void interruptMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);

    void recoverMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback);
}
