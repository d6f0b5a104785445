/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the remaining flight time bar; with no aircraft there is no battery to show. */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class RemainingFlightTimeWidget extends FrameLayoutWidget {
    public RemainingFlightTimeWidget(Context context) {
        this(context, null, 0);
    }

    public RemainingFlightTimeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemainingFlightTimeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
}
