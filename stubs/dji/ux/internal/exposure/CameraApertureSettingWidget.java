/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's aperture as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraApertureSettingWidget extends FrameLayoutWidget {
    private DJIKey cameraTypeKey;
    private DJIKey apertureKey;
    private DJIKey currentExposureKey;
    private DJIKey exposureModeKey;
    private DJIKey apertureRangeKey;
    private DJIKey variableApertureSupportedKey;
    private TextView valueView;
    private Object value;

    public CameraApertureSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
        cameraTypeKey = CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex);
        addDependentKey(cameraTypeKey);
        apertureKey = CameraKey.create(CameraKey.APERTURE, keyIndex);
        addDependentKey(apertureKey);
        currentExposureKey = CameraKey.create(CameraKey.EXPOSURE_SETTINGS, keyIndex);
        addDependentKey(currentExposureKey);
        exposureModeKey = CameraKey.create(CameraKey.EXPOSURE_MODE, keyIndex);
        addDependentKey(exposureModeKey);
        apertureRangeKey = CameraKey.create(CameraKey.APERTURE_RANGE, keyIndex);
        addDependentKey(apertureRangeKey);
        variableApertureSupportedKey = CameraKey.create(CameraKey.IS_ADJUSTABLE_APERTURE_SUPPORTED, keyIndex);
        addDependentKey(variableApertureSupportedKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(apertureKey)) {
            value = newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(apertureKey)) {
            valueView.setText(value == null ? "N/A" : String.valueOf(value));
        }
    }
}
