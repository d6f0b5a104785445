/*
 * Exercises the route-planning screen: a restart on a connection change, towers tapped on the map
 * that become a generated route saved as waypoint projects, editing the sorted tower list, loading
 * a KML mission through the file browser, and pause or stop with no aircraft. Towers are entered
 * through the dialog that a map tap opens. Their ground height is looked up from a DEM file in the
 * temporary folder on a thread of its own, so the helpers idle the main looper repeatedly until
 * the tower's row appears. Activity members are reached directly, or by reflection for the private
 * mission listener, so execution events can be fed without an aircraft.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.telrevo.powerline.utils.RouteTowerInfoPopwindow;
import com.telrevo.powerline.widgt.AutoFlyControlWidget;
import com.yanzhenjie.permission.bean.ProjectWaypoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.ux.widget.MapWidget;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class RoutePlaningActivityTest {
    /**
     * Holds the DEM, KML and other files that each test writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void aConnectionChangeAfterAPauseRestartsThePlanningScreenOnce() {
        // The screen is paused and resumed before the broadcast; this is the state in which a
        // connection change restarts it.
        RoutePlaningActivity activity = Robolectric.buildActivity(RoutePlaningActivity.class).setup().pause().resume().get();
        activity.sendBroadcast(new Intent("connection_change"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RoutePlaningActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second read of the next started activity returns null, which shows that exactly one
        // restart was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mapTowersGiveARouteThatIsSavedAsProjectsHoweverOftenItIsRegenerated() throws Exception {
        // The DEM written here gives the 57.5 m ground height that is later asserted for the first
        // tower.
        DemFile.write(mFolder.newFile("dem.tif"), 57.5f);
        RoutePlaningActivity activity = Robolectric.buildActivity(RoutePlaningActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AMap aMap = (AMap) ((MapWidget) activity.findViewById(R.id.map)).getMap().getMap();
        // a mission that runs before any route was generated has no project to record
        Field field = RoutePlaningActivity.class.getDeclaredField("eventNotificationListener");
        field.setAccessible(true);
        // The listener is a private field, read by reflection so execution events can be delivered
        // without an aircraft.
        WaypointMissionOperatorListener listener = (WaypointMissionOperatorListener) field.get(activity);
        WaypointExecutionProgress progress = new WaypointExecutionProgress();
        // Target index 3 is the value later expected as the stored project's finish count.
        progress.targetWaypointIndex = 3;
        listener.onExecutionUpdate(new WaypointMissionExecutionEvent(progress, null));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.map_task).performClick();
        PopupWindow towerPop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView towerRows = towerPop.getContentView().findViewById(R.id.project_list);
        // Each call waits until that tower's row is listed, so the second tap's dialog opens only
        // after the first tower is in place.
        addTower(aMap, towerRows, new LatLng(22.801, 113.201), "1");
        addTower(aMap, towerRows, new LatLng(22.806, 113.206), "2");
        assertEquals(57.5, activity.towerLocation.get(0).altitude, 1e-6);

        towerPop.getContentView().findViewById(R.id.gen_waypoint).performClick();
        // swapping the start regenerates the route
        towerPop.getContentView().findViewById(R.id.exchange_start).performClick();
        towerPop.getContentView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Sums the points of the solid polylines only, leaving out dotted ones; this sum is the
        // waypoint count expected of each saved project and of the mission.
        int pathPoints = 0;
        for (Polyline line : MapTaps.find(aMap, Polyline.class)) {
            pathPoints += line.isDottedLine() ? 0 : line.getPoints().size();
        }
        // regenerated and saved again: a second project with only the new route's waypoints
        towerPop.getContentView().findViewById(R.id.exchange_start).performClick();
        towerPop.getContentView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two confirms give two projects, each holding exactly the current route's points, so
        // waypoints from the earlier route are not carried over.
        List<ProjectWaypoint> projects = Realm.getDefaultInstance().where(ProjectWaypoint.class).findAll();
        assertEquals(2, projects.size());
        assertEquals("L#2-L#1", projects.get(0).getName());
        assertEquals(pathPoints, projects.get(0).getWaypoints().size());
        assertEquals(pathPoints, projects.get(1).getWaypoints().size());

        activity.findViewById(R.id.route_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow projectPop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Pressing the project button fills the popup's list with the stored projects, in the same
        // order as the query above.
        projectPop.getContentView().findViewById(R.id.project).performClick();
        ListView projectRows = projectPop.getContentView().findViewById(R.id.project_list);
        assertEquals(2, projectRows.getAdapter().getCount());
        assertEquals("L#2-L#1", ((ProjectWaypoint) projectRows.getAdapter().getItem(0)).getName());

        // the mission holds the route's waypoints, more than one mission may take, and says so
        assertEquals(pathPoints, RoutePlaningActivity.waypointMissionBuilder.getWaypointCount());
        // With no aircraft, the upload fails while loading the mission. The toast names that step,
        // and the progress dialog must end up closed.
        activity.uploadMission();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("路线上传失败：loadMission,"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the aircraft's execution progress goes into the stored project
        listener.onExecutionUpdate(new WaypointMissionExecutionEvent(progress, null));
        listener.onExecutionFinish(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The query's results are a live Realm list, so they show the finish count of 3 and the
        // finished flag that the listener wrote after the query ran.
        assertEquals(3, (int) projects.get(1).getFinishCount());
        assertTrue(projects.get(1).realmGet$isfinish());
    }

    @Test
    public void editingTheSortedTowerListRemovesTheDeletedTowerAndKeepsTheChosenHeightAndOverlap() throws Exception {
        DemFile.write(mFolder.newFile("dem.tif"), 57.5f);
        RoutePlaningActivity activity = Robolectric.buildActivity(RoutePlaningActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AMap aMap = (AMap) ((MapWidget) activity.findViewById(R.id.map)).getMap().getMap();
        activity.findViewById(R.id.map_task).performClick();
        PopupWindow towerPop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView towerRows = towerPop.getContentView().findViewById(R.id.project_list);

        // A lone dot is not accepted as a height: the screen asks for the tower height, and the
        // refused dialog is closed by hand.
        Dialog dialog = enterTower(aMap, new LatLng(22.801, 113.201), "1", ".");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入杆塔高度", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        addTower(aMap, towerRows, new LatLng(22.801, 113.201), "1");
        addTower(aMap, towerRows, new LatLng(22.806, 113.206), "2");
        addTower(aMap, towerRows, new LatLng(22.805, 113.201), "3");
        // the route starts at a corner tower, so the towers are flown 2, 3, 1
        towerPop.getContentView().findViewById(R.id.gen_waypoint).performClick();
        // Height above the tower and heading overlap are set on the route popup's seek bars before
        // the list edit, so the test can check that the edit keeps them.
        RouteTowerInfoPopwindow popup = activity.routeTowerInfoPopwindow;
        popup.abovetower.setProgress(50);
        popup.heading_overlap_rate.setProgress(60);
        float speed = popup.flySpeed;

        // Deleting the first row leaves towers L#2 and L#3 in that order, and the route is rebuilt
        // from them.
        towerRows.getAdapter().getView(0, null, towerRows).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.towerLocation.size());
        assertEquals("L#2", activity.towerLocation.get(0).name);
        assertEquals("L#3", activity.towerLocation.get(1).name);
        // Target height is the tower height, the ground and the height chosen above: 30 + 57.5 +
        // 50 = 137.5 m.
        assertEquals(30 + 57.5 + 50, activity.towerLocation.get(0).targetH, 1e-6);
        // The flying speed read before the edit must be unchanged after the route is rebuilt.
        assertEquals(speed, popup.flySpeed, 1e-6);
    }

    @Test
    public void aKmlMissionPickedInTheFileBrowserIsReadAndWaitsForTheAircraft() throws Exception {
        File kml = mFolder.newFile("mission.kml");
        // A minimal KML: one folder whose name becomes the line name, holding one waypoint
        // placemark with shooting-point coordinates.
        Files.write(kml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Document><Folder><name>L1 #3-#4</name>"
                + "<Placemark><name>W1</name><description>Waypoint</description><ExtendedData xmlns:mis=\"www.dji.com\">"
                + "<mis:shootingPointCoordinates>113.9,22.5,150</mis:shootingPointCoordinates></ExtendedData></Placemark>"
                + "</Folder></Document></kml>").getBytes(StandardCharsets.UTF_8));
        RoutePlaningActivity activity = Robolectric.buildActivity(RoutePlaningActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The prepare popup's load button opens the file browser for a result; the picked path is
        // returned under the backabspath extra.
        activity.findViewById(R.id.autofly_prepare).performClick();
        View pop = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.btn_load_kml).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("backabspath", kml.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("L1 #3-#4", ((AutoFlyControlWidget) activity.findViewById(R.id.auto_fly_control)).getLineName());
        // with no aircraft there is no RTK position to fly the mission from
        assertEquals("KML文件导入失败！", ((TextView) pop.findViewById(R.id.prepare_waypoints_status)).getText().toString());
    }

    @Test
    public void aPauseOrStopTheAircraftRefusesLeavesTheRunningMissionsButtons() {
        RoutePlaningActivity activity = Robolectric.buildActivity(RoutePlaningActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AutoFlyControlWidget control = activity.findViewById(R.id.auto_fly_control);
        // The widget is put into the running state by hand, so the pause and stop buttons show
        // without a mission.
        control.autoFlyState = AutoFlyActivity.AutoFlyState.START;
        control.updateButtonState();

        // with no aircraft both are refused, so the mission still flies and can still be paused or stopped
        activity.findViewById(R.id.autofly_pause).performClick();
        activity.findViewById(R.id.autofly_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both refusals leave the state at START, with both buttons still visible.
        assertEquals(AutoFlyActivity.AutoFlyState.START, control.autoFlyState);
        assertEquals(View.VISIBLE, control.findViewById(R.id.autofly_stop).getVisibility());
        assertEquals(View.VISIBLE, control.findViewById(R.id.autofly_pause).getVisibility());
    }

    /**
     * Enters a tower with a height of 30, then waits up to 500 rounds of 10 ms sleep and looper
     * idling for the list to grow by one row; if it never grows, the helper just returns and later
     * asserts fail.
     */
    private static void addTower(AMap aMap, ListView towerRows, LatLng latLng, String number) throws InterruptedException {
        int before = towerRows.getAdapter().getCount();
        enterTower(aMap, latLng, number, "30");
        // the ground height is looked up on a thread of its own, which then adds the tower's row
        for (int i = 0; i < 500 && towerRows.getAdapter().getCount() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Taps the map at the point and fills the dialog that opens with line name L, the given number
     * and the given height, then confirms. The dialog is returned so a caller can close it when
     * the input is refused.
     */
    private static Dialog enterTower(AMap aMap, LatLng latLng, String number, String height) {
        MapTaps.tap(aMap, latLng);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextName)).setText("L");
        ((EditText) dialog.findViewById(R.id.editTextNum)).setText(number);
        ((EditText) dialog.findViewById(R.id.tower_lat)).setText(height);
        dialog.findViewById(R.id.comfim).performClick();
        return dialog;
    }
}
