/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a map position. */
package com.dji.mapkit.core.models;

public class DJILatLng {
    public final double latitude;
    public final double longitude;

    public DJILatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
