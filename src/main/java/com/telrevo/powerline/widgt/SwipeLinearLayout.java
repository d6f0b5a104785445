/*
 * A list row whose first child fills the width and whose second child (the delete button) lies
 * beyond the right edge: dragging left slides the button in, dragging right hides it again.
 * scrollAuto(0) opens the row, scrollAuto(1) closes it. Once a drag's direction is known the
 * listener hears it, so a list can close its other rows.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SwipeLinearLayout extends LinearLayout {

    /**
     * Any direction other than DIRECTION_EXPAND closes the row in scrollAuto, not only
     * DIRECTION_SHRINK.
     */
    public static final int DIRECTION_EXPAND = 0;
    public static final int DIRECTION_SHRINK = 1;

    private Scroller mScroller;
    private OnSwipeListener mOnSwipeListener;
    private int mTouchSlop;
    /**
     * mDownX and mDownY mark where the gesture began, for judging slop and direction; mLastX is
     * the previous move's x, so each move scrolls by its own delta.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public SwipeLinearLayout(Context context) {
        this(context, null);
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * The row can't open when it has fewer than two children, since the width is then 0.
     */
    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The first child is measured again at the row's full width, keeping its own height,
            // so the second child ends up past the right edge.
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit side by side from x = 0, whatever the bounds and gravity are. With a row
        // 1080 wide and a 200-wide button, the content spans 0..1080 and the button spans
        // 1080..1280.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** Slides the row open (DIRECTION_EXPAND) or closed (DIRECTION_SHRINK). */
    public void scrollAuto(int direction) {
        // A scrollX equal to the button's width shows it fully; 0 hides it. The slide lasts 200
        // ms.
        int target = direction == DIRECTION_EXPAND ? getMenuWidth() : 0;
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves the row to the scroller's current position and redraws until the
        // scroller is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The row takes over only when the horizontal move beats both the slop and the
                // vertical move, so vertical list scrolls and taps on children still reach them.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    startDrag(dx < 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // This handles moves that arrive here directly, when no child took the down; the
                // same slop check applies before a drag starts.
                if (!mDragging) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) <= mTouchSlop) {
                        return true;
                    }
                    startDrag(dx < 0);
                }
                // Moving left raises scrollX. For example, scrollX 50 with a last x of 300 and a
                // current x of 280 gives 70, which is then clamped to 0..button width.
                int x = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // The release settles to the nearer end: with a 200-wide button, scrollX 120
                    // opens the row, while 100 closes it because it is not above 100.
                    scrollAuto(getScrollX() > getMenuWidth() / 2 ? DIRECTION_EXPAND : DIRECTION_SHRINK);
                    mDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(boolean isLeft) {
        mDragging = true;
        // This keeps the parent list from taking the rest of this gesture while the row is
        // dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mOnSwipeListener != null) {
            // isLeft is true when the finger moved left, which opens the row.
            mOnSwipeListener.onDirectionJudged(this, isLeft);
        }
    }

    public interface OnSwipeListener {
        void onDirectionJudged(SwipeLinearLayout view, boolean isLeft);
    }
}
