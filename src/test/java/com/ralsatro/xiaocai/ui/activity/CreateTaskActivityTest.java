/*
 * Walks the create-task screen end to end against the test server. Each field opens a picker
 * screen for a result. The pick helper clicks the field, builds the requested picker, taps a row
 * and delivers the result back. Choices must come in order: standard, voltage grade, route, then
 * towers, and tapping the route before a grade only shows a dialog. Submitting finishes the screen
 * with RESULT_OK, and handing that result to the task list reloads the download tab with the new
 * task.
 */
package com.ralsatro.xiaocai.ui.activity;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.count;
import static com.ralsatro.xiaocai.InspectionStart.deliver;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CreateTaskActivityTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Holds the last picker request from pick, reused when the tower picker's result is delivered
     * by hand.
     */
    private Intent mRequest;

    /** Taps a field, opens the picker screen it starts, taps a row there and hands the choice back. */
    private <T extends Activity> T pick(CreateTaskActivity create, int field, Class<T> type, int list, int position) {
        create.findViewById(field).performClick();
        mRequest = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), mRequest.getComponent().getClassName());
        // Built from the captured intent so the picker gets the extras the form sent.
        T picker = Robolectric.buildActivity(type, mRequest).setup().get();
        RecyclerView rv = picker.findViewById(list);
        await(() -> count(rv) > position);
        if (position >= 0) {
            row(rv, position).performClick();
            deliver(create, mRequest, picker);
        }
        return picker;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewTaskIsCreatedAuditedAndListedForDownload() {
        InspectionStart.signIn();
        TaskActivity tasks = InspectionStart.myTasks();
        tasks.findViewById(R.id.download_task_tv).performClick();
        // Lets the tab switch run its posted work before the download list is counted.
        ShadowLooper.idleMainLooper();
        RecyclerView downloads = tasks.findViewById(R.id.download_task_rv);
        await(() -> count(downloads) == 2);
        tasks.findViewById(R.id.create_task).performClick();
        // Kept so the form's result can later go back to the task list under the same request.
        Intent request = shadowOf(tasks).getNextStartedActivityForResult().intent;
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, request).setup().get();

        // Drains whatever the form started while being created, so the null check below concerns
        // only the route tap.
        while (shadowOf(create).getNextStartedActivity() != null) {
            continue;
        }
        create.findViewById(R.id.patrol_route_value_tv).performClick();
        assertNull(shadowOf(create).getNextStartedActivity());
        // With no grade chosen, the route field shows this dialog instead of a picker.
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请选择电压等级", ((TextView) refused.findViewById(R.id.des_tv)).getText().toString());
        refused.findViewById(R.id.sure).performClick();

        // Index 1 in each list is the second row, and the expected names come from the test
        // server's data.
        pick(create, R.id.patrol_standard_value_tv, PatrolStandardListActivity.class, R.id.patrol_standard_list_rv, 1);
        assertEquals("耐张塔精细化巡检标准", text(create, R.id.patrol_standard_value_tv));
        pick(create, R.id.v_grade_value_tv, VGradeActivity.class, R.id.v_grade_list_rv, 0);
        assertEquals("交流110kV", text(create, R.id.v_grade_value_tv));
        RouteListActivity routes = pick(create, R.id.patrol_route_value_tv, RouteListActivity.class, R.id.route_list_rv, 1);
        // The route list holds two routes for the chosen grade.
        assertEquals(2, count(routes.findViewById(R.id.route_list_rv)));
        assertEquals("110kV西山线", text(create, R.id.patrol_route_value_tv));
        LightHouseActivity towers = pick(create, R.id.patrol_light_value_tv, LightHouseActivity.class, R.id.light_house_rv, -1);
        await(() -> count(towers.findViewById(R.id.light_house_rv)) == 2);
        // Select-all checks both towers, and the counter shows 2.
        towers.findViewById(R.id.all_check_btn).performClick();
        assertEquals("2", text(towers, R.id.value_tv));
        towers.findViewById(R.id.sure_tv).performClick();
        // The tower picker closes via its own button, so its result is delivered separately with
        // the saved request.
        deliver(create, mRequest, towers);
        assertEquals("西山线#1,西山线#2", text(create, R.id.patrol_light_value_tv));

        InspectionStart.pickDate(create, R.id.start_time_value_tv, 2026, 12, 20);
        InspectionStart.pickDate(create, R.id.end_time_value_tv, 2099, 1, 10);
        ((EditText) create.findViewById(R.id.remark_value_et)).setText("新建巡检");
        create.findViewById(R.id.submit_tv).performClick();
        // Submission answers asynchronously, and the form finishes only after the server accepts
        // the task.
        await(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        deliver(tasks, request, create);
        // The reloaded list gains the new task as its third row, after the two already there.
        await(() -> count(downloads) == 3);
        View created = row(downloads, 2);
        assertEquals("110kV西山线精细化巡检", ((TextView) created.findViewById(R.id.name_tv)).getText().toString());
        // The dates are fixed, while the time part after each date may be any non-space text.
        assertTrue(((TextView) created.findViewById(R.id.time_tv)).getText().toString().matches("2026-12-20 \\S+ - 2099-01-10 \\S+"));
        assertEquals("新建巡检", ((TextView) created.findViewById(R.id.remark_tv)).getText().toString());
        assertTrue(((TextView) created.findViewById(R.id.light_count_tv)).getText().toString().endsWith(": 2"));
    }

    @Test
    public void anotherVoltageGradeDropsTheLineAndTowersChosenBefore() {
        InspectionStart.signIn();
        // No launching intent is needed here; the form opens directly.
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
        pick(create, R.id.patrol_standard_value_tv, PatrolStandardListActivity.class, R.id.patrol_standard_list_rv, 1);
        pick(create, R.id.v_grade_value_tv, VGradeActivity.class, R.id.v_grade_list_rv, 0);
        pick(create, R.id.patrol_route_value_tv, RouteListActivity.class, R.id.route_list_rv, 1);
        LightHouseActivity towers = pick(create, R.id.patrol_light_value_tv, LightHouseActivity.class, R.id.light_house_rv, -1);
        await(() -> count(towers.findViewById(R.id.light_house_rv)) == 2);
        towers.findViewById(R.id.all_check_btn).performClick();
        towers.findViewById(R.id.sure_tv).performClick();
        deliver(create, mRequest, towers);

        // Picking the second grade instead of the first empties the route and towers, which depend
        // on the grade.
        pick(create, R.id.v_grade_value_tv, VGradeActivity.class, R.id.v_grade_list_rv, 1);
        assertEquals("交流220kV", text(create, R.id.v_grade_value_tv));
        assertEquals("", text(create, R.id.patrol_route_value_tv));
        assertEquals("", text(create, R.id.patrol_light_value_tv));
    }
}
