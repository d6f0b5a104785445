/*
 * Shows a long, centered toast with the custom my_toast layout, for either a string or a string
 * resource id. The one static toast field keeps the latest toast, so each call cancels the
 * previous toast first. Rapid calls therefore replace each other on screen instead of queueing.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrevo.powerline.R;

public class MyToast {
    /**
     * Shared by both show overloads and holds only the last toast shown.
     */
    private static Toast toast;

    public static void show(Context context, String message) {
        context = context.getApplicationContext();
        View toastView = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
        TextView textView = toastView.findViewById(R.id.message_text);

        if (toast != null) {
            toast.cancel();
        }

        toast = new Toast(context);
        textView.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);  //居中显示
        toast.show();
    }

    /**
     * The int goes to TextView.setText, so it is read as a string resource id, not printed as a
     * number.
     */
    public static void show(Context context, int message) {
        context = context.getApplicationContext();
        View toastView = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
        TextView textView = toastView.findViewById(R.id.message_text);

        if (toast != null) {
            toast.cancel();
        }

        toast = new Toast(context);
        textView.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);  //居中显示
        toast.show();
    }
}
