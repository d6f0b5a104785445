/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the options of a map polygon. */
package com.dji.mapkit.core.models.annotations;

import com.dji.mapkit.core.models.BasePointCollection;
import com.dji.mapkit.core.models.DJILatLng;

import java.util.List;

public class DJIPolygonOptions extends BasePointCollection {
    private int mFillColor;
    private int mStrokeColor;

    public DJIPolygonOptions() {
    }

    public DJIPolygonOptions addAll(List<DJILatLng> points) {
        mPoints.addAll(points);
        return this;
    }

    public DJIPolygonOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public DJIPolygonOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}
