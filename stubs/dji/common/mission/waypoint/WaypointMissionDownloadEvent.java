/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): download progress of a waypoint mission. */
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public class WaypointMissionDownloadEvent extends WaypointMissionEvent {

    public WaypointMissionDownloadEvent(DJIError error) {
        super(error);
    }

    @Override
    public String toString() {
        return "WaypointMissionDownloadEvent" + (getError() == null ? "" : ": " + getError());
    }
}
