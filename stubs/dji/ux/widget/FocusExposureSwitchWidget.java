/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the switch between focus and metering taps, and its control modes. */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class FocusExposureSwitchWidget extends FrameLayoutWidget implements android.view.View.OnClickListener {
    public FocusExposureSwitchWidget(Context context) {
        this(context, null, 0);
    }

    public FocusExposureSwitchWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusExposureSwitchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * A tap does nothing here; on the SDK widget it switches the tap action between focus and
     * metering.
     */
    @Override
    public void onClick(android.view.View v) {
    }

    public enum ControlMode {
        AUTO_FOCUS, AUTO_FOCUS_CONTINUE, MANUAL_FOCUS, SPOT_METER, CENTER_METER
    }
}
