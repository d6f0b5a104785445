/*
 * Reports a tap on a list row with its view and position.
 */
package com.telrevo.powerline.Listener;

import android.view.View;

//普通单传单击事件
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
