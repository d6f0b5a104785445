/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the video decoder; takes a surface, decodes nothing (no video arrives). */
package dji.sdk.codec;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import dji.midware.usb.P3.UsbAccessoryService;

/**
 * Keeps the surface, its size and the stream source but decodes nothing. Data sent to the decoder
 * is dropped and the video size reads 0. The exposure and focus settings and the surface cleanup
 * calls do nothing, and the constructor that takes a VideoSource ignores it.
 */
public class DJICodecManager {
    private final Object mSurface;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private UsbAccessoryService.VideoStreamSource mSource;

    public DJICodecManager(Context context, SurfaceTexture surface, int width, int height) {
        this(context, (Object) surface, width, height, (UsbAccessoryService.VideoStreamSource) null);
    }

    public DJICodecManager(Context context, SurfaceHolder holder, int width, int height) {
        this(context, (Object) holder, width, height, (UsbAccessoryService.VideoStreamSource) null);
    }

    public DJICodecManager(Context context, Object surface, int width, int height, UsbAccessoryService.VideoStreamSource source) {
        mSurface = surface;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        mSource = source;
    }

    public DJICodecManager(Context context, Object surface, int width, int height,
                           UsbAccessoryService.VideoStreamSource source, boolean autoSizeUpdate) {
        this(context, surface, width, height, source);
    }

    public DJICodecManager(Context context, Object surface, int width, int height, VideoSource source) {
        this(context, surface, width, height, (UsbAccessoryService.VideoStreamSource) null);
    }

    /** Width of the decoded video: 0, nothing has been decoded. */
    public Integer getVideoWidth() {
        return 0;
    }

    public Integer getVideoHeight() {
        return 0;
    }

    public void onSurfaceSizeChanged(int width, int height, int rotation) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    public void sendDataToDecoder(byte[] data, int size) {
    }

    public void sendDataToDecoder(byte[] data, int size, int index) {
    }

    public void switchSource(UsbAccessoryService.VideoStreamSource source) {
        mSource = source;
    }

    public void cleanSurface() {
    }

    public void destroyCodec() {
    }

    public void setOverexposureWarningEnabled(boolean enabled) {
    }

    public void setPeakFocusThreshold(float threshold) {
    }

    public void setPeakFocusThresholdEnabled(boolean enabled) {
    }

    public enum VideoSource {
    }
}
