/*
 * Checks that syncing on the my-tasks list stores a second test account's claimed task in Realm
 * and that a later TaskActivity reads it back. Claiming two towers of task k2 on the server first
 * means the synced task shows a progress of none out of two. The stored period lies in the past,
 * so the reloaded list shows both times followed by a status suffix, and opening the task passes
 * type 0.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.count;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.ui.activity.TaskActivity;
import com.yanzhenjie.permission.bean.MyTaskRealmData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MyTaskFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Reads the time label of the first row, using the two-argument form of the row helper.
     */
    private static String time(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.time_tv)).getText().toString();
    }

    @Test
    public void syncStoresTheUsersTasksAndTheListReadsThemBack() {
        InspectionStart.signIn("lina", "feixing88");
        // Both towers are claimed on the server, so the synced task counts two towers with none
        // done.
        InspectionStart.claimOnServer("k2", "T301,T302");
        TaskActivity tasks = InspectionStart.myTasks();
        RecyclerView list = tasks.findViewById(R.id.my_task_rv);
        tasks.findViewById(R.id.syn_data_btn).performClick();
        await(() -> count(list) == 1);
        MyTaskRealmData task = Realm.getDefaultInstance().where(MyTaskRealmData.class)
                .equalTo("userId", "u2").equalTo("taskId", "k2").findFirst();
        assertEquals("2020-10-01 08:00:00", task.getStartTime());
        assertEquals("我的进度0/2", ((TextView) row(list, 0).findViewById(R.id.progress_tv)).getText().toString());

        // A second screen built without syncing must still list the task, now read from Realm.
        TaskActivity later = InspectionStart.myTasks();
        RecyclerView stored = later.findViewById(R.id.my_task_rv);
        await(() -> count(stored) == 1);
        assertEquals("2020-10-01 08:00:00 - 2020-10-31 18:00:00(已超期)", time(stored));
        row(stored, 0).performClick();
        Intent open = shadowOf(later).getNextStartedActivity();
        // The my-tasks list passes type 0, unlike the download list in DownloadTaskFragmentTest.
        assertEquals(0, ((LightTaskData) open.getSerializableExtra(LightListActivity.TASK_DATA)).type);
    }
}
