/*
 * Declares Realm accessors for one photographed part of a power line: tower, line, SD card index,
 * dates and flight guide.
 */
package io.realm;

@SuppressWarnings("all")
public interface powerlinePartRealmProxyInterface {
    //导航信息
    public String realmGet$flightGuide();
    public void realmSet$flightGuide(String value);
    //拍摄时间
    public Long realmGet$photo_Date();
    public void realmSet$photo_Date(Long value);
    public Integer realmGet$Taxing();
    public void realmSet$Taxing(Integer value);
    //杆塔编号
    public String realmGet$partName();
    public void realmSet$partName(String value);
    //SD索引
    public String realmGet$SD_index();
    public void realmSet$SD_index(String value);
    //飞行日期
    public String realmGet$fly_date();
    public void realmSet$fly_date(String value);
    //线路名称
    public String realmGet$lineName();
    public void realmSet$lineName(String value);
    public String realmGet$dateCreated();
    public void realmSet$dateCreated(String value);
    public String realmGet$taskID();
    public void realmSet$taskID(String value);
}
