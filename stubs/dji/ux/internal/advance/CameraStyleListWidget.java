/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the camera's picture styles; with no camera there is none to list. */
package dji.ux.internal.advance;

import android.content.Context;
import android.widget.TextView;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.base.u;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraStyleListWidget extends FrameLayoutWidget implements u {
    public CameraStyleListWidget(Context context) {
        super(context, null, 0);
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

    @Override
    public void updateTitle(TextView titleView) {
    }
}
