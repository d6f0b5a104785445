/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's ISO (or EI) as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;

public class CameraISOAndEISettingWidget extends ExposureValueWidget {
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

    public CameraISOAndEISettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    protected DJIKey shownKey() {
        // Only the reported ISO value is shown, as plain text, even when the sensitivity mode is
        // EI, and it cannot be changed here; the SDK widget lets the user set ISO or EI.
        return cameraISOKey;
    }

}
