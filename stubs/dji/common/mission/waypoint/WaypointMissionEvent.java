/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): an event of the waypoint mission operator. */
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public abstract class WaypointMissionEvent {
    private final DJIError mError;

    protected WaypointMissionEvent(DJIError error) {
        mError = error;
    }

    public DJIError getError() {
        return mError;
    }
}
