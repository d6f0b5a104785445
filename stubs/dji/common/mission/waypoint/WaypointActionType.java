/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointActionType. */
package dji.common.mission.waypoint;

public enum WaypointActionType {
    GIMBAL_PITCH, ROTATE_AIRCRAFT, START_TAKE_PHOTO;
}
