/*
 * One named waypoint project in Realm: its flight date, its ordered waypoints, a finished flag and
 * a count of completed inspections.
 */
package com.yanzhenjie.permission.bean;

import io.realm.ProjectWaypointRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Accessors call realmGet$/realmSet$, which a managed proxy overrides, so changes to a managed
 * project, its waypoint list included, need a write transaction.
 */
public class ProjectWaypoint extends RealmObject implements ProjectWaypointRealmProxyInterface {
    private String name;
    /**
     * The date is free text, and nothing checks its format.
     */
    private String fly_Date;
    /**
     * The list starts unmanaged; copying the project into Realm also copies the waypoints it
     * holds, in order.
     */
    private RealmList<RealmWaypoints> Waypoints = new RealmList<RealmWaypoints>();
    /**
     * Boxed types make both fields nullable in Realm, so a field set to null stays null despite
     * these initial values.
     */
    private Boolean isfinish = false;//标识是否该航点任务结束
    private Integer finishCount = 0;//巡检完成数

    public ProjectWaypoint() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getFly_Date() {
        return realmGet$fly_Date();
    }

    public void setFly_Date(String fly_Date) {
        realmSet$fly_Date(fly_Date);
    }

    /**
     * On a managed project this returns the live stored list, not a copy.
     */
    public RealmList<RealmWaypoints> getWaypoints() {
        return realmGet$Waypoints();
    }

    /**
     * isfinish has a setter but no public getter; it is read through realmGet$isfinish.
     */
    public void setIsfinish(Boolean isfinish) {
        realmSet$isfinish(isfinish);
    }

    /**
     * Unboxing the result into an int throws NullPointerException if finishCount was set to null.
     */
    public Integer getFinishCount() {
        return realmGet$finishCount();
    }

    public void setFinishCount(Integer finishCount) {
        realmSet$finishCount(finishCount);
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
    public String realmGet$fly_Date() {
        return fly_Date;
    }

    @Override
    public void realmSet$fly_Date(String fly_Date) {
        this.fly_Date = fly_Date;
    }

    @Override
    public RealmList<RealmWaypoints> realmGet$Waypoints() {
        return Waypoints;
    }

    @Override
    public void realmSet$Waypoints(RealmList<RealmWaypoints> Waypoints) {
        this.Waypoints = Waypoints;
    }

    @Override
    public Boolean realmGet$isfinish() {
        return isfinish;
    }

    @Override
    public void realmSet$isfinish(Boolean isfinish) {
        this.isfinish = isfinish;
    }

    @Override
    public Integer realmGet$finishCount() {
        return finishCount;
    }

    @Override
    public void realmSet$finishCount(Integer finishCount) {
        this.finishCount = finishCount;
    }
}
