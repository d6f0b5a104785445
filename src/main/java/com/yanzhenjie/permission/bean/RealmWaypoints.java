/*
 * Stores one waypoint in Realm as latitude, longitude, altitude, gimbal pitch and photo interval,
 * all as doubles. Its realmGet$/realmSet$ pairs are its only accessors: on a plain instance they
 * use the public fields, and on a managed proxy they reach the database.
 */
package com.yanzhenjie.permission.bean;

import io.realm.RealmObject;
import io.realm.RealmWaypointsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmWaypoints extends RealmObject implements RealmWaypointsRealmProxyInterface {

    /**
     * All five fields default to 0.0 on a new instance, so a waypoint that was never filled in
     * reads as position 0,0 at altitude 0.
     */
    public double Lat;
    public double Lng;
    public double altitude;
    public double gimbalPitch;
    public double shootPhotoTimeInterval;

    /**
     * Only a managed proxy subclass has its object context injected here, and a plain instance
     * skips the call.
     */
    public RealmWaypoints() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public double realmGet$Lat() {
        return Lat;
    }

    @Override
    public double realmGet$Lng() {
        return Lng;
    }

    @Override
    public double realmGet$altitude() {
        return altitude;
    }

    @Override
    public double realmGet$gimbalPitch() {
        return gimbalPitch;
    }

    @Override
    public double realmGet$shootPhotoTimeInterval() {
        return shootPhotoTimeInterval;
    }

    @Override
    public void realmSet$Lat(double Lat) {
        this.Lat = Lat;
    }

    @Override
    public void realmSet$Lng(double Lng) {
        this.Lng = Lng;
    }

    @Override
    public void realmSet$altitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public void realmSet$gimbalPitch(double gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }

    @Override
    public void realmSet$shootPhotoTimeInterval(double shootPhotoTimeInterval) {
        this.shootPhotoTimeInterval = shootPhotoTimeInterval;
    }

}
