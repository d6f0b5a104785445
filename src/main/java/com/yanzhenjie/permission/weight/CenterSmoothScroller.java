/*
 * Smooth scroller that stops with the target view centred in the RecyclerView.
 */
package com.yanzhenjie.permission.weight;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 平滑滚动，使目标项停在 RecyclerView 中间
 */
public class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Box 0–1000, view 700–900: 500 − 800 = −300, shifting the view 300 px toward the start.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
}
