/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the settings of a waypoint V2 mission. */
package dji.common.mission.waypointv2;

public class WaypointV2MissionTypes {

    public enum MissionFinishedAction {
        NO_ACTION, GO_HOME, AUTO_LAND, GO_FIRST_WAYPOINT, CONTINUE_UNTIL_STOP;

        public static MissionFinishedAction[] getValues() {
            return values();
        }
    }

    public enum MissionGotoWaypointMode {
        SAFELY, POINT_TO_POINT;

        public static MissionGotoWaypointMode[] getValues() {
            return values();
        }
    }

    public enum WaypointV2FlightPathMode {
        GOTO_POINT_STRAIGHT_LINE_AND_STOP
    }

    public enum WaypointV2HeadingMode {
        AUTO
    }

    public enum WaypointV2TurnMode {
        CLOCKWISE
    }
}
