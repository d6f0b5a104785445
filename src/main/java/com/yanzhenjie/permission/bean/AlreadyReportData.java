/*
 * One reported tower of a task, kept for the report lists: task, user, tower and pole type ids,
 * the line title and the reported photo records as one JSON string (dataStr).
 */
package com.yanzhenjie.permission.bean;

import io.realm.AlreadyReportDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Public getters and setters go through the realmGet$/realmSet$ accessors rather than the fields.
 * On a plain new instance those accessors touch only the Java fields, while a managed copy
 * returned by Realm is a proxy subclass that overrides them to read and write the stored row.
 * Changing a managed instance therefore needs an open write transaction.
 */
public class AlreadyReportData extends RealmObject implements AlreadyReportDataRealmProxyInterface {
    private String taskId;//任务id
    private String userId;//用户id
    private String towerId;//杆塔id
    /**
     * poleTypeId and poleTypeName are separate strings, and nothing here keeps them matching.
     */
    private String poleTypeId;//杆塔类型Id
    private String titleName;
    private String poleTypeName;//杆塔类型名称
    /**
     * Realm stores this as an opaque string, so code that needs the records parses it itself.
     */
    private String dataStr;
    /**
     * Kept as text, so any sorting or comparing by it is by characters, not by time.
     */
    private String createTaskTime;//创建任务时间

    /**
     * Realm requires this public no-argument constructor to create instances, both plain and
     * proxy.
     */
    public AlreadyReportData() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getTaskId() {
        return realmGet$taskId();
    }

    public void setTaskId(String taskId) {
        realmSet$taskId(taskId);
    }

    /**
     * userId has no public getter; reading it takes realmGet$userId.
     */
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getTowerId() {
        return realmGet$towerId();
    }

    public void setTowerId(String towerId) {
        realmSet$towerId(towerId);
    }

    public String getPoleTypeId() {
        return realmGet$poleTypeId();
    }

    public void setPoleTypeId(String poleTypeId) {
        realmSet$poleTypeId(poleTypeId);
    }

    public String getTitleName() {
        return realmGet$titleName();
    }

    public void setTitleName(String titleName) {
        realmSet$titleName(titleName);
    }

    public String getPoleTypeName() {
        return realmGet$poleTypeName();
    }

    public void setPoleTypeName(String poleTypeName) {
        realmSet$poleTypeName(poleTypeName);
    }

    public String getDataStr() {
        return realmGet$dataStr();
    }

    public void setDataStr(String dataStr) {
        realmSet$dataStr(dataStr);
    }

    public String getCreateTaskTime() {
        return realmGet$createTaskTime();
    }

    public void setCreateTaskTime(String createTaskTime) {
        realmSet$createTaskTime(createTaskTime);
    }

    /**
     * These bodies use only the fields, and a managed proxy supplies its own overrides, so logic
     * added to these methods would not run for stored rows.
     */
    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$towerId() {
        return towerId;
    }

    @Override
    public void realmSet$towerId(String towerId) {
        this.towerId = towerId;
    }

    @Override
    public String realmGet$poleTypeId() {
        return poleTypeId;
    }

    @Override
    public void realmSet$poleTypeId(String poleTypeId) {
        this.poleTypeId = poleTypeId;
    }

    @Override
    public String realmGet$titleName() {
        return titleName;
    }

    @Override
    public void realmSet$titleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public String realmGet$poleTypeName() {
        return poleTypeName;
    }

    @Override
    public void realmSet$poleTypeName(String poleTypeName) {
        this.poleTypeName = poleTypeName;
    }

    @Override
    public String realmGet$dataStr() {
        return dataStr;
    }

    /**
     * Passing null stores null, because no field here is marked required and so every string may
     * be null.
     */
    @Override
    public void realmSet$dataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    @Override
    public String realmGet$createTaskTime() {
        return createTaskTime;
    }

    @Override
    public void realmSet$createTaskTime(String createTaskTime) {
        this.createTaskTime = createTaskTime;
    }
}
