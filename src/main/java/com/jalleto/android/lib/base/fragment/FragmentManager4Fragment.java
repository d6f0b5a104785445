/*
 * Binds SupportFragmentManager to a fragment's child fragment manager, for nested fragments.
 */
package com.jalleto.android.lib.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * Fragment 中的子 Fragment 管理
 */
public class FragmentManager4Fragment extends SupportFragmentManager {

    public FragmentManager4Fragment(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }
}
