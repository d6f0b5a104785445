/*
 * Contract for running actions on an Activity or Fragment host and for tracking or cancelling the
 * current one.
 */
package com.jalleto.android.lib.base.action;

import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;

/**
 * 操作管理器：同一时刻只有一个当前操作
 */
public interface IActionManager {

    ActionIntent getCurrentIntent();

    void executeIntent(ActionIntent intent, BaseActivity activity);

    void executeIntent(ActionIntent intent, BaseFragment fragment);

    void cancelCurrentIntent();
}
