/*
 * Base activity that runs actions and drives runtime permission requests. It keeps action managers
 * and selector view managers in sparse arrays keyed 0 to 255, creating each one the first time its
 * index is asked for. onCreate must run before any other method, because it builds both arrays,
 * the permission manager and the IExecuteManager handed to action code. getAction searches the
 * current intent of every action manager for an action of the requested class. Permission checks
 * store the listener and the requested array, then send the request. Both the platform result and
 * a return through onActivityResult are fed back into PermissionManager and on to the listener.
 */
package com.jalleto.android.lib.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.jalleto.android.core.base.util.VersionUtils;
import com.jalleto.android.lib.base.action.ActionIntent;
import com.jalleto.android.lib.base.action.BaseAction;
import com.jalleto.android.lib.base.action.IActionManager;
import com.jalleto.android.lib.base.action.OperActionManager;
import com.jalleto.android.lib.base.exception.LibBaseException;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;
import com.jalleto.android.lib.base.permission.PermissionManager;
import com.jalleto.android.lib.base.permission.PermissionResultListener;

import java.util.Locale;

/**
 * Fragments reach these same managers through their host, so one action manager index is shared by
 * the activity and every BaseFragment inside it.
 */
@SuppressWarnings("ALL")
public class BaseActivity extends AppCompatActivity implements PermissionResultListener {

    /**
     * Takes the value of RESULT_FIRST_USER, so it never collides with RESULT_OK or
     * RESULT_CANCELED.
     */
    public static final int RESULT_REFRESH = RESULT_FIRST_USER; // 数据有变化
    /**
     * Index used by every overload that takes no index; BaseFragment reaches the same entry
     * through its host.
     */
    static final int MANAGER_INDEX_DEFAULT = 0; // 默认 IActionManager
    /**
     * BaseFragment uses the same key, but it writes into its own bundle, so the two entries never
     * overwrite each other.
     */
    static final String INSTANCE_STATE_KEY_PERMISSION_ARR = "permission_arr"; // 权限数组

    /**
     * Built once in onCreate and returned by getExecuteManager; it is null before onCreate has run.
     */
    private IExecuteManager executeManager;

    protected Context mContext; // 上下文
    /**
     * Filled lazily, so an index has no entry until it is first requested.
     */
    private SparseArray<IActionManager> actionManagerSparseArray; // IActionManager 集合
    private SparseArray<ViewManager4Selector> radioManagerSparseArray; // ViewManager4Selector 集合

    // 权限管理器
    private PermissionManager permissionManager;
    /**
     * BaseFragment uses this code too, both for the platform permission result and for the return
     * handled in onActivityResult.
     */
    public static final int REQUEST_PERMISSION = 1; // 权限请求编号
    private OnCheckPermissionListener checkPermissionListener; // 权限回调监听
    /**
     * Set in checkPermission and restored after recreation, so onActivityResult can recompute
     * which permissions are still missing.
     */
    private String[] permissionArr; // 权限数组，因为即使拒绝后继续申请，还需要继续申请剩余未授权的权限，所以需要先保存一份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = getApplication();
        executeManager = new ExecuteManagerImpl();
        actionManagerSparseArray = new SparseArray<>(); // 初始化管理器
        radioManagerSparseArray = new SparseArray<>();
        // Holds the application context rather than this activity, and ExecuteManagerImpl hands
        // out this same object.
        mContext = getApplicationContext();
        permissionManager = new PermissionManager(this); // 初始化权限管理器
        // The activity is tracked here by hand only before Ice Cream Sandwich; on later versions
        // BaseApp registers the lifecycle callbacks from the app config instead.
        if (!VersionUtils.hasIceCreamSandwich() && application instanceof BaseApplication) {
            ((BaseApplication) application).pushActivity(this);
        }
    }

    protected Application loadPluginApplication() {
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 权限集合
        permissionArr = savedInstanceState.getStringArray(INSTANCE_STATE_KEY_PERMISSION_ARR);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 权限集合
        if (permissionArr != null) {
            outState.putStringArray(INSTANCE_STATE_KEY_PERMISSION_ARR, permissionArr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application application = getApplication();
        // Mirrors the push in onCreate under the same version test, so the manual list only holds
        // activities that have not been destroyed.
        if (!VersionUtils.hasIceCreamSandwich() && application instanceof BaseApplication) {
            ((BaseApplication) application).popActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores resultCode and checks the stored array again. An empty result means every
        // permission is now held and the listener is told; a null or non-empty result goes to
        // hintNoPermissions with the permissions still missing.
        if (REQUEST_PERMISSION == requestCode) {
            String[] unauthorizedPermission = permissionManager.getUnauthorizedPermission(mContext, permissionArr);
            if (unauthorizedPermission != null && unauthorizedPermission.length == 0) {
                onPermissionGrantedAll();
            } else {
                permissionManager.hintNoPermissions(this, checkPermissionListener, unauthorizedPermission);
            }
        }
    }

    /**
     * 获取当前ViewManager
     *
     * @return
     */
    public ViewManager4Selector getRadioViewManager() {
        return getRadioViewManager(MANAGER_INDEX_DEFAULT);
    }

    /**
     * 获取当前ViewManager
     *
     * @param index
     * @return
     */
    public ViewManager4Selector getRadioViewManager(int index) {
        // Valid indexes are 0 to 255 inclusive, so -1 or 256 throws. A missing entry is created
        // and stored, so repeated calls with the same index return the same instance.
        if (index < 0 || index > 255) {
            throw new LibBaseException(getString(R.string.lib_base_exception_radio_index_error));
        }
        ViewManager4Selector viewManager4Selector = radioManagerSparseArray.get(index);
        if (viewManager4Selector == null) {
            viewManager4Selector = new ViewManager4Selector();
            radioManagerSparseArray.put(index, viewManager4Selector);
        }
        return viewManager4Selector;
    }

    /**
     * 清除结果
     */
    public void actionClear() {
        // Clears the action of each manager's current intent; managers with no current intent are
        // skipped.
        for (int i = 0; i < actionManagerSparseArray.size(); i++) {
            IActionManager actionManager = actionManagerSparseArray.valueAt(i);
            ActionIntent currentIntent = actionManager.getCurrentIntent();
            if (currentIntent != null) {
                currentIntent.getAction().clear();
            }
        }
    }

    /**
     * 执行 Action
     *
     * @param intent 操作
     */
    public void executeIntent(ActionIntent intent) {
        // Hands the intent to the default manager at index 0, creating it if absent, and passes
        // this activity as the host.
        getDefaultActionManager().executeIntent(intent, this);
    }

    /**
     * 执行 Action
     *
     * @param index  索引号
     * @param intent 操作
     */
    public void executeIntent(int index, ActionIntent intent) {
        // getActionManagerByIndex checks the index, so a value outside 0 to 255 throws before
        // anything runs.
        getActionManagerByIndex(index).executeIntent(intent, this);
    }

    /**
     * 取消当前 Action
     */
    public void cancelCurrentIntent() {
        // Cancels only on the default manager; managers at other indexes are untouched.
        getDefaultActionManager().cancelCurrentIntent();
    }

    /**
     * 取消当前 Action
     */
    public void cancelCurrentIntent(int index) {
        getActionManagerByIndex(index).cancelCurrentIntent();
    }

    /**
     * 获取当前Action 实例
     *
     * @param tClass Action Class
     * @param <T>    Action 类型
     * @return 获取到的 Action
     */
    public <T extends BaseAction> T getAction(Class<T> tClass) {
        // 获取当前 Action(首先从默认的查找，若找不到再在剩下的里找，找到结束)
        for (int i = 0; i < actionManagerSparseArray.size(); i++) {
            // valueAt walks the keys in ascending order, so index 0 is tried first. Any exception,
            // such as a missing current intent or a class mismatch, moves the search on to the
            // next key. For example, if managers 0 and 3 both hold a matching action, the one at 0
            // is returned.
            IActionManager actionManager = actionManagerSparseArray.valueAt(i);
            try {
                return getActionByActionIntent(actionManager.getCurrentIntent(), tClass);
            } catch (Exception e) {
                continue;
            }
        }
        // 所有的都没找到，则抛出异常
        throw new LibBaseException(getString(R.string.lib_base_exception_current_action_find_error, tClass.getName()));
    }

    /**
     * 获取默认的 IActionManager
     *
     * @return IActionManager
     */
    IActionManager getDefaultActionManager() {
        return getActionManagerByIndex(MANAGER_INDEX_DEFAULT);
    }

    /**
     * 获取IActionManager
     *
     * @param index 获取IActionManager索引号
     * @return IActionManager
     */
    IActionManager getActionManagerByIndex(int index) {
        if (index < 0 || index > 255) {
            throw new LibBaseException(getString(R.string.lib_base_exception_action_index_error));
        }
        // Creates one OperActionManager per index, and it stays in the array for the life of this
        // activity.
        IActionManager actionManager = actionManagerSparseArray.get(index);
        if (actionManager == null) {
            actionManager = new OperActionManager();
            actionManagerSparseArray.put(index, actionManager);
        }
        return actionManager;
    }

    /**
     * 通过ActionIntent获取Action
     *
     * @param intent ActionIntent
     * @param tClass Action Class
     * @param <T>    Action 类型
     * @return Action
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseAction> T getActionByActionIntent(ActionIntent intent, Class<T> tClass) {
        // 1.没有当前intent，抛出异常
        if (intent == null) {
            // With no current intent, the message reports "null" as the class that was found.
            throw new LibBaseException(String.format(Locale.getDefault(),
                    getResources().getString(R.string.lib_base_exception_current_action_error),
                    "null", tClass.getName()));
        }
        // 2.从当前 intent 中获取 action，并根据期望的action的class查询父子关系，若无直接抛错
        try {
            BaseAction action = intent.getAction();
            Class<?> thisClass = action.getClass();
            // Walks from the action's own class up the superclass chain comparing names, so an
            // action whose class is tClass or a subclass of it matches. Interfaces are never
            // reached, so asking for an interface type does not match. For example, with SubAction
            // extends MyAction, asking for MyAction returns the SubAction instance.
            while (thisClass != null) {
                if (thisClass.getName().equals(tClass.getName())) {
                    return (T) action;
                }
                thisClass = thisClass.getSuperclass();
            }
        } catch (Exception e) {
            // A failure while reading the action is only printed, then falls through to the throw
            // below.
            e.printStackTrace();
        }
        // 3.均不满足要求，抛出异常
        throw new LibBaseException(String.format(Locale.getDefault(),
                getResources().getString(R.string.lib_base_exception_current_action_error),
                intent.getAction().getClass().getName(), tClass.getName()));
    }

    // ========================================动态权限支持 START=======================================

    /**
     * 检查权限
     */
    public void checkPermission(OnCheckPermissionListener onCheckPermissionListener, String... permissions) {
        // A later call replaces both the listener and the array, so only the latest request is
        // reported.
        checkPermissionListener = onCheckPermissionListener;
        // 申请的权限数组
        permissionArr = permissions;
        // Passes this activity as the requester; the platform's answer arrives in
        // onRequestPermissionsResult.
        permissionManager.requestPermissions(this, REQUEST_PERMISSION, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to subclasses; this one goes to PermissionManager, which
        // reports back through the PermissionResultListener methods below.
        if (requestCode == REQUEST_PERMISSION) {
            permissionManager.onRequestPermissionsResult(this, requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * Partial grants are ignored, so the listener hears only when every permission is granted.
     */
    @Override
    public void onPermissionGranted(int requestCode, String... permissions) {

    }

    @Override
    public void onPermissionGrantedAll() {
        // Does nothing when checkPermission was given no listener.
        if (checkPermissionListener != null) {
            checkPermissionListener.permissionGranted();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String... deniedPermissions) {
        permissionManager.hintNoPermissions(this, checkPermissionListener,
                deniedPermissions);
    }

    /**
     * Exposes this activity to action code; getFragment returns null, which is how a caller can
     * tell an activity host from a fragment host.
     */
    private class ExecuteManagerImpl implements IExecuteManager {

        @Override
        public Context getApplicationContext() {
            return mContext;
        }

        @Override
        public BaseActivity getActivity() {
            return BaseActivity.this;
        }

        @Override
        public BaseFragment getFragment() {
            return null;
        }

        @Override
        public void checkPermission(OnCheckPermissionListener onCheckPermissionListener, String... permissions) {
            BaseActivity.this.checkPermission(onCheckPermissionListener, permissions);
        }

        @Override
        public void startActivity(Intent intent) {
            BaseActivity.this.startActivity(intent);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public IExecuteManager getExecuteManager() {
        return executeManager;
    }

    // ========================================动态权限支持 END=========================================
}
