/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlyZoneManager. */
package dji.sdk.flightcontroller;

public class FlyZoneManager {

    public void getCustomUnlockZonesFromAircraft(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.util.List<dji.common.flightcontroller.flyzone.CustomUnlockZone>> p0) {
    }

    public void getFlyZonesInSurroundingArea(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.util.ArrayList<dji.common.flightcontroller.flyzone.FlyZoneInformation>> p0) {
    }

    public void getLoadedUnlockedZoneGroups(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.util.List<dji.common.flightcontroller.flyzone.UnlockedZoneGroup>> p0) {
    }

    public boolean isCustomUnlockZoneSupported() {
        return false;
    }

    public void syncUnlockedZoneGroupToAircraft(dji.common.util.CommonCallbacks.CompletionCallback p0) {
    }
}
