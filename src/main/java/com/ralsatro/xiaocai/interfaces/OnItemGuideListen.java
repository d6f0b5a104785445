/*
 * Guide list callbacks: a row click with its position and view, and a delete.
 */
package com.ralsatro.xiaocai.interfaces;

import android.view.View;

/**
 * 导引列表点击与删除
 */
public interface OnItemGuideListen {
    void onItemClick(int position, View view);

    void onItemDelete();
}
