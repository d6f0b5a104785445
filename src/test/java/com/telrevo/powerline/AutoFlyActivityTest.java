/*
 * Loads a route file through the auto-flight prepare popup with no aircraft attached. The test
 * writes a two-point route to a temporary file and returns its path from the file browser as the
 * activity result. It then checks the status text, the counts and the waypoints built from the
 * file. Uploading stops at the RTK check, and the progress button's dialog opens either the shot
 * data list or the album.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrevo.powerline.widgt.AutoFlyPrepareWindowsPT;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointActionType;

@RunWith(RobolectricTestRunner.class)
public class AutoFlyActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void aRouteFilePickedInTheBrowserBecomesWaypointsAndUploadWaitsForTheAircraft() throws Exception {
        // Both points belong to the same line and tower; the first carries two yaw entries and the
        // second none, so the route has two waypoints and two photos.
        File route = mFolder.newFile("route.json");
        Files.write(route.toPath(), ("[{\"line\":\"L1\",\"tower\":\"7\",\"latitude\":\"22.5\",\"longitude\":\"113.9\","
                + "\"absoluteH\":\"120.5\",\"yawData\":[{\"guideListName\":\"大号侧\",\"uavYaw\":45.7,\"gimbalPitch\":-30},"
                + "{\"guideListName\":\"小号侧\",\"uavYaw\":-90,\"gimbalPitch\":-45}]},"
                + "{\"line\":\"L1\",\"tower\":\"7\",\"latitude\":\"22.501\",\"longitude\":\"113.901\",\"absoluteH\":\"121\",\"yawData\":[]}]")
                .getBytes(StandardCharsets.UTF_8));
        AutoFlyActivity activity = Robolectric.buildActivity(AutoFlyActivity.class).setup().get();
        // Flushes work posted during setup so the RTK tip shows its initial state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rtk_tip_tv).getVisibility());

        activity.findViewById(R.id.autofly_prepare).performClick();
        View pop = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        // With no aircraft, the popup asks for one to be connected.
        assertEquals("请连接飞行器", text(pop, R.id.prepare_waypoints_status));

        pop.findViewById(R.id.btn_load_kml).performClick();
        // The load button opens the file browser for a result; answering with backabspath feeds
        // the route file back to the popup.
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.amaze.filemanager.ui.activities.MainActivity.class.getName(), browse.getComponent().getClassName());
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("backabspath", route.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("文件导入成功！", text(pop, R.id.prepare_waypoints_status));
        // Both points become waypoints, and only the first point's two yaw entries add photos.
        assertEquals("2", text(pop, R.id.waypoint_cnt));
        assertEquals("2", text(pop, R.id.photo_cnt));
        assertEquals(Arrays.asList("大号侧", "小号侧"), AutoFlyPrepareWindowsPT.guideName);
        // each yaw entry: turn the aircraft, pitch the gimbal, take a photo
        Waypoint first = activity.autoFlyControlWidget.getAutoFlyPrepareWindowsPT().WaypointabsoluteH.get(0);
        assertEquals(120.5f, first.altitude, 1e-6);
        // Two yaw entries times three actions gives six: rotate 45, pitch -30, photo, rotate -90,
        // pitch -45, photo. The yaw of 45.7 arrives as 45, and index 4 is the second pitch.
        assertEquals(6, first.waypointActions.size());
        assertEquals(WaypointActionType.ROTATE_AIRCRAFT, first.waypointActions.get(0).actionType);
        assertEquals(45, first.waypointActions.get(0).actionParam);
        assertEquals(-45, first.waypointActions.get(4).actionParam);
        assertEquals(WaypointActionType.START_TAKE_PHOTO, first.waypointActions.get(5).actionType);

        // Upload stops at the RTK check because no aircraft supplies a fix.
        pop.findViewById(R.id.btn_upload_waypoints).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RTK信号未准备好！", text(pop, R.id.prepare_waypoints_status));

        // the progress button offers the shot data and the photos
        activity.findViewById(R.id.jindu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.data_btn).performClick();
        assertEquals(ShootDataListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.jindu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View pop, int id) {
        return ((TextView) pop.findViewById(id)).getText().toString();
    }
}
