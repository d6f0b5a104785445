/*
 * Rings stay in the order they are added. getMultiPointList returns the live list, so callers can
 * change the rings through it.
 */
package com.jalleto.android.core.base.coord.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 面，每个环为一个不闭合的点集，第一个为外环
 */
public class Polygon extends Geometry {
    private final List<MultiPoint> multiPointList = new ArrayList<>();

    public void addMultiPoint(MultiPoint multiPoint) {
        multiPointList.add(multiPoint);
    }

    public List<MultiPoint> getMultiPointList() {
        return multiPointList;
    }

    @Override
    public Type getType() {
        return Type.POLYGON;
    }
}
