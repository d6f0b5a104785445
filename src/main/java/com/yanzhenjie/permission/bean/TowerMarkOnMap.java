/*
 * Groups the towers shown at one map location under a single name, and both the name and the list
 * start empty rather than null.
 */
package com.yanzhenjie.permission.bean;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public class TowerMarkOnMap {
    public LatLng location;
    public String name="";
    public ArrayList<Tower> towers=new ArrayList<Tower>();
}
