/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionHeadingMode. */
package dji.common.mission.waypoint;

public enum WaypointMissionHeadingMode {
    AUTO, CONTROL_BY_REMOTE_CONTROLLER, TOWARD_POINT_OF_INTEREST, USING_INITIAL_DIRECTION, USING_WAYPOINT_HEADING;

    public static dji.common.mission.waypoint.WaypointMissionHeadingMode[] getValues() {
        return null;
    }
}
