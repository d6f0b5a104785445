/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RemoteController. */
package dji.sdk.remotecontroller;

public abstract class RemoteController extends dji.sdk.base.BaseComponent {

    public void getAircraftMappingStyle(dji.common.util.CommonCallbacks.CompletionCallbackWith<dji.common.remotecontroller.AircraftMappingStyle> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void setAircraftMappingStyle(dji.common.remotecontroller.AircraftMappingStyle p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
