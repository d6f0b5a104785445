/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): view helpers of the UX widgets. */
package dji.ux.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import dji.ux.internal.SlidingDialog;

public class ViewUtils {
    public static boolean parseBooleanAttribute(Context context, AttributeSet attrs, int[] styleable, int index, boolean defaultValue) {
        if (attrs == null) {
            return defaultValue;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, styleable);
        try {
            return array.getBoolean(index, defaultValue);
        } finally {
            array.recycle();
        }
    }

    public static int parseIntAttribute(Context context, AttributeSet attrs, int[] styleable, int index, int defaultValue) {
        if (attrs == null) {
            return defaultValue;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, styleable);
        try {
            return array.getInt(index, defaultValue);
        } finally {
            array.recycle();
        }
    }

    /** Makes the view take the touches that fall on it, so they do not reach the views below. */
    public static void setClickableView(View view) {
        view.setClickable(true);
    }

    public static SlidingDialog showOperateDlg(Context context, String message, SlidingDialog.OnEventListener listener) {
        SlidingDialog dialog = new SlidingDialog(context, message, listener);
        dialog.show();
        return dialog;
    }
}
