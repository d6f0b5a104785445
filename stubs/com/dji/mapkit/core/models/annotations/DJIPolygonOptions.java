/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJIPolygonOptions. */
package com.dji.mapkit.core.models.annotations;

public class DJIPolygonOptions extends com.dji.mapkit.core.models.BasePointCollection {

    public DJIPolygonOptions() {
    }

    public com.dji.mapkit.core.models.annotations.DJIPolygonOptions addAll(java.util.List<com.dji.mapkit.core.models.DJILatLng> p0) {
        return this;
    }

    public com.dji.mapkit.core.models.annotations.DJIPolygonOptions fillColor(int p0) {
        return this;
    }

    public com.dji.mapkit.core.models.annotations.DJIPolygonOptions strokeColor(int p0) {
        return this;
    }
}
