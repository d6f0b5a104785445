/*
 * Declares Realm get and set accessors for a user's task record, with ids and text fields as
 * strings and progress as two int counters.
 */
package io.realm;

@SuppressWarnings("all")
public interface MyTaskRealmDataRealmProxyInterface {
    //任务id
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    //用户id
    public String realmGet$userId();
    public void realmSet$userId(String value);
    //名称
    public String realmGet$name();
    public void realmSet$name(String value);
    //总量
    public int realmGet$total();
    public void realmSet$total(int value);
    //完成量
    public int realmGet$done();
    /**
     * done and total are primitive ints, so neither can be null, and callers that divide done by
     * total must handle a total of 0.
     */
    public void realmSet$done(int value);
    //备注
    public String realmGet$remark();
    public void realmSet$remark(String value);
    //开始时间
    public String realmGet$startTime();
    public void realmSet$startTime(String value);
    //结束时间
    public String realmGet$endTime();
    public void realmSet$endTime(String value);
}
