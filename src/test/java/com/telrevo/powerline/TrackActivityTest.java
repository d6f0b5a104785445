/*
 * Checks TrackActivity, reached through the ARouter path "/inspection/track" with a list of
 * waypoints. It covers the summary text, the leg list with its warning for points closer than 0.5
 * m, and the vertex positions TrackRender builds. Each waypoint gives three floats: x to the north
 * and y to the east, each axis scaled so that its largest offset is 0.8, and then a height value.
 * The second test builds TrackRender directly to check heights, including a route flown level.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrevo.powerline.track.TrackRender;
import com.yanzhenjie.permission.bean.RowDataLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

    /**
     * Coordinates are stored as strings, and the photo count is the number of yawData entries.
     */
    private static RowDataLocal row(double lat, double lon, String h, int photos) {
        RowDataLocal row = new RowDataLocal();
        row.latitude = String.valueOf(lat);
        row.longitude = String.valueOf(lon);
        row.absoluteH = h;
        row.yawData = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            row.yawData.add(new RowDataLocal.YawDataDTO());
        }
        return row;
    }

    /**
     * Looks only at fields declared on the target's own runtime class.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void trackRouteShowsSummaryLegsAndPlacesPointsByBearing() throws Exception {
        ArrayList<RowDataLocal> rows = new ArrayList<>();
        rows.add(row(30.0, 114.0, "50", 0));
        rows.add(row(29.999, 114.0, "50", 0));     // south of the first point
        rows.add(row(30.00063, 114.000727, "50", 2)); // north-east of the first point, two photos
        rows.add(row(30.00063, 114.000727, "50.3", 0)); // 0.3 m above the third: too close
        // ARouter starts the activity from the application. After idling, the intent is taken back
        // and used to build the activity, so the extras arrive.
        ARouter.getInstance().build("/inspection/track")
                .withSerializable("rowDataLocals", rows)
                .withString("titleName", "东湖线#1")
                .navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();

        String summary = ((TextView) activity.findViewById(R.id.name_tv)).getText().toString();
        // Four waypoints with 2 photos from the third row. Roughly 111 m south, about 194 m back
        // north-east and 0.3 m up fall in the 300 to 309.9 m the pattern allows.
        assertTrue(summary, summary.matches("(?s)东湖线#1\n已有航迹三维展示，航点数：4个，拍照数：2张，总里程：30\\d\\.\\d米"));
        RecyclerView legs = activity.findViewById(R.id.des_rv);
        // The leg list stays hidden until des_tv is tapped.
        assertEquals(View.GONE, legs.getVisibility());
        activity.findViewById(R.id.des_tv).performClick();
        assertEquals(View.VISIBLE, legs.getVisibility());
        assertEquals(4, legs.getAdapter().getItemCount());
        // Measuring and laying out gives the RecyclerView a size, so it creates child views. Child
        // 2 is the leg between points 3 and 4, which is flagged because 0.3 m is below 0.5 m.
        legs.measure(0, 0);
        legs.layout(0, 0, 1000, 2000);
        String last = ((TextView) legs.getChildAt(2)).getText().toString();
        assertEquals("第03个航点与第04个航点之间距离(0.3米)<0.5米;", last);

        // x (north) and y (east) of each point, scaled so the farthest is 0.8: the southern point
        // lies on the x axis, the north-eastern one as far north as its latitude says
        FloatBuffer points = (FloatBuffer) field(field(field(activity, "render"), "routePoint"), "vertexBuffer");
        assertEquals(-0.8f, points.get(3), 1e-3);
        assertEquals(0f, points.get(4), 1e-3);
        assertEquals(0.8f * 0.63f, points.get(6), 5e-3);
        assertEquals(0.8f, points.get(7), 1e-3);
    }

    @Test
    public void trackPointsRiseWithAltitudeAndAFlatStraightRouteIsStillPlaced() throws Exception {
        ArrayList<RowDataLocal> rows = new ArrayList<>();
        rows.add(row(30.0, 114.0, "40", 0));
        rows.add(row(30.001, 114.0, "60", 0)); // due north, 20 m higher
        // TrackRender can be built from rows alone, without the activity.
        FloatBuffer points = (FloatBuffer) field(field(new TrackRender(rows), "routePoint"), "vertexBuffer");
        // Index 2 and index 5 are the two heights. The lower point at 40 m gets -0.65 and the one
        // at 60 m gets 0.5; due north puts the second point at x 0.8 and y 0.
        assertEquals(-0.65f, points.get(2), 1e-3);
        assertEquals(0.8f, points.get(3), 1e-3);
        assertEquals(0f, points.get(4), 1e-3);
        assertEquals(0.5f, points.get(5), 1e-3);

        // With no height range at all, both points are still placed, each at -0.65.
        rows.get(1).absoluteH = "40"; // the same route flown level
        points = (FloatBuffer) field(field(new TrackRender(rows), "routePoint"), "vertexBuffer");
        assertEquals(-0.65f, points.get(2), 1e-3);
        assertEquals(-0.65f, points.get(5), 1e-3);
    }
}
