/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the focus/metering crosshair placed where the live view is tapped, with an exposure seek bar. */
package dji.ux.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import dji.ux.widget.FocusExposureSwitchWidget;

public class CrossHair extends RelativeLayout {
    private static final int SIZE = 120;
    private final View frame;
    private final SeekBar seekBar;
    private FocusExposureSwitchWidget.ControlMode controlMode;
    private ProgressChangeListener progressChangeListener;

    public CrossHair(Context context) {
        super(context);
        frame = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(3, Color.YELLOW);
        frame.setBackground(border);
        frame.setId(View.generateViewId());
        addView(frame, new LayoutParams(SIZE, SIZE));
        seekBar = new SeekBar(context);
        // the seek bar carries the id the app's UX layouts give it
        seekBar.setId(context.getResources().getIdentifier("expose_level_seekbar", "id", context.getPackageName()));
        seekBar.setVisibility(GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && progressChangeListener != null) {
                    progressChangeListener.update(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        LayoutParams params = new LayoutParams(SIZE * 2, LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF, frame.getId());
        addView(seekBar, params);
    }

    /** Centres the crosshair on the tapped point of a view of this size and draws it for the mode. */
    public FocusExposureSwitchWidget.ControlMode clickEvent(FocusExposureSwitchWidget.ControlMode mode,
                                                          float x, float y, float viewWidth, float viewHeight) {
        float left = Math.max(0, Math.min(x, viewWidth) - SIZE / 2f);
        float top = Math.max(0, Math.min(y, viewHeight) - SIZE / 2f);
        setTranslationX(left);
        setTranslationY(top);
        setControlMode(mode);
        return mode;
    }

    public void setControlMode(FocusExposureSwitchWidget.ControlMode mode) {
        controlMode = mode;
        GradientDrawable border = (GradientDrawable) frame.getBackground();
        if (border != null) {
            border.setStroke(3, mode == FocusExposureSwitchWidget.ControlMode.SPOT_METER
                    || mode == FocusExposureSwitchWidget.ControlMode.CENTER_METER ? Color.WHITE : Color.YELLOW);
        }
    }

    public FocusExposureSwitchWidget.ControlMode getControlMode() {
        return controlMode;
    }

    public void removeCrossHairBackground() {
        frame.setBackground(null);
    }

    public void setVisble(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void showProgressBar() {
        seekBar.setVisibility(VISIBLE);
    }

    public void updateSeekRange(int max) {
        seekBar.setMax(max);
    }

    public void setCurProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setProgressChangeListener(ProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    public interface ProgressChangeListener {
        void update(int progress);
    }
}
