/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's exposure mode as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraExposureModeSettingWidget extends FrameLayoutWidget {
    private DJIKey exposureModeKey;
    private DJIKey exposureModeRangeKey;
    private TextView valueView;
    private Object value;

    public CameraExposureModeSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setText("N/A");
        addView(valueView);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initKey() {
        exposureModeKey = CameraKey.create(CameraKey.EXPOSURE_MODE, keyIndex);
        addDependentKey(exposureModeKey);
        exposureModeRangeKey = CameraKey.create(CameraKey.EXPOSURE_MODE_RANGE, keyIndex);
        addDependentKey(exposureModeRangeKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(exposureModeKey)) {
            value = newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(exposureModeKey)) {
            valueView.setText(value == null ? "N/A" : String.valueOf(value));
        }
    }

}
