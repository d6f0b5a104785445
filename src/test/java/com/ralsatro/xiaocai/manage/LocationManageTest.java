package com.ralsatro.xiaocai.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsatro.xiaocai.InspectionStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class LocationManageTest {

    @Before
    public void startServer() throws Exception {
        Server.start(19002, 26001, 8089, 19003);
    }

    @After
    public void stopServer() throws Exception {
        Server.stop();
    }

    /** The login starts the position report; with no aircraft connected it posts nothing, silently. */
    @Test
    public void withNoAircraftNothingIsPostedOrShown() throws Exception {
        InspectionStart.signIn("zhangwei", "xunjian2024");
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Server.locations().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
