/*
 * Base fragment that must live inside a BaseActivity and borrows that activity's action and
 * selector managers, passing itself as the host when it runs an action. Its permission flow
 * mirrors BaseActivity's: checkPermission stores the listener and the array, then sends the
 * request with the shared request code. Both the platform result and a return through
 * onActivityResult feed PermissionManager and the listener. onRefresh forwards to the onShow hook
 * with a flag telling whether data has been shown yet. onCreate must have run before any other
 * method, since it sets mActivity and the managers.
 */
package com.jalleto.android.lib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalleto.android.lib.base.action.ActionIntent;
import com.jalleto.android.lib.base.action.BaseAction;
import com.jalleto.android.lib.base.fragment.OnFragmentHideListener;
import com.jalleto.android.lib.base.fragment.OnFragmentRefreshListener;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;
import com.jalleto.android.lib.base.permission.PermissionManager;
import com.jalleto.android.lib.base.permission.PermissionResultListener;

public class BaseFragment extends Fragment implements PermissionResultListener, OnFragmentHideListener, OnFragmentRefreshListener {

    /**
     * Starts true and becomes false after the first onRefresh that carries a bundle or a remark.
     */
    private boolean isFirstShowData = true;
    private IExecuteManager executeManager;

    protected BaseActivity mActivity;
    /**
     * Read once in onCreate; it is null for a fragment attached directly to an activity.
     */
    protected Fragment mParentFragment;
    /**
     * Application context of the host activity, not the activity itself.
     */
    protected Context mContext; // 上下文
    // 权限管理器
    private PermissionManager permissionManager;
    private OnCheckPermissionListener checkPermissionListener; // 权限回调监听
    private String[] permissionArr; // 权限数组，因为即使拒绝后继续申请，还需要继续申请剩余未授权的权限，所以需要先保存一份

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments have no onRestoreInstanceState, so the saved array is read here; a first
        // creation has no bundle and leaves it null.
        if (savedInstanceState != null) {
            permissionArr = savedInstanceState.getStringArray(BaseActivity.INSTANCE_STATE_KEY_PERMISSION_ARR);
        }
        FragmentActivity fragmentActivity = getActivity();
        // A missing or non-BaseActivity host throws, since every delegating method below needs
        // mActivity.
        if (!(fragmentActivity instanceof BaseActivity)) {
            throw new RuntimeException(getString(R.string.lib_base_exception_no_base_activity));
        }
        mActivity = (BaseActivity) fragmentActivity;
        executeManager = new ExecuteManagerImpl();
        mContext = fragmentActivity.getApplicationContext();
        // Built with this fragment, so requests and results go through the fragment rather than
        // the activity.
        permissionManager = new PermissionManager(this); // 初始化权限管理器
        mParentFragment = getParentFragment();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as BaseActivity, but written into this fragment's own bundle.
        if (permissionArr != null) {
            outState.putStringArray(BaseActivity.INSTANCE_STATE_KEY_PERMISSION_ARR, permissionArr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same check again as in BaseActivity. An empty list of missing permissions counts as all
        // granted; anything else, null included, is passed to hintNoPermissions.
        if (BaseActivity.REQUEST_PERMISSION == requestCode) {
            String[] unauthorizedPermission = permissionManager.getUnauthorizedPermission(mContext, permissionArr);
            if (unauthorizedPermission != null && unauthorizedPermission.length == 0) {
                onPermissionGrantedAll();
            } else {
                permissionManager.hintNoPermissions(this, checkPermissionListener, unauthorizedPermission);
            }
        }
    }

    // ========================================P -> Activity START=======================================

    /**
     * 界面刷新
     */
    @Override
    public void onRefresh(Bundle bundle, Object remark) {
        // Trace: a first onRefresh(null, null) passes true and leaves the flag true. A following
        // onRefresh(bundle, null) also passes true, then sets the flag to false, so every later
        // call passes false.
        onShow(bundle, remark, isFirstShowData);
        if (bundle != null || remark != null) {
            isFirstShowData = false;
        }
    }

    /**
     * 显示刷新
     */
    public void onShow(Bundle bundle, Object remark, boolean isFirstShowData) {
    }

    /**
     * 隐藏
     */
    @Override
    public void onHide() {
    }
    // ========================================P -> Activity END=========================================

    /**
     * 获取当前ViewManager
     *
     * @return
     */
    public ViewManager4Selector getRadioViewManager() {
        // Delegates to the host, so the fragments and the activity share one selector manager per
        // index.
        return mActivity.getRadioViewManager();
    }

    /**
     * 获取当前ViewManager
     *
     * @param index
     * @return
     */
    public ViewManager4Selector getRadioViewManager(int index) {
        return mActivity.getRadioViewManager(index);
    }

    /**
     * 清除结果
     */
    public void actionClear() {
        // Clears current actions across all of the host's managers, not only ones this fragment
        // started.
        mActivity.actionClear();
    }

    /**
     * 执行 Action
     *
     * @param intent 操作
     */
    public void executeIntent(ActionIntent intent) {
        // Uses the host's default manager but passes this fragment as the host of the intent.
        mActivity.getDefaultActionManager().executeIntent(intent, this);
    }

    /**
     * 执行 Action
     *
     * @param index  索引号
     * @param intent 操作
     */
    public void executeIntent(int index, ActionIntent intent) {
        mActivity.getActionManagerByIndex(index).executeIntent(intent, this);
    }

    /**
     * 取消当前 Action
     */
    public void cancelCurrentIntent() {
        // Cancels whatever is current on the host's default manager, even if another fragment or
        // the activity started it.
        mActivity.cancelCurrentIntent();
    }

    /**
     * 取消当前 Action
     */
    public void cancelCurrentIntent(int index) {
        mActivity.cancelCurrentIntent(index);
    }

    /**
     * 获取当前Action 实例
     *
     * @param tClass Action Class
     * @param <T>    Action 类型
     * @return 获取到的 Action
     */
    public <T extends BaseAction> T getAction(Class<T> tClass) {
        // Searches all of the host's managers, so the match may be an action started by another
        // host.
        return mActivity.getAction(tClass);
    }


    // ========================================动态权限支持 START=======================================

    /**
     * 检查权限
     */
    public void checkPermission(OnCheckPermissionListener onCheckPermissionListener, String... permissions) {
        // Replaces any earlier listener and array.
        checkPermissionListener = onCheckPermissionListener;
        // 申请的权限数组
        permissionArr = permissions;
        // Uses the activity's request code; PermissionManager was built with this fragment, which
        // hands the result to onRequestPermissionsResult here.
        permissionManager.requestPermissions(this, BaseActivity.REQUEST_PERMISSION, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BaseActivity.REQUEST_PERMISSION) {
            permissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /**
     * Partial grants are ignored.
     */
    @Override
    public void onPermissionGranted(int requestCode, String... permissions) {

    }

    @Override
    public void onPermissionGrantedAll() {
        // Does nothing when checkPermission was given a null listener.
        if (checkPermissionListener != null) {
            checkPermissionListener.permissionGranted();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String... deniedPermissions) {
        permissionManager.hintNoPermissions(this, checkPermissionListener, deniedPermissions);
    }

    // ========================================动态权限支持 END=========================================

    private class ExecuteManagerImpl implements IExecuteManager {

        @Override
        public Context getApplicationContext() {
            return mContext;
        }

        @Override
        public BaseActivity getActivity() {
            // Returns the host stored in onCreate, which is null if reached before then.
            return mActivity;
        }

        @Override
        public BaseFragment getFragment() {
            return BaseFragment.this;
        }

        @Override
        public void checkPermission(OnCheckPermissionListener onCheckPermissionListener, String... permissions) {
            BaseFragment.this.checkPermission(onCheckPermissionListener, permissions);
        }

        @Override
        public void startActivity(Intent intent) {
            // Calls the fragment's own startActivity rather than the activity's.
            BaseFragment.this.startActivity(intent);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public IExecuteManager getExecuteManager() {
        return executeManager;
    }
}
