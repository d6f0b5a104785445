/*
 * Binds SupportFragmentManager to an activity's top-level androidx fragment manager.
 */
package com.jalleto.android.lib.base.fragment;

import androidx.fragment.app.FragmentActivity;

/**
 * Activity 中的 Fragment 管理
 */
public class FragmentManager4Activity extends SupportFragmentManager {

    public FragmentManager4Activity(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
    }
}
