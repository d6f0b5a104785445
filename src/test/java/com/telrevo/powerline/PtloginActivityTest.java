/*
 * Runs the platform login from the home screen, then the task pool and tower claim flow, with the
 * InspectionStart.server() rule applied. A sign-in without a password is stopped by a toast. A
 * full sign-in returns to the home screen and stores a real name and a non-empty token in TinyDB.
 * The task list, the tower dialog and the claim result arrive asynchronously, so each is waited
 * for with Ui.await before it is read.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.telrevo.powerline.Ui.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.ralsatro.xiaocai.InspectionStart;
import com.telrevo.powerline.bean.pt.Task;
import com.yanzhenjie.permission.DB.TinyDB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class PtloginActivityTest {

    /**
     * Applied around each test; the login and task calls below run with it in place.
     */
    @Rule
    public final TestRule mServer = InspectionStart.server();

    @Test
    public void platformLoginThenListTasksTowersAndClaimTowers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = Ui.home();
        home.findViewById(R.id.main_pt_login).performClick();
        PtloginActivity login = Robolectric.buildActivity(PtloginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        ((EditText) login.findViewById(R.id.phonenum)).setText("zhangwei");
        // Only the user name is filled in, so this first sign-in stops at the password check.
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("请输入密码", Ui.toast());
        ((EditText) login.findViewById(R.id.password)).setText("xunjian2024");
        login.findViewById(R.id.sign_in_button).performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Login finishes asynchronously, so the application's started activities are checked until
        // one appears.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("登录成功！", Ui.toast());
        assertEquals("张伟", new TinyDB(app).getString("realName"));
        assertFalse(new TinyDB(app).getString("token").isEmpty());

        home.findViewById(R.id.main_pt_task).performClick();
        PopupWindow pool = shadowOf(app).getLatestPopupWindow();
        ListView tasks = pool.getContentView().findViewById(R.id.task_list);
        await(() -> tasks.getAdapter() != null);
        int k1 = 0;
        // The task's position is not fixed, so it is found by id; the loop assumes a task with id
        // k1 is in the list.
        while (!((Task) tasks.getAdapter().getItem(k1)).id.equals("k1")) {
            k1++;
        }
        tasks.performItemClick(null, k1, k1);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog towers = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView towerList = towers.findViewById(R.id.tower_list);
        // Task k1 carries four towers; the first two are ticked before confirming the claim.
        assertEquals(4, towerList.getAdapter().getCount());
        towerList.performItemClick(null, 0, 0);
        towerList.performItemClick(null, 1, 1);
        Button confirm = towers.getButton(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(confirm);
        confirm.performClick();
        await(() -> "接受任务成功".equals(Ui.toast()));
    }
}
