/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJICircleOptions. */
package com.dji.mapkit.core.models.annotations;

public class DJICircleOptions {

    public DJICircleOptions() {
    }

    public com.dji.mapkit.core.models.annotations.DJICircleOptions center(com.dji.mapkit.core.models.DJILatLng p0) {
        return this;
    }

    public com.dji.mapkit.core.models.annotations.DJICircleOptions radius(double p0) {
        return this;
    }

    public com.dji.mapkit.core.models.annotations.DJICircleOptions strokeColor(int p0) {
        return this;
    }
}
