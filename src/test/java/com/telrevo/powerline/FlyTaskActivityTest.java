/*
 * Opens the flight task screen with a one-pole task handed over as the execute list does it,
 * through DataHelper and an ARouter route, and checks its panels with no aircraft attached. The
 * task helper builds the task from JSON plus extra pole fields, and record and store seed photo
 * records in Realm for that task and pole. popup, clickRow and toast read what a tap leaves
 * behind. The tests cover shooting points and added arrester points, the settings tabs, a refused
 * battery threshold, saved shots, a flight resumed by line and date, the autonomous route with a
 * saved record, and study mode export.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.help.DataHelper;
import com.telrevo.powerline.widgt.AutoFlyReadyWidget;
import com.telrevo.powerline.widgt.FlightControlWidget;
import com.telrevo.powerline.widgt.FlyInfoWidget;
import com.telrevo.powerline.widgt.FlyTaskSetWidget;
import com.telrevo.powerline.widgt.SmartBatteryWidget;
import com.telrevo.powerline.widgt.StudyTaskWidget;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.powerlinePart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;

@RunWith(RobolectricTestRunner.class)
public class FlyTaskActivityTest {

    @Test
    public void aStartedTaskShowsThePolesShootingPointsAndTheMenuAddsArresterPoints() throws Exception {
        // as the execute list hands a task over before opening the flight screen
        String guide = "[{\\\"id\\\":\\\"g1\\\",\\\"name\\\":\\\"左相导线\\\",\\\"num\\\":2},"
                + "{\\\"id\\\":\\\"g2\\\",\\\"name\\\":\\\"中相导线\\\",\\\"num\\\":2},"
                + "{\\\"id\\\":\\\"g3\\\",\\\"name\\\":\\\"右相导线\\\",\\\"num\\\":1}]";
        // The flight guide is stored as a JSON string inside the pole, hence the escaped quotes;
        // it holds three guides with counts 2, 2 and 1.
        WaiteExcuteData task = task("\"flightGuide\":\"" + guide + "\"");
        FlyTaskActivity activity = open(task);
        RecyclerView points = activity.findViewById(R.id.task_list_w).findViewById(R.id.rv);
        // The list has one row per guide, three in all, while the photo total adds up the counts:
        // 2 + 2 + 1 = 5.
        assertEquals(3, points.getAdapter().getItemCount());
        assertEquals(5, ((FlyInfoWidget) activity.findViewById(R.id.fly_info_w)).getTotalPh());

        activity.findViewById(R.id.add_point).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem arrester = menu.getMenu().findItem(R.id.check1);
        // Robolectric does not click popup menu items, so the item listener is called directly
        // with the arrester item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(arrester);
        shadowOf(Looper.getMainLooper()).idle();

        // The arrester choice adds three points and writes the new guide into the same pole object
        // of the task, as the check on its flightGuide shows.
        assertEquals(6, points.getAdapter().getItemCount());
        assertTrue(task.businessRes.data.data.poles.get(0).flightGuide.contains("中相避雷器"));

        // study mode shows its tags panel and waits for an RTK fix, which needs the aircraft
        activity.findViewById(R.id.fly_type_w).findViewById(R.id.study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.study_task_widgt).getVisibility());
        assertEquals("RTK定位中...", ((TextView) activity.findViewById(R.id.rtk_point_tv)).getText().toString());
    }

    @Test
    public void theSettingsPanelSlidesInAndItsTabsSwapTheSettingsShown() throws Exception {
        // An empty flight guide gives the pole no shooting points, which is enough for the tests
        // that only need the screen.
        FlyTaskActivity activity = open(task("\"flightGuide\":\"\""));
        FlyTaskSetWidget settings = activity.findViewById(R.id.fly_task_set_ly);
        // The settings image opens the panel, which starts on the flight control settings.
        activity.findViewById(R.id.flight_setting_ima).performClick();
        assertTrue(settings.isShow());
        TextView title = settings.findViewById(R.id.text_title);
        assertEquals("飞控参数设置", title.getText().toString());

        settings.findViewById(R.id.battery_setting).performClick();
        assertEquals("智能电池设置", title.getText().toString());
        ViewGroup content = settings.findViewById(R.id.content_ly);
        // Both setting widgets stay children of the content layout and the tabs only swap which
        // one is visible, so the count is still 2 after switching back.
        assertEquals(2, content.getChildCount());
        assertEquals(View.GONE, findChild(content, FlightControlWidget.class).getVisibility());
        assertEquals(View.VISIBLE, findChild(content, SmartBatteryWidget.class).getVisibility());
        settings.findViewById(R.id.aircraft_setting).performClick();
        assertEquals(2, content.getChildCount());
        assertEquals(View.VISIBLE, findChild(content, FlightControlWidget.class).getVisibility());

        settings.findViewById(R.id.close_pop).performClick();
        // Closing slides the panel out through delayed work, so the looper runs two seconds ahead
        // before isShow turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(settings.isShow());
    }

    @Test
    public void aBatteryThresholdTheAircraftRefusesShowsTheRefusal() throws Exception {
        FlyTaskActivity activity = open(task("\"flightGuide\":\"\""));
        activity.findViewById(R.id.flight_setting_ima).performClick();
        activity.findViewById(R.id.battery_setting).performClick();
        // The battery widget has no id to look up, so it is found by type among the content
        // children.
        SmartBatteryWidget battery = (SmartBatteryWidget) findChild(activity.findViewById(R.id.content_ly), SmartBatteryWidget.class);
        // Ending a drag on the serious-low seek bar sends the threshold to the aircraft; with none
        // connected, the refusal message appears in a dialog.
        battery.onStopTrackingTouch(battery.findViewById(R.id.serious_low_seek));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No aircraft is connected", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theChooserListsThePolesSavedShotsForDeletionButPhotosNeedTheAircraft() throws Exception {
        // A flyType 0 shot with no tag for pole p1 of task t1, the pole the task opens on.
        RealmParamData shot = record("z", 0, null);
        store(shot);
        FlyTaskActivity activity = open(task("\"flightGuide\":\"\""));

        activity.findViewById(R.id.jindu).performClick();
        // The progress dialog's data button lists saved shots in a popup; selecting the row and
        // confirming the delete removes it from the list and from Realm.
        ShadowDialog.getLatestDialog().findViewById(R.id.data_btn).performClick();
        View shots = popup(activity);
        RecyclerView rv = shots.findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        clickRow(rv, 0);
        shots.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, Realm.getDefaultInstance().where(RealmParamData.class).equalTo("taskId", shot.taskId)
                .equalTo("flyType", 0).findAll().size());

        activity.findViewById(R.id.jindu).performClick();
        // The photo button needs an aircraft and answers with a toast instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请链接无人机", toast());
    }

    @Test
    public void aResumedLineFlightListsTheLinesSavedShots() throws Exception {
        powerlinePart part = new powerlinePart();
        part.setLineName("110kV东湖线#7");
        part.setFly_date("20261201");
        part.setPartName("110kV东湖线#7塔头");
        part.setSD_index("DJI_0007.JPG");
        part.setTaxing(0);
        store(part);
        // as the history list of TaskAllocationActivity resumes a flight without a task
        DataHelper.getIntance().clearData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlyTaskActivity.class)
                .putExtra("lineName", "110kV东湖线#7").putExtra("date", "20261201");
        FlyTaskActivity activity = Robolectric.buildActivity(FlyTaskActivity.class, intent).setup().get();

        activity.findViewById(R.id.jindu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.data_btn).performClick();
        // The resumed flight lists the one stored part.
        assertEquals(1, ((RecyclerView) popup(activity).findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void theAutonomousRouteOfThePoleListsItsWaypointsAndASavedRecordResumesIt() throws Exception {
        // Two waypoints, each with its yawData as a nested JSON string: two photos on the first
        // and one on the second.
        String route = "[{\"latitude\":\"22.8\",\"longitude\":\"113.2\",\"absoluteH\":\"60\",\"serialNumber\":1,"
                + "\"firstGuideName\":\"左相\",\"yawData\":\"[{\\\"uavYaw\\\":10,\\\"guideListName\\\":\\\"a\\\"},"
                + "{\\\"uavYaw\\\":20,\\\"guideListName\\\":\\\"b\\\"}]\"},"
                + "{\"latitude\":\"22.81\",\"longitude\":\"113.21\",\"absoluteH\":\"62\",\"serialNumber\":2,"
                + "\"firstGuideName\":\"右相\",\"yawData\":\"[{\\\"uavYaw\\\":30,\\\"guideListName\\\":\\\"c\\\"}]\"}]";
        // A flyType 2 record with this route and a route name, for resuming below.
        RealmParamData record = record("r1", 2, null);
        record.autoFlyName = "网络上数据.data";
        record.autoFlyRoute = route;
        store(record);
        // uavModelData carries the route as a JSON string, so Gson quotes and escapes it once
        // more.
        FlyTaskActivity activity = open(task("\"uavModelData\":" + new Gson().toJson(route)));

        // Choosing the auto type asks for confirmation in a dialog, and its positive button opens
        // the ready panel.
        activity.findViewById(R.id.fly_type_w).findViewById(R.id.auto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoFlyReadyWidget ready = activity.findViewById(R.id.auto_fly_ready_ly);
        assertTrue(ready.isShow());
        // Two waypoints and 2 + 1 = 3 photos.
        assertEquals("2", ((TextView) ready.findViewById(R.id.route_total_tv)).getText().toString());
        assertEquals("3", ((TextView) ready.findViewById(R.id.photo_total_tv)).getText().toString());
        ready.findViewById(R.id.route_total_ly).performClick();
        // each waypoint followed by its photos
        assertEquals(5, ((RecyclerView) popup(activity).findViewById(R.id.rv)).getAdapter().getItemCount());

        // After clearing, the load button lists route sources; the first source opens the saved
        // records, of which there is one.
        ready.findViewById(R.id.clean_tv).performClick();
        ready.findViewById(R.id.btn_load_kml).performClick();
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        RecyclerView records = popup(activity).findViewById(R.id.rv);
        assertEquals(1, records.getAdapter().getItemCount());
        clickRow(records, 0);
        // one photo of the record already taken: two left on both waypoints
        assertEquals("2", ((TextView) ready.findViewById(R.id.route_total_tv)).getText().toString());
        assertEquals("2", ((TextView) ready.findViewById(R.id.photo_total_tv)).getText().toString());
        assertEquals(record.autoFlyName, ready.getAutoFlyName());
    }

    @Test
    public void studyModeRestoresTheSavedStudyPointsAndExportsThemAsADataFile() throws Exception {
        // Two study records tagged A and B; a different time keeps the second apart from the
        // first.
        RealmParamData second = record("z", 1, "B");
        second.time = "2";
        store(record("z", 1, "A"), second);
        FlyTaskActivity activity = open(task("\"flightGuide\":\"\""));
        // The export writes to external storage, which needs these permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.fly_type_w).findViewById(R.id.study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StudyTaskWidget study = activity.findViewById(R.id.study_task_widgt);
        // The study panel counts the two saved points.
        assertEquals("2", ((TextView) study.findViewById(R.id.w_value_tv)).getText().toString());
        study.findViewById(R.id.import_route).performClick();
        assertEquals("导出成功", toast());
        File[] files = new File(Environment.getExternalStorageDirectory(), "power_lineDta").listFiles();
        assertEquals(1, files.length);
        // The file name starts with the pole's voltage, line and pole name from the task, and the
        // file holds both points as a JSON array.
        assertTrue(files[0].getName(), files[0].getName().startsWith("110kV-L1-#12-") && files[0].getName().endsWith(".data"));
        String json = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertEquals(2, new Gson().fromJson(json, List.class).size());
    }

    /**
     * Returns the first direct child of the given type, or null when none matches.
     */
    private static View findChild(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Builds task t1 with a single pole p1 named #12 on line L1 at 110kV, pole type z; poleFields
     * is spliced into the pole object and has to be valid JSON members.
     */
    private static WaiteExcuteData task(String poleFields) {
        return new Gson().fromJson("{\"mTaskId\":\"t1\",\"mGuideType\":\"1\",\"mPolesIndex\":0,"
                + "\"businessRes\":{\"data\":{\"data\":{\"taskId\":\"t1\",\"poles\":[{\"poleId\":\"p1\",\"poleName\":\"#12\","
                + "\"voltName\":\"110kV\",\"lineName\":\"L1\",\"poleTypeId\":\"z\"," + poleFields + "}]}}}}",
                WaiteExcuteData.class);
    }

    private static FlyTaskActivity open(WaiteExcuteData task) throws Exception {
        // The task is registered both as the whole list and as the current task before the screen
        // reads it.
        DataHelper.getIntance().sendAllWaiteExcuteData(new ArrayList<>(Collections.singletonList(task)), task);
        // A plain activity is the caller, so the route starts the screen for a result with request
        // code 1 and the intent can be read from the caller's shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/inspection/fly_task").navigation(list, 1);
        // the route's interceptors run on ARouter's pool, which then starts the screen on the main thread
        ShadowActivity.IntentForResult started = null;
        // Polls up to 300 times at 10 ms each, about three seconds, draining the main looper each
        // time until the started intent appears.
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(list).getNextStartedActivityForResult();
        }
        // The captured intent then builds the real screen, and a last idle runs the work posted
        // during its setup.
        FlyTaskActivity activity = Robolectric.buildActivity(FlyTaskActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RealmParamData record(String poleTypeId, int flyType, String flyTag) {
        RealmParamData data = new RealmParamData();
        // Uses the signed-in user's id so the screen's queries for the current user find the
        // record; task t1 and pole p1 match the task helper.
        data.userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        data.taskId = "t1";
        data.towerId = "p1";
        data.poleTypeId = poleTypeId;
        data.flyType = flyType;
        data.flyTag = flyTag;
        data.towerPointName = "左相导线1";
        data.imgName = "DJI_0001.JPG";
        data.time = "1";
        data.createTime = "2026-12-01 10:00:00";
        data.latitude = "22.8";
        data.longitude = "113.2";
        data.absoluteH = "60.0";
        return data;
    }

    /**
     * Commits all the records in one transaction.
     */
    private static void store(RealmObject... datas) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (RealmObject data : datas) {
            realm.copyToRealm(data);
        }
        realm.commitTransaction();
    }

    /**
     * Reads the toast text from the TextView of the latest toast's view.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static View popup(Activity activity) {
        // Idles first so that a popup opened by posted work exists before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickRow(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // A RecyclerView in a test has no child views until it is measured and laid out; 800 by
        // 800 fits the rows so getChildAt returns the one to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 800);
        rv.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
