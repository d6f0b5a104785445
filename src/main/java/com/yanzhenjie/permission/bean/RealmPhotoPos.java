/*
 * Persists one photo position in Realm: the task, tower, tower point and user it belongs to, its
 * image name, time and flaw flag, and its coordinates as text. Callers have only the
 * realmGet$/realmSet$ pairs to work with. A managed proxy overrides these to reach the database,
 * while on a plain instance they read and write the public fields.
 */
package com.yanzhenjie.permission.bean;

import io.realm.RealmObject;
import io.realm.RealmPhotoPosRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmPhotoPos extends RealmObject implements RealmPhotoPosRealmProxyInterface {
    public int id;
    public String createTime;
    /**
     * isFlaw is an int that starts at 0 on a new instance, and this class puts no limit on its
     * value.
     */
    public int isFlaw;
    public String towerPointName;
    public String towerId;
    public String towerPointId;
    public String userId;
    public String time;
    public String imgName;
    public String taskId;
    /**
     * Coordinates are kept as Strings and returned unparsed, or as null if never set.
     */
    public String latitude;
    public String longitude;

    /**
     * Only a managed proxy subclass passes the instanceof test and gets its object context
     * injected, so a plain new instance skips the call.
     */
    public RealmPhotoPos() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The accessors below return or assign their backing field with no checks, and these bodies
     * serve plain instances only.
     */
    @Override
    public String realmGet$createTime() {
        return createTime;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imgName() {
        return imgName;
    }

    @Override
    public int realmGet$isFlaw() {
        return isFlaw;
    }

    @Override
    public String realmGet$latitude() {
        return latitude;
    }

    @Override
    public String realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$towerId() {
        return towerId;
    }

    @Override
    public String realmGet$towerPointId() {
        return towerPointId;
    }

    @Override
    public String realmGet$towerPointName() {
        return towerPointName;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$createTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Assigning id does not compare it with other stored records.
     */
    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$imgName(String imgName) {
        this.imgName = imgName;
    }

    @Override
    public void realmSet$isFlaw(int isFlaw) {
        this.isFlaw = isFlaw;
    }

    @Override
    public void realmSet$latitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public void realmSet$towerId(String towerId) {
        this.towerId = towerId;
    }

    @Override
    public void realmSet$towerPointId(String towerPointId) {
        this.towerPointId = towerPointId;
    }

    @Override
    public void realmSet$towerPointName(String towerPointName) {
        this.towerPointName = towerPointName;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
