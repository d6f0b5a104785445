/* Stand-in for the panpf Sketch image library (no registry serves it): an ImageView that decodes
 * an image from a file path or a file:/content: URI off the main thread, scaled down to at most
 * 2048 pixels a side, and shows it; zooming is the PhotoView stand-in's, off until enabled. */
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.FileInputStream;
import java.io.InputStream;

import me.panpf.sketch.request.DisplayOptions;

public class SketchImageView extends PhotoView {
    private static final int MAX_SIDE = 2048;
    private DisplayOptions mOptions = new DisplayOptions();
    private String mUri;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZoomable(false);
    }

    public void setOptions(DisplayOptions options) {
        // Only the bitmap config of these options is read, when decoding.
        mOptions = options == null ? new DisplayOptions() : options;
    }

    public void setZoomEnabled(boolean enabled) {
        setZoomable(enabled);
    }

    public void displayImage(final String uri) {
        mUri = uri;
        setImageDrawable(null);
        if (uri == null) {
            return;
        }
        final Bitmap.Config config = mOptions.getBitmapConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri, config);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && uri.equals(mUri)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(String uri, Bitmap.Config config) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            if (config != null) {
                options.inPreferredConfig = config;
            }
            try (InputStream in = open(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Log.w("SketchImageView", "cannot show " + uri, e);
            return null;
        }
    }

    private InputStream open(String uri) throws Exception {
        // Only file paths and content: or file: URIs open here. Other schemes that Sketch loads,
        // such as http, asset and drawable URIs, fail, are logged and leave the view empty.
        if (uri.startsWith("content:") || uri.startsWith("file:")) {
            return getContext().getContentResolver().openInputStream(Uri.parse(uri));
        }
        return new FileInputStream(uri);
    }
}
