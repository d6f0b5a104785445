/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): SetCallback. */
package dji.keysdk.callback;

public interface SetCallback {
    void onFailure(dji.common.error.DJIError p0);
    void onSuccess();
}
