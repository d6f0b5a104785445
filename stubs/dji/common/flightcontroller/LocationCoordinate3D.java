/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a position with its altitude. */
package dji.common.flightcontroller;

public class LocationCoordinate3D {
    private final double mLatitude;
    private final double mLongitude;
    private final float mAltitude;

    public LocationCoordinate3D(double latitude, double longitude, float altitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getAltitude() {
        return mAltitude;
    }
}
