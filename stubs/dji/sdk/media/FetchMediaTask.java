/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FetchMediaTask. */
package dji.sdk.media;

public class FetchMediaTask {

    public FetchMediaTask(dji.sdk.media.MediaFile p0, dji.sdk.media.FetchMediaTaskContent p1, dji.sdk.media.FetchMediaTask.Callback p2) {
    }

    public static interface Callback {
        void onUpdate(dji.sdk.media.MediaFile p0, dji.sdk.media.FetchMediaTaskContent p1, dji.common.error.DJIError p2);
    }
}
