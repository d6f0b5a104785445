/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LocationCoordinate3D. */
package dji.common.flightcontroller;

public class LocationCoordinate3D {

    public LocationCoordinate3D(double p0, double p1, float p2) {
    }

    public float getAltitude() {
        return 0;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
