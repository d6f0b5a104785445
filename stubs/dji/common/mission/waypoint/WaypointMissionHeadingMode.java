/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): how the aircraft heads between waypoints. */
package dji.common.mission.waypoint;

public enum WaypointMissionHeadingMode {
    AUTO, USING_INITIAL_DIRECTION, CONTROL_BY_REMOTE_CONTROLLER, USING_WAYPOINT_HEADING, TOWARD_POINT_OF_INTEREST;

    public static WaypointMissionHeadingMode[] getValues() {
        return values();
    }
}
