/*
 * Keeps its own list of fragments beside the androidx manager and applies each change immediately.
 * Every operation builds one transaction, commits it allowing state loss and executes pending
 * transactions, then calls onRefresh on the shown fragment. getFragment, hide(Class) and
 * showFragment search that list by exact class. Each fragment is tagged with its class name, so
 * two of one class share a tag. onHide from hideOthers fires before the commit, while
 * hide(Fragment) calls it after.
 */
package com.jalleto.android.lib.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于 androidx FragmentManager 的实现：显示一个 Fragment 时隐藏其余的，
 * 被隐藏的收到 onHide，被显示的收到 onRefresh(bundle, hideTag)
 */
abstract class SupportFragmentManager extends FragmentManager {

    /**
     * The activity or child manager that the subclass passes in.
     */
    private final androidx.fragment.app.FragmentManager manager;
    /**
     * Only add, addList, remove, removeAll and replace change it. Changes made directly on the
     * androidx manager, such as popping the back stack, are not reflected here.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();

    SupportFragmentManager(androidx.fragment.app.FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void add(Fragment fragment, int containerViewId) {
        add(fragment, containerViewId, false, null, null);
    }

    @Override
    public void add(Fragment fragment, int containerViewId, boolean addToBackStack) {
        add(fragment, containerViewId, addToBackStack, null, null);
    }

    @Override
    public void add(Fragment fragment, int containerViewId, boolean addToBackStack, Bundle bundle, Object hideTag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Other fragments are hidden in the same transaction, so the add and the hides apply
        // together.
        hideOthers(transaction, fragment);
        transaction.add(containerViewId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            // The back stack entry is named with the class name.
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // There is no duplicate check, so adding the same fragment twice lists it twice.
        fragmentList.add(fragment);
        // Committed first, so the transaction has run by the time onRefresh is called.
        commit(transaction);
        refresh(fragment, bundle, hideTag);
    }

    @Override
    public void addList(List<Fragment> list, int containerViewId) {
        addList(list, containerViewId, null, null);
    }

    @Override
    public void addList(List<Fragment> list, int containerViewId, Bundle bundle, Object hideTag) {
        // A null or empty list does nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            transaction.add(containerViewId, fragment, fragment.getClass().getName());
            // The first fragment stays visible and the rest are hidden. For example, [A, B, C]
            // shows A and hides B and C. Fragments already in the list are not hidden here and get
            // no onHide.
            if (i > 0) {
                transaction.hide(fragment);
            }
            fragmentList.add(fragment);
        }
        commit(transaction);
        // Only the first fragment gets onRefresh.
        refresh(list.get(0), bundle, hideTag);
    }

    @Override
    public List<Fragment> getList() {
        // Returns the live list.
        return fragmentList;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment(Class<T> cls) {
        for (Fragment fragment : fragmentList) {
            // Exact class match, so subclasses do not match. The first in list order wins, and
            // null is returned when none matches.
            if (fragment.getClass().equals(cls)) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Override
    public void hide(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(fragment);
        commit(transaction);
        // onHide runs after the commit here, unlike in hideOthers.
        if (fragment instanceof OnFragmentHideListener) {
            ((OnFragmentHideListener) fragment).onHide();
        }
    }

    @Override
    public void hide(Class<?> cls) {
        // Iterates a copy and hides every listed fragment of the class.
        for (Fragment fragment : new ArrayList<>(fragmentList)) {
            if (fragment.getClass().equals(cls)) {
                hide(fragment);
            }
        }
    }

    @Override
    public void show(Fragment fragment) {
        show(fragment, null, null);
    }

    @Override
    public void show(Fragment fragment, Bundle bundle, Object hideTag) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        hideOthers(transaction, fragment);
        transaction.show(fragment);
        commit(transaction);
        refresh(fragment, bundle, hideTag);
    }

    @Override
    public void showFragment(Class<?> cls) {
        showFragment(cls, null, null);
    }

    @Override
    public void showFragment(Class<?> cls, Bundle bundle, Object hideTag) {
        // Only the first matching fragment is shown. An unknown class does nothing.
        for (Fragment fragment : fragmentList) {
            if (fragment.getClass().equals(cls)) {
                show(fragment, bundle, hideTag);
                return;
            }
        }
    }

    @Override
    public void remove(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        commit(transaction);
        // Dropped from the list only after the transaction has run.
        fragmentList.remove(fragment);
    }

    @Override
    public void removeAll() {
        FragmentTransaction transaction = manager.beginTransaction();
        // Removes every listed fragment in one transaction.
        for (Fragment fragment : fragmentList) {
            transaction.remove(fragment);
        }
        commit(transaction);
        fragmentList.clear();
    }

    @Override
    public void replace(Fragment fragment, int containerViewId, Bundle bundle, Object hideTag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // The androidx replace removes whatever sits in that container. The list is reset to this
        // one fragment, and the replaced fragments get no onHide.
        transaction.replace(containerViewId, fragment, fragment.getClass().getName());
        fragmentList.clear();
        fragmentList.add(fragment);
        commit(transaction);
        refresh(fragment, bundle, hideTag);
    }

    private void hideOthers(FragmentTransaction transaction, Fragment shown) {
        for (Fragment fragment : fragmentList) {
            // Only visible fragments are hidden, so onHide fires once per hide and not for
            // fragments that are already hidden.
            if (fragment != shown && !fragment.isHidden()) {
                transaction.hide(fragment);
                if (fragment instanceof OnFragmentHideListener) {
                    ((OnFragmentHideListener) fragment).onHide();
                }
            }
        }
    }

    private void commit(FragmentTransaction transaction) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may be
        // lost if state is restored. executePendingTransactions runs it at once, so every method
        // returns with the change applied.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    private static void refresh(Fragment fragment, Bundle bundle, Object hideTag) {
        // Fragments that do not implement the listener get nothing. bundle and hideTag may be
        // null.
        if (fragment instanceof OnFragmentRefreshListener) {
            ((OnFragmentRefreshListener) fragment).onRefresh(bundle, hideTag);
        }
    }
}
