/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the point shown where a gimbal drag starts, with a line to the finger while it moves. */
package dji.ux.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import dji.ux.base.v;

public class GimbalControlPoint extends FrameLayout implements v {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private boolean shown;
    private int keyIndex;

    public GimbalControlPoint(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    public void show(float x, float y) {
        startX = currentX = x;
        startY = currentY = y;
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void onMove(float x, float y) {
        currentX = x;
        currentY = y;
        invalidate();
    }

    public void onMoveEnd() {
        currentX = startX;
        currentY = startY;
        invalidate();
    }

    public void hide() {
        shown = false;
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return shown;
    }

    @Override
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        this.keyIndex = keyIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown) {
            canvas.drawCircle(startX, startY, 12, paint);
            canvas.drawLine(startX, startY, currentX, currentY, paint);
        }
    }
}
