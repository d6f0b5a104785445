/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ActionState. */
package dji.common.mission.waypointv2.Action;

public enum ActionState {
    READY_TO_UPLOAD;
}
