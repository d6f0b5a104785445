/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2ExecutionProgress. */
package dji.common.mission.waypointv2;

public interface WaypointV2ExecutionProgress {
    int getTargetWaypointIndex();
    boolean isWaypointReached();
}
