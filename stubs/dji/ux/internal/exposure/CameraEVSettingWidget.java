/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's exposure compensation as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraEVSettingWidget extends FrameLayoutWidget {
    private DJIKey cameraEVKey;
    private DJIKey exposureModeKey;
    private DJIKey compensationRangeKey;
    private DJIKey currentExposureKey;
    private DJIKey exposureSensitivityModeKey;
    private TextView valueView;
    private Object value;

    public CameraEVSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
        cameraEVKey = CameraKey.create(CameraKey.EXPOSURE_COMPENSATION, keyIndex);
        addDependentKey(cameraEVKey);
        exposureModeKey = CameraKey.create(CameraKey.EXPOSURE_MODE, keyIndex);
        addDependentKey(exposureModeKey);
        compensationRangeKey = CameraKey.create(CameraKey.EXPOSURE_COMPENSATION_RANGE, keyIndex);
        addDependentKey(compensationRangeKey);
        currentExposureKey = CameraKey.create(CameraKey.EXPOSURE_SETTINGS, keyIndex);
        addDependentKey(currentExposureKey);
        exposureSensitivityModeKey = CameraKey.create(CameraKey.EXPOSURE_SENSITIVITY_MODE, keyIndex);
        addDependentKey(exposureSensitivityModeKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(cameraEVKey)) {
            value = newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(cameraEVKey)) {
            valueView.setText(value == null ? "N/A" : String.valueOf(value));
        }
    }
}
