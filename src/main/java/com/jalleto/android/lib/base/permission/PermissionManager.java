/*
 * Requests runtime permissions for an activity or fragment, but only those not yet granted, and
 * turns the system's answer into calls on one PermissionResultListener. requestPermissions filters
 * the list with getUnauthorizedPermission. If nothing is left, it reports onPermissionGrantedAll
 * at once. Otherwise the host must forward its onRequestPermissionsResult to the matching method
 * here, which splits the answer into granted and denied. hintNoPermissions shows a dialog whose
 * positive button opens this app's settings page with request code
 * BaseActivity.REQUEST_PERMISSION, so the host's onActivityResult sees the return.
 */
package com.jalleto.android.lib.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限管理：只申请尚未授权的权限，结果交给 PermissionResultListener
 */
public class PermissionManager {

    private final PermissionResultListener listener;

    public PermissionManager(PermissionResultListener listener) {
        this.listener = listener;
    }

    public void requestPermissions(BaseActivity activity, int requestCode, String... permissions) {
        String[] unauthorized = getUnauthorizedPermission(activity, permissions);
        // A null result (null permissions) and an empty one both mean there is nothing to ask, so
        // the listener hears all-granted without any system dialog.
        if (unauthorized == null || unauthorized.length == 0) {
            listener.onPermissionGrantedAll();
        } else {
            // The system answer arrives in the activity's onRequestPermissionsResult with this
            // requestCode, and that method must pass it on to the matching method here.
            ActivityCompat.requestPermissions(activity, unauthorized, requestCode);
        }
    }

    public void requestPermissions(BaseFragment fragment, int requestCode, String... permissions) {
        // requireContext throws if the fragment is not attached to a context.
        String[] unauthorized = getUnauthorizedPermission(fragment.requireContext(), permissions);
        if (unauthorized == null || unauthorized.length == 0) {
            listener.onPermissionGrantedAll();
        } else {
            // Asked through the fragment, so the answer comes to the fragment's own
            // onRequestPermissionsResult rather than the activity's.
            fragment.requestPermissions(unauthorized, requestCode);
        }
    }

    public void onRequestPermissionsResult(BaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        onResult(requestCode, permissions, grantResults);
    }

    public void onRequestPermissionsResult(BaseFragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        onResult(requestCode, permissions, grantResults);
    }

    /**
     * Splits results by index. For example, permissions [CAMERA, LOCATION] with results [GRANTED,
     * DENIED] call onPermissionGranted(code, CAMERA) and then onPermissionDenied(code, LOCATION).
     */
    private void onResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array, so extra entries on either side are ignored. Empty arrays
        // give two empty lists.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            listener.onPermissionGranted(requestCode, granted.toArray(new String[0]));
        }
        // All-granted needs at least one grant. When both lists are empty, onPermissionDenied is
        // called with an empty array.
        if (denied.isEmpty() && !granted.isEmpty()) {
            listener.onPermissionGrantedAll();
        } else {
            listener.onPermissionDenied(requestCode, denied.toArray(new String[0]));
        }
    }

    /**
     * 获取未授权的权限，permissions 为 null 时返回 null
     */
    public String[] getUnauthorizedPermission(Context context, String[] permissions) {
        // Null input returns null, not an empty array; the request methods above treat both the
        // same way.
        if (permissions == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps the given order and any duplicates.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * 提示缺少权限，确定后打开应用设置，返回时由宿主的 onActivityResult 重新检查
     */
    public void hintNoPermissions(final BaseActivity activity, OnCheckPermissionListener listener, String[] permissions) {
        showHint(activity, permissions, new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(getSettingsIntent(activity), BaseActivity.REQUEST_PERMISSION);
            }
        });
    }

    public void hintNoPermissions(final BaseFragment fragment, OnCheckPermissionListener listener, String[] permissions) {
        // getActivity returns null when the fragment is detached, and showHint then shows nothing.
        showHint(fragment.getActivity(), permissions, new Runnable() {
            @Override
            public void run() {
                fragment.startActivityForResult(getSettingsIntent(fragment.requireContext()), BaseActivity.REQUEST_PERMISSION);
            }
        });
    }

    private static void showHint(Activity activity, String[] permissions, final Runnable openSettings) {
        // The dialog is skipped for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StringBuilder message = new StringBuilder("缺少以下权限，请在设置中授予：");
        if (permissions != null) {
            for (String permission : permissions) {
                // Lists one permission name per line under the heading.
                message.append('\n').append(permission);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> openSettings.run())
                .setNegativeButton("取消", null)
                .show();
    }

    private static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package:<name> URI points the details screen at this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
