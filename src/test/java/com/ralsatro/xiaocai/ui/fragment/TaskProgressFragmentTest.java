/*
 * Drives the task-progress tab of TaskActivity and then the tower-states screen of one task. After
 * one tower of task k1 is claimed on the server, the list holds one task. The state dialog's
 * options, found by view tag, filter that list, and so does the keyword search; switching back to
 * the other state restores it. Opening the task shows four towers, which the two state tabs split
 * one and three, and a tower search narrows them to one.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.count;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.ui.activity.TaskActivity;
import com.ralsatro.xiaocai.ui.activity.TaskStateListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskProgressFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    @Test
    public void progressByStatusAndKeywordThenTheTowerStatesOfATask() {
        InspectionStart.signIn();
        InspectionStart.claimOnServer("k1", "T102");
        TaskActivity tasks = InspectionStart.myTasks();
        tasks.findViewById(R.id.task_progress_tv).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = tasks.findViewById(R.id.task_grogress_rv);
        await(() -> count(list) == 1);

        tasks.findViewById(R.id.state_tv).performClick();
        // The dialog is kept so its options can be clicked again later; they are found by tag in
        // its window's view tree.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The option tagged 2 matches no task here, which empties the list, and the state label
        // takes that option's text.
        dialog.getWindow().getDecorView().findViewWithTag(2).performClick();
        await(() -> count(list) == 0);
        assertEquals("超期", ((TextView) tasks.findViewById(R.id.state_tv)).getText().toString());
        // The option tagged 1 brings the single task back before the keyword checks.
        dialog.getWindow().getDecorView().findViewWithTag(1).performClick();
        await(() -> count(list) == 1);
        ((EditText) tasks.findViewById(R.id.search_et)).setText("南江");
        tasks.findViewById(R.id.search_btn).performClick();
        // A keyword the task's name lacks empties the list, and one it contains restores it.
        await(() -> count(list) == 0);
        ((EditText) tasks.findViewById(R.id.search_et)).setText("东湖");
        tasks.findViewById(R.id.search_btn).performClick();
        await(() -> count(list) == 1);

        row(list, 0).performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        TaskStateListActivity states = Robolectric.buildActivity(TaskStateListActivity.class, open).setup().get();
        RecyclerView towers = states.findViewById(R.id.task_state_rv);
        // The tower states load from the server, so the count of four is waited for. The tab
        // switches below filter without waiting, so their counts are checked at once.
        await(() -> count(towers) == 4);
        assertEquals("精细化巡检", ((TextView) states.findViewById(R.id.title_tv)).getText().toString());
        states.findViewById(R.id.waite_report_tv).performClick();
        assertEquals(1, count(towers));
        states.findViewById(R.id.waite_receive_tv).performClick();
        // The two tabs split the four towers into one and three.
        assertEquals(3, count(towers));
        ((EditText) states.findViewById(R.id.search_et)).setText("东湖线#3");
        states.findViewById(R.id.search_btn).performClick();
        // Searching by tower name narrows the list to that one tower.
        assertEquals(1, count(towers));
    }
}
