/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlyZoneInformation. */
package dji.common.flightcontroller.flyzone;

/**
 * Null or zero here, unlike the SDK's zone data.
 */
public final class FlyZoneInformation {

    public dji.common.flightcontroller.flyzone.FlyZoneCategory getCategory() {
        return null;
    }

    public dji.common.model.LocationCoordinate2D getCoordinate() {
        return null;
    }

    public java.lang.String getName() {
        return null;
    }

    public double getRadius() {
        return 0;
    }

    public dji.common.flightcontroller.flyzone.SubFlyZoneInformation[] getSubFlyZones() {
        return null;
    }
}
