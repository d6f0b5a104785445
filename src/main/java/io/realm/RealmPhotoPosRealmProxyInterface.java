/*
 * Declares Realm accessors for one photo record: its name and times, the waypoint, tower, task and
 * user it belongs to, its flaw flag and where it was taken.
 */
package io.realm;

@SuppressWarnings("all")
public interface RealmPhotoPosRealmProxyInterface {
    //主键
    public int realmGet$id();
    public void realmSet$id(int value);
    //航点id
    public String realmGet$towerPointId();
    public void realmSet$towerPointId(String value);
    //塔ID
    public String realmGet$towerId();
    public void realmSet$towerId(String value);
    //飞行任务id
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    //用户Id
    public String realmGet$userId();
    public void realmSet$userId(String value);
    //照片名称
    public String realmGet$imgName();
    public void realmSet$imgName(String value);
    //照片时间
    public String realmGet$time();
    public void realmSet$time(String value);
    //是否有缺陷（0-无  1-有）
    public int realmGet$isFlaw();
    /**
     * isFlaw uses the same 0/1 int coding as the isFlaw field of the param record, so the value
     * copies across unchanged.
     */
    public void realmSet$isFlaw(int value);
    //创建时间
    public String realmGet$createTime();
    public void realmSet$createTime(String value);
    //航点名称
    public String realmGet$towerPointName();
    public void realmSet$towerPointName(String value);
    //纬度
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    //经度
    public String realmGet$longitude();
    /**
     * latitude and longitude are strings here, unlike the doubles of the location record.
     */
    public void realmSet$longitude(String value);
}
