/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointExecutionProgress. */
package dji.common.mission.waypoint;

public class WaypointExecutionProgress {
    public boolean isWaypointReached;
    public int targetWaypointIndex;
    public int totalWaypointCount;
}
