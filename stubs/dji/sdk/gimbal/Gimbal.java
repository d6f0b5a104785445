/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Gimbal. */
package dji.sdk.gimbal;

public abstract class Gimbal extends dji.sdk.base.BaseComponent {

    public void getControllerMaxSpeed(dji.common.gimbal.Axis p0, dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Integer> p1) {
        if (p1 != null) {
            p1.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void reset(dji.common.gimbal.Axis p0, dji.common.gimbal.ResetDirection p1, dji.common.util.CommonCallbacks.CompletionCallback p2) {
        if (p2 != null) {
            p2.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void reset(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setControllerMaxSpeed(dji.common.gimbal.Axis p0, int p1, dji.common.util.CommonCallbacks.CompletionCallback p2) {
        if (p2 != null) {
            p2.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setStateCallback(dji.common.gimbal.GimbalState.Callback p0) {
    }

    public java.util.Map<dji.common.gimbal.CapabilityKey,dji.common.util.DJIParamCapability> getCapabilities() {
        return null;
    }

    public void resetControlParameters(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
