/*
 * Keeps a group of views in single selection through View.setSelected.
 */
package com.jalleto.android.lib.base;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选视图管理：同一组中只有一个视图处于选中状态
 */
public class ViewManager4Selector {

    private final List<View> viewList = new ArrayList<>();
    /**
     * Stays -1 until the first valid select call.
     */
    private int selectedIndex = -1;

    public void addView(View view) {
        viewList.add(view);
    }

    public void select(int index) {
        // An out-of-range index is ignored and the previous selection is kept.
        if (index < 0 || index >= viewList.size()) {
            return;
        }
        for (int i = 0; i < viewList.size(); i++) {
            // Every view is updated, so exactly one ends up selected. Views added later are not
            // touched until the next select.
            viewList.get(i).setSelected(i == index);
        }
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
