/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CustomUnlockZone. */
package dji.common.flightcontroller.flyzone;

public class CustomUnlockZone {

    public dji.common.model.LocationCoordinate2D getCenter() {
        return null;
    }

    public java.lang.String getEndTime() {
        return null;
    }

    public int getID() {
        return 0;
    }

    public java.lang.String getName() {
        return null;
    }

    public java.lang.String getStartTime() {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * Ignores the flag and answers not-connected, where the SDK applies it.
     */
    public void setEnabled(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
