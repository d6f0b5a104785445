/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlightAssistant. */
package dji.sdk.flightcontroller;

public class FlightAssistant {

    public void getActiveObstacleAvoidanceEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
    }

    public void getLandingProtectionEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
    }

    public void getRTHObstacleAvoidanceEnabled(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
    }

    public void setActiveObstacleAvoidanceEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
    }

    public void setCollisionAvoidanceEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
    }

    public void setLandingProtectionEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
    }

    public void setRTHObstacleAvoidanceEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
    }
}
