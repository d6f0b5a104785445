/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): hands out the mission operators. */
package dji.sdk.mission;

import dji.common.error.DJIWaypointV2Error;
import dji.common.mission.waypointv2.Action.WaypointV2Action;
import dji.common.mission.waypointv2.WaypointV2Mission;
import dji.common.util.CommonCallbacks;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointV2ActionListener;
import dji.sdk.mission.waypoint.WaypointV2MissionOperator;
import dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MissionControl {
    private static final MissionControl INSTANCE = new MissionControl();

    private final WaypointMissionOperator mWaypointMissionOperator = new WaypointMissionOperator();
    private final WaypointV2MissionOperator mWaypointV2MissionOperator = new V2Operator();

    private MissionControl() {
    }

    public static MissionControl getInstance() {
        return INSTANCE;
    }

    public WaypointMissionOperator getWaypointMissionOperator() {
        return mWaypointMissionOperator;
    }

    public WaypointV2MissionOperator getWaypointMissionV2Operator() {
        return mWaypointV2MissionOperator;
    }

    /** Checks and keeps a V2 mission; every aircraft command fails, none is connected. */
    private static final class V2Operator implements WaypointV2MissionOperator {
        private final List<WaypointV2MissionOperatorListener> mListeners = new CopyOnWriteArrayList<>();
        private final List<WaypointV2ActionListener> mActionListeners = new CopyOnWriteArrayList<>();
        private WaypointV2Mission mLoadedMission;

        @Override
        public void addWaypointEventListener(WaypointV2MissionOperatorListener listener) {
            addOnce(mListeners, listener);
        }

        @Override
        public void removeWaypointListener(WaypointV2MissionOperatorListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void addActionListener(WaypointV2ActionListener listener) {
            addOnce(mActionListeners, listener);
        }

        @Override
        public void removeActionListener(WaypointV2ActionListener listener) {
            mActionListeners.remove(listener);
        }

        @Override
        public void loadMission(WaypointV2Mission mission, CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            DJIWaypointV2Error error = mission == null ? new DJIWaypointV2Error("The mission is null")
                    : mission.checkParameters();
            if (error == null) {
                mLoadedMission = mission;
            }
            if (callback != null) {
                callback.onResult(error);
            }
        }

        @Override
        public WaypointV2Mission getLoadedMission() {
            return mLoadedMission;
        }

        @Override
        public void uploadMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            fail(callback);
        }

        @Override
        public void cancelUploadingMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            fail(callback);
        }

        @Override
        public void uploadWaypointActions(List<WaypointV2Action> actions,
                                          CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            fail(callback);
        }

        @Override
        public void cancelV2UploadAction(CommonCallbacks.CompletionCallback callback) {
            fail(callback);
        }

        @Override
        public void startMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            fail(callback);
        }

        @Override
        public void stopMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            fail(callback);
        }

        @Override
        public void interruptMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            fail(callback);
        }

        @Override
        public void recoverMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> callback) {
            fail(callback);
        }

        private static <T> void addOnce(List<T> listeners, T listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @SuppressWarnings("unchecked")
        private static void fail(CommonCallbacks.CompletionCallback callback) {
            if (callback != null) {
                callback.onResult(DJIWaypointV2Error.notConnected());
            }
        }
    }
}
