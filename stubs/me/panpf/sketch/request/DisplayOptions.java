/* Stand-in for the panpf Sketch image library (no registry serves it): how an image is decoded
 * for display. */
package me.panpf.sketch.request;

import android.graphics.Bitmap;

public class DisplayOptions {
    private Bitmap.Config mBitmapConfig;

    public DisplayOptions setBitmapConfig(Bitmap.Config config) {
        mBitmapConfig = config;
        return this;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }
}
