/*
 * Seeds three shot records for one task, user, tower and pole type, opens the shot list with
 * matching extras, and checks listing, selection and delete. Only the two records with an image
 * name are listed, newest first. Delete with nothing selected only prompts. With a card selected,
 * delete asks for confirmation and then removes that record from Realm; the imageless record stays
 * stored but was never listed.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.yanzhenjie.permission.bean.RealmParamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ShootDataListActivityTest {

    /**
     * All records share task s1, user u1, tower T101 and type tt1, matching the extras and the
     * current user set in the test.
     */
    private static void record(Realm realm, String point, String time, String img) {
        RealmParamData data = new RealmParamData();
        data.taskId = "s1";
        data.userId = "u1";
        data.towerId = "T101";
        data.poleTypeId = "tt1";
        data.towerPointName = point;
        data.createTime = time;
        data.imgName = img;
        realm.copyToRealm(data);
    }

    @Test
    public void listsTheTowersShotsNewestFirstAndDeletesTheMarkedOnes() {
        // Sets the current user to u1, the user the records are stored under.
        XiaoCaiApp.getInstance().getXiaoCaiData().setUserId("u1");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        record(realm, "塔头", "2026-12-01 10:00:01", "DJI_0001.JPG");
        record(realm, "塔身", "2026-12-01 10:00:09", "DJI_0002.JPG");
        // This record has no image name, so it is not among the two listed cards.
        record(realm, "基础", "2026-12-01 10:00:20", null);
        realm.commitTransaction();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShootDataListActivity.class)
                .putExtra("task_id", "s1").putExtra("tower_id", "T101").putExtra("part_name", "东湖线#1")
                .putExtra("poletypeid", "tt1").putExtra("flytype", 0);
        ShootDataListActivity activity = Robolectric.buildActivity(ShootDataListActivity.class, intent).setup().get();
        assertEquals("东湖线#1", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());

        activity.findViewById(R.id.delete_btn).performClick();
        // With nothing selected, delete only shows a prompt.
        assertEquals("请选择你要删除的内容", Ui.toast());

        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // Newest first: the second record's createTime is nine seconds past the minute, against
        // one second for the first.
        TextView newest = rv.getChildAt(0).findViewById(R.id.name_tv);
        assertEquals("塔身", newest.getText().toString());
        // Clicking the card selects it for the delete below.
        rv.getChildAt(0).performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rv.getAdapter().getItemCount());
        // Only the first record still has an image, and the task's total drops from three to two,
        // so the selected record itself was removed.
        assertEquals("塔头", realm.where(RealmParamData.class).equalTo("taskId", "s1").isNotNull("imgName").findAll().get(0).towerPointName);
        assertEquals(2, realm.where(RealmParamData.class).equalTo("taskId", "s1").count());
    }
}
