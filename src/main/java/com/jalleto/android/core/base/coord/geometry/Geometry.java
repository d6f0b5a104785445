/*
 * Base of the geometry classes. Each subclass returns its own fixed Type.
 */
package com.jalleto.android.core.base.coord.geometry;

/**
 * 几何对象
 */
public abstract class Geometry {

    public enum Type {
        POINT, MULTI_POINT, POLYLINE, POLYGON, MULTI_POLYGON
    }

    public abstract Type getType();
}
