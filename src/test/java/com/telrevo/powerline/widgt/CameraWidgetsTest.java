package com.telrevo.powerline.widgt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraWidgetsTest {

    @Test
    public void fpvAndCameraWidgetsInflateAndShowNoAircraft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        FlyInfoWidget flyInfo = new FlyInfoWidget(activity);
        View[] widgets = {new MultiFPV(activity), new CustomCameraWidget(activity), new SplitWidget(activity),
                new NewSettingExposurePanel(activity), flyInfo, new PreFlightCheckListPanel(activity),
                new OpticalZoomWidget(activity), new CustomManualFocusWidget(activity)};
        for (View widget : widgets) {
            root.addView(widget, new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        shadowOf(Looper.getMainLooper()).idle();

        for (View widget : widgets) {
            assertTrue(widget.getClass().getSimpleName(), widget.isAttachedToWindow());
        }
        // no aircraft: no position, no RTK fix
        assertNull(flyInfo.getLoca());
        assertNull(flyInfo.getHomeLoca());
        assertFalse(flyInfo.isFixPoint());
    }
}
