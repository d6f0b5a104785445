/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJILatLng. */
package com.dji.mapkit.core.models;

public class DJILatLng {

    public DJILatLng(double p0, double p1) {
    }
}
