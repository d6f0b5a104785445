/*
 * Receives a permission request's outcome: the granted ones, all granted, or the denied ones.
 */
package com.jalleto.android.lib.base.permission;

/**
 * 权限申请结果
 */
public interface PermissionResultListener {

    void onPermissionGranted(int requestCode, String... permissions);

    void onPermissionGrantedAll();

    void onPermissionDenied(int requestCode, String... deniedPermissions);
}
