/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJI account login, not available here (no DJI service). */
package dji.sdk.useraccount;

import android.content.Context;

import dji.common.error.DJIError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserAccountManager {
    private static final UserAccountManager INSTANCE = new UserAccountManager();

    private final List<UserAccountStateChangeListener> mListeners = new CopyOnWriteArrayList<>();

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public void addUserAccountStateChangeListener(UserAccountStateChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeUserAccountStateChangeListener(UserAccountStateChangeListener listener) {
        mListeners.remove(listener);
    }

    public UserAccountState getUserAccountState() {
        return UserAccountState.NOT_LOGGED_IN;
    }

    public void logIntoDJIUserAccount(Context context, CommonCallbacks.CompletionCallbackWith<UserAccountState> callback) {
        if (callback != null) {
            callback.onFailure(new DJIError(DJIError.NOT_AVAILABLE));
        }
    }

    public void getLoggedInDJIUserAccountName(CommonCallbacks.CompletionCallbackWith<String> callback) {
        if (callback != null) {
            callback.onFailure(new DJIError(DJIError.NOT_AVAILABLE));
        }
    }

    public void logoutOfDJIUserAccount(CommonCallbacks.CompletionCallback callback) {
        notAvailable(callback);
    }

    public void loginOut(CommonCallbacks.CompletionCallback callback) {
        notAvailable(callback);
    }

    @SuppressWarnings("unchecked")
    private static void notAvailable(CommonCallbacks.CompletionCallback callback) {
        if (callback != null) {
            callback.onResult(new DJIError(DJIError.NOT_AVAILABLE));
        }
    }

    public interface UserAccountStateChangeListener {
        void onUserAccountStateChanged(UserAccountState state, UserAccountInformation information);
    }
}
