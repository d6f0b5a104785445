/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2MissionTypes. */
package dji.common.mission.waypointv2;

public class WaypointV2MissionTypes {

    public static enum MissionFinishedAction {
        AUTO_LAND, CONTINUE_UNTIL_STOP, GO_FIRST_WAYPOINT, GO_HOME, NO_ACTION;

        public static dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionFinishedAction[] getValues() {
            return null;
        }
    }

    public static enum MissionGotoWaypointMode {
        POINT_TO_POINT, SAFELY;

        public static dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionGotoWaypointMode[] getValues() {
            return null;
        }
    }

    public static enum WaypointV2FlightPathMode {
        GOTO_POINT_STRAIGHT_LINE_AND_STOP;
    }

    public static enum WaypointV2HeadingMode {
        AUTO;
    }

    public static enum WaypointV2TurnMode {
        CLOCKWISE;
    }
}
