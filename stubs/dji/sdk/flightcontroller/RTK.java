/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RTK. */
package dji.sdk.flightcontroller;

public class RTK {

    public void getRTKMaintainPositioningAccuracyModeEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
    }

    public void getRtkEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
    }

    public void setRTKMaintainPositioningAccuracyModeEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
    }

    public void setReferenceStationSource(dji.common.flightcontroller.rtk.ReferenceStationSource p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
    }

    public void setRtkEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
    }

    public void setStateCallback(dji.common.flightcontroller.RTKState.Callback p0) {
    }
}
