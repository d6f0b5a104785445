/*
 * Shows a floating gimbal-pitch label beside a SeekBar that mirrors the gimbal's pitch. The gimbal
 * state callback maps the pitch to a progress value. Each progress change shows the label, writes
 * the angle into it, moves it along the bar to follow the thumb, and schedules it to hide again
 * after two seconds. A broadcast receiver for connection changes re-binds the gimbal callback
 * whenever the aircraft reconnects.
 */
package com.telrevo.powerline.widgt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;

import dji.common.gimbal.GimbalState;
import dji.sdk.gimbal.Gimbal;

public class GimbalSeekbarWidget extends LinearLayout {
    private TextView gimbalText;
    private SeekBar gimbalSeekbar;
    private View view;
    private Handler handler;
    private Gimbal gimbal;
    private boolean receiverRegistered;


    /**
     * Hides the label. onProgressChanged removes it from the handler and posts it again on every
     * change, so the label disappears two seconds after the last change.
     */
    Runnable HideView = new Runnable() {
        @Override
        public void run() {
            try {
                view.setVisibility(GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public GimbalSeekbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.gimbal_seekbar_widget_layout, this, true);
        view.setVisibility(GONE);
        // The handler uses the looper of the thread running the constructor.
        handler = new Handler();
        gimbalSeekbar = (SeekBar) view.findViewById(R.id.gimbal_seekbar);
        gimbalText = (TextView) view.findViewById(R.id.gimbal_seekbar_text);
        gimbalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                handler.removeCallbacks(HideView);
                handler.postDelayed(HideView, 2000L);
                view.setVisibility(VISIBLE);
                // The label shows progress minus 30, which undoes the shift applied in initGimbal.
                // For example, progress 75 shows 45.
                gimbalText.setText(String.valueOf(progress - 30));
                float textHeight = gimbalText.getHeight();
                //得到seekbar左边缘的X坐标值
                float seekbarX = seekBar.getLeft();
                //得到seekBar的总刻度值
                float max = Math.abs(seekBar.getMax());
                //seekbar左padding值+滑块宽度的一半
                float offset = dip2px(context, 15);
                //已知两个点的X坐标和其对应的刻度值,则这两个点所确定的一条直线的方程为:(x-x1)/(x2-x1) = (t-t1)/(t2-t1)
                //转化后为：x = (x2-x1)/(t2-t1)*(t-t1)+x1
                //x:表示要求的未知量；x1，x2,t1,t2为上面所确定直线方程的两个点的x和t的坐标; t:表示已知量,即表示滑块对应的数值
                //公式中：
                // x1：表示刻度为0时，seekbar左边缘的坐标值加上padding值以及滑块宽度的1/2
                //  x2：表示刻度为max时，seekbar右边缘的坐标值减去padding值以及滑块宽度的1/2
                // t1:表示滑块最左边的数值,即0
                // t:表示此时滑块对应的数值progress值
                // t2:表示滑块最右边的数值,此处就是max值
                //由上面的公式得到x后，减去文字高度的一半，作为文字的Y坐标
                float yPosition = seekbarX - textHeight / 2 + offset + (seekBar.getWidth() - 2 * offset) / max * progress;
                // Example at density 2: offset is 30 px. With a bar 400 px wide and max 60,
                // progress 30 gives 340 / 60 * 30 = 170, so the label sits at left minus half its
                // height, plus 200.
                gimbalText.setY(yPosition);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("connection_change");
        context.registerReceiver(mbroad, filter);
        receiverRegistered = true;
        initGimbal();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("connection_change");
            getContext().registerReceiver(mbroad, filter);
            receiverRegistered = true;
            initGimbal();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            getContext().unregisterReceiver(mbroad);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Acts only on a connection_change broadcast when an aircraft is connected. At that point it
     * fetches the gimbal again and replaces its state callback.
     */
    BroadcastReceiver mbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseConnection.isAircraftConnected()) {
                initGimbal();
            }
        }
    };

    private void initGimbal() {
        gimbal = BaseConnection.getGimbalInstance();
        if (gimbal != null) {
            gimbal.setStateCallback(new GimbalState.Callback() {
                @Override
                public void onUpdate(GimbalState gimbalState) {
                    //Progress is the inverted pitch shifted by 30
                    int progress = (int) -gimbalState.getAttitudeInDegrees().getPitch() + 30;
                    // setProgress is called only when the value differs. This keeps
                    // onProgressChanged, and the hide timer, from running on every state update.
                    if (gimbalSeekbar.getProgress() != progress) {
                        gimbalSeekbar.setProgress(progress);
                    }
                }
            });
        }
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 15 dp at density
     * 2.75 gives 41.25 + 0.5, which is 41 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
