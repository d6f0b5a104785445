/*
 * Stores one waypoint in Realm: its position, altitude, gimbal pitch and a photo spacing value.
 */
package com.telrevo.powerline.bean;

import io.realm.RealmObject;

public class RealmWaypoints extends RealmObject {
    public double Lat;
    public double Lng;
    public double gimbalPitch;
    public double shootPhotoTimeInterval;//定点拍照间隔距离(定距)
    public double altitude;
}
