/*
 * A user's task as last received from the server, kept so the task list shows it offline.
 */
package com.yanzhenjie.permission.bean;

import io.realm.MyTaskRealmDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Accessors follow the Realm pattern: public getters and setters call realmGet$/realmSet$, which a
 * managed proxy overrides to reach the stored row, so edits to a managed copy need a write
 * transaction.
 */
public class MyTaskRealmData extends RealmObject implements MyTaskRealmDataRealmProxyInterface {
    private String taskId;//任务id
    private String userId;//用户id
    private String name;//名称
    /**
     * These are primitive ints, so Realm stores them as non-null and a new object starts at 0.
     */
    private int total;//总量
    /**
     * No check ties done to total: done may exceed total, and any done/total ratio must guard
     * against a total of 0.
     */
    private int done;//完成量
    /**
     * remark may be null, since no String field here is marked required.
     */
    private String remark;//备注
    /**
     * Start and end times are free text, and nothing here checks their format or that end follows
     * start.
     */
    private String startTime;//开始时间
    private String endTime;//结束时间

    /**
     * Realm requires a public no-argument constructor to build both plain and proxy instances.
     */
    public MyTaskRealmData() {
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
     * userId is written here but has no public getter; it is read through realmGet$userId.
     */
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getTotal() {
        return realmGet$total();
    }

    public void setTotal(int total) {
        realmSet$total(total);
    }

    public int getDone() {
        return realmGet$done();
    }

    public void setDone(int done) {
        realmSet$done(done);
    }

    public String getRemark() {
        return realmGet$remark();
    }

    public void setRemark(String remark) {
        realmSet$remark(remark);
    }

    public String getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(String startTime) {
        realmSet$startTime(startTime);
    }

    public String getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(String endTime) {
        realmSet$endTime(endTime);
    }

    /**
     * These bodies touch only the fields, so they serve unmanaged instances; logic added here
     * would be skipped on managed proxies.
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public int realmGet$total() {
        return total;
    }

    @Override
    public void realmSet$total(int total) {
        this.total = total;
    }

    @Override
    public int realmGet$done() {
        return done;
    }

    @Override
    public void realmSet$done(int done) {
        this.done = done;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public String realmGet$startTime() {
        return startTime;
    }

    @Override
    public void realmSet$startTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String realmGet$endTime() {
        return endTime;
    }

    @Override
    public void realmSet$endTime(String endTime) {
        this.endTime = endTime;
    }
}
