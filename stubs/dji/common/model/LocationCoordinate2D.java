/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a latitude/longitude pair. */
package dji.common.model;

import android.content.Context;

import java.io.Serializable;

public class LocationCoordinate2D implements Serializable {
    private double mLatitude;
    private double mLongitude;

    public LocationCoordinate2D(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public LocationCoordinate2D(Context context) {
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        return mLatitude + "," + mLongitude;
    }
}
