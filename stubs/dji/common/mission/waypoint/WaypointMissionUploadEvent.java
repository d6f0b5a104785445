/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): upload progress of a waypoint mission. */
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public final class WaypointMissionUploadEvent extends WaypointMissionEvent {
    private final WaypointMissionState mCurrentState;
    private final WaypointUploadProgress mProgress;

    public WaypointMissionUploadEvent(WaypointMissionState currentState, WaypointUploadProgress progress, DJIError error) {
        super(error);
        mCurrentState = currentState;
        mProgress = progress;
    }

    public WaypointMissionState getCurrentState() {
        return mCurrentState;
    }

    public WaypointUploadProgress getProgress() {
        return mProgress;
    }
}
