/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the live video view; with no aircraft no video stream arrives, so it stays blank. */
package dji.ux.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import dji.keysdk.DJIKey;
import dji.ux.base.I;

public class FPVWidget extends I implements TextureView.SurfaceTextureListener {
    private boolean sourceCameraNameVisible = true;
    private boolean sourceCameraSideVisible = true;

    public FPVWidget(Context context) {
        this(context, null, 0);
    }

    public FPVWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setSurfaceTextureListener(this);
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }

    @Override
    public void updateWidget(DJIKey key) {
    }

    @Override
    public boolean shouldTrack() {
        return true;
    }

    /**
     * This flag and the side flag below are only stored: no camera name or side label is drawn
     * here, while the SDK widget shows or hides those labels on the video.
     */
    public void setSourceCameraNameVisibility(boolean visible) {
        sourceCameraNameVisible = visible;
    }

    public void setSourceCameraSideVisibility(boolean visible) {
        sourceCameraSideVisible = visible;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public enum PeakFocusThreshold {
        CLOSE(0), LOW(1), STANDARD(2), HIGH(3), UNKNOWN(4);

        private final int value;

        PeakFocusThreshold(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum VideoSource {
        AUTO(0), PRIMARY(1), SECONDARY(2);

        private final int value;

        VideoSource(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** The source with this value; AUTO for an unknown one. */
        public static VideoSource find(int value) {
            for (VideoSource source : values()) {
                if (source.value == value) {
                    return source;
                }
            }
            return AUTO;
        }
    }
}
