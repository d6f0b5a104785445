package com.ralsatro.xiaocai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksReq;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.ui.activity.LoginActivity;
import com.ralsatro.xiaocai.ui.activity.TaskActivity;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.telrevo.powerline.Login1Activity;
import com.telrevo.powerline.MainActivity;
import com.telrevo.powerline.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;

/** The stub servers, the logins as the program makes them, and waiting for the app's replies. */
public final class TaskTestHelper {

    public static void startServer() throws Exception {
        Server.start(19002, 26001, 8089, 19003);
    }

    public static void stopServer() throws Exception {
        Server.stop();
    }

    /** Runs the main looper, its clock moving, until done holds; replies come from OkHttp's threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static MainActivity sHome;

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the launcher: the app login, the home, then the inspection login; answers the Intent it ends with. */
    public static Intent login(String user, String password) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Login1Activity login1 = open(Login1Activity.class, next());
        ((EditText) login1.findViewById(com.telrevo.powerline.R.id.login1_username)).setText(user);
        ((EditText) login1.findViewById(com.telrevo.powerline.R.id.login1_password)).setText(password);
        login1.findViewById(com.telrevo.powerline.R.id.login1_button).performClick();
        await(login1::isFinishing);
        sHome = open(MainActivity.class, next());
        sHome.findViewById(com.telrevo.powerline.R.id.main_inspection).performClick();
        LoginActivity login = open(LoginActivity.class, next());
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        return next();
    }

    /** My tasks, opened from the home as the program opens it. */
    public static TaskActivity myTasks() {
        sHome.findViewById(com.telrevo.powerline.R.id.main_my_task).performClick();
        return open(TaskActivity.class, next());
    }

    public static Intent login() {
        return login("zhangwei", "xunjian2024");
    }

    /** Claims towers of a task through the app's client, as UnclaimedFragment sends it. */
    public static void claim(String taskId, String towerIds) {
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
            ReceivedLightTasksRes res = HttpServiceHelper.getApi().receiveLightTasks(null, GsonUtil.objectToMap(req))
                    .execute().body();
            assertTrue(BaseResponse.isSuccess(res));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands what the child screen finished with to its caller. */
    public static void deliver(Activity caller, Intent request, Activity child) {
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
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

    /** The text of the last toast the app showed (ToastUtil puts a TextView in it). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
