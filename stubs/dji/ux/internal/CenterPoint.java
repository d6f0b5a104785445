/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a mark at the centre of the live view. */
package dji.ux.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import dji.keysdk.DJIKey;
import dji.ux.base.SimpleFrameLayoutWidget;

/**
 * Always draws a fixed white 40-pixel cross, whereas DJI's centre point offers selectable shapes
 * and colours.
 */
public class CenterPoint extends SimpleFrameLayoutWidget {
    private Paint paint;

    public CenterPoint(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx - 20, cy, cx + 20, cy, paint);
        canvas.drawLine(cx, cy - 20, cx, cy + 20, paint);
    }
}
