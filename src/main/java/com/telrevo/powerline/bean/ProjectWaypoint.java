/*
 * Persists one named waypoint project in Realm: its flight date, its ordered waypoints, a finished
 * flag and a count of completed inspections.
 */
package com.telrevo.powerline.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ProjectWaypoint extends RealmObject {
    private String name;
    private Boolean isfinish = false;//标识是否该航点任务结束
    private String fly_Date;
    /**
     * Starts as an empty list, so getWaypoints on a freshly constructed object returns no null;
     * setWaypoints replaces the whole list rather than merging into it.
     */
    private RealmList<RealmWaypoints> Waypoints = new RealmList<RealmWaypoints>();
    /**
     * Boxed and defaulted to 0, so a new project reads zero rather than null.
     */
    private Integer finishCount=0;//巡检完成数

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(Boolean isfinish) {
        this.isfinish = isfinish;
    }

    public String getFly_Date() {
        return fly_Date;
    }

    public void setFly_Date(String fly_Date) {
        this.fly_Date = fly_Date;
    }

    public RealmList<RealmWaypoints> getWaypoints() {
        return Waypoints;
    }

    public void setWaypoints(RealmList<RealmWaypoints> waypoints) {
        Waypoints = waypoints;
    }

    public Integer getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(Integer finishCount) {
        this.finishCount = finishCount;
    }
}
