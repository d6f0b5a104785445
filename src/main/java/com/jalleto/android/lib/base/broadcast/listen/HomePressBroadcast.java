/*
 * Detects Home key presses through the system broadcast sent when system dialogs are closed, using
 * its "reason" extra to tell the cases apart. The reason "homekey" calls onHomePressed and
 * "recentapps" calls onHomeLongPressed. Any other reason, or none, is ignored. Registration
 * follows the same one-shot start and stop cycle as the other listeners here.
 */
package com.jalleto.android.lib.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听home键(不包括锁屏键)<br />
 *
 */
public class HomePressBroadcast implements IBroadcast {
    private Context mContext;
    private OnHomePressedListener mOnHomePressedListener;
    private HomeReceiver mReceiver;

    public HomePressBroadcast(Context context, OnHomePressedListener onHomePressedListener) {
        this.mContext = context;
        this.mOnHomePressedListener = onHomePressedListener;
        mReceiver = new HomeReceiver();
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }


    @Override
    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    public void stopWatch() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception ignored) {

            }
            // Clearing the receiver makes repeat stopWatch calls no-ops and means startWatch
            // cannot register again.
            mReceiver = null;
        }
    }

    class HomeReceiver extends BroadcastReceiver {
        /**
         * The values are matched exactly and are case-sensitive against the strings the system
         * puts in the intent.
         */
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The broadcast can come with no reason when dialogs close for other causes;
                // nothing is reported then.
                if (reason != null) {
                    if (mOnHomePressedListener != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {//短按Home键
                            mOnHomePressedListener.onHomePressed();
                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {  //长按Home键 或者 activity切换键
                            mOnHomePressedListener.onHomeLongPressed();
                        }
                    }
                }
            }
        }
    }
}
