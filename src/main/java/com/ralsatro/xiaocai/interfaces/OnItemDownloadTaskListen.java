/*
 * Click callback for a download-task row, passing that row's data object.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.DownloadTaskDataListRes;

/**
 * 下载任务点击
 */
public interface OnItemDownloadTaskListen {
    void onItemClick(DownloadTaskDataListRes.BusinessRes.Data data);
}
