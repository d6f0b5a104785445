/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlyZoneManager. */
package dji.sdk.flightcontroller;

public class FlyZoneManager {

    public void getCustomUnlockZonesFromAircraft(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.util.List<dji.common.flightcontroller.flyzone.CustomUnlockZone>> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getFlyZonesInSurroundingArea(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.util.ArrayList<dji.common.flightcontroller.flyzone.FlyZoneInformation>> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void getLoadedUnlockedZoneGroups(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.util.List<dji.common.flightcontroller.flyzone.UnlockedZoneGroup>> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public boolean isCustomUnlockZoneSupported() {
        return false;
    }

    public void syncUnlockedZoneGroupToAircraft(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
