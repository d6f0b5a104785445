/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's shutter speed as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraShutterSettingWidget extends FrameLayoutWidget {
    private DJIKey cameraShutterKey;
    private DJIKey currentExposureValueKey;
    private DJIKey exposureModeKey;
    private DJIKey shutterSpeedRangeKey;
    private DJIKey exposureStateKey;
    private TextView valueView;
    private Object value;

    public CameraShutterSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
        cameraShutterKey = CameraKey.create(CameraKey.SHUTTER_SPEED, keyIndex);
        addDependentKey(cameraShutterKey);
        currentExposureValueKey = CameraKey.create(CameraKey.EXPOSURE_SETTINGS, keyIndex);
        addDependentKey(currentExposureValueKey);
        exposureModeKey = CameraKey.create(CameraKey.EXPOSURE_MODE, keyIndex);
        addDependentKey(exposureModeKey);
        shutterSpeedRangeKey = CameraKey.create(CameraKey.SHUTTER_SPEED_RANGE, keyIndex);
        addDependentKey(shutterSpeedRangeKey);
        exposureStateKey = CameraKey.create(CameraKey.EXPOSURE_STATE, keyIndex);
        addDependentKey(exposureStateKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(cameraShutterKey)) {
            value = newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(cameraShutterKey)) {
            valueView.setText(value == null ? "N/A" : String.valueOf(value));
        }
    }
}
