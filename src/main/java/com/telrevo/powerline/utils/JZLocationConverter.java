/*
 * Turns GCJ-02 (AMap) coordinates into WGS-84 with LocationUtils' conversion.
 */
package com.telrevo.powerline.utils;

public class JZLocationConverter {

    public static LatLng gcj02ToWgs84(LatLng location) {
        return new LatLng(LocationUtils.GCJ2WGSLat(location.latitude, location.longitude),
                LocationUtils.GCJ2WGSLon(location.latitude, location.longitude));
    }

    public static class LatLng {
        public double latitude;
        public double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
