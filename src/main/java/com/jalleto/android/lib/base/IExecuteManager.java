/*
 * Host handle given to action code: application context, owning activity, the fragment or null for
 * an activity host, permission checks and activity launches.
 */
package com.jalleto.android.lib.base;

import android.content.Context;
import android.content.Intent;

import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;

public interface IExecuteManager {

    Context getApplicationContext();

    BaseActivity getActivity();

    BaseFragment getFragment();

    void checkPermission(OnCheckPermissionListener onCheckPermissionListener, String... permissions);

    void startActivity(Intent intent);

}
