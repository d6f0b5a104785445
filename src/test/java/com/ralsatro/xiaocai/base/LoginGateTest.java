/*
 * Checks the login gate in BaseActivity. A bare subclass launched while AppManager reports no
 * login starts the app login screen and finishes itself. Once the flag is set, the same screen
 * opens normally.
 */
package com.ralsatro.xiaocai.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsatro.xiaocai.config.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    /**
     * Adds nothing, so whatever the test sees comes from BaseActivity alone.
     */
    public static class TaskScreen extends BaseActivity {
    }

    @After
    public void logOut() {
        // The flag lives in the AppManager singleton, and resetting it keeps a later test from
        // starting logged in.
        AppManager.getAppManager().setAppLogin(false);
    }

    @Test
    public void screenRedirectsToTheAppLoginUntilLoggedIn() {
        AppManager.getAppManager().setAppLogin(false);
        // setup() drives the screen through create, start and resume, which is where the gate
        // runs.
        TaskScreen gated = Robolectric.buildActivity(TaskScreen.class).setup().get();
        Intent login = shadowOf(gated).getNextStartedActivity();
        assertEquals("com.telrevo.powerline.Login1Activity", login.getComponent().getClassName());
        assertTrue(gated.isFinishing());

        AppManager.getAppManager().setAppLogin(true);
        TaskScreen open = Robolectric.buildActivity(TaskScreen.class).setup().get();
        assertNull(shadowOf(open).getNextStartedActivity());
        assertFalse(open.isFinishing());
    }
}
