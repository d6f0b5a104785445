/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the button that opens and closes the exposure settings panel. */
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.common.bus.UXSDKEventBus;
import dji.keysdk.DJIKey;
import dji.ux.base.e;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;

public class ExposureSettingsMenu extends e {
    public ExposureSettingsMenu(Context context) {
        this(context, null, 0);
    }

    public ExposureSettingsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureSettingsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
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

    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
        UXSDKEventBus.getInstance().post(new Events.CameraSettingExposurePanelControlEvent(isSelected(), keyIndex));
    }
}
