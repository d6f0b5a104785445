package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.TaskTestHelper.await;
import static com.ralsatro.xiaocai.TaskTestHelper.count;
import static com.ralsatro.xiaocai.TaskTestHelper.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.TaskTestHelper;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.ui.activity.TaskActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TaskTestHelper.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TaskTestHelper.stopServer();
    }

    static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aTaskOfTheDownloadListOpensItsTowersOnTheUnclaimedTab() {
        TaskTestHelper.login();
        TaskActivity tasks = TaskTestHelper.myTasks();
        tasks.findViewById(R.id.download_task_tv).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = tasks.findViewById(R.id.download_task_rv);
        await(() -> count(list) == 2);
        assertEquals("东湖线精细化巡检", ((TextView) row(list, 0).findViewById(R.id.name_tv)).getText().toString());

        row(list, 0).performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        LightTaskData data = (LightTaskData) open.getSerializableExtra(LightListActivity.TASK_DATA);
        assertEquals("k1", data.taskId);
        assertEquals(1, data.type);
        LightListActivity light = Robolectric.buildActivity(LightListActivity.class, open).setup().get();
        assertEquals("东湖线精细化巡检", ((TextView) light.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(light.findViewById(R.id.unclaimed_tv).isSelected());
        assertTrue(shown(light) instanceof UnclaimedFragment);
        light.findViewById(R.id.waite_execute_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(light) instanceof WaiteExecuteFragment);
    }
}
