/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Gimbal. */
package dji.sdk.gimbal;

public abstract class Gimbal extends dji.sdk.base.BaseComponent {

    public void getControllerMaxSpeed(dji.common.gimbal.Axis p0, dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Integer> p1) {
    }

    public void reset(dji.common.gimbal.Axis p0, dji.common.gimbal.ResetDirection p1, dji.common.util.CommonCallbacks.CompletionCallback p2) {
    }

    public void reset(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }

    public void setControllerMaxSpeed(dji.common.gimbal.Axis p0, int p1, dji.common.util.CommonCallbacks.CompletionCallback p2) {
    }

    public void setStateCallback(dji.common.gimbal.GimbalState.Callback p0) {
    }

    public java.util.Map<dji.common.gimbal.CapabilityKey,dji.common.util.DJIParamCapability> getCapabilities() {
        return null;
    }

    public void resetControlParameters(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }
}
