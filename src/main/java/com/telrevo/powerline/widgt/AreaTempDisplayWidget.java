/*
 * Displays the average, minimum and maximum of a thermal area measurement as three labels, and
 * hides itself when no measurement is present. Values arrive through a static listener that
 * initView installs on MultiFPV. Each update is posted to the view's thread before touching the
 * labels.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrevo.powerline.R;

import dji.common.camera.ThermalAreaTemperatureAggregations;
import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 *  测温显示
 */
public class AreaTempDisplayWidget extends FrameLayoutWidget {

    private TextView averTv;
    private TextView lowTv;
    private TextView hightTv;
    public AreaTempDisplayWidget(@NonNull Context context) {
        this(context,null,0);
    }

    public AreaTempDisplayWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AreaTempDisplayWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with attachToRoot false and then added explicitly, so the layout becomes this
        // widget's only child.
        addView(LayoutInflater.from(context).inflate(R.layout.widget_area_temp_dispaly,this,false));
        averTv=findViewById(R.id.aver_tv);
        lowTv=findViewById(R.id.low_tv);
        hightTv=findViewById(R.id.hight_tv);

        // This is a static field, so only the most recently initialised widget receives updates.
        MultiFPV.onAreaTempDisplayListen= new CustomFPVOverlayWidget.OnAreaTempDisplayListen() {
            @Override
            public void onUpdate(ThermalAreaTemperatureAggregations thermalAreaTemperatureAggregations) {
                AreaTempDisplayWidget.this.onUpdate(thermalAreaTemperatureAggregations);
            }
        };
    }

    @Nullable
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // No appearance object is supplied.
        return null;
    }

    /**
     * May be called from any thread; the work is posted so view changes run on the UI thread. A
     * null value hides the widget.
     */
    public void onUpdate(ThermalAreaTemperatureAggregations thermalAreaTemperatureAggregations){
        post(new Runnable() {
            @Override
            public void run() {
                if (thermalAreaTemperatureAggregations==null){
                    setVisibility(GONE);
                }else {
                    setVisibility(VISIBLE);
                    // Formats to one decimal in the default locale, e.g. 36.25 shows as "36.3℃",
                    // and as "36,3℃" in locales with a comma separator.
                    averTv.setText(String.format("%.1f℃",thermalAreaTemperatureAggregations.getAverageAreaTemperature()));
                    lowTv.setText(String.format("%.1f℃",thermalAreaTemperatureAggregations.getMinAreaTemperature()));
                    hightTv.setText(String.format("%.1f℃",thermalAreaTemperatureAggregations.getMaxAreaTemperature()));
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the static listener field on CustomFPVOverlayWidget before detaching.
        CustomFPVOverlayWidget.onAreaTempDisplayListen=null;
        super.onDetachedFromWindow();
    }

    /**
     * No keys are observed; values come only through the listener.
     */
    @Override
    public void initKey() {

    }

    @Override
    public void updateWidget(DJIKey key) {

    }
    @Override
    public void transformValue(Object o, DJIKey key) {

    }
}
