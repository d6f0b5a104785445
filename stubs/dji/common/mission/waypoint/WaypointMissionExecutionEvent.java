/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): execution progress of a waypoint mission. */
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public final class WaypointMissionExecutionEvent extends WaypointMissionEvent {
    private final WaypointExecutionProgress mProgress;

    public WaypointMissionExecutionEvent(WaypointExecutionProgress progress, DJIError error) {
        super(error);
        mProgress = progress;
    }

    public WaypointExecutionProgress getProgress() {
        return mProgress;
    }
}
