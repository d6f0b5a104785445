/*
 * One KML Placemark: its name, whether it is a waypoint or a wayline, the waypoint read from it,
 * and whether its actions shoot a photo.
 */
package com.telrevo.powerline.bean;

import dji.common.mission.waypoint.Waypoint;

public class KmlPlaceMark {
    public String name;
    public PlaceType type = PlaceType.UNKNOWN;
    public Waypoint waypoint;
    public boolean isPhotoPoint;
}
