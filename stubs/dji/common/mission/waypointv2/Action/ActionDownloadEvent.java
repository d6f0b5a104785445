/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ActionDownloadEvent. */
package dji.common.mission.waypointv2.Action;

public interface ActionDownloadEvent {
}
