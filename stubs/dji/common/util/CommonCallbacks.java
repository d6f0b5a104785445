/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the SDK's result callbacks. */
package dji.common.util;

import dji.common.error.DJIError;

public class CommonCallbacks {

    public interface CompletionCallback<T extends DJIError> {
        void onResult(T error);
    }

    public interface CompletionCallbackWith<T> {
        void onSuccess(T value);

        void onFailure(DJIError error);
    }

    public interface CompletionCallbackWithTwoParam<X, Y> {
        void onSuccess(X first, Y second);

        void onFailure(DJIError error);
    }
}
