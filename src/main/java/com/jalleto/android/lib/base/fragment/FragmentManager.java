/*
 * Abstract interface for adding, showing, hiding, removing and replacing fragments in a container.
 * createFragmentManager picks the implementation from the type of the host passed in: a
 * FragmentActivity gets FragmentManager4Activity and a Fragment gets FragmentManager4Fragment.
 * Callers then use only the abstract methods below.
 */
package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public abstract class FragmentManager {
    public static <T> FragmentManager createFragmentManager(T t) {
        if (t instanceof FragmentActivity) {
            return new FragmentManager4Activity((FragmentActivity) t);
        }
        if (t instanceof Fragment) {
            return new FragmentManager4Fragment((Fragment) t);
        }
        // Any other host type, or a null argument, gives null, so callers must check the result
        // before use.
        return null;
    }

    public abstract void add(Fragment fragment, int containerViewId);

    public abstract void add(Fragment fragment, int containerViewId, boolean addToBackStack);

    public abstract void add(Fragment fragment, int containerViewId, boolean addToBackStack, Bundle bundle, Object hideTag);

    public abstract void addList(List<Fragment> list, int containerViewId);

    public abstract void addList(List<Fragment> list, int containerViewId, Bundle bundle, Object hideTag);

    public abstract List<Fragment> getList();

    public abstract <T extends Fragment> T getFragment(Class<T> cls);

    public abstract void hide(Fragment fragment);

    public abstract void hide(Class<?> cls);

    public abstract void show(Fragment fragment);

    public abstract void show(Fragment fragment, Bundle bundle, Object hideTag);

    public abstract void showFragment(Class<?> cls);

    public abstract void showFragment(Class<?> cls, Bundle bundle, Object hideTag);

    public abstract void remove(Fragment fragment);

    public abstract void removeAll();

    public abstract void replace(Fragment fragment, int containerViewId, Bundle bundle, Object hideTag);
}
