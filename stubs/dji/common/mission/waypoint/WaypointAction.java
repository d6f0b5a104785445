/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointAction. */
package dji.common.mission.waypoint;

public class WaypointAction {

    public WaypointAction(dji.common.mission.waypoint.WaypointActionType p0, int p1) {
    }
}
