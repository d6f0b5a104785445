/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Waypoint. */
package dji.common.mission.waypoint;

public class Waypoint {

    public Waypoint() {
    }
    public float altitude;
    public dji.common.model.LocationCoordinate2D coordinate;
    public float gimbalPitch;
    public int heading;
    public float shootPhotoTimeInterval;
    public float speed;
    public java.util.List<dji.common.mission.waypoint.WaypointAction> waypointActions;
}
