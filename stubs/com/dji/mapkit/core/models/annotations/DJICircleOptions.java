/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the options of a map circle. */
package com.dji.mapkit.core.models.annotations;

import com.dji.mapkit.core.models.DJILatLng;

public class DJICircleOptions {
    private DJILatLng mCenter;
    private double mRadius;
    private int mStrokeColor;

    public DJICircleOptions() {
    }

    public DJICircleOptions center(DJILatLng center) {
        mCenter = center;
        return this;
    }

    public DJICircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public DJICircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public DJILatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}
