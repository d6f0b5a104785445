/*
 * Runs one action at a time. Executing cancels the current action through onCancel, records the
 * new intent, and then starts it with the host's execute manager.
 */
package com.jalleto.android.lib.base.action;

import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;
import com.jalleto.android.lib.base.IExecuteManager;

/**
 * 操作管理器：执行新操作前取消当前操作
 */
public class OperActionManager implements IActionManager {

    private ActionIntent currentIntent;

    @Override
    public ActionIntent getCurrentIntent() {
        return currentIntent;
    }

    @Override
    public void executeIntent(ActionIntent intent, BaseActivity activity) {
        execute(intent, activity.getExecuteManager());
    }

    @Override
    public void executeIntent(ActionIntent intent, BaseFragment fragment) {
        execute(intent, fragment.getExecuteManager());
    }

    @Override
    public void cancelCurrentIntent() {
        // Clearing the intent makes a second cancel do nothing. A finished action stays current
        // until it is replaced or cancelled.
        if (currentIntent != null) {
            currentIntent.getAction().onCancel();
            currentIntent = null;
        }
    }

    private void execute(ActionIntent intent, IExecuteManager executeManager) {
        cancelCurrentIntent();
        // Set before execution, so getCurrentIntent already returns the new intent while onExecute
        // runs.
        currentIntent = intent;
        intent.getAction().execute(executeManager);
    }
}
