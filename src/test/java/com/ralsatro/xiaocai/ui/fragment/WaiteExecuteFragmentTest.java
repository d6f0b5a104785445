/*
 * Exercises the claimed-tower list of task k1 and then the home screen's task list, after towers
 * T101 and T103 are claimed on the server. Helpers tap a row button and flush the main looper,
 * confirm the latest dialog, read row labels, seed and count photo records in Realm, and report
 * which activity a tap starts. The single test walks the row actions in order: sync, route view,
 * pole type change and its cache, tower map, photo clearing, returning a tower, and starting the
 * flight. It then reads the flight hand-over back from DataHelper.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.count;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.ui.activity.UAVMainActivity;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class WaiteExecuteFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Idling the main looper runs whatever the click posted, so dialogs, toasts and list updates
     * are in place for the next assertion.
     */
    private static void tap(RecyclerView list, int position, int button) {
        row(list, position).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the confirm button of the AlertDialog that opened last.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.sure_tv).performClick();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The screen a tap opens. */
    private static String opens(Runnable tap) {
        // Drains the intents left by earlier taps so the one returned below is the one this tap
        // started; if the tap starts nothing, the final call fails on null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        tap.run();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** A photo record as a flight stores it. */
    private static void photo(String towerId, String poleTypeId) {
        // Builds a photo record for task k1 and user u1 with the given tower and pole type, and
        // commits it in its own transaction so the screen's queries can see it.
        RealmParamData p = new RealmParamData();
        p.userId = "u1";
        p.taskId = "k1";
        p.towerId = towerId;
        p.poleTypeId = poleTypeId;
        p.towerPointName = "塔头";
        p.time = "1765000000000";
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(p);
        realm.commitTransaction();
    }

    /**
     * Counts the photo records of task k1 for one tower, for any user.
     */
    private static long photos(String towerId) {
        return Realm.getDefaultInstance().where(RealmParamData.class).equalTo("taskId", "k1").equalTo("towerId", towerId).count();
    }

    @Test
    public void syncChangeTypeClearPhotosReturnATowerAndStartTheFlight() {
        // The returned intent is reused at the end to open the home screen as the signed-in user.
        Intent main = InspectionStart.signIn();
        InspectionStart.claimOnServer("k1", "T101,T103");
        LightTaskData data = new LightTaskData();
        data.taskId = "k1";
        data.name = "东湖线精细化巡检";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LightListActivity.class)
                .putExtra(LightListActivity.TASK_DATA, data);
        LightListActivity light = Robolectric.buildActivity(LightListActivity.class, open).setup().get();
        RecyclerView list = light.findViewById(R.id.waite_execute_rv);
        // Syncing loads the two towers claimed above; the first one shows the pole type label that
        // is checked next.
        light.findViewById(R.id.syn_data_btn).performClick();
        await(() -> count(list) == 2);
        assertEquals("直线塔", text(list, 0, R.id.polo_type_tv));

        // Row 0 has a route and opens the track screen, while row 1 has none and only shows a
        // toast.
        assertEquals("com.telrevo.powerline.TrackActivity", opens(() -> tap(list, 0, R.id.track_chart_iv)));
        tap(list, 1, R.id.track_chart_iv);
        assertEquals("航线不可用", InspectionStart.latestToast());

        // The type dialog lists pole types; picking row 1 relabels the tower and rewrites the
        // task's cached JSON, so the change survives a reload.
        tap(list, 0, R.id.polo_type_tv);
        RecyclerView types = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.rv);
        row(types, 1).performClick();
        assertEquals("耐张塔", text(list, 0, R.id.polo_type_tv));
        String cached = Realm.getDefaultInstance().where(WaitExcuteRealmData.class).equalTo("userId", "u1")
                .equalTo("taskId", "k1").findFirst().getDataStr();
        assertTrue(cached.contains("\"poleType\":\"耐张塔\""));
        // A long press on a type row opens SortFlightGuideActivity rather than selecting that
        // type.
        tap(list, 0, R.id.polo_type_tv);
        types = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.rv);
        View sortRow = row(types, 0);
        assertEquals("com.telrevo.powerline.SortFlightGuideActivity", opens(sortRow::performLongClick));
        assertEquals("com.telrevo.powerline.GuideTempEditActivity", opens(() -> tap(list, 0, R.id.tower_map_iv)));

        // Seeds one photo for T101 so that clearing has something to delete; after the confirm,
        // none remain.
        photo("T101", "tt2");
        tap(list, 0, R.id.light_task_clear_iv);
        confirm();
        assertEquals(0, photos("T101"));

        // Returning row 1 needs a confirm and a server round trip, hence the await; afterwards the
        // list holds only T101.
        tap(list, 1, R.id.light_task_back_iv);
        confirm();
        await(() -> count(list) == 1);
        assertEquals("归还成功", InspectionStart.latestToast());

        // Starting the task hands it over through DataHelper, so the position is 0 and the pole
        // list begins with T101.
        assertEquals("com.telrevo.powerline.FlyTaskActivity", opens(() -> tap(list, 0, R.id.handle_task_tv)));
        assertEquals(0, DataHelper.getIntance().getBusinessRes().position);
        assertEquals("T101", DataHelper.getIntance().getBusinessRes().data.data.poles.get(0).poleId);

        // The home task list reads the same cache, so it shows the remaining tower with the pole
        // type changed earlier; starting from there hands T101 over as the execute data.
        UAVMainActivity home = Robolectric.buildActivity(UAVMainActivity.class, main).setup().get();
        home.findViewById(R.id.task_ly).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView all = home.findViewById(R.id.rv);
        await(() -> count(all) == 1);
        assertEquals("耐张塔", text(all, 0, R.id.polo_type_tv));
        assertEquals("com.telrevo.powerline.FlyTaskActivity", opens(() -> tap(all, 0, R.id.handle_task_tv)));
        assertEquals("T101", DataHelper.getIntance().getExcuteData().poles.poleId);
    }
}
