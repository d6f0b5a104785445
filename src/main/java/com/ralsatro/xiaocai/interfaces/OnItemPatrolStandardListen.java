/*
 * Click callback for a patrol-standard row, passing that row's data object.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.PatrolStandardListRes;

/**
 * 巡检标准点击
 */
public interface OnItemPatrolStandardListen {
    void onItemPatrolStandard(PatrolStandardListRes.BusinessRes.Data data);
}
