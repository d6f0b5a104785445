/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's exposure compensation as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;

public class CameraEVSettingWidget extends ExposureValueWidget {
    private DJIKey cameraEVKey;
    private DJIKey exposureModeKey;
    private DJIKey compensationRangeKey;
    private DJIKey currentExposureKey;
    private DJIKey exposureSensitivityModeKey;

    public CameraEVSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    protected DJIKey shownKey() {
        return cameraEVKey;
    }
}
