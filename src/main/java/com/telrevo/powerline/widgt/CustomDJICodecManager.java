/*
 * Thin DJICodecManager subclass whose constructors forward their arguments unchanged to the
 * matching super constructor. Pick the one matching the output target: a SurfaceTexture, a
 * SurfaceHolder, or a generic surface object with a stream source. The only added behaviour is a
 * verbose log line whenever the decoder's surface size changes.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.SurfaceHolder;

import dji.midware.usb.P3.UsbAccessoryService;
import dji.sdk.codec.DJICodecManager;

public class CustomDJICodecManager extends DJICodecManager {
    public CustomDJICodecManager(Context context, SurfaceTexture surfaceTexture, int videoWidth, int videoHeight) {
        super(context, surfaceTexture, videoWidth, videoHeight);
    }

    public CustomDJICodecManager(Context context, SurfaceHolder surfaceHolder, int videoWidth, int videoHeight) {
        super(context, surfaceHolder, videoWidth, videoHeight);
    }

    public CustomDJICodecManager(Context context, Object surface, int width, int height, UsbAccessoryService.VideoStreamSource source) {
        super(context, surface, width, height, source);
    }

    public CustomDJICodecManager(Context context, Object surface, int width, int height, UsbAccessoryService.VideoStreamSource source, boolean isAutoSizeUpdate) {
        super(context, surface, width, height, source, isAutoSizeUpdate);
    }

    public CustomDJICodecManager(Context context, Object surface, int width, int height, VideoSource source) {
        super(context, surface, width, height, source);
    }

    @Override
    public void onSurfaceSizeChanged(int surfaceWidth, int surfaceHeight, int margin) {
        // Super runs first so the codec's own resize handling is unchanged; the log only records
        // the new width, height and margin.
        super.onSurfaceSizeChanged(surfaceWidth, surfaceHeight, margin);
        Log.v("HAHA", "onSurfaceSizeChanged" + surfaceWidth + "--" + surfaceHeight + "--" + margin);
    }
}
