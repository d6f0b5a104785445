package com.ralsatro.xiaocai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListReq;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksReq;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.ui.activity.LoginActivity;
import com.ralsatro.xiaocai.ui.activity.TaskActivity;
import com.ralsatro.xiaocai.ui.activity.UAVMainActivity;
import com.telrevo.powerline.Login1Activity;
import com.telrevo.powerline.MainActivity;
import com.telrevo.powerline.SplashActivity;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Stream;

import io.realm.Realm;
import io.realm.RealmModel;

import server.Server;

/**
 * The program's start for the inspection screens' tests: launcher, app login, home screen,
 * inspection login (all against the stub servers), and the bounded waits the server calls need.
 */
public final class InspectionStart {

    public static final String TOWER_TITLE = "交流110kV-110kV东湖线-东湖线#1";

    private static MainActivity sHome;

    private InspectionStart() {
    }

    /** Starts the stub servers before each test and stops them after it. */
    public static TestRule server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                Server.start(19002, 26001, 8089, 19003);
            }

            @Override
            protected void after() {
                try {
                    Server.stop();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /**
     * Runs the main looper, its clock moving, until the probe gives a value (non-null, not false); at most
     * 20 s. Replies come from OkHttp's threads.
     */
    public static <T> T await(Supplier<T> probe) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return value;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out (last toast: " + latestToast() + ")");
    }

    /** The row view at a position, laid out as a tall screen would show it. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row of the list once it holds that many rows, scrolled into view. */
    public static View row(RecyclerView list, int count, int index) {
        return await(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != count) {
                return null;
            }
            list.scrollToPosition(index);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
            return holder == null ? null : holder.itemView;
        });
    }

    /** The added fragment of that type, or null. */
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The text of the last toast (the app's toasts carry their text in their own view). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Signs in from the launcher as the user; returns the intent that opens UAVMainActivity. */
    public static Intent signIn() {
        return signIn("zhangwei", "xunjian2024");
    }

    public static Intent signIn(String user, String password) {
        XiaoCaiApp.getInstance().clearData(); // signed out, as a new process is (the singleton outlives a test)
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login1 = start(Login1Activity.class, nextStarted());
        type(login1, com.telrevo.powerline.R.id.login1_username, user);
        type(login1, com.telrevo.powerline.R.id.login1_password, password);
        login1.findViewById(com.telrevo.powerline.R.id.login1_button).performClick();
        sHome = (MainActivity) start(MainActivity.class, await(InspectionStart::nextStarted));
        sHome.findViewById(com.telrevo.powerline.R.id.main_inspection).performClick();
        Activity login = start(LoginActivity.class, nextStarted());
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        Intent main = await(InspectionStart::nextStarted);
        assertEquals(UAVMainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** My tasks, opened from the home as the program opens it. */
    public static TaskActivity myTasks() {
        sHome.findViewById(com.telrevo.powerline.R.id.main_my_task).performClick();
        return (TaskActivity) start(TaskActivity.class, nextStarted());
    }

    /** Claims towers of a task through the app's client, as UnclaimedFragment sends it. */
    public static ReceivedLightTasksRes claimOnServer(String taskId, String towerIds) {
        ReceivedLightTasksReq req = new ReceivedLightTasksReq();
        req.systemCode = "SGUAV";
        ReceivedLightTasksReq.SysParamDatas datas = new ReceivedLightTasksReq.SysParamDatas();
        datas.apiUrl = "api/task/receiveAndDownloadTaskTowers";
        datas.businessCode = "";
        datas.paramData = new ReceivedLightTasksReq.SysParamDatas.ParamData();
        datas.paramData.taskId = taskId;
        datas.paramData.towerId = towerIds;
        req.sysParams = GsonUtil.objectToStr(datas);
        try {
            ReceivedLightTasksRes res = HttpServiceHelper.getApi().receiveLightTasks(null,
                    GsonUtil.objectToMap(req)).execute().body();
            assertTrue(BaseResponse.isSuccess(res));
            return res;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Claims towers as the claim screen does and caches the reply in Realm as it does. */
    public static void claim(String taskId, String towerIds) {
        ReceivedLightTasksRes res = claimOnServer(taskId, towerIds);
        assertEquals(1, res.businessRes.status);
        WaitExcuteRealmData cache = new WaitExcuteRealmData();
        cache.setUserId(XiaoCaiApp.getInstance().getXiaoCaiData().getUserId());
        cache.setTaskId(taskId);
        cache.setDataStr(GsonUtil.objectToStr(res.businessRes));
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealm(cache));
    }

    /** The state the server holds for a tower of a task ("20" claimed, "50" reported). */
    public static String towerState(String taskId, String towerId) throws IOException {
        DownloadTaskInfoListReq req = new DownloadTaskInfoListReq();
        req.systemCode = "SGUAV";
        DownloadTaskInfoListReq.SysParamData sys = new DownloadTaskInfoListReq.SysParamData();
        sys.apiUrl = "api/task/getTaskTowerList";
        sys.businessCode = "";
        sys.paramData = new DownloadTaskInfoListReq.SysParamData.ParamData();
        sys.paramData.taskId = taskId;
        sys.paramData.pageSize = 200;
        sys.paramData.dataType = "0";
        req.sysParams = GsonUtil.objectToStr(sys);
        DownloadTaskInfoListRes res = HttpServiceHelper.getApi().downloadTaskDataInfoList(null,
                GsonUtil.objectToMap(req)).execute().body();
        for (DownloadTaskInfoListRes.BusinessRes.Data data : res.businessRes.data) {
            if (towerId.equals(data.towerId)) {
                return data.status;
            }
        }
        return null;
    }

    /** Empties the given Realm tables (the stand-in keeps them for the whole run). */
    @SafeVarargs
    public static void clearRealm(Class<? extends RealmModel>... tables) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (Class<? extends RealmModel> table : tables) {
                r.where(table).findAll().deleteAllFromRealm();
            }
        });
    }

    /** Deletes what the folder holds (the host's storage outlives a test). */
    public static void wipe(File folder) throws IOException {
        if (folder.isDirectory()) {
            try (Stream<Path> paths = Files.walk(folder.toPath())) {
                paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(folder.toPath()))
                        .forEach(p -> p.toFile().delete());
            }
        }
    }

    /** A removable card (as the drone's SD card in the tablet) with a DCIM folder. */
    public static File insertCard() throws IOException {
        File card = ShadowEnvironment.addExternalDir("card");
        wipe(card);
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        new File(card, "DCIM").mkdirs();
        return card;
    }

    /**
     * A photo the flight took at a guide point of tower T101 (task k1), stored as the flight screen
     * stores it, and its file in the card's DCIM folder, dated when it was shot.
     */
    public static void storePhoto(File card, String point, String imgName, String createTime, int flyType)
            throws Exception {
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime).getTime();
        RealmParamData data = new RealmParamData();
        data.taskId = "k1";
        data.userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        data.towerId = "T101";
        data.guideType = "g1";
        data.taskType = "taskType_1";
        data.towerPointName = point;
        data.createTaskTime = "2026-11-28 09:30:00";
        data.flyType = flyType;
        data.flyTag = flyType == 1 ? "A" : null;
        data.latitude = "30.51021";
        data.longitude = "114.40233";
        data.absoluteH = "62";
        data.imgName = imgName;
        data.createTime = createTime;
        data.time = String.valueOf(time);
        data.status = 0;
        data.titleName = TOWER_TITLE;
        data.poleTypeName = "直线塔";
        data.poleTypeId = "tt1";
        data.total = 4;
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealm(data));
        File file = new File(card, "DCIM/100MEDIA/" + imgName);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[100]);
        file.setLastModified(time);
    }

    /** Hands what the child screen finished with to its caller. */
    public static void deliver(Activity caller, Intent request, Activity child) {
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps a date field and turns the picker's wheels (year, month, day) to the date, then OK. */
    public static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
