/*
 * Seeds Realm with three point-cloud records under two ids, opens the list from the home screen,
 * and checks that it shows one card per id. It then deletes the pc2 group through its card, which
 * removes that group's records from Realm and leaves one card. Opening the remaining card, and
 * pressing the add button, each start the point-cloud screen for a result. The test keeps the
 * Realm instance open throughout, so it can count records after the screen's delete.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.adapter.PointCloudListAdapter;
import com.yanzhenjie.permission.bean.PointCloudRealData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class PointCloudListActivityTest {

    /**
     * Writes one record into a transaction the caller has already begun, because copyToRealm needs
     * an open write transaction.
     */
    private static void record(Realm realm, String id, String name) {
        PointCloudRealData data = new PointCloudRealData();
        data.realmSet$id(id);
        data.realmSet$name(name);
        data.realmSet$time("2026-12-01 10:00");
        realm.copyToRealm(data);
    }

    @Test
    public void groupsRecordsByIdDeletesAGroupAndOpensOneOrANewOne() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clears records left from earlier runs, so the card count depends only on the three
        // records below.
        realm.where(PointCloudRealData.class).findAll().deleteAllFromRealm();
        // Both of these records use pc1, so the three records should give two cards, not three.
        record(realm, "pc1", "东湖线#1");
        record(realm, "pc1", "东湖线#1");
        record(realm, "pc2", "东湖线#2");
        realm.commitTransaction();
        MainActivity home = Ui.home();
        home.findViewById(R.id.main_point_cloud).performClick();
        PointCloudListActivity activity = Robolectric.buildActivity(PointCloudListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = activity.findViewById(R.id.point_cloud_rv);
        // the pull-to-refresh loads on its own thread and hands the cards back to the main thread
        for (int i = 0; i < 200 && rv.getAdapter() == null; i++) {
            // Waits up to 200 rounds, each of 100 ms of looper time and 10 ms of real sleep; if no
            // adapter appears, the assert below fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(2, rv.getAdapter().getItemCount());
        // Measure and layout make the RecyclerView create its child views, so they can be found
        // and clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);

        // Card order is not fixed, so the pc2 card's position is read from the adapter's data.
        int pc2 = "pc2".equals(((PointCloudListAdapter) rv.getAdapter()).getData(0).id) ? 0 : 1;
        rv.getChildAt(pc2).findViewById(R.id.delete_btn).performClick();
        assertEquals(0, realm.where(PointCloudRealData.class).equalTo("id", "pc2").count());
        assertEquals(1, rv.getAdapter().getItemCount());

        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).findViewById(R.id.content_ly).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PointCloudActivity.class.getName(), open.intent.getComponent().getClassName());
        // Opening the pc1 card hands both of its records to the point-cloud screen through that
        // screen's static list.
        assertEquals(2, PointCloudActivity.pointCloudRealDatas.size());
        activity.findViewById(R.id.add_tv).performClick();
        assertEquals(PointCloudActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
