/*
 * Builds a gimbal settings panel that shows and edits the gimbal mode, pitch range extension, the
 * pitch and yaw smoothing factors, and the pitch and yaw maximum controller speeds. Key-based
 * values come in through the dependent keys registered in initKey. transformValue caches each
 * value, updateWidget pushes it to the views, and user edits go back out through setValueDataKey.
 * Maximum speeds and capability-driven row visibility instead go straight through the Gimbal
 * object, which getGimbal caches and the delayed runnable polls for once a second. The centre and
 * reset buttons call gimbal reset methods and report the outcome as a toast on the UI thread.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.bean.SubData;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.error.DJIError;
import dji.common.gimbal.Axis;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.ResetDirection;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamCapability;
import dji.keysdk.DJIKey;
import dji.keysdk.GimbalKey;
import dji.keysdk.ProductKey;
import dji.sdk.gimbal.Gimbal;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.DJIProductUtil;

import java.util.ArrayList;
import java.util.Map;

public class GimbalWidget extends FrameLayoutWidget implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    private FrameLayout limitExtent;
    private CheckBox limitExtentCheck;
    private LinearLayout pitchLy;
    private SeekBar pitchSeek;
    private TextView pitchValueTv;
    private LinearLayout pitchSuduLy;
    private SeekBar pitchSuduSeek;
    private TextView pitchSuduValueTv;
    private LinearLayout yawLy;
    private SeekBar yawSeek;
    private TextView yawValueTv;
    private LinearLayout yawSuduLy;
    private SeekBar yawSuduSeek;
    private TextView yawSuduValueTv;
    private TextView centerTv;
    private TextView resetTv;
    /**
     * Key for pitch range extension; its Boolean value is cached in isRange and toggled from the
     * limitExtent row.
     */
    private GimbalKey gimablRangeKey;
    private Boolean isRange;
    /**
     * Filled lazily by getGimbal and then shared by centring, resetting, speed reads and writes,
     * and the polling runnable.
     */
    private Gimbal gimbal;

    private ProductKey isConnectKey;
    private Boolean isConnect;
    private GimbalKey gimbalPitchFactorKey;
    private GimbalKey gimbalYawFactorKey;
    /**
     * Written only by transformValue and read only by updateWidget for the same key, so the two
     * branches must stay paired; gimbalYawFactorValue follows the same rule.
     */
    private Integer gimbalPitchFactorValue;
    private TextView modeTv;
    private FrameLayout modeLy;
    private GimbalMode mode;
    private Integer gimbalYawFactorValue;
    private GimbalKey modeKey;
    private View pitchLine, pitchSuduLine, yawLine, yawSuduLine;

    public GimbalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GimbalWidget(Context context) {
        this(context, null, 0);
    }

    public GimbalWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // No appearance object is supplied because initView inflates widget_gimbal itself.
        return null;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // this FrameLayout's child before the findViewById lookups run.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_gimbal, this, false);
        addView(view);
        modeLy = (FrameLayout) findViewById(R.id.mode_ly);
        modeTv = (TextView) findViewById(R.id.mode_tv);
        limitExtent = findViewById(R.id.limit_extent);
        limitExtentCheck = findViewById(R.id.limit_extent_check);
        pitchLy = findViewById(R.id.pitch_ly);
        pitchSeek = findViewById(R.id.pitch_seek);
        pitchValueTv = findViewById(R.id.pitch_value_tv);
        pitchLine = findViewById(R.id.pitch_line);
        pitchSuduLy = findViewById(R.id.pitch_sudu_ly);
        pitchSuduSeek = findViewById(R.id.pitch_sudu_seek);
        pitchSuduValueTv = findViewById(R.id.pitch_sudu_value_tv);
        pitchSuduLine = findViewById(R.id.pitch_sudu_line);

        yawLy = findViewById(R.id.yaw_ly);
        yawSeek = findViewById(R.id.yaw_seek);
        yawValueTv = findViewById(R.id.yaw_value_tv);
        yawLine = findViewById(R.id.yaw_line);
        yawSuduLy = findViewById(R.id.yaw_sudu_ly);
        yawSuduSeek = findViewById(R.id.yaw_sudu_seek);
        yawSuduValueTv = findViewById(R.id.yaw_sudu_value_tv);
        yawSuduLine = findViewById(R.id.yaw_sudu_line);
        centerTv = findViewById(R.id.center_tv);
        resetTv = findViewById(R.id.reset_tv);
        modeLy.setOnClickListener(this);
        limitExtent.setOnClickListener(this);
        centerTv.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        // All four seek bars share this widget as their listener, and the seek bar callbacks tell
        // them apart by identity.
        pitchSeek.setOnSeekBarChangeListener(this);
        pitchSuduSeek.setOnSeekBarChangeListener(this);
        yawSeek.setOnSeekBarChangeListener(this);
        yawSuduSeek.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initKey() {
        // Only keys registered here are later delivered to transformValue and updateWidget.
        isConnectKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(isConnectKey);
        modeKey = GimbalKey.create(GimbalKey.MODE);
        addDependentKey(modeKey);
        gimablRangeKey = GimbalKey.create(GimbalKey.PITCH_RANGE_EXTENSION_ENABLED);
        addDependentKey(gimablRangeKey);
        gimbalPitchFactorKey = GimbalKey.create(GimbalKey.PITCH_CONTROLLER_SMOOTHING_FACTOR);
        addDependentKey(gimbalPitchFactorKey);
        gimbalYawFactorKey = GimbalKey.create(GimbalKey.YAW_CONTROLLER_SMOOTHING_FACTOR);
        addDependentKey(gimbalYawFactorKey);
        // If no gimbal exists yet, the one-second poll in run is started so that handleGimal still
        // runs once a gimbal appears.
        if (getGimbal() == null) {
            postDelayed(run, 1000);
        }
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Runs before updateWidget for the same key and only stores the raw value; each cast
        // assumes that key's value type, for example GimbalMode for MODE and Integer for the
        // smoothing factors.
        if (key.equals(modeKey)) {
            mode = (GimbalMode) value;
        } else if (key.equals(gimablRangeKey)) {
            isRange = (Boolean) value;
        } else if (key.equals(gimbalPitchFactorKey)) {
            gimbalPitchFactorValue = (Integer) value;
        } else if (key.equals(gimbalYawFactorKey)) {
            gimbalYawFactorValue = (Integer) value;
        } else if (key.equals(isConnectKey)) {
            isConnect = (Boolean) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(modeKey)) {
            // getGimalMode returns an empty string for any mode other than FPV or YAW_FOLLOW,
            // which leaves the label blank.
            modeTv.setText(getGimalMode(mode));
        } else if (key.equals(gimablRangeKey)) {
            limitExtentCheck.setChecked(isRange);
        } else if (key.equals(gimbalPitchFactorKey)) {
            // Both the bar and the label are set, so they agree with the gimbal's value without
            // waiting for a drag.
            pitchSeek.setProgress(gimbalPitchFactorValue);
            pitchValueTv.setText(gimbalPitchFactorValue + "");
        } else if (key.equals(gimbalYawFactorKey)) {
            yawSeek.setProgress(gimbalYawFactorValue);
            yawValueTv.setText(gimbalYawFactorValue + "");
        } else if (key.equals(isConnectKey)) {
            // A connection change re-reads capabilities and speeds only when a gimbal is
            // available; otherwise the polling runnable covers it.
            if (getGimbal() != null) {
                handleGimal();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == modeLy) {
            // Only these two modes are offered; the current one is marked by comparing its label
            // with the text now shown in modeTv.
            GimbalMode[] datas = new GimbalMode[]{GimbalMode.YAW_FOLLOW, GimbalMode.FPV};
            ArrayList<SubData> subDatas = new ArrayList<>();
            for (int i = 0; i < datas.length; i++) {
                GimbalMode data = datas[i];
                SubData subData = new SubData();
                subData.name = getGimalMode(data);
                subData.data = data;
                subData.isSelect = TextUtils.equals(modeTv.getText(), subData.name);
                subDatas.add(subData);
            }
            final ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    final SubData data = listPop.getItemData(pos);
                    // The choice is only written through the key; modeTv changes when MODE comes
                    // back through updateWidget.
                    setValueDataKey(modeKey, data.data);
                }
            });
            listPop.setDatas(subDatas);
            // The dropdown is sized to the mode row so it lines up under it.
            listPop.setWidth(modeLy.getWidth());
            listPop.showAsDropDown(modeLy);
        } else if (v == limitExtent) {
            // Sends the opposite of the checkbox state; the checkbox itself changes only when the
            // range key reports back.
            setValueDataKey(gimablRangeKey, !limitExtentCheck.isChecked());
        } else if (v == centerTv) {
            center();
        } else if (v == resetTv) {
            resetControl();
        }
    }

    /**
     * Centres yaw and pitch together when yaw adjustment is supported and the product is not in
     * the Phantom 4 series, otherwise uses the plain reset overload. Returns silently when there
     * is no gimbal or no capability map.
     */
    private void center() {
        if (getGimbal() != null) {
            Map<CapabilityKey, DJIParamCapability> capabilities = gimbal.getCapabilities();
            if (capabilities == null) {
                return;
            }
            if (capabilities.get(CapabilityKey.ADJUST_YAW) != null && capabilities.get(CapabilityKey.ADJUST_YAW).isSupported()
                    && !DJIProductUtil.isPhantom4Series()) {
                gimbal.reset(Axis.YAW_AND_PITCH, ResetDirection.CENTER, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(final DJIError djiError) {
                        // The completion may arrive off the UI thread, so the toast is posted; a
                        // null error means success.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (djiError == null) {
                                    ToastUtil.showToastText("偏转角自动调正成功");
                                } else {
                                    ToastUtil.showToastText("偏转角自动调正失败");
                                }
                            }
                        });

                    }
                });
            } else {
                // Fallback for products without yaw adjustment, or in the Phantom 4 series; it
                // uses the same posted success and failure toasts.
                gimbal.reset(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(final DJIError djiError) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (djiError == null) {
                                    ToastUtil.showToastText("偏转角自动调正成功");
                                } else {
                                    ToastUtil.showToastText("偏转角自动调正失败");
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Asks the gimbal to reset its control parameters and posts a success or failure toast to the
     * UI thread; does nothing without a gimbal.
     */
    private void resetControl() {
        if (getGimbal() != null) {
            gimbal.resetControlParameters(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(final DJIError djiError) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (djiError == null) {
                                ToastUtil.showToastText("重置云台参数成功");
                            } else {
                                ToastUtil.showToastText("重置云台参数失败");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Maps a mode to its display label; onClick also uses these labels to find the selected entry,
     * so both must use the same strings.
     */
    private String getGimalMode(GimbalMode mode) {
        if (mode == GimbalMode.FPV) {
            return "FPV模式";
        } else if (mode == GimbalMode.YAW_FOLLOW) {
            return "跟随模式";
        }
        return "";
    }

    /**
     * Writes a value through the widget's key mechanism with retry(0), so there is no
     * resubscription; both success and error are ignored, and the UI changes only when the key's
     * new value is pushed back.
     */
    private void setValueDataKey(DJIKey key, Object value) {
        setValueByKey(key, value).retry(0)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    //云台
    private Gimbal getGimbal() {
        // BaseConnection is asked only while the field is null; after the first hit the cached
        // instance is returned.
        if (gimbal == null) {
            gimbal = BaseConnection.getGimbalInstance();
        }
        return gimbal;
    }

    /**
     * Shows or hides each of the four rows together with its divider according to the gimbal's
     * capabilities, then fetches the current pitch and yaw maximum speeds asynchronously. Relies
     * on gimbal already being set by getGimbal.
     */
    private void handleGimal() {
        if (gimbal.getCapabilities() == null) {
            return;
        }
        DJIParamCapability pitchFactorCapability = gimbal.getCapabilities().get(CapabilityKey.PITCH_CONTROLLER_SMOOTHING_FACTOR);
        boolean isPitchFactorSupported = pitchFactorCapability != null && pitchFactorCapability.isSupported();
        pitchLy.setVisibility(isPitchFactorSupported ? View.VISIBLE : View.GONE);
        pitchLine.setVisibility(isPitchFactorSupported ? View.VISIBLE : View.GONE);
        DJIParamCapability pitchSpeedCapability = gimbal.getCapabilities().get(CapabilityKey.PITCH_CONTROLLER_MAX_SPEED);
        boolean isPitchSpeedSupported = pitchSpeedCapability != null && pitchSpeedCapability.isSupported();
        pitchSuduLy.setVisibility(isPitchSpeedSupported ? View.VISIBLE : View.GONE);
        pitchSuduLine.setVisibility(isPitchSpeedSupported ? View.VISIBLE : View.GONE);
        gimbal.getControllerMaxSpeed(Axis.PITCH, new CommonCallbacks.CompletionCallbackWith<Integer>() {
            @Override
            public void onSuccess(final Integer integer) {
                // The result is posted to the UI thread; on failure the bar keeps its previous
                // value.
                post(new Runnable() {
                    @Override
                    public void run() {
                        pitchSuduSeek.setProgress(integer);
                        pitchSuduValueTv.setText(String.valueOf(integer) + "%");
                    }
                });
            }

            @Override
            public void onFailure(DJIError djiError) {
            }
        });

        DJIParamCapability yawFactorCapability = gimbal.getCapabilities().get(CapabilityKey.YAW_CONTROLLER_SMOOTHING_FACTOR);
        boolean isYawFactorSupported = yawFactorCapability != null && yawFactorCapability.isSupported();
        yawLy.setVisibility(isYawFactorSupported ? View.VISIBLE : View.GONE);
        yawLine.setVisibility(isYawFactorSupported ? View.VISIBLE : View.GONE);
        DJIParamCapability yawSpeedCapability = gimbal.getCapabilities().get(CapabilityKey.YAW_CONTROLLER_MAX_SPEED);
        boolean isYawSpeedSupported = yawSpeedCapability != null && yawSpeedCapability.isSupported();
        yawSuduLine.setVisibility(isYawSpeedSupported ? View.VISIBLE : View.GONE);
        yawSuduLy.setVisibility(isYawSpeedSupported ? View.VISIBLE : View.GONE);
        // Same as pitch: the yaw speed is shown as a percentage, so 50 becomes "50%".
        gimbal.getControllerMaxSpeed(Axis.YAW, new CommonCallbacks.CompletionCallbackWith<Integer>() {
            @Override
            public void onSuccess(final Integer integer) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        yawSuduSeek.setProgress(integer);
                        yawSuduValueTv.setText(String.valueOf(integer) + "%");
                    }
                });
            }

            @Override
            public void onFailure(DJIError djiError) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the gimbal poll so it does not keep rescheduling itself after the view has left
        // the window.
        removeCallbacks(run);
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        if (pitchSeek == seekBar) {
            pitchValueTv.setText(progress + "");
        } else if (pitchSuduSeek == seekBar) {
            pitchSuduValueTv.setText(progress + "%");
        } else if (yawSeek == seekBar) {
            yawValueTv.setText(progress + "");
        } else if (yawSuduSeek == seekBar) {
            yawSuduValueTv.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Commits the value only when the drag ends: smoothing factors go through their keys, and
        // maximum speeds go directly to the gimbal.
        if (pitchSeek == seekBar) {
            setValueDataKey(gimbalPitchFactorKey, seekBar.getProgress());
        } else if (pitchSuduSeek == seekBar && getGimbal() != null) {
            gimbal.setControllerMaxSpeed(Axis.PITCH, seekBar.getProgress(), new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    // After a failed write the current speed is read back and the bar and label
                    // are restored to it, so the UI does not keep a rejected value; after success
                    // the dragged value stays.
                    if (djiError != null) {
                        gimbal.getControllerMaxSpeed(Axis.PITCH, new CommonCallbacks.CompletionCallbackWith<Integer>() {
                            @Override
                            public void onSuccess(final Integer integer) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pitchSuduSeek.setProgress(integer);
                                        pitchSuduValueTv.setText(String.valueOf(integer) + "%");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(DJIError djiError) {
                            }
                        });
                    }
                }
            });

        } else if (yawSeek == seekBar) {
            setValueDataKey(gimbalYawFactorKey, seekBar.getProgress());
        } else if (yawSuduSeek == seekBar && getGimbal() != null) {
            gimbal.setControllerMaxSpeed(Axis.YAW, seekBar.getProgress(), new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    // Same rollback as for pitch: after a failed yaw write the gimbal's current
                    // value is restored to the bar and label.
                    if (djiError != null) {
                        gimbal.getControllerMaxSpeed(Axis.YAW, new CommonCallbacks.CompletionCallbackWith<Integer>() {
                            @Override
                            public void onSuccess(final Integer integer) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        yawSuduSeek.setProgress(integer);
                                        yawSuduValueTv.setText(String.valueOf(integer) + "%");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(DJIError error) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Polls once a second until getGimbal returns an instance, then sets up the rows once;
     * removeCallbacks drops any copy that is still queued.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            gimbal = getGimbal();
            if (gimbal == null) {
                postDelayed(this, 1000);
            } else {
                handleGimal();
                removeCallbacks(this);
            }
        }
    };
}
