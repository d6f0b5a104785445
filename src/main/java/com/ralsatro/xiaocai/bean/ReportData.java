/*
 * One report item: image path, name, id and size, its PosData and two Realm query results.
 */
package com.ralsatro.xiaocai.bean;

import io.realm.RealmResults;

import java.io.Serializable;

public class ReportData implements Serializable {
    public boolean isDelete;
    public FinishInspectData.ParamData.PosData posData;
    public String time;
    public String createTime;
    public String imagePath;
    public String imageName;
    public long imageId;
    /**
     * -1 marks a size not yet set, as distinct from a real size of 0 bytes.
     */
    public long size = -1;
    public String name;
    public RealmResults obj;
    public RealmResults obj2;
}
