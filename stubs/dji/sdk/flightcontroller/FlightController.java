/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlightController. */
package dji.sdk.flightcontroller;

/**
 * Behaves as a flight controller that is never connected. getFlightAssistant and getRTK give null,
 * and isRTKSupported gives false. Each call that takes a callback reports a not-connected error,
 * and setStateCallback drops its listener, so no flight state arrives.
 */
public abstract class FlightController extends dji.sdk.base.BaseComponent {

    public void confirmSmartReturnToHomeRequest(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void getConnectionFailSafeBehavior(dji.common.util.CommonCallbacks.CompletionCallbackWith<dji.common.flightcontroller.ConnectionFailSafeBehavior> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getGoHomeHeightInMeters(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Integer> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getSmartReturnToHomeEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public boolean isRTKSupported() {
        return false;
    }

    public void setConnectionFailSafeBehavior(dji.common.flightcontroller.ConnectionFailSafeBehavior p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setGoHomeHeightInMeters(int p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setSmartReturnToHomeEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public dji.sdk.flightcontroller.FlightAssistant getFlightAssistant() {
        return null;
    }

    public void getMaxFlightHeight(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Integer> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public dji.sdk.flightcontroller.RTK getRTK() {
        return null;
    }

    public void setMaxFlightHeight(int p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setStateCallback(dji.common.flightcontroller.FlightControllerState.Callback p0) {
    }
}
