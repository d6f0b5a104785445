/*
 * Tags a stored place as a single waypoint, a whole wayline, or neither.
 */
package com.telrevo.powerline.bean;

/**
 * 记录航线与航点
 */
public enum PlaceType {
    UNKNOWN,
    WAYPOINT,
    WAYLINE;
}
