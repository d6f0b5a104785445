/*
 * Application base that forwards setup to BaseApp and exposes BaseApp's activity list operations.
 * getAppConfig is called in attachBaseContext, which runs before onCreate. An override of it
 * therefore cannot rely on mContext or on anything set in onCreate.
 */
package com.jalleto.android.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public abstract class BaseApplication extends Application {

    protected Context mContext;

    /**
     * 获取当前应用配置
     */
    public BaseAppConfig getAppConfig() {
        // Returns a new default config on each call; a subclass overrides this to supply its own.
        return new BaseAppConfig();
    }

    // 兼容应用最大65535个方法问题
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseApp.attachBaseContext(base, getAppConfig());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // BaseApp.onCreate reads the config stored during attachBaseContext.
        BaseApp.onCreate(this);
    }

    // ========================================Activity管理 START=======================================

    /**
     * 将Activity添加至Activity管理器
     *
     * @param activity 需要添加至Activity管理器的Activity
     */
    void pushActivity(Activity activity) {
        // Package-private, so only code in this package, such as BaseActivity on old versions, can
        // push and pop.
        BaseApp.pushActivity(activity);
    }

    /**
     * 将Activity移出Activity管理器
     *
     * @param activity 需要移出Activity管理器的Activity
     */
    void popActivity(Activity activity) {
        BaseApp.popActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        BaseApp.finishActivity(activity);
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        BaseApp.finishActivity(cls);
    }

    /**
     * 获取栈顶Activity类名
     *
     * @return 栈顶Activity类名
     */
    public Activity getTopActivity() {
        return BaseApp.getTopActivity();
    }

    /**
     * 销毁所有Activity
     */
    public void finisAllActiviy() {
        BaseApp.finisAllActiviy();
    }
    // ========================================Activity管理 END=========================================
}
