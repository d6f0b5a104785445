/*
 * One uploaded report group: line and voltage names, tower and task ids, creation time and its
 * ReportData entries.
 */
package com.ralsatro.xiaocai.bean;

import com.yanzhenjie.permission.bean.AlreadyReportData;

import java.util.ArrayList;

/**
 * 已上传的集合类
 */
public class AllReportData {
    public String lineName;
    public String voltName;
    public AlreadyReportData reportData;
    public ArrayList<ReportData> list;
    public String towerId;
    public String taskId;
    public String createTime;
}
