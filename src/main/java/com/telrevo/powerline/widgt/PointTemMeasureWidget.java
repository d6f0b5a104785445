/*
 * Shows a temperature icon and text from its own layout and hands both views to callers through
 * getters, so all content is set from outside. It registers no SDK keys and reacts to no updates
 * itself.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.powerline.R;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class PointTemMeasureWidget extends FrameLayoutWidget {
    private ImageView tempIv;
    private TextView tempTv;

    public PointTemMeasureWidget(Context context) {
        this(context, null);
    }

    public PointTemMeasureWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointTemMeasureWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View mainLy = LayoutInflater.from(context).inflate(R.layout.widget_point_temp_measure, this, false);
        addView(mainLy);
        tempIv = (ImageView) findViewById(R.id.temp_iv);
        tempTv = (TextView) findViewById(R.id.temp_tv);
    }

    @Override
    public void initKey() {

    }

    @Override
    public void transformValue(Object data, DJIKey key) {

    }

    @Override
    public void updateWidget(DJIKey key) {

    }


    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    /**
     * Returns the image view inflated in initView; it is null before initView has run.
     */
    public ImageView getTempIv() {
        return tempIv;
    }

    /**
     * Callers write the temperature text directly into this view; the widget never changes it.
     */
    public TextView getTempTv() {
        return tempTv;
    }
}
