/*
 * Single no-argument callback, run when a permission check has passed.
 */
package com.jalleto.android.lib.base.permission;

/**
 * 权限检查通过
 */
public interface OnCheckPermissionListener {

    void permissionGranted();
}
