/*
 * Screen-size helpers: dp to pixels using the display density, and screen width in pixels.
 */
package com.ralsatro.xiaocai.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round; for example, 3dp at density 1.5 gives 4.5 + 0.5,
        // which is 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度，像素
     */
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
