/*
 * Declares Realm accessors for one point-cloud capture: a named position with a timestamp and the
 * camera's yaw and pitch.
 */
package io.realm;

@SuppressWarnings("all")
public interface PointCloudRealDataRealmProxyInterface {
    //id
    public String realmGet$id();
    public void realmSet$id(String value);
    //名称
    public String realmGet$name();
    public void realmSet$name(String value);
    //经度
    public String realmGet$lon();
    /**
     * The position fields are strings while yaw and pitch are doubles, so lon, lat and absoluteH
     * must be parsed before any arithmetic.
     */
    public void realmSet$lon(String value);
    //纬度
    public String realmGet$lat();
    public void realmSet$lat(String value);
    //海拔
    public String realmGet$absoluteH();
    public void realmSet$absoluteH(String value);
    //相机偏航角
    public double realmGet$yaw();
    public void realmSet$yaw(double value);
    //相机俯仰角
    public double realmGet$pitch();
    public void realmSet$pitch(double value);
    //时间
    public String realmGet$time();
    public void realmSet$time(String value);
}
