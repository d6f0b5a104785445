/*
 * Declares Realm accessors for a saved flight plan that owns an ordered RealmList of
 * RealmWaypoints together with its finish state.
 */
package io.realm;

import com.yanzhenjie.permission.bean.RealmWaypoints;

@SuppressWarnings("all")
public interface ProjectWaypointRealmProxyInterface {
    /**
     * 飞行名称
     */
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * 飞行日期
     */
    public String realmGet$fly_Date();
    public void realmSet$fly_Date(String value);
    /**
     * 航点
     */
    public RealmList<RealmWaypoints> realmGet$Waypoints();
    public void realmSet$Waypoints(RealmList<RealmWaypoints> value);
    /**
     * 是否已飞
     */
    public Boolean realmGet$isfinish();
    /**
     * isfinish and finishCount use boxed types, so each can be null and must be checked before
     * unboxing.
     */
    public void realmSet$isfinish(Boolean value);
    /**
     * 完成次数
     */
    public Integer realmGet$finishCount();
    public void realmSet$finishCount(Integer value);
}
