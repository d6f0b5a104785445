/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's aperture as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;

public class CameraApertureSettingWidget extends ExposureValueWidget {
    private DJIKey cameraTypeKey;
    private DJIKey apertureKey;
    private DJIKey currentExposureKey;
    private DJIKey exposureModeKey;
    private DJIKey apertureRangeKey;
    private DJIKey variableApertureSupportedKey;

    public CameraApertureSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    protected DJIKey shownKey() {
        return apertureKey;
    }
}
