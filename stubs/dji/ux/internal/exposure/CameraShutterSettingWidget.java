/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's shutter speed as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;

public class CameraShutterSettingWidget extends ExposureValueWidget {
    private DJIKey cameraShutterKey;
    private DJIKey currentExposureValueKey;
    private DJIKey exposureModeKey;
    private DJIKey shutterSpeedRangeKey;
    private DJIKey exposureStateKey;

    public CameraShutterSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    protected DJIKey shownKey() {
        // Only the reported shutter speed is shown, as plain text, with no way to set it; the SDK
        // widget offers a shutter speed picker.
        return cameraShutterKey;
    }
}
