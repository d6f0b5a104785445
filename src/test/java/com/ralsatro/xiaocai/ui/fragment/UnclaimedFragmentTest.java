/*
 * Drives the task tower list screen of a signed-in user through a tower range pick and a claim.
 * The choose helper opens a range end's popup picker and taps one row, and name reads a row's
 * title. Together they let the test check three things: the unclaimed list narrows to the chosen
 * range, a start past the end is refused, and claiming stores the claimed towers and their guide
 * records in Realm for user u1.
 */
package com.ralsatro.xiaocai.ui.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksRes;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class UnclaimedFragmentTest {

    /**
     * Each test runs inside the rule returned by InspectionStart.server(), so the screens'
     * requests during the test go through it.
     */
    @Rule
    public final TestRule mServer = InspectionStart.server();

    /** Opens the tower picker of a range end and taps a tower in it. */
    private static PopupWindow choose(LightListActivity light, int end, int position) {
        // Clicking a range end label opens its picker, and the click has just shown it, so the
        // application's latest popup window is that picker.
        light.findViewById(end).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView towers = pop.getContentView().findViewById(R.id.list_v);
        // A null view is enough here, and the position doubles as the row id; the picker's own
        // item listener decides whether to accept the pick and close.
        towers.performItemClick(null, position, position);
        return pop;
    }

    /**
     * Reads the tower name label of one laid-out row of the list.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) InspectionStart.row(list, position).findViewById(R.id.name_tv)).getText().toString();
    }

    @Test
    public void towersInTheChosenRangeAreClaimedAndCached() {
        // The cached rows checked at the end are looked up under user u1, the account this sign-in
        // leaves active.
        InspectionStart.signIn();
        LightTaskData data = new LightTaskData();
        data.taskId = "k1";
        data.name = "东湖线精细化巡检";
        data.type = 1;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LightListActivity.class)
                .putExtra(LightListActivity.TASK_DATA, data);
        // setup() runs the activity up to resumed, which starts loading the task's unclaimed
        // towers; the await polls until all four rows are there.
        LightListActivity light = Robolectric.buildActivity(LightListActivity.class, open).setup().get();
        RecyclerView list = light.findViewById(R.id.unclaimed_rv);
        await(() -> count(list) == 4);

        // An end at position 2 is accepted, so the picker closes and the list keeps rows 0 to 2,
        // three towers.
        assertTrue(!choose(light, R.id.end_tv, 2).isShowing());
        assertEquals(3, count(list));
        // A start at position 3 lies past the end at 2, so the picker stays open under the start
        // title and a toast refuses the pick; it has to be dismissed by hand before the next pick.
        PopupWindow refused = choose(light, R.id.start_tv, 3);
        assertTrue(refused.isShowing());
        assertEquals("起始杆塔", ((TextView) refused.getContentView().findViewById(R.id.title_name_tv)).getText().toString());
        assertEquals("起始不能大于终止", InspectionStart.latestToast());
        refused.dismiss();
        // A start at position 1 is accepted, the label shows the second tower, and positions 1 to
        // 2 leave two rows.
        choose(light, R.id.start_tv, 1);
        assertEquals("东湖线#2", ((TextView) light.findViewById(R.id.start_tv)).getText().toString());
        assertEquals(2, count(list));

        // The claim controls sit behind the first fragment's tab; after opening that tab and
        // tapping choose_ly, the claim button counts the two towers in range.
        View claimTab = light.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.unclaimed_tv);
        claimTab.performClick();
        light.findViewById(R.id.choose_ly).performClick();
        TextView claim = light.findViewById(R.id.received_light_task_tv);
        assertEquals("领取杆塔(2)", claim.getText().toString());
        claim.performClick();
        // The claim answers asynchronously, so the test waits for the success toast and then for
        // the list to reload; four towers less the two claimed leaves two, starting with the first
        // tower.
        await(() -> "领取成功".equals(InspectionStart.latestToast()));
        await(() -> count(list) == 2 && "东湖线#1".equals(name(list, 0)));

        // The claimed towers are cached as JSON in WaitExcuteRealmData, keyed by user and task;
        // the first pole is T102, the tower at position 1 where the range began.
        Realm realm = Realm.getDefaultInstance();
        WaitExcuteRealmData cached = realm.where(WaitExcuteRealmData.class).equalTo("userId", "u1").equalTo("taskId", "k1").findFirst();
        ReceivedLightTasksRes.BusinessRes res = GsonUtil.strToObj(cached.getDataStr(), ReceivedLightTasksRes.BusinessRes.class);
        assertEquals(2, res.data.data.poles.size());
        assertEquals("T102", res.data.data.poles.get(0).poleId);
        // Each claimed tower also gets one TownerRealmData row under guide type g1.
        assertEquals(2, realm.where(TownerRealmData.class).equalTo("userId", "u1").equalTo("guideType", "g1").findAll().size());
    }
}
