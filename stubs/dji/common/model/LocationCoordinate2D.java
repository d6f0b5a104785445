/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LocationCoordinate2D. */
package dji.common.model;

public class LocationCoordinate2D implements java.io.Serializable {

    public LocationCoordinate2D(double p0, double p1) {
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
