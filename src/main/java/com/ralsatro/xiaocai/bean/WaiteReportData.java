/*
 * One pending upload row with line, voltage, task and tower identifiers, a selection flag and its
 * FinishInspectData.
 */
package com.ralsatro.xiaocai.bean;

public class WaiteReportData {

    public String createTime;
    public String lineName;
    public String voltName;
    public String taskId;
    public String towerId;
    public boolean isSelect;
    //上传照片用的数据，包含照片的地址，上传信息等等
    public FinishInspectData inspectData;
}
