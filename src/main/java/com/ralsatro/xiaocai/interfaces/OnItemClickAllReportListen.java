/*
 * Row actions for uploaded data, by position: make image, report image, and re-report.
 */
package com.ralsatro.xiaocai.interfaces;

/**
 * 已上报数据的操作
 */
public interface OnItemClickAllReportListen {
    void onItemMakeImageClick(int position);

    void onItemReportImageClick(int position);

    void onItemReReportData(int position);
}
