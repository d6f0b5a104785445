/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): grid lines over the live view, in an area of the video's aspect ratio. */
package dji.ux.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import dji.keysdk.DJIKey;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.SimpleFrameLayoutWidget;
import dji.ux.widget.FPVOverlayWidget;

public class GridLine extends SimpleFrameLayoutWidget implements Action1<Events.GridOverlayEvent> {
    private Paint paint;
    private FPVOverlayWidget.GridOverlayType type = FPVOverlayWidget.GridOverlayType.NONE;
    private int areaWidth;
    private int areaHeight;

    public GridLine(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        paint.setStrokeWidth(1);
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }

    @Override
    public void call(Events.GridOverlayEvent event) {
        setType(event.getType());
    }

    public FPVOverlayWidget.GridOverlayType getType() {
        return type;
    }

    public void setType(FPVOverlayWidget.GridOverlayType type) {
        this.type = type == null ? FPVOverlayWidget.GridOverlayType.NONE : type;
        invalidate();
    }

    /** The lines fill a centred area of this size. */
    public void adjustAspectRatio(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type == FPVOverlayWidget.GridOverlayType.NONE) {
            return;
        }
        float w = areaWidth > 0 ? areaWidth : getWidth();
        float h = areaHeight > 0 ? areaHeight : getHeight();
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(left + w * i / 3, top, left + w * i / 3, top + h, paint);
            canvas.drawLine(left, top + h * i / 3, left + w, top + h * i / 3, paint);
        }
        if (type == FPVOverlayWidget.GridOverlayType.PARALLEL_DIAGONAL) {
            canvas.drawLine(left, top, left + w, top + h, paint);
            canvas.drawLine(left + w, top, left, top + h, paint);
        }
    }
}
