/*
 * Robolectric tests of the start of the app. The splash screen forwards to Login1Activity.
 * Accepted credentials open MainActivity and set the application's login flag, and each home entry
 * then starts its own screen. The settings account dialog lists the signed-in account. After the
 * platform login, the task pool entry shows a popup. A rejected password keeps the login screen
 * open and shows the server's message as a toast. The login helper and the platform login both
 * drive real clicks and then wait on the main looper, so the answers have to arrive through the
 * rule's server.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsatro.xiaocai.InspectionStart;
import com.telrevo.powerline.application.BaseApplication;
import com.telrevo.powerline.bean.ShowDialogBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit applies this rule around each test method, so every login below runs against whatever
     * InspectionStart.server() sets up.
     */
    @Rule
    public final TestRule mServer = InspectionStart.server();

    /** Clicks login and idles the main looper until the app server has answered. */
    private static Login1Activity login(String user, String password) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login1_username)).setText(user);
        ((EditText) login.findViewById(R.id.login1_password)).setText(password);
        // Clears toasts left by earlier work, so the loop's null check can only stop on a toast
        // raised by this click.
        ShadowToast.reset();
        login.findViewById(R.id.login1_button).performClick();
        // Gives up after 100 rounds of 50 ms, about 5 seconds. It ends early when the activity
        // finishes (the success path) or a toast appears (the failure path). Each sleep gives the
        // network thread time to answer, and idle() runs what it posted to the main thread.
        for (int i = 0; i < 100 && !login.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns even when the wait ran out, so a timeout shows up only through the caller's
        // assertions.
        return login;
    }

    @Test
    public void launcherOpensTheAppLoginUntilLoggedIn() {
        // The splash both starts the login screen and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Login1Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginOpensTheHomeWhoseEntriesOpenTheirScreens() throws Exception {
        // With the accepted credentials the login starts MainActivity and marks the app as logged
        // in.
        Login1Activity login = login("zhangwei", "xunjian2024");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BaseApplication.getInstance().isApp_lonin());

        // A separate MainActivity whose entries are clicked in turn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // before the platform login, the task pool entry opens the platform login
        int[] ids = {R.id.main_inspection, R.id.main_my_task, R.id.main_pt_login, R.id.main_pt_task, R.id.main_task_allocation,
                R.id.main_auto_fly, R.id.main_map_route, R.id.main_route_planing, R.id.main_point_cloud, R.id.main_setting};
        // Parallel to ids: clicking ids[i] must start screens[i]. Both platform entries start
        // PtloginActivity because the platform login has not happened yet.
        Class<?>[] screens = {com.ralsatro.xiaocai.ui.activity.LoginActivity.class,
                com.ralsatro.xiaocai.ui.activity.TaskActivity.class, PtloginActivity.class, PtloginActivity.class,
                TaskAllocationActivity.class,
                AutoFlyActivity.class, MapRouteActivity.class, RoutePlaningActivity.class, PointCloudListActivity.class,
                SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent from its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // settings → account management shows the signed-in account and its validity
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.manage_logo).performClick();
        // The account dialog's list holds the account as item 0 and the validity as item 1.
        ListView account = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        assertEquals("登录账号：zhangwei", ((ShowDialogBean) account.getAdapter().getItem(0)).getName());
        assertEquals("有效期：2027-06-30", ((ShowDialogBean) account.getAdapter().getItem(1)).getName());
        // the platform's task pool answers the platform login's token
        PtloginActivity pt = Robolectric.buildActivity(PtloginActivity.class).setup().get();
        ((EditText) pt.findViewById(R.id.phonenum)).setText("zhangwei");
        ((EditText) pt.findViewById(R.id.password)).setText("xunjian2024");
        // Signs in to the platform with the same credentials, then waits up to 100 rounds of 50 ms
        // until something is started. peekNextStartedActivity does not consume the intent.
        pt.findViewById(R.id.sign_in_button).performClick();
        for (int i = 0; i < 100 && shadowOf(pt).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the platform login is done, the same entry shows a popup window instead of starting
        // PtloginActivity.
        main.findViewById(R.id.main_pt_task).performClick();
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginWithTheServersMessage() throws Exception {
        // A rejected password starts no activity, and the text of the toast is the one the server
        // returned.
        Login1Activity login = login("zhangwei", "wrong");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
