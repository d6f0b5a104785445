/*
 * Static, non-instantiable holder for application-wide setup and a list of tracked activities.
 * attachBaseContext must run first. It stores the shared context and the config that onCreate
 * later reads for the crash handler and the lifecycle callbacks. The activity list is a
 * synchronized LinkedList used as a stack, with the most recently pushed entry on top.
 */
package com.jalleto.android.lib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.core.base.util.singleton.CrashHandlerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能介绍：App
 */

public class BaseApp {
    /**
     * Null until attachBaseContext runs; initCrashHandler and initActivityLifecycle read it
     * without a check.
     */
    private static BaseAppConfig appConfig;
    /**
     * pushActivity appends and getTopActivity reads the last element, so order is push order. An
     * activity pushed twice appears twice, and remove drops only its first occurrence.
     */
    private static final List<Activity> mActivityList = Collections.synchronizedList(new LinkedList<Activity>());

    private BaseApp() {
        // Throws so that even construction through reflection fails.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void attachBaseContext(Context base, BaseAppConfig config) {
        MultiDex.install(base); // 兼容应用最大65535个方法问题
        AppData.setContext(base);
        // A null config falls back to a default BaseAppConfig, so appConfig is non-null from here
        // on.
        appConfig = config == null ? new BaseAppConfig() : config;
    }

    public static void onCreate(Application mApplication) {
        // Resolves the log folder from the context stored in attachBaseContext.
        LogUtils.folderFile = AppPath.getAppLogFolder(AppData.getContext());
        initCrashHandler();
        initActivityLifecycle(mApplication);
    }

    /**
     * 初始化 CrashHandlerUtils
     */
    private static void initCrashHandler() {
        CrashHandlerUtils crashHandlerUtils = CrashHandlerUtils.getInstance();
        crashHandlerUtils.setOnCaughtExceptionListener(appConfig.getOnCaughtExceptionListener());
        crashHandlerUtils.init(AppData.getContext());
    }

    /**
     * 初始化 ActivityLifecycleCallbacks
     */
    @SuppressLint("NewApi")
    private static void initActivityLifecycle(Application mApplication) {
        // On these versions the registered callbacks are used; BaseActivity pushes itself by hand
        // only on older versions.
        if (VersionUtils.hasIceCreamSandwich()) {
            mApplication.registerActivityLifecycleCallbacks(appConfig.getActivityLifecycleCallbacks());
        }
    }


    // ========================================Activity管理 START=======================================

    /**
     * 判断当前Activity是否在Activity管理器中
     *
     * @param activity Activity
     * @return 是否在Activity管理器中
     */
    static boolean contains(Activity activity) {
        return mActivityList.contains(activity);
    }

    /**
     * 将Activity添加至Activity管理器
     *
     * @param activity 需要添加至Activity管理器的Activity
     */
    static void pushActivity(Activity activity) {
        mActivityList.add(activity);
    }

    /**
     * 将Activity移出Activity管理器
     *
     * @param activity 需要移出Activity管理器的Activity
     */
    static void popActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 结束指定的Activity
     */
    @SuppressLint("NewApi")
    static void finishActivity(Activity activity) {
        if (activity != null) {
            // Finishes the activity, then removes it right away rather than waiting for onDestroy;
            // a null argument is ignored.
            activity.finish();
            popActivity(activity);
        }
    }

    /**
     * 结束指定类名的Activity
     */
    static void finishActivity(Class<?> cls) {
        // 遍历副本，结束时会从列表中移除
        for (Activity activity : new ArrayList<>(mActivityList)) {
            // Matches the exact class, so instances of subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取栈顶Activity类名
     *
     * @return 栈顶Activity类名
     */
    static Activity getTopActivity() {
        // Holds the list's lock so size and get see the same contents; an empty list returns null.
        synchronized (mActivityList) {
            final int lastIndex = mActivityList.size() - 1;
            if (lastIndex < 0) {
                return null;
            }
            return mActivityList.get(lastIndex);
        }
    }

    /**
     * 销毁所有Activity
     */
    static void finisAllActiviy() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        // Empties the list in one step after every entry has been finished.
        mActivityList.clear();
    }
    // ========================================Activity管理 END=========================================
}
