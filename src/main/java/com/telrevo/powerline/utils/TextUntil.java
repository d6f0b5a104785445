/*
 * Hides the soft keyboard when a touch lands outside the given EditText, by comparing the event's
 * raw screen coordinates with the view's on-screen rectangle.
 */
package com.telrevo.powerline.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextUntil {
    /**
     * 判断是否点击的是输入框区域，决定是否隐藏键盘
     */
    public static void hideKeyboard(MotionEvent ev, View v, Activity activity) {

        try {
            // A null view or any view that is not an EditText leaves the keyboard as it is.
            if (v != null && (v instanceof EditText)) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationOnScreen(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();

                // The edges count as inside, so a touch exactly on the border keeps the keyboard
                // open.
                if (ev.getRawX() < left || ev.getRawX() > right || ev.getRawY() < top
                        || ev.getRawY() > bottom) {
                    // 点击的是输入框以外的区域，隐藏键盘
                    IBinder token = v.getWindowToken();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null activity or event, is only printed and the keyboard
            // stays as it was.
            e.printStackTrace();
        }
    }
}
