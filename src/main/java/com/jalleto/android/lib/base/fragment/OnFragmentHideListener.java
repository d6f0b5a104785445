/*
 * Implemented by fragments that must react when SupportFragmentManager hides them.
 */
package com.jalleto.android.lib.base.fragment;

/**
 * Fragment 被隐藏
 */
public interface OnFragmentHideListener {

    void onHide();
}
