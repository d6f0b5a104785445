/*
 * Build version checks; hasIceCreamSandwich is true on API 14 and above.
 */
package com.jalleto.android.core.base.util;

import android.os.Build;

/**
 * 系统版本工具类
 */
public class VersionUtils {

    private VersionUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
