/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): compass calibration; it needs an aircraft, which is never connected here. */
package dji.ux.workflow;

import android.content.Context;
import android.util.AttributeSet;

import dji.common.error.DJIError;
import dji.keysdk.DJIKey;
import dji.keysdk.callback.ActionCallback;
import dji.ux.base.SimpleFrameLayoutWidget;

public class CompassCalibratingWorkFlow extends SimpleFrameLayoutWidget {
    public CompassCalibratingWorkFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fails at once: there is no flight controller to calibrate. */
    public static void startCalibration(ActionCallback callback) {
        if (callback != null) {
            callback.onFailure(DJIError.notConnected());
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }
}
