/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): shows the camera's exposure mode as the camera reports it. */
package dji.ux.internal.exposure;

import android.content.Context;
import android.util.AttributeSet;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;

public class CameraExposureModeSettingWidget extends ExposureValueWidget {
    private DJIKey exposureModeKey;
    private DJIKey exposureModeRangeKey;

    public CameraExposureModeSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        exposureModeKey = CameraKey.create(CameraKey.EXPOSURE_MODE, keyIndex);
        addDependentKey(exposureModeKey);
        exposureModeRangeKey = CameraKey.create(CameraKey.EXPOSURE_MODE_RANGE, keyIndex);
        addDependentKey(exposureModeRangeKey);
    }

    @Override
    protected DJIKey shownKey() {
        return exposureModeKey;
    }

}
