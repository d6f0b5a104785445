/*
 * Covers the pending-report tab of task k1 on a tablet-sized screen, from photos stored on a
 * simulated card through to the report. Each test calls signedInWithCard to sign in, claim T101
 * and insert a card, stores photos with InspectionStart, then opens the tab with openPending and
 * waits for its view. The first test exports a tower's flight track to the file browser and
 * reports the selected item. It then checks the tower state on the server, the Realm records and
 * the sorted photo folders. The second test checks that reporting one flight of a tower leaves its
 * other flight pending.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.fragment;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.FinishInspectData;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.utils.GsonUtil;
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
import java.nio.file.Files;
import java.util.ArrayList;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // the tablet the app runs on
public class WaiteReportFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /** A task's pending records: export the track, then report all → server, Realm and photo folders. */
    @Test
    public void pendingRecordsOfATaskAreExportedAndReported() throws Exception {
        File card = signedInWithCard();
        // The three photos share the same final argument, so they land in one pending item; two of
        // them share a shooting point name.
        InspectionStart.storePhoto(card, "塔全貌", "DJI_0001.JPG", "2026-12-15 10:00:00", 1);
        InspectionStart.storePhoto(card, "绝缘子串", "DJI_0002.JPG", "2026-12-15 10:01:00", 1);
        InspectionStart.storePhoto(card, "绝缘子串", "DJI_0003.JPG", "2026-12-15 10:02:00", 1);

        WaiteReportFragment pending = openPending();
        // getView stays null until the fragment has created its view, so the await also waits for
        // that.
        RecyclerView list = await(pending::getView).findViewById(R.id.waite_reprot_rv);
        View item = row(list, 1, 0);
        assertEquals(InspectionStart.TOWER_TITLE, ((TextView) item.findViewById(R.id.name_tv)).getText().toString());
        // The count label counts the three stored photos.
        assertEquals("(3/4张)", ((TextView) item.findViewById(R.id.count_tv)).getText().toString());

        // Emptying the export folder first leaves the exported track as the only file in it.
        InspectionStart.wipe(new File(Environment.getExternalStorageDirectory(), "power_lineDta"));
        item.findViewById(R.id.track_tv).performClick();
        // The export starts the file browser with the folder in the pathAR extra; the file holds
        // the track as JSON, here one entry tagged A with three yaw entries, as many as stored
        // photos.
        Intent browser = await(InspectionStart::nextStarted);
        assertEquals("com.amaze.filemanager.ui.activities.MainActivity", browser.getComponent().getClassName());
        File[] exported = new File(browser.getStringExtra("pathAR")).listFiles();
        assertEquals(1, exported.length);
        FinishInspectData.ParamData.UAVLocationData[] track = GsonUtil.strToObj(
                new String(Files.readAllBytes(exported[0].toPath()), "UTF-8"),
                FinishInspectData.ParamData.UAVLocationData[].class);
        assertEquals("A", track[0].tag);
        assertEquals(3, track[0].yawData.size());

        // Ticking the item's report icon selects it, and the report-all button counts the
        // selection; the confirm dialog then starts the report.
        item.findViewById(R.id.report_data_iv).performClick();
        TextView reportAll = pending.getView().findViewById(R.id.report_data_tv);
        assertEquals("一键上报（1）", reportAll.getText().toString());
        reportAll.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // Reporting runs asynchronously and ends with the photo-sorting toast, after which every
        // result checked below is in place.
        await(() -> "整理照片成功".equals(InspectionStart.latestToast()));

        // The server holds state 50 for the reported tower; locally all three photo records move
        // to status 1, and one AlreadyReportData row keeps the tower with its three records as
        // JSON.
        assertEquals("50", InspectionStart.towerState("k1", "T101"));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(3, realm.where(RealmParamData.class).equalTo("status", 1).count());
        AlreadyReportData reported = realm.where(AlreadyReportData.class).findFirst();
        assertEquals("T101", reported.getTowerId());
        assertEquals(3, GsonUtil.strToObj(reported.getDataStr(), ArrayList.class).size());
        // Photos are sorted into a folder per line and tower on the card: renamed copies go under
        // target and the three originals under source.
        File folder = new File(card, "make_image/2026-11-28-09-30-00-交流110kV-110kV东湖线/东湖线#1_20261215");
        assertTrue(new File(folder, "target/交流110kV110kV东湖线_东湖线#1_绝缘子串(1).jpg").isFile());
        assertEquals(3, new File(folder, "source").list().length);
        // The reported item leaves the list once the adapter refreshes.
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** Reporting a tower's normal flight leaves its study flight pending. */
    @Test
    public void reportingOneFlightOfATowerLeavesItsOtherFlightPending() throws Exception {
        File card = signedInWithCard();
        // The two photos differ in the final argument, so the tower gets two pending items.
        InspectionStart.storePhoto(card, "塔全貌", "DJI_0001.JPG", "2026-12-15 10:00:00", 0);
        InspectionStart.storePhoto(card, "塔头", "DJI_0002.JPG", "2026-12-15 10:01:00", 1);

        WaiteReportFragment pending = openPending();
        RecyclerView list = await(pending::getView).findViewById(R.id.waite_reprot_rv);
        // Only the item at index 2 is selected and reported, so one record keeps status 0 and the
        // remaining row shows the study-mode pole type.
        row(list, 2, 0).findViewById(R.id.report_data_iv).performClick();
        pending.getView().findViewById(R.id.report_data_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        await(() -> "整理照片成功".equals(InspectionStart.latestToast()));

        assertEquals(1, Realm.getDefaultInstance().where(RealmParamData.class).equalTo("status", 0).count());
        assertEquals("学习模式-直线塔", ((TextView) row(list, 1, 0).findViewById(R.id.polo_type_tv)).getText().toString());
    }

    /** Signs in, claims tower T101 of task k1 and inserts an empty card. */
    private static File signedInWithCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InspectionStart.signIn("zhangwei", "xunjian2024");
        // Clears the record tables so photos and reports left by another test do not add to the
        // counts.
        InspectionStart.clearRealm(RealmParamData.class, AlreadyReportData.class, WaitExcuteRealmData.class);
        InspectionStart.claim("k1", "T101");
        // The card and photo folders need the storage permissions granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File card = InspectionStart.insertCard();
        return card;
    }

    /** Opens task k1's tower list on its pending-report tab. */
    private static WaiteReportFragment openPending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LightTaskData task = new LightTaskData();
        task.taskId = "k1";
        task.name = "东湖线精细化巡检";
        LightListActivity screen = Robolectric.buildActivity(LightListActivity.class,
                new Intent(app, LightListActivity.class).putExtra(LightListActivity.TASK_DATA, task)).setup().get();
        // Tapping the pending tab shows WaiteReportFragment; the await polls the fragment manager
        // until the fragment is attached.
        screen.findViewById(R.id.waite_report_tv).performClick();
        WaiteReportFragment pending = await(() -> fragment(screen.getSupportFragmentManager(),
                WaiteReportFragment.class));
        return pending;
    }
}
