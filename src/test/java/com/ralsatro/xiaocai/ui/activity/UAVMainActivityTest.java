/*
 * Opens the main screen with the intent a real sign-in produces, clicks through its three bottom
 * tabs and checks which fragment is visible after each click. It also checks that exactly one
 * receiver for a media-mounted broadcast is registered while the screen lives. None may remain
 * after the controller has paused, stopped and destroyed the screen.
 */
package com.ralsatro.xiaocai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.ui.fragment.HomeFragment;
import com.ralsatro.xiaocai.ui.fragment.TaskFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UAVMainActivityTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Returns the first fragment in the manager's list that reports isVisible(), or null when none
     * does, so list order decides if several are visible.
     */
    private static Fragment shown(UAVMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchFragmentsAndTheStorageReceiverLivesWithTheScreen() {
        // signIn() gives the intent the login would start, and the assertion makes sure it targets
        // the main screen before it is reused.
        Intent main = InspectionStart.signIn();
        assertEquals(UAVMainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<UAVMainActivity> controller = Robolectric.buildActivity(UAVMainActivity.class, main).setup();
        UAVMainActivity activity = controller.get();
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.task_ly).performClick();
        // Fragment transactions from the click are posted to the main looper, so the looper is
        // idled before the visible fragment is read.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof TaskFragment);
        activity.findViewById(R.id.map_ly).performClick();
        ShadowLooper.idleMainLooper();
        // The map fragment is compared by its fully qualified class name instead of with
        // instanceof.
        assertEquals("com.telrevo.powerline.fragment.TaskMapFragment", shown(activity).getClass().getName());
        activity.findViewById(R.id.home_ly).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof HomeFragment);

        // A file Uri is supplied so that a receiver filter declaring a data scheme can also match
        // the intent.
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1"));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(mounted).size());
        controller.pause().stop().destroy();
        // A count of zero after destroy shows the receiver is unregistered with the screen's
        // lifecycle; a receiver left registered would keep the count at 1.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(mounted).size());
    }
}
