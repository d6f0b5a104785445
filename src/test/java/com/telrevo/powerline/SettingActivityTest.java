/*
 * Drives the settings screen after opening it from the home screen: map-data imports, the mode and
 * photo-preset menus, the account rows, about, history and logout, and the version check. Helpers
 * open a row's menu and tap an entry by label, answer the file browser with a path, and wait for a
 * loader's progress dialog to come and go. The tests write their own inputs into a temporary
 * folder, an XLS tower sheet, a graded DEM and a fake APK, and read the results back from TinyDB
 * under fixed keys. The InspectionStart.server() rule is applied around each test.
 */
package com.telrevo.powerline;

import static com.telrevo.powerline.Ui.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralsatro.xiaocai.InspectionStart;
import com.telrevo.powerline.application.BaseApplication;
import com.telrevo.powerline.bean.ShowDialogBean;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.Tower;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Created for each test instance; the TinyDB below is opened on this application to read back
     * what the screen stores.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final TinyDB mTinyDB = new TinyDB(mApp);

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Opens settings through the home screen's settings button, so the screen gets the intent that
     * the home screen builds.
     */
    private SettingActivity open() {
        MainActivity home = Ui.home();
        home.findViewById(R.id.main_setting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Opens a settings row's menu and taps the entry with that label. */
    private static ListView menu(Activity activity, int row, String label) {
        activity.findViewById(row).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        // With a null label the menu is only opened. Otherwise every entry whose name matches is
        // clicked, not just the first one.
        for (int i = 0; label != null && i < list.getAdapter().getCount(); i++) {
            if (((ShowDialogBean) list.getAdapter().getItem(i)).getName().equals(label)) {
                list.performItemClick(null, i, i);
            }
        }
        return list;
    }

    private static boolean checked(ListView list, int position) {
        // True when the menu marks the entry at that position as selected.
        return ((ShowDialogBean) list.getAdapter().getItem(position)).isTrue_false();
    }

    /** Answers the file browser the screen started with the picked path. */
    private static void pick(Activity activity, String path) {
        // First checks that the activity started is the file manager's, then answers it with
        // RESULT_OK and the path under backabspath.
        ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.amaze.filemanager.ui.activities.MainActivity.class.getName(), browser.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(browser.intent, Activity.RESULT_OK, new Intent().putExtra("backabspath", path));
    }

    /** Waits for a loader of the screen: a new progress dialog has come and gone. */
    private static void awaitLoader(Dialog before) throws InterruptedException {
        // The dialog must differ from the one recorded before the action, so a finished dialog
        // from an earlier load cannot satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds an XLS file with a title row, then one row per longitude/latitude pair; all rows
     * share one line name and voltage and are numbered from 1.
     */
    private File sheet(String name, double[][] lonLat) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        String[] titles = {"线路名称", "杆号", "电压等级", "经度", "纬度"};
        Row header = sheet.createRow(0);
        for (int i = 0; i < titles.length; i++) {
            header.createCell(i).setCellValue(titles[i]);
        }
        for (int i = 0; i < lonLat.length; i++) {
            Row row = sheet.createRow(i + 1);
            row.createCell(0).setCellValue("110kV东湖线");
            row.createCell(1).setCellValue(i + 1);
            row.createCell(2).setCellValue("110kV");
            row.createCell(3).setCellValue(lonLat[i][0]);
            row.createCell(4).setCellValue(lonLat[i][1]);
        }
        File file = mFolder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        return file;
    }

    /** A 3x3 WGS-84 DEM from 114.40 E, 30.52 N in 0.002 degree cells; cell (col, row) is 100 * row + col + 0.5 m. */
    private File dem() throws Exception {
        return DemFile.write(mFolder.newFile("dem.tif"), DemFile.graded(3, 3), 114.40, 30.52, 0.002, 4326, false);
    }

    @Test
    public void importedTowersTakeTheirHeightsFromTheDemAndABrokenSheetKeepsThem() throws Exception {
        SettingActivity activity = open();
        Dialog before = ShadowDialog.getLatestDialog();
        menu(activity, R.id.map_manage, "杆塔导入");
        // two towers, each at a DEM cell's centre; the screen holds them in GCJ-02, some 500 m away
        pick(activity, sheet("towers.xls", new double[][]{{114.403, 30.519}, {114.405, 30.515}}).getPath());
        awaitLoader(before);
        // Both rows carry the same line name, so the import stores one power line and two towers.
        assertEquals(1, mTinyDB.getPowerLineListObject("PowerLineList").size());
        assertEquals(2, mTinyDB.getTowerListObject("towerlist").size());

        before = ShadowDialog.getLatestDialog();
        menu(activity, R.id.map_manage, "DEM数据加载");
        pick(activity, dem().getPath());
        awaitLoader(before);
        // The sorted heights trace to DEM cells. The first tower is at col (114.403 - 114.40) /
        // 0.002 = 1.5, so col 1, and row (30.52 - 30.519) / 0.002 = 0.5, so row 0, giving 0 + 1 +
        // 0.5 = 1.5. The second tower is at col 2 and row 2, giving 200 + 2 + 0.5 = 202.5.
        double[] heights = mTinyDB.getMarkListObject("MarkList").stream()
                .flatMap(m -> m.towers.stream()).mapToDouble(t -> t.alt).sorted().toArray();
        assertArrayEquals(new double[]{1.5, 202.5}, heights, 1e-6);

        File broken = mFolder.newFile("towers2.xls");
        // Comma-separated text under an .xls name cannot be read as a workbook; the two stored
        // towers must remain after the failed import.
        Files.write(broken.toPath(), "线路名称,杆号".getBytes(StandardCharsets.UTF_8));
        before = ShadowDialog.getLatestDialog();
        menu(activity, R.id.map_manage, "杆塔导入");
        pick(activity, broken.getPath());
        awaitLoader(before);
        List<Tower> towers = mTinyDB.getTowerListObject("towerlist");
        assertEquals(2, towers.size());
        assertEquals(2, mTinyDB.getMarkListObject("MarkList").size());

        // Tile caching wants a folder: a file path is refused with a toast, while the directory
        // path is stored under TileFolder.
        menu(activity, R.id.map_manage, "瓦片缓存");
        pick(activity, broken.getPath());
        assertEquals("您选择的是文件，请选择保存瓦片数据的文件夹！", Ui.toast());
        menu(activity, R.id.map_manage, "瓦片缓存");
        pick(activity, mFolder.getRoot().getPath());
        assertEquals(mFolder.getRoot().getPath(), mTinyDB.getString("TileFolder"));
    }

    @Test
    public void menusSwitchModeOpenPresetsDjiAboutStatisticsAndLogOut() throws Exception {
        SettingActivity activity = open();
        TextView mode = activity.findViewById(R.id.inspection_mode);
        // The screen starts in transmission inspection mode.
        assertEquals("输电巡检模式", mode.getText().toString());
        ListView modes = menu(activity, R.id.mode, "配电巡检模式");
        assertEquals("配电巡检模式", mode.getText().toString());
        // Choosing distribution mode clears ispowerLinemode and marks the second menu entry as
        // selected.
        assertFalse(mTinyDB.getBoolean("ispowerLinemode"));
        assertTrue(checked(modes, 1));

        // in distribution mode the one preset is the distribution pole's, kept where the flight screen reads it
        menu(activity, R.id.tower_setting, "配电杆塔拍照设置");
        // The preset screen is started with type dispower, the same TinyDB key that the saved
        // preset list is read from below.
        Intent presets = shadowOf(activity).getNextStartedActivity();
        assertEquals("dispower", presets.getStringExtra("type"));
        systemSet set = Robolectric.buildActivity(systemSet.class, presets).setup().get();
        // In the first row of point_container, the count EditText is child 1.
        EditText firstCount = (EditText) ((LinearLayout) ((LinearLayout) set.findViewById(R.id.point_container)).getChildAt(0)).getChildAt(1);
        firstCount.setText("2");
        set.findViewById(R.id.save_btn).performClick();
        assertEquals(2, mTinyDB.getListObject("dispower").get(0).getCount());

        // no aircraft and no DJI account here: not activated, not logged in, and the login fails
        ListView dji = menu(activity, R.id.dji_manage, "DJI登录");
        assertFalse(checked(dji, 0));
        assertFalse(checked(dji, 1));
        await(() -> "登陆失败！".equals(Ui.toast()));

        activity.findViewById(R.id.about).performClick();
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText().contains("Version 1.0"));
        activity.findViewById(R.id.fly_history).performClick();
        // The history row starts the flight statistics screen.
        assertEquals(FlightStatisticsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The app is marked as logged in before the logout entry is chosen.
        BaseApplication.getInstance().setApp_lonin(true);
        menu(activity, R.id.manage_logo, "账号退出");
        assertEquals(Login1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedAndItsDownloadRefusedWhenNotSignedLikeTheApp() throws Exception {
        // The fake APK is plain text, so it carries no signature; the download must succeed and
        // then the update must be refused.
        byte[] apk = "not a signed package".getBytes(StandardCharsets.UTF_8);
        File apkDir = mFolder.newFolder("apk");
        Files.write(new File(apkDir, "powerline-1.1.apk").toPath(), apk);
        // The folder holding powerline-1.1.apk is named through the powerline.apk.dir system
        // property before the screen opens, and the red dot then shows the newer version.
        System.setProperty("powerline.apk.dir", apkDir.getPath());
        // External storage must read as mounted, because the download is written there as
        // updata.apk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity activity = open();
        View dot = activity.findViewById(R.id.update_redpoint);
        await(() -> dot.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.update_version).performClick();
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本号:1.1\n更新内容：修复任务同步问题", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> "更新失败".equals(Ui.toast()));
        // The downloaded file is kept byte for byte even though the update is refused.
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "updata.apk").toPath()));
    }

    @Test
    public void theInstalledVersionIsNotOfferedAgain() throws Exception {
        // Sets the installed versionName to 1.1, the same version that is offered.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "1.1";
        SettingActivity activity = open();
        // the update row answers once the server's reply is in
        await(() -> {
            // The row is clicked again on each check until the server's reply has arrived and the
            // toast reports the app is up to date.
            activity.findViewById(R.id.update_version).performClick();
            return "已经是最新版本".equals(Ui.toast());
        });
        // With no newer version, the red dot stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.update_redpoint).getVisibility());
    }
}
