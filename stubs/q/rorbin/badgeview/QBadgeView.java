/* Stand-in for the q.rorbin badge view library (no registry serves it): draws a number in a red
 * circle over a corner of the bound target (in the target's overlay); 0 hides it, a negative
 * number shows a dot. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private int mNumber;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mTextSize;
    private float mPadding;
    private View mTarget;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mDrawable = new BadgeDrawable();

    public QBadgeView(Context context) {
        super(context);
        mTextSize = dp(11);
        mPadding = dp(5);
    }

    /**
     * This stub draws the badge in the target's overlay and leaves the view tree as it is. The
     * library's bindTarget instead takes the target out of its parent and puts it, together with
     * the badge, into a new container in the target's place.
     */
    public Badge bindTarget(View target) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mDrawable);
        }
        mTarget = target;
        target.getOverlay().add(mDrawable);
        mDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                mDrawable.setBounds(0, 0, r - l, b - t);
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        mNumber = number;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isDpValue) {
        mTextSize = isDpValue ? dp(size) : size;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        refresh();
        return this;
    }

    private void refresh() {
        mDrawable.invalidateSelf();
        if (mTarget != null) {
            mTarget.invalidate();
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            if (mNumber == 0) {
                return;
            }
            String text = mNumber < 0 ? "" : mNumber > 99 ? "99+" : String.valueOf(mNumber);
            mPaint.setTextSize(mTextSize);
            float textWidth = mPaint.measureText(text);
            float height = mNumber < 0 ? mPadding * 2 : mTextSize + mPadding * 2;
            float width = Math.max(height, textWidth + mPadding * 2);
            int w = getBounds().width();
            int h = getBounds().height();
            int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            float left = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? w - width : (w - width) / 2;
            float top = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? h - height : (h - height) / 2;
            mPaint.setColor(Color.RED);
            canvas.drawRoundRect(left, top, left + width, top + height, height / 2, height / 2, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, left + width / 2, top + height / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
