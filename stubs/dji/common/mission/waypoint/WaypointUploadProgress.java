/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointUploadProgress. */
package dji.common.mission.waypoint;

public class WaypointUploadProgress {
    public int totalWaypointCount;
    public int uploadedWaypointIndex;
}
