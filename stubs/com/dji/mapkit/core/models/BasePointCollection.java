/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the points of a map shape. */
package com.dji.mapkit.core.models;

import java.util.ArrayList;
import java.util.List;

public class BasePointCollection {
    protected final List<DJILatLng> mPoints = new ArrayList<>();

    public List<DJILatLng> getPoints() {
        return mPoints;
    }
}
