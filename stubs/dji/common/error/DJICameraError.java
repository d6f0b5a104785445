/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a camera error. */
package dji.common.error;

public class DJICameraError extends DJIError {

    public DJICameraError(String description) {
        super(description);
    }
}
