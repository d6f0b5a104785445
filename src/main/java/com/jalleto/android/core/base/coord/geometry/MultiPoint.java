/*
 * Ordered, growable list of points. Polygon uses it for rings and Polyline for paths.
 */
package com.jalleto.android.core.base.coord.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 点集
 */
public class MultiPoint extends Geometry {
    private final List<Point> pointList = new ArrayList<>();

    public void addPoint(Point point) {
        pointList.add(point);
    }

    public int getPointCount() {
        return pointList.size();
    }

    /**
     * An index outside 0..count-1 throws IndexOutOfBoundsException.
     */
    public Point getPoint(int index) {
        return pointList.get(index);
    }

    /**
     * Later points shift down by one index.
     */
    public void removePoint(int index) {
        pointList.remove(index);
    }

    @Override
    public Type getType() {
        return Type.MULTI_POINT;
    }
}
