/* Stand-in for the bigkoo Android-PickerView library (no registry serves it): a dialog with one
 * wheel (NumberPicker) per chosen field of a date, kept within the range; OK hands the date to the
 * listener. Fields without a wheel keep the value of the date that was set; when not built as a
 * dialog it sits at the bottom of the screen. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean mCyclic;
    private final String mCancelText;
    private final String mSubmitText;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final boolean[] mType;
    private final String[] mLabels;
    private final boolean mDialog;
    private String mTitle;
    private Calendar mDate = Calendar.getInstance();
    private final NumberPicker[] mWheels = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean cyclic, String cancelText,
                          String submitText, Calendar start, Calendar end, boolean[] type, String[] labels,
                          boolean dialog) {
        mContext = context;
        mListener = listener;
        mCyclic = cyclic;
        mCancelText = cancelText;
        mSubmitText = submitText;
        mStart = start;
        mEnd = end;
        mType = type;
        mLabels = labels;
        mDialog = dialog;
    }

    public void setTitleText(String title) {
        mTitle = title;
    }

    public void setDate(Calendar date) {
        mDate = (Calendar) date.clone();
    }

    public void show() {
        final LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            mWheels[i] = null;
            if (i >= mType.length || !mType[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(mContext);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDays();
                }
            });
            mWheels[i] = wheel;
            row.addView(wheel);
            TextView label = new TextView(mContext);
            label.setText(mLabels[i]);
            row.addView(label);
        }
        setWheelRange(0, mStart == null ? 1900 : mStart.get(Calendar.YEAR), mEnd == null ? 2100 : mEnd.get(Calendar.YEAR));
        setWheelRange(1, 1, 12);
        setWheelRange(3, 0, 23);
        setWheelRange(4, 0, 59);
        setWheelRange(5, 0, 59);
        Calendar date = clamp(mDate);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null) {
                mWheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
        updateDays();
        if (mWheels[2] != null) {
            mWheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(row)
                .setNegativeButton(mCancelText, null)
                .setPositiveButton(mSubmitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        mDate = clamp(selected());
                        if (mListener != null) {
                            // The library passes the view given to show(View), which is null after
                            // a plain show(); this stub always passes the row of wheels.
                            mListener.onTimeSelect(mDate.getTime(), row);
                        }
                    }
                })
                .create();
        // The library places a picker that is not a dialog inside the activity's own view tree;
        // here it is still a dialog window, only moved to the bottom.
        if (!mDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private void setWheelRange(int index, int min, int max) {
        NumberPicker wheel = mWheels[index];
        if (wheel != null) {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setWrapSelectorWheel(mCyclic);
        }
    }

    /** The day wheel goes to the last day of the chosen month. */
    private void updateDays() {
        Calendar month = selected();
        month.set(Calendar.DAY_OF_MONTH, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mWheels[2] != null) {
            int day = Math.min(mWheels[2].getValue(), days);
            setWheelRange(2, 1, days);
            mWheels[2].setValue(Math.max(1, day));
        }
    }

    private Calendar selected() {
        Calendar c = (Calendar) mDate.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null && i != 2) {
                c.set(FIELDS[i], mWheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = mWheels[2] != null ? mWheels[2].getValue() : mDate.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private Calendar clamp(Calendar date) {
        if (mStart != null && date.before(mStart)) {
            return (Calendar) mStart.clone();
        }
        if (mEnd != null && date.after(mEnd)) {
            return (Calendar) mEnd.clone();
        }
        return (Calendar) date.clone();
    }
}
