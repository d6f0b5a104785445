/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LiveStreamManager. */
package dji.sdk.sdkmanager;

public class LiveStreamManager {

    public int getLiveAudioBitRate() {
        return 0;
    }

    public int getLiveVideoBitRate() {
        return 0;
    }

    public int getLiveVideoCacheSize() {
        return 0;
    }

    public float getLiveVideoFps() {
        return 0;
    }

    public boolean isStreaming() {
        return false;
    }

    public void setLiveUrl(java.lang.String p0) {
    }

    public void setVideoEncodingEnabled(boolean p0) {
    }

    public int startStream() {
        return 0;
    }

    public void stopStream() {
    }
}
