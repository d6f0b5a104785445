/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMissionFlightPathMode. */
package dji.common.mission.waypoint;

public enum WaypointMissionFlightPathMode {
    NORMAL;
}
