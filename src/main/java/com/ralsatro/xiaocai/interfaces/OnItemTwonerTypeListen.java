/*
 * Tower-type callbacks: a click passes the type, and a long click passes the type and its
 * position.
 */
package com.ralsatro.xiaocai.interfaces;

import com.yanzhenjie.permission.bean.TownerType;

/**
 * 杆塔类型点击与长按
 */
public interface OnItemTwonerTypeListen {
    void onItemClick(TownerType type);

    void onItemLongClick(TownerType type, int position);
}
