/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): what the aircraft does after the last waypoint. */
package dji.common.mission.waypoint;

public enum WaypointMissionFinishedAction {
    NO_ACTION, GO_HOME, AUTO_LAND, GO_FIRST_WAYPOINT, CONTINUE_UNTIL_END;

    public static WaypointMissionFinishedAction[] getValues() {
        return values();
    }
}
