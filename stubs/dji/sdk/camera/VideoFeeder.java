/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): VideoFeeder. */
package dji.sdk.camera;

public abstract class VideoFeeder {

    public static dji.sdk.camera.VideoFeeder getInstance() {
        return null;
    }

    public dji.sdk.camera.VideoFeeder.VideoFeed getPrimaryVideoFeed() {
        return null;
    }

    public dji.sdk.camera.VideoFeeder.VideoFeed getSecondaryVideoFeed() {
        return null;
    }

    public static interface VideoDataListener {
        void onReceive(byte[] p0, int p1);
    }

    public static interface VideoFeed {
        boolean addVideoDataListener(dji.sdk.camera.VideoFeeder.VideoDataListener p0);
        java.util.Set<dji.sdk.camera.VideoFeeder.VideoDataListener> getListeners();
        dji.common.airlink.PhysicalSource getVideoSource();
        boolean removeVideoDataListener(dji.sdk.camera.VideoFeeder.VideoDataListener p0);
    }
}
