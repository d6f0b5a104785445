/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the result of a key action. */
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface ActionCallback {
    void onSuccess();

    void onFailure(DJIError error);
}
