/*
 * A Realm model for one photographed item of a power-line inspection, holding its line name, part
 * name, SD index, flight date, photo time and task data. Each public getter and setter goes
 * through the matching realmGet$ or realmSet$ method instead of touching the field. On a plain
 * instance those methods read and write the fields directly. A RealmObjectProxy subclass overrides
 * them, so the same getters then reach the object's stored values. FileFucHelper builds photo file
 * names from lineName and partName.
 */
package com.yanzhenjie.permission.bean;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.powerlinePartRealmProxyInterface;

public class powerlinePart extends RealmObject implements powerlinePartRealmProxyInterface {
    private String flightGuide;//导航信息
    /**
     * Boxed type, so an unset time stays null rather than 0.
     */
    private Long photo_Date;  //拍摄时间
    private Integer Taxing;
    /**
     * FileFucHelper reads the digits right after the first "#" and the Chinese text between the
     * first and second "#", so the copy path expects at least one "#" with text after it.
     */
    private String partName; //杆塔编号
    private String SD_index; //SD索引
    private String fly_date; //飞行日期
    /**
     * Cut at the first "#" and at "kV" or "KV" when naming copied photos.
     */
    private String lineName; //线路名称
    private String dateCreated;
    private String taskID;

    public powerlinePart() {
        // Realm 生成的代理类需要注入对象上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through realmGet$ so that a proxy instance answers from its own override instead of
     * this class's field.
     */
    public String getTaskID() {
        return realmGet$taskID();
    }

    public void setTaskID(String taskID) {
        realmSet$taskID(taskID);
    }

    public String getDateCreated() {
        return realmGet$dateCreated();
    }

    public void setDateCreated(String dateCreated) {
        realmSet$dateCreated(dateCreated);
    }

    public Integer getTaxing() {
        return realmGet$Taxing();
    }

    public void setTaxing(Integer taxing) {
        realmSet$Taxing(taxing);
    }

    public Long getPhoto_Date() {
        return realmGet$photo_Date();
    }

    public void setPhoto_Date(Long photo_Date) {
        realmSet$photo_Date(photo_Date);
    }

    public String getPartName() {
        return realmGet$partName();
    }

    public String getSD_index() {
        return realmGet$SD_index();
    }

    public void setPartName(String partName) {
        realmSet$partName(partName);
    }

    public void setSD_index(String SD_index) {
        realmSet$SD_index(SD_index);
    }

    public String getFly_date() {
        return realmGet$fly_date();
    }

    public String getLineName() {
        return realmGet$lineName();
    }

    public void setFly_date(String fly_date) {
        realmSet$fly_date(fly_date);
    }

    public void setLineName(String lineName) {
        realmSet$lineName(lineName);
    }

    public void setFlightGuide(String flightGuide) {
        realmSet$flightGuide(flightGuide);
    }

    public String getFlightGuide() {
        return realmGet$flightGuide();
    }

    /**
     * Plain field accessors used by unmanaged instances; a proxy subclass replaces each of them.
     */
    @Override
    public String realmGet$SD_index() {
        return SD_index;
    }

    @Override
    public Integer realmGet$Taxing() {
        return Taxing;
    }

    @Override
    public String realmGet$dateCreated() {
        return dateCreated;
    }

    @Override
    public String realmGet$flightGuide() {
        return flightGuide;
    }

    @Override
    public String realmGet$fly_date() {
        return fly_date;
    }

    @Override
    public String realmGet$lineName() {
        return lineName;
    }

    @Override
    public String realmGet$partName() {
        return partName;
    }

    @Override
    public Long realmGet$photo_Date() {
        return photo_Date;
    }

    @Override
    public String realmGet$taskID() {
        return taskID;
    }

    /**
     * Setters write only the local field here; any storage behaviour comes from a subclass
     * override.
     */
    @Override
    public void realmSet$SD_index(String SD_index) {
        this.SD_index = SD_index;
    }

    @Override
    public void realmSet$Taxing(Integer taxing) {
        Taxing = taxing;
    }

    @Override
    public void realmSet$dateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public void realmSet$flightGuide(String flightGuide) {
        this.flightGuide = flightGuide;
    }

    @Override
    public void realmSet$fly_date(String fly_date) {
        this.fly_date = fly_date;
    }

    @Override
    public void realmSet$lineName(String lineName) {
        this.lineName = lineName;
    }

    @Override
    public void realmSet$partName(String partName) {
        this.partName = partName;
    }

    @Override
    public void realmSet$photo_Date(Long photo_Date) {
        this.photo_Date = photo_Date;
    }

    @Override
    public void realmSet$taskID(String taskID) {
        this.taskID = taskID;
    }
}
