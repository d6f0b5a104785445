/*
 * Carries drag moves from ItemDragCallback as source and target positions.
 */
package com.telrevo.powerline.Listener;

//自定义拖动排序的接口
public interface OnItemDragListener {
    void onItemMove(int srcPos, int targetPos);
}
