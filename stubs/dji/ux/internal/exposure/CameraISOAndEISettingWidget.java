/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's ISO (or EI) as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraISOAndEISettingWidget extends FrameLayoutWidget {
    private DJIKey cameraModeKey;
    private DJIKey flatCameraModeKey;
    private DJIKey cameraISOKey;
    private DJIKey currentExposureValueKey;
    private DJIKey isoRangeKey;
    private DJIKey exposureSensitivityModeKey;
    private DJIKey eiValueKey;
    private DJIKey eiRecommendedValueKey;
    private DJIKey eiValueRangeKey;
    private DJIKey exposureModeKey;
    private TextView valueView;
    private Object value;

    public CameraISOAndEISettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
        cameraModeKey = CameraKey.create(CameraKey.MODE, keyIndex);
        addDependentKey(cameraModeKey);
        flatCameraModeKey = CameraKey.create(CameraKey.FLAT_CAMERA_MODE, keyIndex);
        addDependentKey(flatCameraModeKey);
        cameraISOKey = CameraKey.create(CameraKey.ISO, keyIndex);
        addDependentKey(cameraISOKey);
        currentExposureValueKey = CameraKey.create(CameraKey.EXPOSURE_SETTINGS, keyIndex);
        addDependentKey(currentExposureValueKey);
        isoRangeKey = CameraKey.create(CameraKey.ISO_RANGE, keyIndex);
        addDependentKey(isoRangeKey);
        exposureSensitivityModeKey = CameraKey.create(CameraKey.EXPOSURE_SENSITIVITY_MODE, keyIndex);
        addDependentKey(exposureSensitivityModeKey);
        eiValueKey = CameraKey.create(CameraKey.EI_VALUE, keyIndex);
        addDependentKey(eiValueKey);
        eiRecommendedValueKey = CameraKey.create(CameraKey.RECOMMENDED_EI_VALUE, keyIndex);
        addDependentKey(eiRecommendedValueKey);
        eiValueRangeKey = CameraKey.create(CameraKey.EI_VALUE_RANGE, keyIndex);
        addDependentKey(eiValueRangeKey);
        exposureModeKey = CameraKey.create(CameraKey.EXPOSURE_MODE, keyIndex);
        addDependentKey(exposureModeKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(cameraISOKey)) {
            value = newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(cameraISOKey)) {
            valueView.setText(value == null ? "N/A" : String.valueOf(value));
        }
    }

}
