/*
 * Row callbacks by position: open the item, or delete it.
 */
package com.telrevo.powerline.Listener;

public interface OnPointCloudListListener {
    void onItemClick(int position);

    void onItemDeleteClick(int position);
}
