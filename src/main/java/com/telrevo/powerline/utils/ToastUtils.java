/*
 * Shows short toasts through one static Toast that the first call creates and later calls reuse
 * with new text.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;
    private static Context context;

    public static void showToast(Context context, String content) {
        if (toast == null) {
            // Only the first call's context is used to build the toast.
            toast = Toast.makeText(context,content,Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
