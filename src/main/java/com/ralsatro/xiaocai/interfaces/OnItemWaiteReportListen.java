/*
 * Actions on one pending-report entry. Each callback gets the row position and its
 * FinishInspectData: select, report images, delete, export the track, and report the data.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.FinishInspectData;

/**
 * 待上报数据的操作
 */
public interface OnItemWaiteReportListen {
    void onItemSelectData(int position, FinishInspectData data);

    void onItemReportImage(int position, FinishInspectData data);

    void onItemDeleteReportData(int position, FinishInspectData data);

    void onItemExportTrackData(int position, FinishInspectData data);

    void onItemRepotData(int position, FinishInspectData data);
}
