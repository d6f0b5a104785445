/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): VideoSizeCalculatorUtil. */
package dji.sdk.util;

/**
 * Every method here is empty, so unlike DJI's SDK the listener never fires.
 */
public class VideoSizeCalculatorUtil {

    public VideoSizeCalculatorUtil() {
    }

    public void calculateVideoSize() {
    }

    public void setListener(dji.sdk.util.VideoSizeCalculatorUtil.VideoSizeListener p0) {
    }

    public void setScreenTypeBySize(int p0, int p1) {
    }

    public void setVideoIsRotated(boolean p0) {
    }

    public void setVideoTypeBySize(int p0, int p1, int p2) {
    }

    public static interface VideoSizeListener {
        void onVideoSizeChanged(int p0, int p1, int p2, int p3);
    }
}
