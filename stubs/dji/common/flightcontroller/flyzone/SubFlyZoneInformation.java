/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): SubFlyZoneInformation. */
package dji.common.flightcontroller.flyzone;

/**
 * Null or zero here, unlike the SDK's sub-zone data.
 */
public class SubFlyZoneInformation {

    public dji.common.model.LocationCoordinate2D getCenter() {
        return null;
    }

    public int getMaxFlightHeight() {
        return 0;
    }

    public double getRadius() {
        return 0;
    }

    public dji.common.flightcontroller.flyzone.SubFlyZoneShape getShape() {
        return null;
    }

    public java.util.List<dji.common.model.LocationCoordinate2D> getVertices() {
        return null;
    }
}
