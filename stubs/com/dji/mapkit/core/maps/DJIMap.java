/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJIMap. */
package com.dji.mapkit.core.maps;

/**
 * Has only four of the SDK interface's methods.
 */
public interface DJIMap {
    com.dji.mapkit.core.models.annotations.DJICircle addMarkerCircle(com.dji.mapkit.core.models.annotations.DJICircleOptions p0);
    com.dji.mapkit.core.models.annotations.DJIPolygon addPolygon(com.dji.mapkit.core.models.annotations.DJIPolygonOptions p0);
    java.lang.Object getMap();
    void setOnMapClickListener(com.dji.mapkit.core.maps.DJIMap.OnMapClickListener p0);

    public static interface OnMapClickListener {
        void onMapClick(com.dji.mapkit.core.models.DJILatLng p0);
    }
}
