/*
 * Click callback for a report-data row, identified only by its position.
 */
package com.ralsatro.xiaocai.interfaces;

/**
 * 上报数据点击
 */
public interface OnItemReportDataListen {
    void onItemClickData(int position);
}
