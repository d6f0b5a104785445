/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2UploadProgress. */
package dji.common.mission.waypointv2;

public interface WaypointV2UploadProgress {
    int getLastUploadedWaypointIndex();
    int getTotalWaypointCount();
}
