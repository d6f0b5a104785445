package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.help.DataHelper;
import com.telrevo.powerline.widgt.FlyInfoWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FlyTaskActivityTest {

    @Test
    public void aStartedTaskShowsThePolesShootingPointsAndTheMenuAddsArresterPoints() throws Exception {
        // as the execute list hands a task over before opening the flight screen
        String guide = "[{\\\"id\\\":\\\"g1\\\",\\\"name\\\":\\\"左相导线\\\",\\\"num\\\":2},"
                + "{\\\"id\\\":\\\"g2\\\",\\\"name\\\":\\\"中相导线\\\",\\\"num\\\":2},"
                + "{\\\"id\\\":\\\"g3\\\",\\\"name\\\":\\\"右相导线\\\",\\\"num\\\":1}]";
        WaiteExcuteData task = new Gson().fromJson("{\"mTaskId\":\"t1\",\"mGuideType\":\"1\",\"mPolesIndex\":0,"
                + "\"businessRes\":{\"data\":{\"data\":{\"taskId\":\"t1\",\"poles\":[{\"poleId\":\"p1\",\"poleName\":\"#12\","
                + "\"voltName\":\"110kV\",\"lineName\":\"L1\",\"poleTypeId\":\"z\",\"flightGuide\":\"" + guide + "\"}]}}}}",
                WaiteExcuteData.class);
        DataHelper.getIntance().sendAllWaiteExcuteData(new ArrayList<>(Collections.singletonList(task)), task);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/inspection/fly_task").navigation(list, 1);
        // the route's interceptors run on ARouter's pool, which then starts the screen on the main thread
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(list).getNextStartedActivityForResult();
        }
        Intent intent = started.intent;

        FlyTaskActivity activity = Robolectric.buildActivity(FlyTaskActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView points = activity.findViewById(R.id.task_list_w).findViewById(R.id.rv);
        assertEquals(3, points.getAdapter().getItemCount());
        assertEquals(5, ((FlyInfoWidget) activity.findViewById(R.id.fly_info_w)).getTotalPh());

        activity.findViewById(R.id.add_point).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem arrester = menu.getMenu().findItem(R.id.check1);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(arrester);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, points.getAdapter().getItemCount());
        assertTrue(task.businessRes.data.data.poles.get(0).flightGuide.contains("中相避雷器"));

        // study mode shows its tags panel and waits for an RTK fix, which needs the aircraft
        activity.findViewById(R.id.fly_type_w).findViewById(R.id.study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.study_task_widgt).getVisibility());
        assertEquals("RTK定位中...", ((TextView) activity.findViewById(R.id.rtk_point_tv)).getText().toString());
    }
}
