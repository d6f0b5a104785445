/*
 * Drives TaskAllocationActivity, opened from the home entry. Map tower taps, which arrive through
 * AMapConfiguration's listener, fill the line name and pole number. When a tap reports several
 * towers, a list dialog picks one. The pole number can also be typed in. The tower type comes from
 * Realm data, and the voltage and date are picked too. Together these become the extras of the
 * intent that starts FlyTaskActivity. A second test checks the warning when a tower name has no
 * number. The last test uses the history dialog to sort photos from a removable card into a
 * folder, browse that folder, resume a task and delete it.
 */
package com.telrevo.powerline;

import static com.telrevo.powerline.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralsatro.xiaocai.ui.activity.GuideActivity;
import com.telrevo.powerline.utils.AMapConfiguration;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.powerlinePart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class TaskAllocationActivityTest {
    /**
     * One application instance is used by the helpers and the TinyDB checks.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Sets ispowerLinemode before the home screen is built. The activity is built from the intent
     * the home entry started, so it gets the same extras a real tap would give.
     */
    private TaskAllocationActivity open() {
        new TinyDB(mApp).putBoolean("ispowerLinemode", true);
        MainActivity home = Ui.home();
        home.findViewById(R.id.main_task_allocation).performClick();
        return Robolectric.buildActivity(TaskAllocationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * getDeclaredField searches only the class it is called on, so the class that declares the
     * field is passed in explicitly.
     */
    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Only the name and voltage level are set, since those are all the listener tests read.
     */
    private static Tower tower(String name, String vlevel) {
        Tower tower = new Tower();
        tower.name = name;
        tower.vlevel = vlevel;
        return tower;
    }

    /**
     * Clicks the entry equal to label in the latest dialog's formcustomspinner_list. If no entry
     * matches, the test fails with the missing label.
     */
    private static void chooseFromList(String label) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static String text(TaskAllocationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenLinePoleTypeVoltageAndDateStartTheFlight() throws Exception {
        // A custom tower type is stored in Realm before the activity opens. Its flightGuide JSON
        // later comes back unchanged as a flight extra.
        TownerRealmData custom = new TownerRealmData();
        custom.setId("10086abc");
        custom.setTypeName("自定义耐张");
        custom.setFlightGuide("[{\"name\":\"塔头\",\"num\":2}]");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(custom);
        realm.commitTransaction();
        TaskAllocationActivity activity = open();

        // a tap on an imported tower of the map, as AMapConfiguration reports it
        AMapConfiguration map = (AMapConfiguration) field(activity, TaskAllocationActivity.class, "aMapConfiguration");
        AMapConfiguration.OnTowerClickedListener towers = (AMapConfiguration.OnTowerClickedListener)
                field(map, AMapConfiguration.class, "onTowerClickedListener");
        // A single tower named "110kV东湖线#7" is split at '#': the line name before it, pole "7"
        // after it.
        towers.onTowerClicked(new ArrayList<>(Arrays.asList(tower("110kV东湖线#7", "110kV"))));
        assertEquals("110kV东湖线", text(activity, R.id.name_of_tower_pole));
        assertEquals("7", text(activity, R.id.pole_number));
        // Two towers at once open a list dialog, and the chosen line brings its own pole number,
        // "2".
        towers.onTowerClicked(new ArrayList<>(Arrays.asList(tower("110kV东湖线#8", "110kV"), tower("220kV南江线#2", "220kV"))));
        chooseFromList("220kV南江线");
        assertEquals("220kV南江线", text(activity, R.id.name_of_tower_pole));
        assertEquals("2", text(activity, R.id.pole_number));

        // Tapping the pole number opens a dialog for typing it in. Empty input is refused with a
        // toast, while a non-numeric value such as "2A" is accepted.
        activity.findViewById(R.id.pole_number).performClick();
        android.app.AlertDialog free = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) free.findViewById(R.id.editTextNum)).setText("");
        free.findViewById(R.id.comfim).performClick();
        // Idling lets the posted toast show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入线路杆号", Ui.toast());
        ((EditText) free.findViewById(R.id.editTextNum)).setText("2A");
        free.findViewById(R.id.comfim).performClick();

        activity.findViewById(R.id.tower_type).performClick();
        chooseFromList("自定义耐张");
        assertEquals("自定义耐张", text(activity, R.id.tower_type));
        activity.findViewById(R.id.voltage_level).performClick();
        chooseFromList("220kV");
        activity.findViewById(R.id.inspection_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2026, 0, 5) is 5 January and shows as "20260105".
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20260105", text(activity, R.id.inspection_date));

        activity.findViewById(R.id.custom_guide).performClick();
        // This start is consumed here, so the next getNextStartedActivity returns the flight
        // intent.
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.start_flying).performClick();
        Intent flight = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlyTaskActivity.class.getName(), flight.getComponent().getClassName());
        // The flight intent carries each choice: line under "nme", the typed pole "2A" under
        // "num", voltage under "vot", the date, and the custom type's guide.
        assertEquals("220kV南江线", flight.getStringExtra("nme"));
        assertEquals("2A", flight.getStringExtra("num"));
        assertEquals("220kV", flight.getStringExtra("vot"));
        assertEquals("20260105", flight.getStringExtra("date"));
        assertEquals("[{\"name\":\"塔头\",\"num\":2}]", flight.getStringExtra("flightGuide"));
        // A flight started from this screen is marked as a new task; resuming one from the history
        // sets the flag to false.
        assertTrue(new TinyDB(mApp).getBoolean("new_task"));
    }

    @Test
    public void aTowerNamedWithoutItsNumberAsksForTheNumber() throws Exception {
        TaskAllocationActivity activity = open();
        AMapConfiguration map = (AMapConfiguration) field(activity, TaskAllocationActivity.class, "aMapConfiguration");
        AMapConfiguration.OnTowerClickedListener towers = (AMapConfiguration.OnTowerClickedListener)
                field(map, AMapConfiguration.class, "onTowerClickedListener");
        // A name ending in '#' gives no pole number, so a toast asks for it to be typed in.
        towers.onTowerClicked(new ArrayList<>(Arrays.asList(tower("110kV东湖线#", "110kV"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取线路杆号失败！请手动填入", Ui.toast());
        // Choosing the number-less tower from the list still sets the voltage from its vlevel,
        // then shows the same toast.
        towers.onTowerClicked(new ArrayList<>(Arrays.asList(tower("220kV南江线#", "220kV"), tower("110kV东湖线#8", "110kV"))));
        chooseFromList("220kV南江线");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("220kV", text(activity, R.id.voltage_level));
        assertEquals("获取线路杆号失败！请手动填入", Ui.toast());
    }

    @Test
    public void historySortsPhotosOpensTheFolderResumesAndDeletes() throws Exception {
        // A removable external directory with storage permissions granted stands for the
        // aircraft's memory card.
        File sd = ShadowEnvironment.addExternalDir("sdcard1");
        ShadowEnvironment.setExternalStorageRemovable(sd, true);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 200-byte photo whose modification time, 1764554400000 ms, is 10 000 ms before the
        // part's Photo_Date of 1764554410000.
        File photo = new File(sd, "DCIM/100MEDIA/DJI_0007.JPG");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[200]);
        photo.setLastModified(1764554400000L);
        powerlinePart part = new powerlinePart();
        part.setLineName("110kV东湖线#7");
        part.setFly_date("20261201");
        part.setPartName("110kV东湖线#7塔头");
        part.setSD_index("DJI_0007.JPG");
        part.setPhoto_Date(1764554410000L);
        part.setDateCreated("2026-12-01 10:00:00");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clears earlier parts, so the history has exactly this one row at index 0.
        realm.where(powerlinePart.class).findAll().deleteAllFromRealm();
        realm.copyToRealm(part);
        realm.commitTransaction();
        TaskAllocationActivity activity = open();

        activity.findViewById(R.id.special_lifting).performClick();
        android.app.AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = history.findViewById(R.id.listview);
        // getView builds row 0 directly, so its buttons can be clicked without laying out the
        // list.
        View row = list.getAdapter().getView(0, null, list);
        // The row label is the line name and the fly date joined by '-'.
        assertEquals("110kV东湖线#7-20261201", ((TextView) row.findViewById(R.id.content)).getText().toString());

        row.findViewById(R.id.make_image).performClick();
        // Sorting runs off the main thread. Ui.await keeps idling the looper, up to 400 rounds of
        // 25 ms, until the success toast shows.
        await(() -> "整理照片成功".equals(Ui.toast()));
        // The folder sits under hand_image on the card and is named after the line name and fly
        // date, joined by '_'.
        File folder = new File(sd, "hand_image/110kV东湖线#7_20261201");
        assertTrue(new File(folder, "110kV东湖线_东湖线#7_塔头.jpg").isFile());
        row.findViewById(R.id.look_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // look_image starts the file manager from the application context, passing the folder path
        // as "pathAR".
        Intent browser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(com.amaze.filemanager.ui.activities.MainActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(folder.getPath(), browser.getStringExtra("pathAR"));

        // Tapping the label asks for confirmation; confirming starts the task again with the line
        // name and date, and does not mark it as new.
        row.findViewById(R.id.content).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals("110kV东湖线#7", resume.getStringExtra("lineName"));
        assertEquals("20261201", resume.getStringExtra("date"));
        assertFalse(new TinyDB(mApp).getBoolean("new_task"));

        // Confirming the delete removes the line's parts from Realm and empties the history list.
        row.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, realm.where(powerlinePart.class).equalTo("lineName", "110kV东湖线#7").count());
        assertEquals(0, list.getAdapter().getCount());
    }
}
