/*
 * Point with fixed x and y doubles. No unit or coordinate system is enforced here.
 */
package com.jalleto.android.core.base.coord.geometry;

/**
 * 点
 */
public class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Type getType() {
        return Type.POINT;
    }
}
