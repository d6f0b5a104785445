/*
 * Seeds four photo rows in a Robolectric-backed Realm and runs the screens' query for one tower's
 * unreported photos. Then, in one transaction, it sets those rows to status 1 and records the
 * tower in AlreadyReportData. It checks that the live query result empties, that only rows of
 * other towers or tasks stay at status 0, and that the reported tower can be found by task.
 */
package com.yanzhenjie.permission.bean;

import static org.junit.Assert.assertEquals;

import com.telrevo.powerline.application.MyRealmMigration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * The pending photo records of a tower, as the flight screen stores them and the report screens
 * read and then mark them reported. No screen that does this compiles yet, so the calls are the
 * ones those screens make (FlyTaskActivity, GuideTempEditActivity, ReportDataActivity.saveData).
 */
@RunWith(RobolectricTestRunner.class)
public class PendingReportRealmTest {

    /**
     * Fixes userId, poleTypeId, status and flyType, so the rows differ only in task, tower and
     * image name, and every row passes those fixed filters of the query below.
     */
    private static RealmParamData photo(String taskId, String towerId, String imgName) {
        RealmParamData data = new RealmParamData();
        data.taskId = taskId;
        data.userId = "u1";
        data.towerId = towerId;
        data.poleTypeId = "pt1";
        data.imgName = imgName;
        data.status = 0;
        data.flyType = 0;
        return data;
    }

    @Test
    public void pendingPhotosOfATowerAreReadThenMarkedReported() {
        // Realm.init must run before any configuration or instance is made; Robolectric's
        // application serves as its context.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("pending-report")
                .schemaVersion(9).migration(new MyRealmMigration()).build());

        Realm flight = Realm.getDefaultInstance();
        flight.beginTransaction();
        // Three rows of task T1 (two at tower P1, one at P2) and one of T2 at P1, so the taskId
        // and towerId filters each drop one row and two remain.
        flight.copyToRealm(photo("T1", "P1", "a.jpg"));
        flight.copyToRealm(photo("T1", "P1", "b.jpg"));
        flight.copyToRealm(photo("T1", "P2", "c.jpg"));
        flight.copyToRealm(photo("T2", "P1", "d.jpg"));
        flight.commitTransaction();

        Realm report = Realm.getDefaultInstance();
        RealmResults<RealmParamData> pending = report.where(RealmParamData.class).equalTo("status", 0)
                .equalTo("userId", "u1").equalTo("taskId", "T1").equalTo("towerId", "P1")
                .equalTo("poleTypeId", "pt1").equalTo("flyType", 0).findAll();
        // The copies are detached, so they keep their values after the status change; the a.jpg
        // check relies on unsorted results coming back in insertion order.
        List<RealmParamData> shown = report.copyFromRealm(pending);
        assertEquals(2, shown.size());
        assertEquals("a.jpg", shown.get(0).imgName);

        report.executeTransaction(realm -> {
            // This marking query leaves out poleTypeId and flyType, so it marks every status-0 row
            // of that user, task and tower, here the same two rows.
            for (RealmParamData data : realm.where(RealmParamData.class).equalTo("userId", "u1")
                    .equalTo("taskId", "T1").equalTo("status", 0).equalTo("towerId", "P1").findAll()) {
                data.setStatus(1);
            }
            AlreadyReportData reported = new AlreadyReportData();
            reported.setUserId("u1");
            reported.setTaskId("T1");
            reported.setTowerId("P1");
            realm.copyToRealm(reported);
        });

        // pending is a live result on this thread, so after the commit it no longer matches the
        // two rows now at status 1.
        assertEquals(0, pending.size());
        assertEquals(2, Realm.getDefaultInstance().where(RealmParamData.class).equalTo("status", 0).findAll().size());
        assertEquals("P1", Realm.getDefaultInstance().where(AlreadyReportData.class).equalTo("taskId", "T1")
                .findFirst().getTowerId());
    }
}
