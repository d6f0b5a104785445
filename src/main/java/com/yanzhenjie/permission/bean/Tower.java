/*
 * Plain holder for one tower's position, names, vlevel text and heights, with no methods or
 * checks.
 */
package com.yanzhenjie.permission.bean;

public class Tower {
    public double lon;
    public double lat;
    public double alt;
    public String name;
    public String subName;
    public String vlevel;
    public double targetH;
    public double factH;
    public double altitude;
}
