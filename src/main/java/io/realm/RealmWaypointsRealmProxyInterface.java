/*
 * Declares Realm accessors for one waypoint of a flight plan: position, altitude, gimbal pitch and
 * photo interval, all as doubles.
 */
package io.realm;

@SuppressWarnings("all")
public interface RealmWaypointsRealmProxyInterface {
    /**
     * 纬度
     */
    public double realmGet$Lat();
    public void realmSet$Lat(double value);
    /**
     * 经度
     */
    public double realmGet$Lng();
    public void realmSet$Lng(double value);
    /**
     * 高度
     */
    public double realmGet$altitude();
    public void realmSet$altitude(double value);
    /**
     * 云台角度
     */
    public double realmGet$gimbalPitch();
    public void realmSet$gimbalPitch(double value);
    /**
     * 拍照间隔
     */
    public double realmGet$shootPhotoTimeInterval();
    /**
     * shootPhotoTimeInterval is a double, so it can hold fractional intervals, and its unit is not
     * fixed by the type.
     */
    public void realmSet$shootPhotoTimeInterval(double value);
}
