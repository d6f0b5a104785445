/*
 * Drives LoginActivity through Robolectric against the test server rule by typing into the form,
 * pressing login and checking where the screen goes. Before each test the app is marked logged in
 * and the stored key is cleared, so a login has to fetch a fresh one. The shared login helper
 * waits until the activity finishes or a toast appears. A correct password must open the main
 * screen and save the user id, a wrong one must keep the screen with the server's message, and
 * empty fields must be refused before any key is fetched.
 */
package com.ralsatro.xiaocai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.config.AppManager;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.telrevo.powerline.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The inspection login: public key, password encrypted by the page asset, /token, second login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    @Before
    public void appLoggedIn() {
        AppManager.getAppManager().setAppLogin(true);
        // the key of an earlier server run is stale
        XiaoCaiApp.getInstance().getXiaoCaiData().setEncodeM("");
    }

    /**
     * Builds a fresh LoginActivity through the full create-to-resume lifecycle, fills both fields
     * and clicks login. It then polls up to 200 rounds of a 50 ms sleep plus a main-looper idle,
     * about 10 seconds at most, and stops early once the activity is finishing or any toast is
     * shown. The activity is returned whether or not either happened, so the caller's assertions
     * decide the outcome.
     */
    private static LoginActivity login(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        // Without this reset, a toast left by an earlier call would end the wait loop at once.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        // The sleep gives background work time to post its result, and idle() then runs the queued
        // main-looper messages, which is where finishing or a toast can happen.
        for (int i = 0; i < 200 && !login.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return login;
    }

    @Test
    public void rightPasswordReachesTheMainScreen() throws Exception {
        LoginActivity login = login("zhangwei", "xunjian2024");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UAVMainActivity.class.getName(), next.getComponent().getClassName());
        // The signed-in user's id must now be in the shared app data.
        assertEquals("u1", XiaoCaiApp.getInstance().getXiaoCaiData().getUserId());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        LoginActivity login = login("zhangwei", "xunjian2025");
        // No activity was started, so the login screen stays in place.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("用户名或密码错误", InspectionStart.latestToast());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedBeforeAnyCall() throws Exception {
        LoginActivity login = login("", "xunjian2024");
        assertEquals("账号不能为空", InspectionStart.latestToast());
        // Each call builds a new activity, and the toast reset in login() keeps this check from
        // reading the previous toast.
        login = login("zhangwei", "");
        assertEquals("密码不能为空", InspectionStart.latestToast());
        // The key is still empty, so neither empty-field check went on to request the public key.
        assertEquals("", XiaoCaiApp.getInstance().getXiaoCaiData().getEncodeM());
    }
}
