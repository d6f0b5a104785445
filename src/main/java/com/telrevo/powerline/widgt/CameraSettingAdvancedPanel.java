/*
 * The camera's advanced settings panel on the route screen. With no aircraft connected there is no
 * camera to set, so it is an empty container placed in the layout.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraSettingAdvancedPanel extends FrameLayout {

    public CameraSettingAdvancedPanel(Context context) {
        this(context, null);
    }

    public CameraSettingAdvancedPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
