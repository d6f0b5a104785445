/*
 * Binds two seek bars and a check row to three flight-controller keys: the serious-low battery
 * threshold, the low battery threshold and smart return-to-home. initKey registers the keys. Each
 * incoming value is cached by transformValue and then drawn by updateWidget, and both methods
 * match keys by identity against the stored fields. Seek bar progress is offset from the real
 * percentage: 10 for serious low and 15 for low. New values are written through KeyManager only
 * when a drag ends or the row is clicked. Failure callbacks are posted to the main thread, where
 * they redraw or show a tip.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class SmartBatteryWidget extends FrameLayoutWidget implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private SeekBar seriousLowSeek;
    private TextView seriousLowValueTv;
    private SeekBar lowSeek;
    private TextView lowValueTv;

    private FrameLayout zhinengLy;
    private CheckBox zhinengCheck;
    /**
     * Holds the last reported threshold; it stays null until the first value arrives, and
     * updateWidget leaves its row alone until then.
     */
    private Integer seriousLow;
    private FlightControllerKey seriousLowKey;
    private FlightControllerKey lowKey;
    private Integer low;

    private FlightControllerKey smartEableKey;
    private Boolean smartEableValue;
    /**
     * Bound to the main looper; it is cleared on detach so late callbacks are dropped.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public SmartBatteryWidget(@NonNull Context context) {
        this(context, null);
    }

    public SmartBatteryWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartBatteryWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated without attaching and then added explicitly as this frame's
        // child.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_smart_battery, this, false);
        addView(view);
        zhinengLy = findViewById(R.id.zhineng_ly);
        zhinengLy.setOnClickListener(this);
        zhinengCheck = findViewById(R.id.zhineng_check);
        seriousLowSeek = findViewById(R.id.serious_low_seek);
        seriousLowSeek.setOnSeekBarChangeListener(this);
        seriousLowValueTv = findViewById(R.id.serious_low_value_tv);
        lowSeek = findViewById(R.id.low_seek);
        lowSeek.setOnSeekBarChangeListener(this);
        lowValueTv = findViewById(R.id.low_value_tv);
    }

    @Override
    public void initKey() {
        seriousLowKey = FlightControllerKey.create(FlightControllerKey.SERIOUS_LOW_BATTERY_WARNING_THRESHOLD);
        addDependentKey(seriousLowKey);

        lowKey = FlightControllerKey.create(FlightControllerKey.LOW_BATTERY_WARNING_THRESHOLD);
        addDependentKey(lowKey);

        smartEableKey = FlightControllerKey.create(FlightControllerKey.SMART_RETURN_TO_HOME_ENABLED);
        addDependentKey(smartEableKey);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        // The casts expect Integer values for both thresholds and a Boolean for the enable key.
        if (seriousLowKey == djiKey) {
            seriousLow = (Integer) o;
        } else if (lowKey == djiKey) {
            low = (Integer) o;
        } else if (smartEableKey == djiKey) {
            smartEableValue = (Boolean) o;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (seriousLowKey == djiKey && seriousLow != null) {
            // Progress is the percentage minus 10, e.g. 25% gives progress 15.
            seriousLowSeek.setProgress(seriousLow - 10);
            seriousLowValueTv.setText(seriousLow + "%");
        } else if (lowKey == djiKey && low != null) {
            // Progress is the percentage minus 15, e.g. 30% gives progress 15.
            lowSeek.setProgress(low - 15);
            lowValueTv.setText(low + "%");

            // At a low threshold of 15 the serious-low range is empty, so the bar is pinned to 0
            // (10%) and disabled. Otherwise its max becomes low - 15, so low 30 allows serious low
            // up to 15 + 10 = 25%.
            if (low == 15) {
                seriousLowSeek.setProgress(0);
                seriousLowSeek.setEnabled(false);
            } else {
                seriousLowSeek.setEnabled(true);
                seriousLowSeek.setMax(low - 15);
            }
        } else if (smartEableKey == djiKey) {
            // The check state changes only here, after the enable value has been reported.
            zhinengCheck.setChecked(smartEableValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels follow every progress change, including programmatic setProgress calls, because
        // fromUser is ignored.
        if (seekBar == seriousLowSeek) {
            seriousLowValueTv.setText(progress + 10 + "%");
        } else if (seekBar == lowSeek) {
            lowValueTv.setText(progress + 15 + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each value is written once, on release, using the same offsets as the labels.
        if (seekBar == seriousLowSeek) {
            setKeyValue(seriousLowKey, seekBar.getProgress() + 10);
        } else if (seekBar == lowSeek) {
            setKeyValue(lowKey, lowSeek.getProgress() + 15);
        }
    }

    /**
     * On success a toast appears. On failure the control is redrawn from the cached key value,
     * which moves the slider back to the last reported position, and the error text is shown on
     * the main thread.
     */
    private void setKeyValue(final DJIKey djiKey, Object value) {
        if (KeyManager.getInstance() != null) {
            KeyManager.getInstance().setValue(djiKey, value, new SetCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showToastText("设置成功");
                }

                @Override
                public void onFailure(@NonNull final DJIError djiError) {
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            updateWidget(djiKey);
                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                        }
                    });
                }
            });
        } else {
            ToastUtil.showToastText("不可用");
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is refused with a toast while no KeyManager instance exists.
        if (KeyManager.getInstance() == null) {
            ToastUtil.showToastText("不可用");
            return;
        }

        if (zhinengLy == v) {
            // Requests the opposite of the current check state; the checkbox itself is left to
            // updateWidget.
            KeyManager.getInstance().setValue(smartEableKey, !zhinengCheck.isChecked(), new SetCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showToastText("设置成功");
                }

                @Override
                public void onFailure(@NonNull final DJIError djiError) {
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                        }
                    });
                }
            });
        }
    }

    /**
     * Does nothing once uiHandler has been cleared on detach.
     */
    private void postUI(Runnable runnable) {
        Handler handler = uiHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler is cleared before the superclass detaches, so any failure callback arriving
        // later is dropped.
        uiHandler = null;
        super.onDetachedFromWindow();
    }

}
