/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the obstacle radar; with no aircraft nothing is sensed, so it stays empty. */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class RadarWidget extends FrameLayoutWidget {
    public RadarWidget(Context context) {
        this(context, null, 0);
    }

    public RadarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
