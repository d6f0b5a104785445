/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a ruler dragged sideways to pick a value from 0 to its maximum. */
package dji.ux.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DJIRulerView extends View {
    /** Pixels the finger moves per unit of the ruler. */
    private static final float SPACING = 10f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxSize = 100;
    private int curSize;
    private float lastX;
    private float carry;
    private OnRulerChangeListener changeListener;
    private OnRulerScrollListener scrollListener;

    public DJIRulerView(Context context) {
        this(context, null);
    }

    public DJIRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public int getCurSize() {
        return curSize;
    }

    /** Sets the value without telling the listener. */
    public void setCurSizeNow(int size) {
        curSize = Math.max(0, Math.min(maxSize, size));
        invalidate();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = Math.max(0, maxSize);
        if (curSize > this.maxSize) {
            curSize = this.maxSize;
        }
        invalidate();
    }

    public void setOnChangeListener(OnRulerChangeListener listener) {
        changeListener = listener;
    }

    public void setOnScrollListener(OnRulerScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                carry = 0;
                if (scrollListener != null) {
                    scrollListener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                carry += lastX - event.getX();
                lastX = event.getX();
                int steps = (int) (carry / SPACING);
                if (steps != 0) {
                    carry -= steps * SPACING;
                    int old = curSize;
                    setCurSizeNow(curSize + steps);
                    if (old != curSize && changeListener != null) {
                        changeListener.onChanged(this, curSize - old, curSize, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollListener != null) {
                    scrollListener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        for (int i = 0; i <= maxSize; i++) {
            float x = center + (i - curSize) * SPACING;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            float tick = i % 10 == 0 ? getHeight() / 2f : getHeight() / 4f;
            canvas.drawLine(x, getHeight() - tick, x, getHeight(), paint);
        }
        canvas.drawLine(center, 0, center, getHeight(), paint);
    }

    public interface OnRulerChangeListener {
        void onChanged(DJIRulerView rulerView, int change, int curSize, boolean fromUser);
    }

    public interface OnRulerScrollListener {
        void onScrollingStarted(DJIRulerView rulerView);

        void onScrollingFinished(DJIRulerView rulerView);
    }
}
