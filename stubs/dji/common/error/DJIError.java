/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): an SDK error with its description. */
package dji.common.error;

public class DJIError {
    public static final String NOT_CONNECTED = "No aircraft is connected";
    public static final String NOT_AVAILABLE = "Not available: this device has no DJI SDK service";

    private final String mDescription;

    public DJIError(String description) {
        mDescription = description;
    }

    /** The error every aircraft command answers with: no aircraft is ever connected here. */
    public static DJIError notConnected() {
        return new DJIError(NOT_CONNECTED);
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return mDescription;
    }
}
