/*
 * Immutable wrapper holding one BaseAction, the unit that OperActionManager tracks as current.
 */
package com.jalleto.android.lib.base.action;

/**
 * 操作意图
 */
public class ActionIntent {

    private final BaseAction action;

    public ActionIntent(BaseAction action) {
        this.action = action;
    }

    public BaseAction getAction() {
        return action;
    }
}
