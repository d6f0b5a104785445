/*
 * Drives the flight-settings popup of AutoFlyActivity under Robolectric, with the rule from
 * InspectionStart.server() wrapped around the test. The test opens the popup from the
 * flight-setting button, switches tabs and checks the title each time, and checks that a setting
 * switch turns itself off with no aircraft. It then accepts and later cancels the WebSocket
 * dialog, polling the application's WebSocket service until it reports open and then closed.
 */
package com.telrevo.powerline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsatro.xiaocai.InspectionStart;
import com.telrevo.powerline.AutoFlyActivity;
import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DJISettingPopwindowTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    @Test
    public void tabsOpenAircraftSettingsNeedTheAircraftAndTheWebSocketSwitchConnects() throws Exception {
        AutoFlyActivity activity = Robolectric.buildActivity(AutoFlyActivity.class).setup().get();
        // Runs the work the activity posted during setup before anything is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.flight_setting_ima).performClick();
        // The popup is not part of the activity's view tree, so its content is reached through the
        // latest PopupWindow recorded by the application's shadow.
        View pop = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();

        pop.findViewById(R.id.aircraft_setting).performClick();
        assertEquals(activity.getString(R.string.flight__setting), ((TextView) pop.findViewById(R.id.text_title)).getText());
        pop.findViewById(R.id.perception_setting).performClick();
        assertEquals(activity.getString(R.string.perception_setting), ((TextView) pop.findViewById(R.id.text_title)).getText());
        // with no aircraft a setting cannot be written: its switch turns itself off
        CheckBox avoidance = pop.findViewById(R.id.open_visual_avoidance_radio);
        avoidance.performClick();
        assertFalse(avoidance.isEnabled());

        pop.findViewById(R.id.web_socket).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is expected to open the WebSocket connection.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The connection opens off the main looper, so idling is not enough; this polls every 10
        // ms, at most 1000 times (about 10 s), and the assertion below fails if it never opens.
        for (int i = 0; i < 1000 && !BaseApplication.getIntance().getWebSocketService().isOpen(); i++) {
            Thread.sleep(10);
        }
        assertTrue(BaseApplication.getIntance().getWebSocketService().isOpen());

        pop.findViewById(R.id.web_socket).performClick();
        // The negative button of the newly shown dialog is expected to close the connection again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Same bounded 10 ms poll, now waiting for the service to report closed.
        for (int i = 0; i < 1000 && !BaseApplication.getIntance().getWebSocketService().isClosed(); i++) {
            Thread.sleep(10);
        }
        assertTrue(BaseApplication.getIntance().getWebSocketService().isClosed());
    }
}
