/*
 * Holds a planar point whose X is latitude and Y is longitude when built from a LatLng, and keeps
 * the lines constructed through it.
 */
package com.telrevo.powerline.utils.routeplaning;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionPoint implements Cloneable, Serializable {
    private double X, Y;
    /**
     * Filled by the two-point StraightLine constructor; a line is stored once, since addFuction
     * skips lines already present.
     */
    private List<StraightLine> passMe = new ArrayList<>();

    public FunctionPoint(double x, double y) {
        this.X = x;
        this.Y = y;

    }

    /**
     * Maps latitude to X and longitude to Y; getLatLng maps them back in the same order.
     */
    public FunctionPoint(LatLng latLng) {
        this.X = latLng.latitude;
        this.Y = latLng.longitude;
    }

    public void addFuction(StraightLine line) {
        if (!passMe.contains(line)) passMe.add(line);
    }

    @Override
    protected FunctionPoint clone() throws CloneNotSupportedException {
        FunctionPoint temp = (FunctionPoint) super.clone();
        temp.passMe = new ArrayList<>();
        return temp;
    }

    public List<StraightLine> getPassMe() {
        return passMe;
    }

    public LatLng getLatLng() {
        LatLng latLng = new LatLng(X, Y);
        return latLng;
    }

    public double getX() {
        return X;
    }

    public double getY() {
        return Y;
    }

    public void setX(double x) {
        this.X = x;
    }

    public void setY(double y) {
        this.Y = y;
    }
}
