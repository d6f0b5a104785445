/*
 * Click listener that forwards a click to onNoMultiClick at most once per 500 ms, timed with the
 * monotonic elapsedRealtime clock.
 */
package com.jalleto.android.core.base.event;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：间隔内的再次点击被忽略
 */
public abstract class OnNoMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500; // 两次点击最小间隔，毫秒
    /**
     * Starts one interval in the past so the first click always passes. For example, at time 100
     * the check is 100 - (-500) = 600 >= 500.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoMultiClick(v);
        }
    }

    public abstract void onNoMultiClick(View v);
}
