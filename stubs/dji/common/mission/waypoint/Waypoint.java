/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a waypoint of a mission. */
package dji.common.mission.waypoint;

import dji.common.model.LocationCoordinate2D;

import java.util.ArrayList;
import java.util.List;

public class Waypoint {
    public LocationCoordinate2D coordinate;
    public float altitude;
    public int heading;
    public float speed;
    public float gimbalPitch;
    public float shootPhotoTimeInterval;
    public List<WaypointAction> waypointActions = new ArrayList<>();

    public Waypoint() {
    }
}
