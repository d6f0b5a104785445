/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FetchMediaTaskScheduler. */
package dji.sdk.media;

public class FetchMediaTaskScheduler {

    public void moveTaskToEnd(dji.sdk.media.FetchMediaTask p0) {
    }

    public void moveTaskToNext(dji.sdk.media.FetchMediaTask p0) {
    }

    public void removeAllTasks() {
    }

    public void resume(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }
}
