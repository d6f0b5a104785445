/*
 * Declares Realm accessors for a user's cached pending-execution task: its payload as one string,
 * keyed by task and user ids.
 */
package io.realm;

@SuppressWarnings("all")
public interface WaitExcuteRealmDataRealmProxyInterface {
    public String realmGet$dataStr();
    public void realmSet$dataStr(String value);
    //任务id
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    //用户id
    public String realmGet$userId();
    public void realmSet$userId(String value);
}
