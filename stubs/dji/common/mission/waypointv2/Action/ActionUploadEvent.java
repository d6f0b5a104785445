/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ActionUploadEvent. */
package dji.common.mission.waypointv2.Action;

public interface ActionUploadEvent {
    dji.common.mission.waypointv2.Action.ActionState getCurrentState();
}
