/*
 * Click callback for a voltage-grade row, passing that row's data.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.VGradeRes;

/**
 * 电压等级点击
 */
public interface OnItemVGradeListen {
    void onItemVGrade(VGradeRes.BusinessRes.Data data);
}
