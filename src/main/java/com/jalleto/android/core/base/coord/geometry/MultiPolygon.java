/*
 * Stores the caller's list as given and returns that same list, so changes through either
 * reference are shared.
 */
package com.jalleto.android.core.base.coord.geometry;

import java.util.List;

/**
 * 多面
 */
public class MultiPolygon extends Geometry {
    private final List<Polygon> polygonList;

    public MultiPolygon(List<Polygon> polygonList) {
        this.polygonList = polygonList;
    }

    public List<Polygon> getPolygonList() {
        return polygonList;
    }

    @Override
    public Type getType() {
        return Type.MULTI_POLYGON;
    }
}
