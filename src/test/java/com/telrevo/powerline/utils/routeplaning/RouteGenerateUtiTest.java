/*
 * Puts two towers about 960 m apart on the same latitude into RouteGenerateUti. The test checks
 * the corridor rectangle built around their line, then the sweep path created inside it. It also
 * checks that the sweep's first and last waypoints take the target heights of the first and last
 * towers.
 */
package com.telrevo.powerline.utils.routeplaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.yanzhenjie.permission.bean.Tower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteGenerateUtiTest {

    /**
     * Sets only the fields the route code reads here: position and target height.
     */
    private static Tower tower(double lat, double lon, double targetH) {
        Tower t = new Tower();
        t.lat = lat;
        t.lon = lon;
        t.targetH = targetH;
        return t;
    }

    @Test
    public void corridorAroundAnEastwardLineSweepsBetweenItsSides() {
        List<Tower> towers = new ArrayList<>();
        towers.add(tower(30.0, 120.00, 20));
        towers.add(tower(30.0, 120.01, 30));
        RouteGenerateUti route = new RouteGenerateUti();
        // Both setters get the same list.
        route.setTowerLocation(towers);
        route.setTower(towers);

        // The arguments are in kilometres, as the later comment's 30 m and 40 m show. Each corner
        // then lies sqrt(30² + 40²) = 50 m from its tower, which the loop checks to within 1.5 m.
        List<LatLng> polygon = route.createRectangle(0.03, 0.04);
        assertEquals(5, polygon.size());
        assertEquals(polygon.get(0), polygon.get(4));
        for (int i = 0; i < 4; i++) {
            // Corners 0 and 3 belong to the western tower and 1 and 2 to the eastern one.
            LatLng tower = i == 0 || i == 3 ? new LatLng(30.0, 120.00) : new LatLng(30.0, 120.01);
            assertEquals(50, AMapUtils.calculateLineDistance(tower, polygon.get(i)), 1.5);
        }
        // the line runs east: the corners stand 40 m north and south of it, 30 m beyond each tower
        assertTrue(polygon.get(0).latitude > 30.0 && polygon.get(3).latitude < 30.0);
        assertTrue(polygon.get(0).longitude < 120.0 && polygon.get(1).longitude > 120.01);

        List<LatLng> path = route.creatWayPointMission(30);
        // The returned path and routeWayPoint are expected to run in step, one waypoint per point.
        assertEquals(path.size(), route.routeWayPoint.size());
        assertTrue(path.size() >= 4);
        for (LatLng p : path) {
            // 0.0005 degrees of latitude is about 55 m, a little more than the 40 m half-width of
            // the corridor.
            assertTrue(Math.abs(p.latitude - 30.0) < 0.0005);
        }
        // The first waypoint takes the first tower's height of 20 and the last takes the second
        // tower's height of 30.
        assertEquals(20, route.routeWayPoint.get(0).targetH, 1e-9);
        assertEquals(30, route.routeWayPoint.get(path.size() - 1).targetH, 1e-9);
    }
}
