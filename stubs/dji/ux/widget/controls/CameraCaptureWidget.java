/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the shutter button; a tap asks the camera to shoot a photo. */
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.e;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraCaptureWidget extends e {
    public CameraCaptureWidget(Context context) {
        this(context, null, 0);
    }

    public CameraCaptureWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraCaptureWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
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
    public void onClick(View v) {
        // A tap always asks for a photo, and both callbacks drop their result. The SDK widget
        // records video when the camera is in video mode.
        performActionByKey(CameraKey.create(CameraKey.START_SHOOT_PHOTO, keyIndex)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
            }
        });
    }
}
