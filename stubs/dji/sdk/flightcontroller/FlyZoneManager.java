/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): fly-zone services, not available here (no DJI service). */
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.flyzone.CustomUnlockZone;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.flightcontroller.flyzone.UnlockedZoneGroup;
import dji.common.util.CommonCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback gets a not-available error and custom unlock zones read as unsupported, so no
 * fly-zone data is loaded or synced.
 */
public class FlyZoneManager {

    public void getFlyZonesInSurroundingArea(CommonCallbacks.CompletionCallbackWith<ArrayList<FlyZoneInformation>> callback) {
        notAvailable(callback);
    }

    public void getLoadedUnlockedZoneGroups(CommonCallbacks.CompletionCallbackWith<List<UnlockedZoneGroup>> callback) {
        notAvailable(callback);
    }

    public void getCustomUnlockZonesFromAircraft(CommonCallbacks.CompletionCallbackWith<List<CustomUnlockZone>> callback) {
        notAvailable(callback);
    }

    public boolean isCustomUnlockZoneSupported() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public void syncUnlockedZoneGroupToAircraft(CommonCallbacks.CompletionCallback callback) {
        if (callback != null) {
            callback.onResult(new DJIError(DJIError.NOT_AVAILABLE));
        }
    }

    private static void notAvailable(CommonCallbacks.CompletionCallbackWith<?> callback) {
        if (callback != null) {
            callback.onFailure(new DJIError(DJIError.NOT_AVAILABLE));
        }
    }
}
