/*
 * Persists in Realm one named part record for a power line. Each record is tied to a line name and
 * flight date and also holds a creation date string, a photo time, SD_index and Taxing. Each field
 * is read and written through its own getter and setter.
 */
package com.telrevo.powerline.bean;

import io.realm.RealmObject;

public class powerlinePart extends RealmObject {
    private String SD_index;
    private String partName;
    private String dateCreated;

    /**
     * Boxed, so it stays null until set, unlike a primitive long.
     */
    private Long photo_Date;//照片创建时间
    private String lineName;
    private Integer Taxing;

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getTaxing() {
        return Taxing;
    }

    public void setTaxing(Integer taxing) {
        Taxing = taxing;
    }

    public Long getPhoto_Date() {
        return photo_Date;
    }

    public void setPhoto_Date(Long photo_Date) {
        this.photo_Date = photo_Date;
    }

    public String getPartName() {
        return partName;
    }

    public String getSD_index() {
        return SD_index;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setSD_index(String SD_index) {
        this.SD_index = SD_index;
    }

    public String getFly_date() {
        return fly_date;
    }

     /**
      * Although it is declared among the accessors, this is an ordinary persisted field like the
      * rest.
      */
     private String fly_date;

    public String getLineName() {
        return lineName;
    }

    public void setFly_date(String fly_date) {
        this.fly_date = fly_date;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

}
