/*
 * Drives the route-planning map screen under Robolectric. Towers are placed on the MapRouteWidget
 * either by appending to its tower list or by tapping the AMap and filling the add-tower dialog;
 * the seek bar or the dialog's confirm button then produces a route. Because route building runs
 * off the main thread, the tests either poll the activity's routeGenerateUti until waypoints
 * appear or idle every background looper before the main one. Assertions cover tower order along
 * the line, target heights, waypoint positions, the drawn markers and polylines, and the status
 * text when an upload is tried with no aircraft connected.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.telrevo.powerline.utils.routeplaning.RouteUtil;
import com.telrevo.powerline.widgt.MapRouteWidget;
import com.yanzhenjie.permission.bean.Tower;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.keysdk.DJIKey;
import dji.keysdk.ProductKey;
import dji.ux.widget.MapWidget;

@RunWith(RobolectricTestRunner.class)
public class MapRouteActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Every tower sits at latitude 30 with altitude 20, so longitude alone sets its place along
     * the line.
     */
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
        // Towers are added out of longitude order. The assertions below expect the list re-sorted
        // west to east, with L#1 first.
        towers.add(tower("L#4", 120.003));
        towers.add(tower("L#1", 120.000));
        towers.add(tower("L#3", 120.002));
        towers.add(tower("L#2", 120.001));

        SeekBar above = widget.findViewById(R.id.abovetower);
        // The asserted target height of 70 is the tower altitude of 20 plus this progress value of
        // 50.
        above.setProgress(50);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds for waypoints from the generating thread. The extra 200 ms
        // and the main-looper idle then run whatever that thread posted to the main thread.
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
        // Four towers on a line at latitude 30 must give at least eight waypoints, each within
        // 0.0005 degrees of that latitude.
        assertTrue(route.size() >= 8);
        for (RouteUtil p : route) {
            assertEquals(30.0, p.routeLatLng.latitude, 0.0005);
        }
        // the sweep starts behind the first tower and ends beyond the last
        assertTrue(route.get(0).routeLatLng.longitude < 120.0005);
        assertTrue(route.get(route.size() - 1).routeLatLng.longitude > 120.0025);
        assertEquals(70, route.get(0).targetH, 1e-9);
    }

    @Test
    public void tappedTowersGetDemHeightsAndARouteWhoseUploadNeedsAnAircraft() throws Exception {
        // Writes a ground-height file into the temporary folder with 57.5 as its value.
        DemFile.write(mFolder.newFile("dem.tif"), 57.5f);
        MapRouteActivity activity = Robolectric.buildActivity(MapRouteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AMap aMap = (AMap) ((MapWidget) activity.findViewById(R.id.map)).getMap().getMap();
        MapRouteWidget routeWidget = activity.findViewById(R.id.map_route_w);

        // the middle tower first: markers are numbered in route order, from a corner tower
        addTower(aMap, routeWidget, new LatLng(22.801, 113.201), "2", "30");
        addTower(aMap, routeWidget, new LatLng(22.802, 113.202), "3", "30");
        // The corner tower at 22.800 is added last, yet it is expected to get marker 0.
        addTower(aMap, routeWidget, new LatLng(22.800, 113.200), "1", "30");
        List<Tower> towers = routeWidget.getTowerList();
        for (Tower t : towers) {
            // Ground height 57.5 is read from the file. The target height of 117.5 is the entered
            // 30, plus 57.5, plus a further 30.
            assertEquals(57.5, t.altitude, 1e-6);
            assertEquals(30 + 57.5 + 30, t.targetH, 1e-6);
        }
        // numbered markers from 0 in route order, a dotted outline and the red waypoint path
        List<String> markers = new ArrayList<>();
        for (Marker m : MapTaps.find(aMap, Marker.class)) {
            markers.add(m.getSnippet() + "@" + m.getPosition().latitude);
        }
        assertTrue(markers.containsAll(Arrays.asList("0@22.8", "1@22.801", "2@22.802")));
        List<Polyline> lines = MapTaps.find(aMap, Polyline.class);
        assertEquals(2, lines.size());
        // One of the two lines is the dotted outline. The other is the waypoint path, whose points
        // must equal the mission's waypoint list.
        Polyline path = lines.get(0).isDottedLine() ? lines.get(1) : lines.get(0);
        assertTrue(!path.isDottedLine() && path.getPoints().size() >= 2);
        assertEquals(activity.routeGenerateUti.wayPointMission, path.getPoints());

        routeWidget.findViewById(R.id.btn_upload_waypoints).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no aircraft connected, the upload ends with the not-connected error shown in the
        // status text.
        assertEquals(DJIError.NOT_CONNECTED, ((TextView) routeWidget.findViewById(R.id.status_tv)).getText().toString());
    }

    @Test
    public void anM300RouteIsLoadedAndItsUploadNeedsAnAircraft() throws Exception {
        MapRouteActivity activity = Robolectric.buildActivity(MapRouteActivity.class).setup().get();
        MapRouteWidget widget = activity.findViewById(R.id.map_route_w);
        List<Tower> towers = widget.getTowerList();
        towers.add(tower("L#1", 120.000));
        towers.add(tower("L#2", 120.001));
        ((SeekBar) widget.findViewById(R.id.abovetower)).setProgress(50);
        long end = System.currentTimeMillis() + 10000;
        while (activity.routeGenerateUti.routeWayPoint.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // the aircraft reports an M300, which flies the V2 mission
        DJIKey modelKey = ProductKey.create(ProductKey.MODEL_NAME);
        // transformValue takes the M300 model as the value read for the model key, and
        // updateWidget applies it before the upload.
        widget.transformValue(Model.MATRICE_300_RTK, modelKey);
        widget.updateWidget(modelKey);

        widget.findViewById(R.id.btn_upload_waypoints).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DJIError.NOT_CONNECTED, ((TextView) widget.findViewById(R.id.status_tv)).getText().toString());
    }

    /**
     * The height string goes into the field with id tower_lat. Confirming adds the tower, and
     * idling the route thread then has its heights and route ready for the caller's assertions.
     */
    private void addTower(AMap aMap, MapRouteWidget routeWidget, LatLng latLng, String number, String height) {
        MapTaps.tap(aMap, latLng);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextName)).setText("L");
        ((EditText) dialog.findViewById(R.id.editTextNum)).setText(number);
        ((EditText) dialog.findViewById(R.id.tower_lat)).setText(height);
        dialog.findViewById(R.id.comfim).performClick();
        idleRouteThread();
    }

    /** The screen looks up ground heights and rebuilds the route on its own thread. */
    private static void idleRouteThread() {
        // Background loopers are idled first so their work posts to the main looper; the main
        // looper is idled last so those posts run.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
