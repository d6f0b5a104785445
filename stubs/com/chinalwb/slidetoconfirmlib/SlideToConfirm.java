/* Stand-in for the chinalwb slide-to-confirm library (no registry serves it): a track with a thumb
 * that is dragged to the right; reaching the end reports done and keeps the thumb there until
 * reset, letting go earlier reports cancel and moves it back. */
package com.chinalwb.slidetoconfirmlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideToConfirm extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISlideListener mListener;
    private float mOffset;
    private float mDownX;
    private boolean mSliding;
    private boolean mDone;

    public SlideToConfirm(Context context) {
        this(context, null);
    }

    public SlideToConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(ISlideListener listener) {
        mListener = listener;
    }

    /** Moves the thumb back to the start so the slider can be used again. */
    public void reset() {
        mOffset = 0;
        mSliding = false;
        mDone = false;
        invalidate();
    }

    private float thumbSize() {
        return getHeight();
    }

    private float track() {
        return Math.max(1, getWidth() - thumbSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDone || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() > mOffset + thumbSize()) {
                    return false;
                }
                mSliding = true;
                mDownX = event.getX() - mOffset;
                if (mListener != null) {
                    mListener.onSlideStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mSliding) {
                    return false;
                }
                mOffset = Math.max(0, Math.min(track(), event.getX() - mDownX));
                invalidate();
                if (mListener != null) {
                    mListener.onSlideMove(mOffset / track());
                }
                if (mOffset >= track()) {
                    mSliding = false;
                    mDone = true;
                    if (mListener != null) {
                        mListener.onSlideDone();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    mOffset = 0;
                    invalidate();
                    if (mListener != null) {
                        mListener.onSlideCancel();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mPaint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mPaint);
        mPaint.setColor(mDone ? Color.parseColor("#FF4CAF50") : Color.WHITE);
        canvas.drawCircle(mOffset + radius, radius, radius, mPaint);
    }
}
