/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionFinishedAction. */
package dji.common.mission.waypoint;

public enum WaypointMissionFinishedAction {
    AUTO_LAND, CONTINUE_UNTIL_END, GO_FIRST_WAYPOINT, GO_HOME, NO_ACTION;

    public static dji.common.mission.waypoint.WaypointMissionFinishedAction[] getValues() {
        return null;
    }
}
