/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the camera control column holding the exposure menu and the shutter button. */
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CameraControlsWidget extends FrameLayoutWidget {
    public CameraControlsWidget(Context context) {
        this(context, null, 0);
    }

    public CameraControlsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraControlsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The column holds only the exposure menu and the shutter button, each at 96 by 96 raw
        // pixels. The SDK widget's column also has the photo/video mode switch and the camera
        // settings menu.
        column.addView(new ExposureSettingsMenu(context), new LinearLayout.LayoutParams(96, 96));
        CameraCaptureWidget capture = new CameraCaptureWidget(context);
        // the shutter button carries the id the app's layouts give it
        capture.setId(context.getResources().getIdentifier("widget_camera_capture", "id", context.getPackageName()));
        column.addView(capture, new LinearLayout.LayoutParams(96, 96));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
}
