/*
 * Click callback for a task-progress row, passing that row's data object.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.TaskProgressDataListRes;

/**
 * 任务进度点击
 */
public interface OnItemTaskProgressListen {
    void onItemTaskProgress(TaskProgressDataListRes.BusinessRes.Data data);
}
