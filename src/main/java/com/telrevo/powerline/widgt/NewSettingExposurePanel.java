/*
 * Camera exposure settings panel whose only change is the appearance it supplies:
 * getWidgetAppearances creates a CameraExposureAppearances on its first call and returns that same instance afterwards.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;

import com.telrevo.powerline.appearance.CameraExposureAppearances;

import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.panel.CameraSettingExposurePanel;

public class NewSettingExposurePanel extends CameraSettingExposurePanel {
    /**
     * Has no initializer and is filled lazily, so a call to getWidgetAppearances made while the
     * parent is still constructing keeps its result.
     */
    private CameraExposureAppearances appearances;

    /**
     * Instantiates a new Camera setting exposure panel.
     *
     * @param context the context
     */
    public NewSettingExposurePanel(final Context context) {
        this(context, null, 0);
    }

    /**
     * Instantiates a new Camera setting exposure panel.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public NewSettingExposurePanel(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Camera setting exposure panel.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public NewSettingExposurePanel(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (appearances == null) {
            appearances = new CameraExposureAppearances();
        }
        return appearances;
    }

}
