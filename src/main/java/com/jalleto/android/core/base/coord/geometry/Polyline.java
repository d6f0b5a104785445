/*
 * Line made of one or more paths, each a MultiPoint, kept in the order they are added.
 */
package com.jalleto.android.core.base.coord.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 线，每条路径为一个点集
 */
public class Polyline extends Geometry {
    private final List<MultiPoint> multiPointList = new ArrayList<>();

    public void addMultiPoint(MultiPoint multiPoint) {
        multiPointList.add(multiPoint);
    }

    /**
     * Counts the same list that getMultiPointList returns, so adding through that list changes the
     * count.
     */
    public int getPathCount() {
        return multiPointList.size();
    }

    public List<MultiPoint> getMultiPointList() {
        return multiPointList;
    }

    @Override
    public Type getType() {
        return Type.POLYLINE;
    }
}
