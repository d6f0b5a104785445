/*
 * Declares Realm accessors for one position sample of the aircraft and its gimbal, tagged with the
 * task, tower and user it belongs to.
 */
package io.realm;

@SuppressWarnings("all")
public interface RealmLocationDataRealmProxyInterface {
    //自增长
    public int realmGet$id();
    public void realmSet$id(int value);
    //纬度
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    //经度
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    //方向（0-360°）
    public int realmGet$heading();
    /**
     * heading, angleH and angleV take whole degrees as int, so any fractional angle is lost when a
     * caller converts it to store here.
     */
    public void realmSet$heading(int value);
    //云台偏航角（-180~180°）
    public int realmGet$angleH();
    public void realmSet$angleH(int value);
    //云台俯仰角（-30~0°）
    public int realmGet$angleV();
    public void realmSet$angleV(int value);
    //海拔（m）
    public double realmGet$absoluteH();
    /**
     * Coordinates and heights are doubles here, unlike the string positions in the param and photo
     * records.
     */
    public void realmSet$absoluteH(double value);
    //相对地面高度（m）
    public double realmGet$relativeH();
    public void realmSet$relativeH(double value);
    //上传时间
    public String realmGet$time();
    public void realmSet$time(String value);
    //任务ID
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    //塔ID
    public String realmGet$towerId();
    public void realmSet$towerId(String value);
    //用户ID
    public String realmGet$userId();
    public void realmSet$userId(String value);
}
