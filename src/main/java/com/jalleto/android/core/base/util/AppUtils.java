/*
 * Static helpers that read from the app's Context.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;

/**
 * 应用工具类
 */
public class AppUtils {

    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 根据资源名称获取资源id，找不到时返回0
     */
    public static int getResourcesIdByName(Context context, String name, String defType) {
        // Searches only the app's own package. defType is a resource type such as "drawable" or
        // "string".
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
