/*
 * Process-wide singleton that holds a stack of activities added by callers and an app-login flag.
 * Activities are only tracked after addActivity. finishActivity removes one activity and finishes
 * it if it is not already finishing. finishAllActivity finishes every tracked activity and then
 * empties the stack. Login1Activity clears the flag when it is created and sets it after a
 * successful login.
 */
package com.ralsatro.xiaocai.config;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理，以及应用是否已登录（BaseActivity 的登录检查读取，应用登录成功后设置）
 */
public class AppManager {

    private static AppManager mInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();
    private boolean isAppLogin;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public boolean isAppLogin() {
        return isAppLogin;
    }

    public void setAppLogin(boolean appLogin) {
        isAppLogin = appLogin;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 结束并移出指定的 Activity
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // Finishes while iterating and clears only afterwards, so the stack is not changed during
        // the loop.
        for (Activity activity : mActivityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }
}
