/*
 * Signs in through InspectionStart under its server rule, empties the task-related Realm tables,
 * and claims task "k1" for two towers. It then opens UAVMainActivity's map tab. The towers must
 * appear as overlay points titled with their pole names, in the order they were claimed. Tapping
 * the second point must start FlyTaskActivity and leave that tower and task in DataHelper's
 * execute data.
 */
package com.telrevo.powerline.fragment;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.fragment;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.ui.activity.UAVMainActivity;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A 1280 by 800 dp configuration, so the layout for that screen size is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // the tablet the app runs on
public class TaskMapFragmentTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /** Map tab: claimed towers are points on the map; tapping one opens the flight of its task. */
    @Test
    public void claimedTowersAreMarkedAndATapOpensTheFlight() throws Exception {
        // The returned intent is the one UAVMainActivity is built from.
        Intent signedIn = InspectionStart.signIn("zhangwei", "xunjian2024");
        // Clears earlier Realm data so the overlay shows only the towers of this claim.
        InspectionStart.clearRealm(RealmParamData.class, WaitExcuteRealmData.class, TownerRealmData.class);
        // Claims towers T101 and T103 under task "k1"; they are expected as 东湖线#1 and 东湖线#3.
        InspectionStart.claim("k1", "T101,T103");
        UAVMainActivity main = Robolectric.buildActivity(UAVMainActivity.class, signedIn).setup().get();
        main.findViewById(R.id.map_ly).performClick();
        // The fragment is fetched through await after the tab click, and the overlay is read the
        // same way from its private pointOverlay field.
        TaskMapFragment map = await(() -> fragment(main.getSupportFragmentManager(), TaskMapFragment.class));

        MultiPointOverlay points = await(() -> ReflectionHelpers.getField(map, "pointOverlay"));
        List<String> towers = new ArrayList<>();
        for (MultiPointItem item : points.getItems()) {
            towers.add(item.getTitle());
        }
        assertEquals("[东湖线#1, 东湖线#3]", towers.toString());

        ((AMap.OnMultiPointClickListener) map).onPointClick(points.getItems().get(1));
        Intent flight = await(InspectionStart::nextStarted);
        assertEquals("com.telrevo.powerline.FlyTaskActivity", flight.getComponent().getClassName());
        // The tapped tower's pole name and the claimed task id end up in DataHelper's execute
        // data.
        assertEquals("东湖线#3", DataHelper.getIntance().getExcuteData().poles.poleName);
        assertEquals("k1", DataHelper.getIntance().getExcuteData().mTaskId);
    }
}
