/*
 * Shows the SDK user account's name and authorization state and offers one button that either logs
 * in or logs out. On attach, the widget reads the current state once, asks for the account name,
 * and registers a state-change listener. All of these update the views by posting to this view.
 * The button's own text doubles as the login flag: the logout label means "logged in", so onClick
 * branches on it. The listener is kept in a field so detach can unregister the same instance.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.error.DJIError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.sdk.useraccount.UserAccountInformation;
import dji.sdk.useraccount.UserAccountManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class DjiUserWidget extends FrameLayoutWidget implements View.OnClickListener {
    private TextView userNameTv;
    private TextView userStateTv;
    private Button userBtn;
    /**
     * Filled lazily by getUserAccountManager. Other methods read this field directly only after
     * calling that getter in the same condition, so the getter always runs first.
     */
    private UserAccountManager userAccountManager;
    /**
     * Assigned when the listener is registered on attach. It stays null if no manager was
     * available then, which the detach check handles.
     */
    private UserAccountManager.UserAccountStateChangeListener userAccountStateChangeListener;

    public DjiUserWidget(Context context) {
        this(context, null, 0);
    }

    public DjiUserWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DjiUserWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // one child of this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_set_user, this, false);
        addView(view);
        userNameTv = findViewById(R.id.user_name_tv);
        userStateTv = findViewById(R.id.user_state_tv);
        userBtn = findViewById(R.id.user_btn);
        userBtn.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null != getUserAccountManager()) {
            UserAccountState userAccountState = userAccountManager.getUserAccountState();
            getUserInfo(userAccountState);
            userAccountManager.getLoggedInDJIUserAccountName(new CommonCallbacks.CompletionCallbackWith<String>() {
                @Override
                public void onSuccess(final String accountName) {
                    // View updates from SDK callbacks are posted to this view's queue rather than
                    // run in the callback's own thread.
                    DjiUserWidget.this.post(new Runnable() {
                        @Override
                        public void run() {
                            userNameTv.setText(accountName);
                            userNameTv.setVisibility(VISIBLE);
                            userStateTv.setVisibility(VISIBLE);
                        }
                    });
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            // The assignment inside the call keeps the exact listener instance so
            // onDetachedFromWindow can remove it.
            userAccountManager.addUserAccountStateChangeListener(userAccountStateChangeListener =
                    new UserAccountManager.UserAccountStateChangeListener() {
                        @Override
                        public void onUserAccountStateChanged(final UserAccountState userAccountState, final UserAccountInformation userAccountInformation) {
                            DjiUserWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    getUserInfo(userAccountState);
                                    // Name and state views are shown together only when the
                                    // account string is non-empty, and both are hidden when it is
                                    // null or empty.
                                    userNameTv.setVisibility(TextUtils.isEmpty(userAccountInformation.getAccount()) ? GONE : VISIBLE);
                                    userStateTv.setVisibility(!TextUtils.isEmpty(userAccountInformation.getAccount()) ? VISIBLE : GONE);
                                    userNameTv.setText(userAccountInformation.getAccount());
                                    // Only the non-empty case switches the button to the logout
                                    // label. Otherwise the button text comes from getUserInfo,
                                    // which sets the login label only for NOT_LOGGED_IN.
                                    if (!TextUtils.isEmpty(userAccountInformation.getAccount())) {
                                        userBtn.setText("退出登录");
                                    }
                                }
                            });

                        }
                    });
        }else{
            userBtn.setText("大疆用户登录");
        }
    }

    /**
     * NOT_LOGGED_IN changes only the button text and leaves the state label as it was. The two
     * authorization states set the state label. Any other value, including null, falls through to
     * the unknown label.
     */
    private void getUserInfo(UserAccountState userAccountState) {
        if (userAccountState == UserAccountState.NOT_LOGGED_IN) {
            userBtn.setText("大疆用户登录");
        } else if (userAccountState == UserAccountState.NOT_AUTHORIZED) {
            userStateTv.setText("未授权");
        } else if (userAccountState == UserAccountState.AUTHORIZED) {
            userStateTv.setText("授权");
        } else {
            userStateTv.setText("未知");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != getUserAccountManager()) {
            if (userAccountStateChangeListener != null) {
                userAccountManager.removeUserAccountStateChangeListener(userAccountStateChangeListener);
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Fetches the singleton on first use and caches it. If getInstance returns null, the next call
     * tries again.
     */
    public UserAccountManager getUserAccountManager() {
        if (userAccountManager == null) {
            userAccountManager = UserAccountManager.getInstance();
        }
        return userAccountManager;
    }

    @Override
    public void updateWidget(DJIKey djiKey) {

    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initKey() {

    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {

    }

    @Override
    public void onClick(View v) {
        if (v == userBtn) {
            // Text equal to the logout label triggers logout; any other text, such as the login
            // label set on attach, starts login.
            if (TextUtils.equals(userBtn.getText(),"退出登录")) {
                if (null != getUserAccountManager()) {
                    // Only a non-null error produces a toast. This callback never changes the
                    // button text itself.
                    userAccountManager.logoutOfDJIUserAccount(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(final DJIError djiError) {
                            DjiUserWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (djiError != null) {
                                        ToastUtil.showToastText(djiError.getDescription());
                                    }
                                }
                            });

                        }
                    });
                }
            } else {
                if (null != getUserAccountManager()) {
                    userAccountManager.logIntoDJIUserAccount(getContext(),
                            new CommonCallbacks.CompletionCallbackWith<UserAccountState>() {
                                // Success does nothing here. In this widget, the views change only
                                // on attach or through the state-change listener.
                                @Override
                                public void onSuccess(UserAccountState userAccountState) {

                                }

                                @Override
                                public void onFailure(final DJIError djiError) {
                                    DjiUserWidget.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastText(djiError.getDescription());
                                        }
                                    });
                                }
                            });
                }
            }
        }
    }
}
