/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJICodecManager. */
package dji.sdk.codec;

public class DJICodecManager {

    public DJICodecManager(android.content.Context p0, android.graphics.SurfaceTexture p1, int p2, int p3) {
    }

    public DJICodecManager(android.content.Context p0, android.view.SurfaceHolder p1, int p2, int p3) {
    }

    public DJICodecManager(android.content.Context p0, java.lang.Object p1, int p2, int p3, dji.midware.usb.P3.UsbAccessoryService.VideoStreamSource p4) {
    }

    public DJICodecManager(android.content.Context p0, java.lang.Object p1, int p2, int p3, dji.midware.usb.P3.UsbAccessoryService.VideoStreamSource p4, boolean p5) {
    }

    public DJICodecManager(android.content.Context p0, java.lang.Object p1, int p2, int p3, dji.sdk.codec.DJICodecManager.VideoSource p4) {
    }

    public void cleanSurface() {
    }

    public void destroyCodec() {
    }

    public java.lang.Integer getVideoHeight() {
        return null;
    }

    public java.lang.Integer getVideoWidth() {
        return null;
    }

    public void onSurfaceSizeChanged(int p0, int p1, int p2) {
    }

    public void sendDataToDecoder(byte[] p0, int p1) {
    }

    public void sendDataToDecoder(byte[] p0, int p1, int p2) {
    }

    public void setOverexposureWarningEnabled(boolean p0) {
    }

    public void setPeakFocusThreshold(float p0) {
    }

    public void setPeakFocusThresholdEnabled(boolean p0) {
    }

    public void switchSource(dji.midware.usb.P3.UsbAccessoryService.VideoStreamSource p0) {
    }

    public static enum VideoSource {
        ;
    }
}
