/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlightAssistant. */
package dji.sdk.flightcontroller;

/**
 * Every getter and setter here reports a not-connected error to its callback, so no setting is
 * read or changed.
 */
public class FlightAssistant {

    public void getActiveObstacleAvoidanceEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getLandingProtectionEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getRTHObstacleAvoidanceEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void setActiveObstacleAvoidanceEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setCollisionAvoidanceEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setLandingProtectionEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setRTHObstacleAvoidanceEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
