/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): MissionControl. */
package dji.sdk.mission;

public class MissionControl {

    public dji.sdk.mission.waypoint.WaypointMissionOperator getWaypointMissionOperator() {
        return null;
    }

    public dji.sdk.mission.waypoint.WaypointV2MissionOperator getWaypointMissionV2Operator() {
        return null;
    }
}
