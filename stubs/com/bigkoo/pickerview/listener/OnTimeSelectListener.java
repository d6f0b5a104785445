/* Stand-in for the bigkoo Android-PickerView library (no registry serves it): receives the date
 * picked in a TimePickerView. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
