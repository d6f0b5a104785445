/*
 * Tests the download-task tab of TaskActivity against the test server. createTask sends a create
 * request and then an audit request straight through the app's HTTP API, and the audit uses the
 * task id the create returned, so the tasks exist on the server before the list loads. One test
 * checks paging: 19 new tasks plus those the server already holds make 21, the first page shows
 * 20, one load-more adds the 21st, and a second load-more adds nothing. The other test opens a
 * task from the list, checks the task object that is passed on, and sees its screen start on the
 * unclaimed tab.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.count;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.bean.net.AddTaskReq;
import com.ralsatro.xiaocai.bean.net.CreateTaskReq;
import com.ralsatro.xiaocai.bean.net.CreateTaskRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.ui.activity.TaskActivity;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Same lookup as in UAVMainActivityTest: the first visible fragment of the activity, or null.
     */
    static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** A created and audited task, as CreateTaskActivity sends the two calls. */
    private static void createTask(String towerId) throws IOException {
        CreateTaskReq create = new CreateTaskReq();
        create.systemCode = "SGUAV";
        CreateTaskReq.SysParams sys = new CreateTaskReq.SysParams();
        sys.apiUrl = "task/add";
        sys.businessCode = "";
        sys.paramData = new CreateTaskReq.SysParams.ParamData();
        sys.paramData.guideType = "g1";
        sys.paramData.inspCateId = "5b280dce3ddf4774b2cceebb2f4db13f";
        sys.paramData.voltageId = "33";
        sys.paramData.lineId = "L3";
        sys.paramData.towerId = towerId;
        sys.paramData.startTime = "2026-12-20 00:00:00";
        sys.paramData.endTime = "2099-01-10 00:00:00";
        // The inner parameters travel as a JSON string inside the outer request, which is then
        // turned into a map for the call.
        create.sysParams = GsonUtil.objectToStr(sys);
        // Retrofit's execute() blocks until the response arrives, so the task exists before its
        // audit is sent.
        CreateTaskRes res = HttpServiceHelper.getApi().createTask(null, GsonUtil.objectToMap(create)).execute().body();
        AddTaskReq audit = new AddTaskReq();
        audit.systemCode = "SGUAV";
        AddTaskReq.SysParams auditSys = new AddTaskReq.SysParams();
        auditSys.apiUrl = "task/taskAudit";
        auditSys.businessCode = "";
        auditSys.paramData = new AddTaskReq.SysParams.ParamData();
        // The audit names the task by the id returned in the create response.
        auditSys.paramData.taskId = res.businessRes.data.taskId;
        audit.sysParams = GsonUtil.objectToStr(auditSys);
        HttpServiceHelper.getApi().addTask(null, GsonUtil.objectToMap(audit)).execute();
    }

    @Test
    public void loadMoreAppendsTheNextPageOfTwenty() throws IOException {
        InspectionStart.signIn();
        for (int i = 0; i < 19; i++) {
            // Alternates between two towers across the new tasks.
            createTask(i % 2 == 0 ? "T301" : "T302");
        }
        TaskActivity tasks = InspectionStart.myTasks();
        tasks.findViewById(R.id.download_task_tv).performClick();
        // Switching tabs posts a fragment transaction, and idling runs it so the list view exists.
        ShadowLooper.idleMainLooper();
        RecyclerView list = tasks.findViewById(R.id.download_task_rv);
        await(() -> count(list) == 20);
        // The list sits directly inside the refresh layout, whose autoLoadMore() triggers the
        // request for the next page.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        refresh.autoLoadMore();
        await(() -> count(list) == 21);
        refresh.autoLoadMore();
        // With nothing left to load, the looper is idled for two simulated seconds and the count
        // must stay at 21, so an empty page adds no rows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(21, count(list));
    }

    @Test
    public void aTaskOfTheDownloadListOpensItsTowersOnTheUnclaimedTab() {
        InspectionStart.signIn();
        TaskActivity tasks = InspectionStart.myTasks();
        tasks.findViewById(R.id.download_task_tv).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = tasks.findViewById(R.id.download_task_rv);
        await(() -> count(list) >= 2);
        assertEquals("东湖线精细化巡检", ((TextView) row(list, 0).findViewById(R.id.name_tv)).getText().toString());

        // Tapping the first row starts LightListActivity with the task. This list passes type 1,
        // while MyTaskFragmentTest expects 0 from the my-tasks list.
        row(list, 0).performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        LightTaskData data = (LightTaskData) open.getSerializableExtra(LightListActivity.TASK_DATA);
        assertEquals("k1", data.taskId);
        assertEquals(1, data.type);
        LightListActivity light = Robolectric.buildActivity(LightListActivity.class, open).setup().get();
        assertEquals("东湖线精细化巡检", ((TextView) light.findViewById(R.id.title_tv)).getText().toString());
        // A task opened from the download list starts with the unclaimed tab selected and
        // UnclaimedFragment showing.
        assertTrue(light.findViewById(R.id.unclaimed_tv).isSelected());
        assertTrue(shown(light) instanceof UnclaimedFragment);
        light.findViewById(R.id.waite_execute_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(light) instanceof WaiteExecuteFragment);
    }
}
