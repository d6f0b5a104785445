package com.ralsatro.xiaocai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListReq;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksReq;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.ui.activity.LoginActivity;
import com.ralsatro.xiaocai.ui.activity.UAVMainActivity;
import com.telrevo.powerline.Login1Activity;
import com.telrevo.powerline.MainActivity;
import com.telrevo.powerline.SplashActivity;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.function.Supplier;
import java.util.stream.Stream;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * The program's start for the inspection screens' tests: launcher, app login, home screen,
 * inspection login (all against the stub servers), and the bounded waits the server calls need.
 */
public final class InspectionStart {

    public static final String TOWER_TITLE = "交流110kV-110kV东湖线-东湖线#1";

    private InspectionStart() {
    }

    /** Idles the main looper until the probe gives a value (non-null, not false); at most 20 s. */
    public static <T> T await(Supplier<T> probe) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out (last toast: " + latestToast() + ")");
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
    public static Intent signIn(String user, String password) {
        XiaoCaiApp.getInstance().clearData(); // signed out, as a new process is (the singleton outlives a test)
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login1 = start(Login1Activity.class, nextStarted());
        type(login1, com.telrevo.powerline.R.id.login1_username, user);
        type(login1, com.telrevo.powerline.R.id.login1_password, password);
        login1.findViewById(com.telrevo.powerline.R.id.login1_button).performClick();
        Activity home = start(MainActivity.class, await(InspectionStart::nextStarted));
        home.findViewById(com.telrevo.powerline.R.id.main_inspection).performClick();
        Activity login = start(LoginActivity.class, nextStarted());
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        Intent main = await(InspectionStart::nextStarted);
        assertEquals(UAVMainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Claims towers as the claim screen does and caches the reply in Realm as it does. */
    public static void claim(String taskId, String towerIds) throws IOException {
        ReceivedLightTasksReq req = new ReceivedLightTasksReq();
        req.systemCode = "SGUAV";
        ReceivedLightTasksReq.SysParamDatas datas = new ReceivedLightTasksReq.SysParamDatas();
        datas.apiUrl = "api/task/receiveAndDownloadTaskTowers";
        datas.businessCode = "";
        datas.paramData = new ReceivedLightTasksReq.SysParamDatas.ParamData();
        datas.paramData.taskId = taskId;
        datas.paramData.towerId = towerIds;
        req.sysParams = GsonUtil.objectToStr(datas);
        ReceivedLightTasksRes res = HttpServiceHelper.getApi().receiveLightTasks(null, GsonUtil.objectToMap(req))
                .execute().body();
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
}
