/*
 * One point-cloud capture: records with one id form one capture set, each a position with the
 * camera's yaw and pitch.
 */
package com.yanzhenjie.permission.bean;

import io.realm.PointCloudRealDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Only id, name and time have public getters, and there are no public setters; the other fields
 * are reached through the public realmGet$/realmSet$ accessors.
 */
public class PointCloudRealData extends RealmObject implements PointCloudRealDataRealmProxyInterface {
    private String id;
    private String name;//名称
    /**
     * Coordinates and altitude are text while yaw and pitch are doubles, so readers must parse the
     * first three before doing arithmetic.
     */
    private String lon;//经度
    private String lat;//纬度
    private String absoluteH;//海拔
    /**
     * Primitive doubles are never null and are 0.0 on a new object.
     */
    private double yaw;//相机偏航角
    private double pitch;//相机俯仰角
    /**
     * The time is free text, and nothing here checks its format.
     */
    private String time;//时间

    public PointCloudRealData() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getTime() {
        return realmGet$time();
    }

    /**
     * These bodies use only the fields; a managed proxy overrides them to read the stored row.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$lon() {
        return lon;
    }

    @Override
    public void realmSet$lon(String lon) {
        this.lon = lon;
    }

    @Override
    public String realmGet$lat() {
        return lat;
    }

    @Override
    public void realmSet$lat(String lat) {
        this.lat = lat;
    }

    @Override
    public String realmGet$absoluteH() {
        return absoluteH;
    }

    @Override
    public void realmSet$absoluteH(String absoluteH) {
        this.absoluteH = absoluteH;
    }

    @Override
    public double realmGet$yaw() {
        return yaw;
    }

    @Override
    public void realmSet$yaw(double yaw) {
        this.yaw = yaw;
    }

    @Override
    public double realmGet$pitch() {
        return pitch;
    }

    @Override
    public void realmSet$pitch(double pitch) {
        this.pitch = pitch;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }
}
