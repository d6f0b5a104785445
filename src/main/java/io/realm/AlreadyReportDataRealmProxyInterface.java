/*
 * Declares a Realm accessor pair for each stored field of a reported record, all of them strings,
 * keyed by task, user and tower ids.
 */
package io.realm;

@SuppressWarnings("all")
public interface AlreadyReportDataRealmProxyInterface {
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$towerId();
    public void realmSet$towerId(String value);
    public String realmGet$poleTypeId();
    public void realmSet$poleTypeId(String value);
    public String realmGet$titleName();
    public void realmSet$titleName(String value);
    public String realmGet$poleTypeName();
    public void realmSet$poleTypeName(String value);
    /**
     * dataStr holds the record's payload as one string, so any structure inside it is encoded and
     * decoded by callers.
     */
    public String realmGet$dataStr();
    public void realmSet$dataStr(String value);
    public String realmGet$createTaskTime();
    public void realmSet$createTaskTime(String value);
}
