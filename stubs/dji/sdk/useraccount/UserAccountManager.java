/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): UserAccountManager. */
package dji.sdk.useraccount;

public class UserAccountManager {
    private static final UserAccountManager INSTANCE = new UserAccountManager();

    private UserAccountManager() {
    }

    public static dji.sdk.useraccount.UserAccountManager getInstance() {
        return INSTANCE;
    }

    public void addUserAccountStateChangeListener(dji.sdk.useraccount.UserAccountManager.UserAccountStateChangeListener p0) {
    }

    public void getLoggedInDJIUserAccountName(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.String> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public dji.common.useraccount.UserAccountState getUserAccountState() {
        return null;
    }

    public void logIntoDJIUserAccount(android.content.Context p0, dji.common.util.CommonCallbacks.CompletionCallbackWith<dji.common.useraccount.UserAccountState> p1) {
        if (p1 != null) {
            p1.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void loginOut(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void logoutOfDJIUserAccount(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void removeUserAccountStateChangeListener(dji.sdk.useraccount.UserAccountManager.UserAccountStateChangeListener p0) {
    }

    public static interface UserAccountStateChangeListener {
        void onUserAccountStateChanged(dji.common.useraccount.UserAccountState p0, dji.sdk.useraccount.UserAccountInformation p1);
    }
}
