/*
 * Exercises the three flight-guide screens under Robolectric. It reaches each screen through its
 * ARouter route, feeds it data through the shared DataHelper holder or a route extra, and then
 * works its lists and dialogs as a user would. Guide lists travel as Gson JSON strings, so the
 * helpers build them from name/count pairs, parse them back, and flatten them to "name+count"
 * strings for compact assertions. Taps and drags go through a forced RecyclerView layout because
 * view holders exist only after layout. Each test checks what the screen leaves behind: the Realm
 * record, the changed task object, or the result intent.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.help.DataHelper;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.TownerType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    /** The screens hand their data over through this holder, which outlives a test. */
    @After
    public void clearHandOver() {
        // Clearing after every test stops data sent by one test from reaching the next screen
        // opened through the same holder.
        DataHelper.getIntance().clearData();
    }

    /**
     * Takes alternating name and count arguments, so guides("a", 1, "b", 2) becomes a two-element
     * JSON array. An odd argument count or a count that is not an Integer throws here.
     */
    private static String guides(Object... nameNum) {
        List<TownerType.FlightGuide> list = new ArrayList<>();
        for (int i = 0; i < nameNum.length; i += 2) {
            TownerType.FlightGuide guide = new TownerType.FlightGuide();
            guide.name = (String) nameNum[i];
            guide.num = (Integer) nameNum[i + 1];
            list.add(guide);
        }
        // A JSON string is the form in which the stored records and the pole data keep their guide
        // lists.
        return new Gson().toJson(list);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds FlightGuide
     * objects rather than maps.
     */
    private static List<TownerType.FlightGuide> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<List<TownerType.FlightGuide>>() { }.getType());
    }

    private static String names(List<TownerType.FlightGuide> list) {
        // Joins name and count with no separator: X with num 3 followed by Y with num 1 gives
        // "X3,Y1". One assertion then checks order, names and counts together.
        return list.stream().map(g -> g.name + g.num).collect(Collectors.joining(","));
    }

    /** Opens the screen behind an ARouter route the way the program navigates to it. */
    private static <T extends Activity> T open(Class<T> type, Postcard postcard) {
        // Under Robolectric, navigation only records the start intent. Idling the main looper lets
        // the posted start run before the intent is read back.
        postcard.navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the activity from the captured intent gives it the same extras the route
        // carried, such as the serialized type in the sort test.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The screens use different ids for their list, so the lookup falls back from one id to
        // the other.
        RecyclerView rv = activity.findViewById(R.id.rv) != null ? activity.findViewById(R.id.rv) : activity.findViewById(R.id.recyclerView);
        layout(rv);
        return activity;
    }

    private static void layout(RecyclerView rv) {
        // Zero measure specs are UNSPECIFIED. The explicit 1200x1200 layout then binds enough rows
        // for findViewHolderForAdapterPosition to return holders at the positions the tests use.
        rv.measure(0, 0);
        rv.layout(0, 0, 1200, 1200);
    }

    /**
     * Lays out again first because earlier edits change the adapter, and holders for new or moved
     * positions exist only after a fresh layout.
     */
    private static void tapItem(RecyclerView rv, int position) {
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView).performClick();
    }

    /** A drag of one item onto another, as ItemTouchHelper reports it to the screen's callback. */
    private static void drag(RecyclerView rv, int from, int to) throws Exception {
        // Calls onMove on the callback directly with the two holders, skipping touch events. The
        // screen's reorder logic runs once for each ItemTouchHelper found among the decorations.
        layout(rv);
        // ItemTouchHelper keeps its callback in a private field, so the field is read
        // reflectively.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper.Callback) callback.get(rv.getItemDecorationAt(i))).onMove(rv,
                        rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to));
            }
        }
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none.
     * It is used where the dialog's field has no id the test can name.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void fillGuideDialog(String name, String num) {
        // Always acts on the most recently shown dialog, so each call must come right after the
        // click that opened the add or edit dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        ((EditText) dialog.findViewById(R.id.num_edit)).setText(num);
        dialog.findViewById(R.id.add_btn).performClick();
    }

    @Test
    public void guideEditAddsRenamesReordersDeletesAndSaves() throws Exception {
        // Seeds Realm with a type record and hands the same object to the screen, which edits the
        // list it receives; the saved result is later found in Realm by typeId.
        TownerRealmData stored = new TownerRealmData();
        stored.setUserId("10010abc");
        stored.setId("10086abc");
        stored.setGuideType("gA");
        stored.setTypeId("tA");
        stored.setTypeName("直线塔A");
        stored.setFlightGuide(guides("全塔", 1, "塔头", 2, "塔身", 1));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(stored);
        realm.commitTransaction();
        DataHelper.getIntance().sendGuideData(stored);
        GuideEditActivity activity = open(GuideEditActivity.class, ARouter.getInstance().build("/inspection/guide_edit"));
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Three stored guides give three rows.
        assertEquals(3, rv.getAdapter().getItemCount());

        activity.findViewById(R.id.add_tv).performClick();
        // The first attempt uses a count of zero, which is rejected with a toast; the attempt is
        // then repeated with a valid count.
        fillGuideDialog("基础", "0");
        assertEquals("数量不能为0", Ui.toast());
        fillGuideDialog("基础", "3");
        // After the add, the list is [全塔1,塔头2,塔身1,基础3]. Renaming row 0 through the same dialog
        // gives [全塔概貌2,塔头2,塔身1,基础3].
        tapItem(rv, 0);
        fillGuideDialog("全塔概貌", "2");
        // Dragging row 3 to row 0 moves the added guide to the front: [基础3,全塔概貌2,塔头2,塔身1].
        drag(rv, 3, 0);
        // Row 3 is now 塔身1. The delete button removes it, leaving the three entries asserted
        // below.
        tapItem(rv, 3);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.delete_btn).performClick();
        ((EditText) activity.findViewById(R.id.title_edit)).setText("直线塔B");
        // Saving writes the new title and the edited list into the stored record, sets RESULT_OK
        // and finishes the screen.
        activity.findViewById(R.id.save_tv).performClick();

        // Looks the record up by its unchanged typeId, so the renamed type name is read under the
        // same key it was seeded with.
        TownerRealmData saved = realm.where(TownerRealmData.class).equalTo("typeId", "tA").findFirst();
        assertEquals("直线塔B", saved.getTypeName());
        assertEquals("基础3,全塔概貌2,塔头2", names(parse(saved.getFlightGuide())));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideTempEditAddsArrestersCountsShotsAndSavesPerPole() {
        // Sets up the state the screen runs with: the "otherOj" preference value and the user id
        // under which the shots below are stored.
        new TinyDB(RuntimeEnvironment.getApplication()).preferences.edit().putInt("otherOj", 2).commit();
        XiaoCaiApp.getInstance().getXiaoCaiData().setUserId("u1");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Seeds three shots for the 基础 point of pole P1 on task k9, two of them with the same
        // time. The asserted count of 2 for that guide matches the two distinct times.
        for (String time : new String[]{"1000", "1000", "2000"}) {
            RealmParamData shot = new RealmParamData();
            shot.userId = "u1";
            shot.taskId = "k9";
            shot.towerId = "P1";
            shot.poleTypeId = "tt1";
            shot.towerPointName = "基础";
            shot.time = time;
            realm.copyToRealm(shot);
        }
        realm.commitTransaction();
        WaiteExcuteData excuteData = new WaiteExcuteData();
        excuteData.mTaskId = "k9";
        excuteData.poles = new WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles();
        excuteData.poles.poleId = "P1";
        excuteData.poles.poleName = "东湖线#9";
        excuteData.poles.poleTypeId = "tt1";
        // The pole starts with four guides, each with count 1.
        excuteData.poles.flightGuide = guides("左相挂点大号侧", 1, "左相挂点小号侧", 1, "中相挂点小号侧", 1, "基础", 1);
        ArrayList<WaiteExcuteData> all = new ArrayList<>();
        all.add(excuteData);
        // Hands over the full task list and the current task. The screen's title comes from the
        // pole name, as asserted after opening.
        DataHelper.getIntance().sendAllWaiteExcuteData(all, excuteData);
        boolean[] back = new boolean[1];
        // The one-element array lets the lambda record that the screen called back before
        // finishing.
        DataHelper.getIntance().setOnBackDataListener(obj -> back[0] = true);

        GuideTempEditActivity activity = open(GuideTempEditActivity.class, ARouter.getInstance().build("/inspection/guide_temp_edit"));
        assertEquals("东湖线#9", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.bilei_check)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.zhizhu_check)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.zhizhu_check)).setChecked(false);
        activity.findViewById(R.id.excute_task_tv).performClick();

        // Each arrester entry, with count 2, follows the first hanging-point entry of its phase.
        // The original four guides keep their order and counts.
        String expected = "左相挂点大号侧1,左相避雷器2,左相挂点小号侧1,中相挂点小号侧1,中相避雷器2,基础1";
        // The saved record's id is the task id and the pole id joined by an underscore.
        assertEquals(expected, names(parse(realm.where(TownerRealmData.class).equalTo("id", "k9_P1").findFirst().getFlightGuide())));
        // 8 is the sum of the counts in the expected list: 1+2+1+1+2+1.
        assertEquals(8, excuteData.poles.tempTotal);
        assertEquals(2, excuteData.poles.tempCount);
        // Index 5 is the 基础 guide, whose count of 2 comes from the two distinct shot times seeded
        // above.
        assertEquals(2, parse(excuteData.poles.flightGuide).get(5).count);
        assertTrue(back[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortFlightGuideSetsPhaseCountsTogetherAndReturnsTheType() throws Exception {
        TownerType type = new TownerType();
        type.typeName = "耐张塔";
        // Four guides, all with count 1, are handed to the screen as a serialized route extra.
        type.flightGuide = parse(guides("塔全貌", 1, "左相挂点", 1, "右相挂点", 1, "基础", 1));
        SortFlightGuideActivity activity = open(SortFlightGuideActivity.class,
                ARouter.getInstance().build("/inspection/sort_flightGuide").withSerializable("townerTypeData", type));
        RecyclerView rv = activity.findViewById(R.id.recyclerView);

        // Row 1 is 左相挂点. Its count dialog is the androidx AlertDialog, unlike the framework dialog
        // on the edit screen.
        tapItem(rv, 1);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the change posted by the positive click reach the list before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        // Moving row 3 to 0 puts 基础 first. The expected result shows both phase entries at 3, so
        // setting one phase's count also updated the other.
        drag(rv, 3, 0);
        activity.findViewById(R.id.save_btn).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The change flag and the reordered type both come back in the result intent.
        assertTrue(result.getBooleanExtra("sort_flight_is_change", false));
        TownerType returned = (TownerType) result.getSerializableExtra("sort_flight_guide");
        assertEquals("基础1,塔全貌1,左相挂点3,右相挂点3", names(returned.flightGuide));
    }
}
