/*
 * execute is package-private: it records the host's IExecuteManager and then calls onExecute, so
 * only code in this package, such as OperActionManager, starts an action.
 */
package com.jalleto.android.lib.base.action;

import com.jalleto.android.lib.base.IExecuteManager;

/**
 * 操作：由 IActionManager 交给宿主（Activity 或 Fragment）执行，结果保存在子类中
 */
public abstract class BaseAction {

    protected IExecuteManager executeManager; // 宿主

    void execute(IExecuteManager executeManager) {
        // Set before onExecute so subclasses can use the host from inside onExecute.
        this.executeManager = executeManager;
        onExecute();
    }

    /**
     * 执行
     */
    protected abstract void onExecute();

    /**
     * 取消
     */
    protected void onCancel() {
    }

    /**
     * 清除结果
     */
    public void clear() {
    }
}
