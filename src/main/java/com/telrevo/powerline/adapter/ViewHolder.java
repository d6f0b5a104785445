/*
 * Plain holder for a checkbox and a title view. Callers fill these fields and read them.
 */
package com.telrevo.powerline.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
    public CheckBox cbCheckBox;
    public TextView title;
}
