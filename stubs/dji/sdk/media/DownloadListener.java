/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DownloadListener. */
package dji.sdk.media;

public interface DownloadListener<E> {
    void onFailure(dji.common.error.DJIError p0);
    void onProgress(long p0, long p1);
    void onRateUpdate(long p0, long p1, long p2);
    void onRealtimeDataUpdate(byte[] p0, long p1, boolean p2);
    void onStart();
    void onSuccess(E p0);
}
