/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the touch overlay of the live view, and its grid types. */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class FPVOverlayWidget extends FrameLayoutWidget implements android.view.View.OnTouchListener {
    public FPVOverlayWidget(Context context) {
        this(context, null, 0);
    }

    public FPVOverlayWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVOverlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }

    @Override
    public void updateWidget(DJIKey key) {
    }

    /**
     * Touches always pass on, so a tap sets no focus or metering point, as it does on the SDK
     * overlay.
     */
    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        return false;
    }

    public enum GridOverlayType {
        NONE, PARALLEL, PARALLEL_DIAGONAL, UNKNOWN
    }
}
