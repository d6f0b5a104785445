/*
 * Draws a spinner of twelve white, round-capped spokes around the view's centre, with opacity
 * rising around the circle so that one spoke is fully opaque. start runs an endlessly repeating
 * ValueAnimator whose integer value moves the opaque spoke one position at a time. stop cancels
 * the animator, and detaching from the window stops it too.
 */
package com.ralsatro.xiaocai.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * 加载转圈：12 条由淡到浓的辐条，start 后每 80ms 转一格，stop 后停止
 */
public class ActivityIndicatorView extends View {

    private static final int SPOKE_COUNT = 12;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private int mStep;

    public ActivityIndicatorView(Context context) {
        this(context, null);
    }

    public ActivityIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        // Avoids a second animator while one runs; otherwise two animators would both drive mStep.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(0, SPOKE_COUNT);
        // Twelve steps of 80 ms give one full turn every 960 ms.
        mAnimator.setDuration(80L * SPOKE_COUNT);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt(0, 12) can reach 12 at the end of a cycle, and the modulo folds it back to
                // 0. A redraw is requested only when the step changes.
                int step = (int) animation.getAnimatedValue() % SPOKE_COUNT;
                if (step != mStep) {
                    mStep = step;
                    invalidate();
                }
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public boolean isRunning() {
        // True from start until stop, because stop sets the animator to null.
        return mAnimator != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before detaching so the infinite animator does not keep running for a view that is
        // off screen.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Nothing is drawn until layout has given the view a size.
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Stroke width is one twelfth of the smaller side.
        mPaint.setStrokeWidth(size / 12f);
        for (int i = 0; i < SPOKE_COUNT; i++) {
            // Spoke i gets alpha 255*k/12, with k from 1 to 12. For example, with mStep 3, spoke 2
            // gets k=12 (alpha 255) and spoke 3 gets k=1 (alpha 21), so the brightest spoke sits
            // just behind mStep.
            int alpha = 255 * ((i - mStep + SPOKE_COUNT) % SPOKE_COUNT + 1) / SPOKE_COUNT;
            mPaint.setAlpha(alpha);
            canvas.save();
            canvas.rotate(360f * i / SPOKE_COUNT, cx, cy);
            // Each spoke runs from one twelfth of size inside the outer edge to a quarter of size
            // above the centre, then is rotated into place.
            canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, mPaint);
            canvas.restore();
        }
    }
}
