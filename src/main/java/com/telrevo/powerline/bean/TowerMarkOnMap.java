/*
 * Groups towers under one named map location; the list starts empty and the name blank.
 */
package com.telrevo.powerline.bean;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public class TowerMarkOnMap {
    public String name = "";
    public LatLng location;
    public ArrayList<Tower> towers = new ArrayList<>();
}
