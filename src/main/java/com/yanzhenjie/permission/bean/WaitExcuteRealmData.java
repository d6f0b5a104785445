/*
 * Persists one pending item in Realm as a dataStr linked to a task id and a user id. The private
 * fields are reached only through getX/setX, which call realmGet$/realmSet$. This lets a managed
 * proxy redirect reads and writes to the database, while a plain instance uses its fields.
 */
package com.yanzhenjie.permission.bean;

import io.realm.RealmObject;
import io.realm.WaitExcuteRealmDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class WaitExcuteRealmData extends RealmObject implements WaitExcuteRealmDataRealmProxyInterface {
    /**
     * The string is stored exactly as given, and this class neither parses nor checks its content.
     */
    private String dataStr;

    private String taskId;

    private String userId;

    /**
     * Only a managed proxy subclass has its object context injected here, and a plain instance
     * skips the call.
     */
    public WaitExcuteRealmData() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getTaskId() {
        return realmGet$taskId();
    }

    public void setTaskId(String taskId) {
        realmSet$taskId(taskId);
    }

    /**
     * This returns null for a new plain instance until setDataStr is called.
     */
    public String getDataStr() {
        return realmGet$dataStr();
    }

    public void setDataStr(String dataStr) {
        realmSet$dataStr(dataStr);
    }

    @Override
    public String realmGet$dataStr() {
        return dataStr;
    }

    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$dataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
