/* Stand-in for the xw.repo BubbleSeekBar library (no registry serves it): a seek bar over a float
 * range, dragged by touch, with the value drawn above the thumb. */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ConfigBuilder mConfigBuilder = new ConfigBuilder();
    private float mMin = 0;
    private float mMax = 100;
    private float mProgress;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Changes of the range apply at once. */
    public ConfigBuilder getConfigBuilder() {
        return mConfigBuilder;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        invalidate();
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = thumbRadius();
        float fraction = (event.getX() - r) / Math.max(1, getWidth() - 2 * r);
        setProgress(mMin + Math.max(0, Math.min(1, fraction)) * (mMax - mMin));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float y = getHeight() * 0.75f;
        float x = r + (mMax > mMin ? (mProgress - mMin) / (mMax - mMin) : 0) * (getWidth() - 2 * r);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(r / 2);
        canvas.drawLine(r, y, getWidth() - r, y, mPaint);
        mPaint.setColor(Color.parseColor("#FF2196F3"));
        canvas.drawLine(r, y, x, y, mPaint);
        canvas.drawCircle(x, y, r, mPaint);
        mPaint.setTextSize(r * 1.6f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float shown = Math.round(mProgress * 10) / 10f;
        canvas.drawText(shown == (int) shown ? String.valueOf((int) shown) : String.valueOf(shown), x, y - r * 1.5f, mPaint);
    }

    public class ConfigBuilder {

        /**
         * Unlike the library, where ConfigBuilder settings take effect on build(), this stub has
         * no build(), and each setter re-clamps the progress at once.
         */
        public ConfigBuilder min(float min) {
            mMin = min;
            setProgress(mProgress);
            return this;
        }

        public ConfigBuilder max(float max) {
            mMax = max;
            setProgress(mProgress);
            return this;
        }
    }
}
