/*
 * Opens a new point-cloud task the way a user does and checks that its mission upload waits for
 * the aircraft's RTK fix. The list's add button starts the point-cloud screen for a result, and
 * that intent is used to build the screen. Pressing prepare shows the ready panel, and pressing
 * upload then shows the RTK-positioning toast. The main looper is idled after setup and after
 * upload, so posted work and the toast have run before the asserts.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointCloudActivityTest {

    @Test
    public void aNewPointCloudTaskOpensAndItsMissionUploadWaitsForTheAircraftsRtk() {
        PointCloudListActivity list = Robolectric.buildActivity(PointCloudListActivity.class).setup().get();
        list.findViewById(R.id.add_tv).performClick();
        // The screen is started for a result, so its intent comes from the started-for-result
        // record and is not built here.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        PointCloudActivity activity = Robolectric.buildActivity(PointCloudActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View state = activity.findViewById(R.id.auto_fly_state_w);
        state.findViewById(R.id.autofly_prepare).performClick();
        View ready = activity.findViewById(R.id.auto_fly_ready_ly);
        assertEquals(View.VISIBLE, ready.getVisibility());
        ready.findViewById(R.id.btn_upload_waypoints).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RTK定位中...", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
