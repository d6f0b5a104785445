/*
 * Click callback for a my-task row, passing that row's data.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.SynDataListRes;

/**
 * 我的任务点击
 */
public interface OnItemMyTaskListen {
    void onItemClick(SynDataListRes.BusinessRes.Data data);
}
