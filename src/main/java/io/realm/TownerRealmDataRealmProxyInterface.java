/*
 * Declares Realm accessors for a tower type choice made by a user: type id and name, guide type,
 * flight guide and a selection flag.
 */
package io.realm;

@SuppressWarnings("all")
public interface TownerRealmDataRealmProxyInterface {
    //id
    public String realmGet$id();
    public void realmSet$id(String value);
    //用户id
    public String realmGet$userId();
    public void realmSet$userId(String value);
    //塔id
    public String realmGet$typeId();
    public void realmSet$typeId(String value);
    //塔名称（灌注桩，铁塔等）
    public String realmGet$typeName();
    public void realmSet$typeName(String value);
    //引导类型（复合，耐张）
    public String realmGet$guideType();
    public void realmSet$guideType(String value);
    //飞行引导
    public String realmGet$flightGuide();
    public void realmSet$flightGuide(String value);
    //是否被选中
    public int realmGet$isActive();
    /**
     * isActive is stored as an int, not a boolean, so selection is tested by comparing its number.
     */
    public void realmSet$isActive(int value);
}
