/*
 * Supplies fixed appearance data for a camera exposure-setting widget. getMainAppearance returns
 * the entry tied to the custom exposure layout, and getElementAppearances returns the entries tied
 * to its mode, ISO/EI, aperture, shutter, EV and background views.
 */
package com.telrevo.powerline.appearance;

import com.telrevo.powerline.R;

import dji.ux.model.base.Appearance;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.model.base.ViewAppearance;

public class CameraExposureAppearances extends BaseWidgetAppearances {
    private static final ViewAppearance exposureModeAppearance = new ViewAppearance(487, 1250, 159, 30, R.id.widget_camera_exposure_mode);

    private static final ViewAppearance isoEiAppearance = new ViewAppearance(462, 1287, 211, 60, R.id.widget_camera_iso_ei_setting);

    private static final ViewAppearance apertureAppearance = new ViewAppearance(462, 1356, 211, 60, R.id.widget_camera_aperture_setting);

    private static final ViewAppearance shutterAppearance = new ViewAppearance(462, 1426, 211, 60, R.id.widget_camera_shutter_setting);

    private static final ViewAppearance evAppearance = new ViewAppearance(462, 1495, 211, 64, R.id.widget_camera_ev_setting);

    private static final ViewAppearance exposureSettingLayoutAppearance = new ViewAppearance(462, 1243, 211, 316, R.layout.widget_custom_camera_exposure_setting);

    /**
     * Carries the same four numbers as the layout entry above, pairing the background view with
     * the main appearance.
     */
    private static final ViewAppearance backgroundAppearance = new ViewAppearance(462, 1243, 211, 316, R.id.background_exposure_setting);



    /**
     * The layout entry is left out of this array and is returned only by getMainAppearance. Every
     * call returns this same static array, so all callers share one instance.
     */
    private static final Appearance[] elementAppearances = {exposureModeAppearance, isoEiAppearance, apertureAppearance,
            shutterAppearance, evAppearance, backgroundAppearance};

    @Override
    public ViewAppearance getMainAppearance() {
        return exposureSettingLayoutAppearance;
    }

    @Override
    public Appearance[] getElementAppearances() {
        return elementAppearances;
    }
}
