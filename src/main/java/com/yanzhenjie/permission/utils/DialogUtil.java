/*
 * Shows alert dialogs with the fixed title "提示" and an "确定" button, plus a "取消" button in one
 * variant. Each method first checks that the context is an Activity, and with any other context it
 * returns without showing anything. Each call builds, creates and shows a new dialog, so repeated
 * calls stack dialogs on screen.
 */
package com.yanzhenjie.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {
    /**
     * The OK button here does nothing but dismiss the dialog, so the caller gets no callback.
     */
    public static void shwoTip(Context context, String msg) {
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * The caller's listener receives the OK click with the dialog and BUTTON_POSITIVE.
     */
    public static void shwoTip(Context context, String msg, DialogInterface.OnClickListener onClickListener) {
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", onClickListener)
                    .create()
                    .show();
        }
    }

    /**
     * Only OK reaches the caller's listener, and "取消" just dismisses. A caller can therefore tell
     * a confirmation from a cancel only by whether its listener ran.
     */
    public static void shwoTipWithCancel(Context context, String msg, DialogInterface.OnClickListener onClickListener) {
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", onClickListener)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
