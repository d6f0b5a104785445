/*
 * Shows centred toasts with a custom layout, built on the application context so any screen can
 * call them. The two methods differ only in duration, long or short. Each returns the shown toast
 * so the caller can cancel it, or null when the message is null or empty and nothing is shown.
 */
package com.ralsatro.xiaocai.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.config.XiaoCaiApp;

public class ToastUtil {
    /**
     * 显示吐丝
     *
     * @param content 消息内容
     */
    public static Toast showToastText(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Must run on a thread with a Looper, normally the main thread, because creating a Toast
        // needs one.
        Toast toast = new Toast(XiaoCaiApp.APP);
        // The cast requires the root of view_toast to be a TextView; any other root throws
        // ClassCastException.
        TextView toast_msg_tv = (TextView) View.inflate(XiaoCaiApp.APP, R.layout.view_toast, null);
        toast.setView(toast_msg_tv);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast_msg_tv.setText(content);
        toast.show();
        return toast;
    }

    /**
     * 显示吐丝
     *
     * @param content 消息内容
     */
    public static Toast showToastQuickText(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Toast toast = new Toast(XiaoCaiApp.APP);
        TextView toast_msg_tv = (TextView) View.inflate(XiaoCaiApp.APP, R.layout.view_toast, null);
        toast.setView(toast_msg_tv);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast_msg_tv.setText(content);
        toast.show();
        return toast;
    }
}
