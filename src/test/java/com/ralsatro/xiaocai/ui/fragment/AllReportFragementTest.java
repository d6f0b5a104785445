/*
 * Runs the task tab's reported-items list end to end on a tablet-sized screen. The test signs in,
 * claims a tower, stores two photos on a simulated card, and rewrites the local Realm records the
 * way a finished report would leave them. Through the UI it then sorts the item's photos into a
 * folder, opens that folder, reports the item again and checks the tower state on the server.
 * Finally it checks that the same item also appears on the reported tab of the task's own screen.
 * The sheet helper picks entries from the latest dialog's list, so each call must follow the click
 * that opens that dialog.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.fragment;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.ui.activity.UAVMainActivity;
import com.yanzhenjie.permission.bean.AlreadyReportData;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // the tablet the app runs on
public class AllReportFragementTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Picks an entry by position in the list of the most recently shown dialog; populateItems()
     * makes the ListView create its rows first, because an item click needs them.
     */
    private static void sheet(int row) {
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(row);
    }

    /** Reported items: re-sort the photos on the card, open their folder, report again. */
    @Test
    public void reportedItemIsSortedOpenedAndReportedAgain() throws Exception {
        Intent signedIn = InspectionStart.signIn("zhangwei", "xunjian2024");
        // Clears these three record types so that rows left by earlier tests do not show up in the
        // list.
        InspectionStart.clearRealm(RealmParamData.class, AlreadyReportData.class, WaitExcuteRealmData.class);
        InspectionStart.claim("k1", "T101");
        // The storage permissions let the photos on the card directory be read and the sorted
        // copies be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File card = InspectionStart.insertCard();
        InspectionStart.storePhoto(card, "塔全貌", "DJI_0001.JPG", "2026-12-15 10:00:00", 0);
        InspectionStart.storePhoto(card, "塔头", "DJI_0002.JPG", "2026-12-15 10:01:00", 0);
        // The transaction runs synchronously on this thread. It sets every photo to status 1, the
        // value AllWaiteReportFragmentTest counts as reported, and adds one reported record for
        // the tower.
        Realm.getDefaultInstance().executeTransaction(r -> {
            // as a report leaves them (the photo list is rebuilt from the reported records)
            for (RealmParamData data : r.where(RealmParamData.class).findAll()) {
                data.setStatus(1);
            }
            AlreadyReportData reported = new AlreadyReportData();
            reported.setUserId("u1");
            reported.setTaskId("k1");
            reported.setTowerId("T101");
            reported.setPoleTypeId("tt1");
            reported.setPoleTypeName("直线塔");
            reported.setTitleName(InspectionStart.TOWER_TITLE);
            // The folder name checked below starts with this time, with its space and colons
            // turned into dashes.
            reported.setCreateTaskTime("2026-11-28 09:30:00");
            r.copyToRealm(reported);
        });

        UAVMainActivity main = Robolectric.buildActivity(UAVMainActivity.class, signedIn).setup().get();
        main.findViewById(R.id.task_ly).performClick();
        // The tab fragments attach only after the click's transaction runs, so each lookup is
        // waited on.
        TaskFragment tasks = await(() -> fragment(main.getSupportFragmentManager(), TaskFragment.class));
        await(tasks::getView).findViewById(R.id.report_tv).performClick();
        RecyclerView list = await(() -> fragment(tasks.getChildFragmentManager(), AllReportFragement.class))
                .getView().findViewById(R.id.rv);
        View item = row(list, 1, 0);
        assertEquals(InspectionStart.TOWER_TITLE, ((TextView) item.findViewById(R.id.name_tv)).getText().toString());

        item.findViewById(R.id.make_imgae_iv).performClick();
        // Entry 0 of the sheet sorts the photos, and the success toast is waited for before any
        // file is checked.
        sheet(0);
        await(() -> "整理照片成功".equals(InspectionStart.latestToast()));
        // Expected layout: make_image, then a folder named from the task's creation time, voltage
        // and line, then one named from the tower and the photo date. Inside, target holds a file
        // named from the line, the tower and the shot point.
        File folder = new File(card, "make_image/2026-11-28-09-30-00-交流110kV-110kV东湖线/东湖线#1_20261215");
        assertTrue(new File(folder, "target/交流110kV110kV东湖线_东湖线#1_塔头.jpg").isFile());
        item.findViewById(R.id.make_imgae_iv).performClick();
        // Entry 1 opens the same folder, and the intent it starts carries the folder path under
        // the pathAR extra.
        sheet(1);
        assertEquals(folder.getPath(), await(InspectionStart::nextStarted).getStringExtra("pathAR"));

        item.findViewById(R.id.re_report_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "上报成功".equals(InspectionStart.latestToast()));
        // Reads the tower's state back from the test server to confirm that the report reached it.
        assertEquals("50", InspectionStart.towerState("k1", "T101"));

        // The task screen is opened directly with a hand-built task that carries only its id and
        // name, instead of being reached through the task list.
        LightTaskData task = new LightTaskData();
        task.taskId = "k1";
        task.name = "东湖线精细化巡检";
        LightListActivity taskScreen = Robolectric.buildActivity(LightListActivity.class, new Intent(main,
                LightListActivity.class).putExtra(LightListActivity.TASK_DATA, task)).setup().get();
        taskScreen.findViewById(R.id.already_report_tv).performClick();
        AlreadyReportFragment reported = await(() -> fragment(taskScreen.getSupportFragmentManager(),
                AlreadyReportFragment.class));
        RecyclerView taskList = await(reported::getView).findViewById(R.id.already_report_rv);
        View taskItem = row(taskList, 1, 0);
        // The same reported record shows on the task screen's reported tab under the same title.
        assertEquals(InspectionStart.TOWER_TITLE, ((TextView) taskItem.findViewById(R.id.name_tv)).getText().toString());
    }
}
