/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): an error of the SDK manager (registration). */
package dji.common.error;

public class DJISDKError extends DJIError {
    public static final DJISDKError REGISTRATION_SUCCESS = new DJISDKError("Registration success");

    public DJISDKError(String description) {
        super(description);
    }
}
