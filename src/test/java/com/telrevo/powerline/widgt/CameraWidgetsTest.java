/*
 * Adds the app's flight-view widgets to a plain Robolectric Activity, with no aircraft and no
 * registered SDK. The test checks that each widget attaches and shows its no-device state: no
 * position or RTK fix, hidden temperature overlays, no focus controls, exposure values of "N/A",
 * no lens or zoom text. It also checks that clicks on checklist items open no dialog.
 */
package com.telrevo.powerline.widgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrevo.powerline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraWidgetsTest {

    @Test
    public void fpvAndCameraWidgetsInflateAndShowNoAircraft() {
        // A plain Activity, so the widgets are tested without the app's own activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        FlyInfoWidget flyInfo = new FlyInfoWidget(activity);
        MultiFPV fpv = new MultiFPV(activity);
        CustomCameraWidget camera = new CustomCameraWidget(activity);
        SplitWidget split = new SplitWidget(activity);
        NewSettingExposurePanel exposure = new NewSettingExposurePanel(activity);
        PreFlightCheckListPanel checkList = new PreFlightCheckListPanel(activity);
        OpticalZoomWidget zoom = new OpticalZoomWidget(activity);
        CustomManualFocusWidget focus = new CustomManualFocusWidget(activity);
        View[] widgets = {fpv, camera, split, exposure, flyInfo, checkList, zoom, focus};
        for (View widget : widgets) {
            // A fixed width of 400 px with wrapped height lets each widget measure itself.
            root.addView(widget, new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs posted work such as attach callbacks before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        for (View widget : widgets) {
            // The widget's simple class name is the failure message, so a failure shows which
            // widget did not attach.
            assertTrue(widget.getClass().getSimpleName(), widget.isAttachedToWindow());
        }
        // no aircraft: no position, no RTK fix
        assertNull(flyInfo.getLoca());
        assertNull(flyInfo.getHomeLoca());
        assertFalse(flyInfo.isFixPoint());
        // no thermal camera: the temperature overlays stay hidden
        assertEquals(View.INVISIBLE, child(fpv, PointTemMeasureWidget.class).getVisibility());
        // The two overlays are hidden differently: INVISIBLE keeps the point widget's space in the
        // layout, GONE gives up the area widget's space.
        assertEquals(View.GONE, child(fpv, AreaTemperatureWidget.class).getVisibility());
        // no camera: no focus mode switch, no manual focus ring, no exposure values, no lens or zoom names
        assertEquals(View.GONE, camera.findViewById(R.id.afc_v).getVisibility());
        assertEquals(View.GONE, focus.getVisibility());
        for (int id : new int[]{R.id.widget_camera_exposure_mode, R.id.widget_camera_iso_ei_setting,
                R.id.widget_camera_aperture_setting, R.id.widget_camera_shutter_setting, R.id.widget_camera_ev_setting}) {
            // For each exposure setting, the first child of its group is the text that shows the
            // value.
            assertEquals("N/A", ((TextView) ((ViewGroup) exposure.findViewById(id)).getChildAt(0)).getText().toString());
        }
        // Labels for zoom, infrared and split-screen lenses ("变焦", "红外", "分屏") must not be shown.
        assertFalse(((TextView) split.findViewById(R.id.type1)).getText().toString().matches("变焦|红外|分屏"));
        // No multiplier text such as "x2" is expected with no camera.
        assertFalse(((TextView) zoom.findViewById(R.id.zoom_value_tv)).getText().toString().startsWith("x"));
        // the SDK is not registered: the checklist's compass and SD card actions open no dialog
        checkList.findViewById(R.id.compass_check_tv).performClick();
        checkList.findViewById(R.id.sd_check_tv).performClick();
        // No dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Returns the first direct child of the given type, or null; it does not search deeper, so a
     * missing overlay fails the test with a NullPointerException.
     */
    private static View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
