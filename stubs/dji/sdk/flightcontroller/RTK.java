/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RTK. */
package dji.sdk.flightcontroller;

/**
 * Each getter and setter reports a not-connected error to its callback, and setStateCallback drops
 * its listener, so no RTK state arrives.
 */
public class RTK {

    public void getRTKMaintainPositioningAccuracyModeEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getRtkEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void setRTKMaintainPositioningAccuracyModeEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setReferenceStationSource(dji.common.flightcontroller.rtk.ReferenceStationSource p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setRtkEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setStateCallback(dji.common.flightcontroller.RTKState.Callback p0) {
    }
}
