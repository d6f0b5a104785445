/*
 * Persists one tower type record in Realm: its id, type id and name, owning user, active flag,
 * guide type and a flightGuide string. The fields are private, so all access goes through
 * getX/setX, which call realmGet$/realmSet$. A managed proxy overrides those methods to use the
 * database, while a plain instance reads and writes its own fields.
 */
package com.yanzhenjie.permission.bean;

import io.realm.RealmObject;
import io.realm.TownerRealmDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class TownerRealmData extends RealmObject implements TownerRealmDataRealmProxyInterface {
    private String id;
    private String typeId;
    /**
     * flightGuide is a single String here, whereas TownerType holds a List of FlightGuide objects
     * under the same name, so any conversion between the two happens outside this class.
     */
    private String flightGuide;
    private String userId;
    private String typeName;
    /**
     * isActive is an int flag that starts at 0 on a new instance.
     */
    private int isActive;
    private String guideType;
    public static final String USER_ID = "10010abc";
    public static final String CUSTOME_ID = "10086abc";

    /**
     * Only a managed proxy subclass has its object context injected here, and a plain instance
     * skips the call.
     */
    public TownerRealmData() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    /**
     * This replaces the whole flightGuide string in one write, with no merge of any earlier value.
     */
    public void setFlightGuide(String flightGuide) {
        realmSet$flightGuide(flightGuide);
    }

    public String getFlightGuide() {
        return realmGet$flightGuide();
    }

    public void setTypeId(String typeId) {
        realmSet$typeId(typeId);
    }

    public String getTypeId() {
        return realmGet$typeId();
    }

    /**
     * id is a String, and this class does not enforce its uniqueness.
     */
    public void setId(String id) {
        realmSet$id(id);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setTypeName(String typeName) {
        realmSet$typeName(typeName);
    }

    public String getTypeName() {
        return realmGet$typeName();
    }

    /**
     * Any int is accepted, because nothing here limits the flag to particular values.
     */
    public void setIsActive(int isActive) {
        realmSet$isActive(isActive);
    }

    public int getIsActive() {
        return realmGet$isActive();
    }

    public void setGuideType(String guideType) {
        realmSet$guideType(guideType);
    }

    public String getGuideType() {
        return realmGet$guideType();
    }

    /**
     * The accessor bodies below return and assign fields directly. Because the fields are private,
     * these methods and the wrappers above are the only way to reach the values.
     */
    @Override
    public String realmGet$flightGuide() {
        return flightGuide;
    }

    @Override
    public String realmGet$guideType() {
        return guideType;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$isActive() {
        return isActive;
    }

    @Override
    public String realmGet$typeId() {
        return typeId;
    }

    @Override
    public String realmGet$typeName() {
        return typeName;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$flightGuide(String flightGuide) {
        this.flightGuide = flightGuide;
    }

    @Override
    public void realmSet$guideType(String guideType) {
        this.guideType = guideType;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isActive(int isActive) {
        this.isActive = isActive;
    }

    @Override
    public void realmSet$typeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public void realmSet$typeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
