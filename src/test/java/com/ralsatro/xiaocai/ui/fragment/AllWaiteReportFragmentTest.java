/*
 * Exercises the task tab's pending-reports list on a tablet-sized screen. The photographed helper
 * resets Realm, claims tower T101 of task k1 and stores one photo per named shot point, with the
 * fourth and later marked as study flights. pendingReports opens the list through the task tab.
 * One test deletes the study-flight group, opens the normal group in the report grid, previews and
 * deletes a photo, reports the rest, and then checks the records, the sorted files and the emptied
 * list. The other test selects a whole group and reports it in one step.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.fragment;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.ui.activity.PreviewImageActivity;
import com.ralsatro.xiaocai.ui.activity.ReportDataActivity;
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
public class AllWaiteReportFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /** Signs in, claims tower T101 of task k1 and gives the card the photos; from the fourth on, study flights. */
    private static File photographed(String... points) throws Exception {
        // Realm rows from earlier tests are removed first, so the counts below see only these
        // photos.
        InspectionStart.clearRealm(RealmParamData.class, AlreadyReportData.class, WaitExcuteRealmData.class);
        InspectionStart.claim("k1", "T101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File card = InspectionStart.insertCard();
        // Photo i gets file number i+1 and minute i of the same hour, with flag 0 for the first
        // three and 1 after that. Four points therefore give three normal photos and one
        // study-flight photo, which the list shows as two groups.
        for (int i = 0; i < points.length; i++) {
            InspectionStart.storePhoto(card, points[i], "DJI_000" + (i + 1) + ".JPG", "2026-12-15 10:0" + i + ":00", i < 3 ? 0 : 1);
        }
        return card;
    }

    /** The task tab's list of all pending reports. */
    private static AllWaiteReportFragment pendingReports(UAVMainActivity main) {
        main.findViewById(R.id.task_ly).performClick();
        TaskFragment tasks = await(() -> fragment(main.getSupportFragmentManager(), TaskFragment.class));
        await(tasks::getView).findViewById(R.id.waite_report_tv).performClick();
        // The pending list is a child of TaskFragment, so it is looked up in that fragment's child
        // manager, not in the activity's.
        return await(() -> fragment(tasks.getChildFragmentManager(), AllWaiteReportFragment.class));
    }

    /** Task tab's pending reports: delete a group; open one (grid, preview, delete a photo, report). */
    @Test
    public void pendingGroupIsDeletedOrOpenedAndReported() throws Exception {
        Intent signedIn = InspectionStart.signIn("zhangwei", "xunjian2024");
        File card = photographed("塔全貌", "绝缘子串", "绝缘子串", "塔头");

        UAVMainActivity main = Robolectric.buildActivity(UAVMainActivity.class, signedIn).setup().get();
        RecyclerView list = pendingReports(main).getView().findViewById(R.id.rv);
        // The second of two rows is the study-flight group, recognised by its type label.
        assertEquals("学习模式-直线塔", ((TextView) row(list, 2, 1).findViewById(R.id.polo_type_tv)).getText().toString());
        row(list, 2, 1).findViewById(R.id.light_task_clear_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // Clicking the remaining group asks for confirmation before opening it. The flag-1 count
        // is checked while that dialog is up, after the deletion has already run.
        row(list, 1, 0).performClick();
        assertEquals(0, Realm.getDefaultInstance().where(RealmParamData.class).equalTo("flyType", 1).count());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();

        // Confirming started the report screen, and that intent is replayed into a freshly built
        // ReportDataActivity.
        Intent open = InspectionStart.nextStarted();
        ReportDataActivity report = Robolectric.buildActivity(ReportDataActivity.class, open).setup().get();
        RecyclerView grid = report.findViewById(R.id.rv);
        // The grid holds the three remaining photos, and position 0 is the one opened for preview
        // below.
        View newest = row(grid, 3, 0);
        report.findViewById(R.id.delete_tv).performClick();
        // Pressing delete before any photo is marked only shows a prompt.
        assertEquals("请选择你要删除的内容", InspectionStart.latestToast());
        newest.performClick();
        // turned while open, the preview keeps its photos
        Activity preview = Robolectric.buildActivity(PreviewImageActivity.class, InspectionStart.nextStarted())
                .setup().recreate().get();
        // The preview opens at the clicked photo, showing its shot point and position 1 of 3.
        assertEquals("绝缘子串", ((TextView) preview.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("1/3", ((TextView) preview.findViewById(R.id.count_tv)).getText().toString());
        preview.finish();

        // Marks the third photo with its own delete icon, then presses delete and confirms;
        // afterwards the grid holds two photos.
        row(grid, 3, 2).findViewById(R.id.delete_iv).performClick();
        report.findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        row(grid, 2, 0);
        report.findViewById(R.id.report_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // The combined success toast for report and sorting is awaited, because it arrives after
        // the confirm click.
        await(() -> "上报成功，整理完成".equals(InspectionStart.latestToast()));

        // After reporting, the screen finishes itself; both remaining photos have status 1, and
        // target holds two sorted files, one per reported photo.
        assertTrue(report.isFinishing());
        assertEquals("50", InspectionStart.towerState("k1", "T101"));
        assertEquals(2, Realm.getDefaultInstance().where(RealmParamData.class).equalTo("status", 1).count());
        File folder = new File(card, "make_image/2026-11-28-09-30-00-交流110kV-110kV东湖线/东湖线#1_20261215");
        assertEquals(2, new File(folder, "target").list().length);
        // Results are not passed between separately built activities on their own, so the
        // RESULT_OK is fed to the main activity by hand, after which the list reloads with no
        // pending groups.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** Selecting a group and reporting all marks every one of its photos reported. */
    @Test
    public void reportAllReportsEveryPhotoOfTheGroup() throws Exception {
        Intent signedIn = InspectionStart.signIn("zhangwei", "xunjian2024");
        photographed("塔全貌", "绝缘子串", "塔头");
        UAVMainActivity main = Robolectric.buildActivity(UAVMainActivity.class, signedIn).setup().get();
        View pending = pendingReports(main).getView();
        RecyclerView list = pending.findViewById(R.id.rv);

        // Ticks the first group's select icon, and the fragment-level report button then reports
        // every selected group.
        row(list, 1, 0).findViewById(R.id.report_data_iv).performClick();
        pending.findViewById(R.id.report_data_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        // All three photos of the group end up with status 1, not just one of them.
        assertEquals(3, Realm.getDefaultInstance().where(RealmParamData.class).equalTo("status", 1).count());
    }
}
