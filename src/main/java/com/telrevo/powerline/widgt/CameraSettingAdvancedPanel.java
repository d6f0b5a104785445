/*
 * The camera's advanced settings panel on the route screen, the UX SDK's panel placed in the layout.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;

public class CameraSettingAdvancedPanel extends dji.ux.panel.CameraSettingAdvancedPanel {

    public CameraSettingAdvancedPanel(Context context) {
        this(context, null);
    }

    public CameraSettingAdvancedPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
