/* Stand-in for the bigkoo Android-PickerView library (no registry serves it): sets up a
 * TimePickerView. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Keeps only a few of the library builder's setters; setDate and the styling setters, for example,
 * are not here.
 */
public class TimePickerBuilder {
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private boolean mCyclic;
    private String mCancelText = "Cancel";
    private String mSubmitText = "OK";
    private Calendar mStart;
    private Calendar mEnd;
    private boolean[] mType = {true, true, true, false, false, false};
    private String[] mLabels = {"", "", "", "", "", ""};
    private boolean mDialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        mCyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        mCancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        mSubmitText = text;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        mStart = start;
        mEnd = end;
        return this;
    }

    /** Which of year, month, day, hour, minute, second have a column. */
    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder isDialog(boolean dialog) {
        mDialog = dialog;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mListener, mCyclic, mCancelText, mSubmitText, mStart, mEnd, mType, mLabels, mDialog);
    }
}
