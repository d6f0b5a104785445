/*
 * Default app hooks: no crash listener, and lifecycle callbacks that report created and destroyed
 * activities to BaseApp. Subclasses can override either method.
 */
package com.jalleto.android.lib.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalleto.android.core.base.util.singleton.CrashHandlerUtils;

/**
 * 应用配置，子类可覆盖以提供异常监听与 Activity 生命周期回调
 */
public class BaseAppConfig {

    /**
     * Returning null supplies no listener.
     */
    public CrashHandlerUtils.OnCaughtExceptionListener getOnCaughtExceptionListener() {
        return null;
    }

    /**
     * 默认回调把 Activity 加入、移出 BaseApp 的 Activity 管理器
     */
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        // Each call returns a new callbacks object.
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation and destruction are reported to BaseApp. Start, resume, pause,
                // stop and state saving are ignored.
                BaseApp.pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                BaseApp.popActivity(activity);
            }
        };
    }
}
