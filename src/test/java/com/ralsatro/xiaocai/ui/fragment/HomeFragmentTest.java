/*
 * Checks the home and task tabs for a signed-in user who has a simulated storage card. Home shows
 * the account's display name. The task tab's storage panel is visible with the card's total size
 * formatted by FormatUtil, and it hides once an unmount broadcast for the card arrives. Logging
 * out from home and confirming starts the login screen, finishes the main screen and clears the
 * stored user id.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.ui.activity.LoginActivity;
import com.ralsatro.xiaocai.ui.activity.UAVMainActivity;
import com.ralsatro.xiaocai.utils.FormatUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // the tablet the app runs on
public class HomeFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /** Home: the signed-in user's name, the card's storage panel, logout back to the login. */
    @Test
    public void homeShowsUserAndStorageAndLogsOut() throws Exception {
        Intent signedIn = InspectionStart.signIn("zhangwei", "xunjian2024");
        File card = InspectionStart.insertCard();
        UAVMainActivity main = Robolectric.buildActivity(UAVMainActivity.class, signedIn).setup().get();
        // Tab fragments appear only after the activity's transactions run, hence the wait.
        HomeFragment home = await(() -> fragment(main.getSupportFragmentManager(), HomeFragment.class));
        assertEquals("张伟", ((TextView) home.getView().findViewById(R.id.user_name_tv)).getText().toString());

        main.findViewById(R.id.task_ly).performClick();
        TaskFragment taskTab = await(() -> fragment(main.getSupportFragmentManager(), TaskFragment.class));
        View tasks = await(taskTab::getView);
        View panel = await(() -> tasks.findViewById(R.id.space_ly));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The expected text comes from the card directory's total space through FormatUtil, so it
        // follows whatever disk the test runs on.
        assertEquals(FormatUtil.formatSdSize(card.getTotalSpace()),
                ((TextView) tasks.findViewById(R.id.total_tv)).getText().toString());
        // The unmount broadcast carries the card's own Uri, and the panel's change is waited for
        // instead of being checked at once.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(card)));
        await(() -> panel.getVisibility() == View.GONE);

        main.findViewById(R.id.home_ly).performClick();
        home.getView().findViewById(R.id.out_login_btn).performClick();
        // Confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals(LoginActivity.class.getName(), InspectionStart.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout no user id is left in the shared app data.
        assertNull(XiaoCaiApp.getInstance().getXiaoCaiData().getUserId());
    }
}
