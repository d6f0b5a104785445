/*
 * Calls the listener on every system time tick, which Android sends once a minute while this
 * receiver is registered. Like the other listeners, it can be started only once: stopWatch
 * unregisters the receiver and drops it.
 */
package com.jalleto.android.lib.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听当前时间变化<br />
 *
 */
public class TimeChangeBroadcast implements IBroadcast {
    private Context mContext;
    private OnTimeChangeListener mOnTimeChangeListener;
    private TimeReceiver mReceiver;

    public TimeChangeBroadcast(Context context, OnTimeChangeListener onTimeChangeListener) {
        this.mContext = context;
        this.mOnTimeChangeListener = onTimeChangeListener;
        this.mReceiver = new TimeReceiver();
    }

    public interface OnTimeChangeListener {
        /**
         * 时间发生变化
         */
        void timeChanged();
    }

    @Override
    public void startWatch() {
        if (mReceiver != null) {
            // ACTION_TIME_TICK is only delivered to receivers registered in code like this, not to
            // manifest ones. Manual clock or time zone changes use other actions and are not
            // caught here.
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    public void stopWatch() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception ignored) {

            }
            // With the receiver gone, startWatch will not register again.
            mReceiver = null;
        }
    }

    class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if (mOnTimeChangeListener != null) {
                    mOnTimeChangeListener.timeChanged();
                }

            }
        }
    }
}
