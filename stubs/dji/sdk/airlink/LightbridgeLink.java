/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LightbridgeLink. */
package dji.sdk.airlink;

/**
 * Both setters change nothing and report a not-connected error to their callback.
 */
public class LightbridgeLink extends dji.sdk.base.BaseComponent {

    public void setBandwidthAllocationForLBVideoInputPort(float p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setEXTVideoInputPortEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
