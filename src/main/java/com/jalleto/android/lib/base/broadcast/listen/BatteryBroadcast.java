/*
 * Listens for the system battery-changed broadcast and hands each update to the listener as a
 * BatteryInfo. The constructor creates the receiver once, startWatch registers it and stopWatch
 * unregisters it and sets it to null. After stopWatch, startWatch finds no receiver and does
 * nothing, so a new BatteryBroadcast is needed to watch again.
 */
package com.jalleto.android.lib.base.broadcast.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jalleto.android.lib.base.broadcast.bean.BatteryInfo;

/**
 * 电池状态监听<br />
 * 常用电池状态<br />
 * BatteryManager.BATTERY_STATUS_CHARGING  ///充电状态<br />
 * BatteryManager.BATTERY_STATUS_DISCHARGING ///放电状态<br />
 * BatteryManager.BATTERY_STATUS_NOT_CHARGING ///未充电<br />
 * BatteryManager.BATTERY_STATUS_FULL ///充电完成<br />
 *
 */
public class BatteryBroadcast implements IBroadcast {
    private Context mContext;
    private OnBatteryListener mOnBatteryListener;
    private BatteryReceiver mReceiver;

    public BatteryBroadcast(Context context, OnBatteryListener onBatteryListener) {
        this.mContext = context;
        this.mOnBatteryListener = onBatteryListener;
        mReceiver = new BatteryReceiver();
    }

    public interface OnBatteryListener {
        void onBatteryResult(BatteryInfo batteryInfo);
    }

    @Override
    public void startWatch() {
        if (mReceiver != null) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver normally gets the
            // current battery state right after registering, not only on the next change.
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void stopWatch() {
        if (mReceiver != null) {
            try {
                // Unregistering a receiver that was never registered, for example stopWatch
                // without startWatch, throws; the exception is swallowed so that case passes
                // quietly.
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {

            }
            // Once this is null, later stopWatch and startWatch calls skip their work.
            mReceiver = null;
        }
    }

    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);//当前电池电量
                // If the scale extra is missing, the default of 100 lets level be read as a
                // percentage.
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);//电池最大电量
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);//电池电压
                // Android reports the temperature in tenths of a degree Celsius, so a raw 315
                // becomes 31.5.
                double temperature = 0.1 * intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);//电池温度
                // If status or health is absent, the platform UNKNOWN constants are passed on
                // instead of 0.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                if (mOnBatteryListener != null) {
                    mOnBatteryListener.onBatteryResult(new BatteryInfo(level, scale, voltage, temperature, status, health));
                }
            }
        }
    }
}
