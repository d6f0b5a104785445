/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): live streaming keeps its settings; with no aircraft video it never starts. */
package dji.sdk.sdkmanager;

public class LiveStreamManager {
    /** What startStream answers: there is no aircraft video to stream. */
    public static final int ERROR_NO_VIDEO = -1;

    private String mLiveUrl;
    private boolean mVideoEncodingEnabled;

    public void setLiveUrl(String url) {
        mLiveUrl = url;
    }

    public void setVideoEncodingEnabled(boolean enabled) {
        mVideoEncodingEnabled = enabled;
    }

    public int startStream() {
        return ERROR_NO_VIDEO;
    }

    public void stopStream() {
    }

    public boolean isStreaming() {
        return false;
    }

    public int getLiveVideoBitRate() {
        return 0;
    }

    public int getLiveAudioBitRate() {
        return 0;
    }

    public int getLiveVideoCacheSize() {
        return 0;
    }

    public float getLiveVideoFps() {
        return 0;
    }
}
