/*
 * Reports a double tap on a row at the given position.
 */
package com.telrevo.powerline.Listener;

import android.view.View;

public interface OnItemDobleClickListener {
    void onItemDoubleClick(View view, int position);
}
