package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.telrevo.powerline.utils.routeplaning.RouteUtil;
import com.telrevo.powerline.widgt.MapRouteWidget;
import com.yanzhenjie.permission.bean.Tower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapRouteActivityTest {

    private static Tower tower(String name, double lon) {
        Tower t = new Tower();
        t.name = name;
        t.lat = 30.0;
        t.lon = lon;
        t.alt = 20;
        return t;
    }

    @Test
    public void towersTappedInAnyOrderGiveARouteFromOneEndOfTheLine() throws Exception {
        MapRouteActivity activity = Robolectric.buildActivity(MapRouteActivity.class).setup().get();
        MapRouteWidget widget = activity.findViewById(R.id.map_route_w);
        // as the add-tower dialog does for each tapped point
        List<Tower> towers = widget.getTowerList();
        towers.add(tower("L#4", 120.003));
        towers.add(tower("L#1", 120.000));
        towers.add(tower("L#3", 120.002));
        towers.add(tower("L#2", 120.001));

        SeekBar above = widget.findViewById(R.id.abovetower);
        above.setProgress(50);
        long end = System.currentTimeMillis() + 10000;
        while (activity.routeGenerateUti.routeWayPoint.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("L#1", towers.get(0).name);
        assertEquals("L#2", towers.get(1).name);
        assertEquals("L#3", towers.get(2).name);
        assertEquals("L#4", towers.get(3).name);
        assertEquals(70, towers.get(0).targetH, 1e-9);

        List<RouteUtil> route = activity.routeGenerateUti.routeWayPoint;
        assertTrue(route.size() >= 8);
        for (RouteUtil p : route) {
            assertEquals(30.0, p.routeLatLng.latitude, 0.0005);
        }
        // the sweep starts behind the first tower and ends beyond the last
        assertTrue(route.get(0).routeLatLng.longitude < 120.0005);
        assertTrue(route.get(route.size() - 1).routeLatLng.longitude > 120.0025);
        assertEquals(70, route.get(0).targetH, 1e-9);
    }
}
