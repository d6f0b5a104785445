/*
 * Checks the periodic aircraft position report that LocationManage sends to the inspection server.
 * Without shadows no aircraft is connected, so nothing is posted and no toast appears. With both
 * shadows, a connected M300 at a fixed coordinate is reported, yet nothing is posted until an
 * inspection user signs in. After sign-in, one post carries that user's id, the latitude and the
 * model name. Progress is driven by advancing the main looper's clock and sleeping briefly so
 * network threads can answer.
 */
package com.ralsatro.xiaocai.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.config.XiaoCaiApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.product.Model;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.lidar.Lidar;
import dji.sdk.products.Aircraft;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class LocationManageTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /** A connected aircraft of that model and nothing more. */
    static class TestAircraft extends Aircraft {
        /**
         * Fixed at construction and returned unchanged by getModel, so the report sees this model.
         */
        private final Model mModel;

        TestAircraft(Model model) {
            mModel = model;
        }

        @Override
        public Model getModel() {
            return mModel;
        }

        @Override
        public boolean isConnected() {
            // Always connected, so the report treats the product as present.
            return true;
        }

        // the parts the report does not use
        @Override public FlightController getFlightController() { return null; }
        @Override public RemoteController getRemoteController() { return null; }
        @Override public List<Lidar> getLidars() { return null; }
        @Override public AirLink getAirLink() { return null; }
        @Override public Battery getBattery() { return null; }
        @Override public Camera getCamera() { return null; }
        @Override public Camera getCameraWithComponentIndex(int index) { return null; }
        @Override public Gimbal getGimbal() { return null; }
        @Override public void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback c) { }
    }

    /** A connected M300 that reports where it is (the SDK stand-in never has one). */
    @Implements(value = DJISDKManager.class, isInAndroidSdk = false)
    public static class ShadowConnectedAircraft {
        @Implementation
        protected BaseProduct getProduct() {
            // Returns a new aircraft on every call; isInAndroidSdk = false lets Robolectric shadow
            // this SDK class.
            return new TestAircraft(Model.MATRICE_300_RTK);
        }
    }

    @Implements(value = KeyManager.class, isInAndroidSdk = false)
    public static class ShadowAircraftLocation {
        @Implementation
        protected Object getValue(DJIKey key) {
            // Answers every key with this same coordinate, so any other value read through
            // KeyManager also gets this object.
            return new LocationCoordinate3D(30.51021, 114.40233, 60f);
        }
    }

    /** The login starts the position report; with no aircraft connected it posts nothing, silently. */
    @Test
    public void withNoAircraftNothingIsPostedOrShown() throws Exception {
        InspectionStart.signIn("zhangwei", "xunjian2024");
        // Counts the toasts shown so far, so only toasts raised by the report would change the
        // count.
        int toasts = ShadowToast.shownToastCount();
        // Moves the looper clock a minute ahead so any report timers would fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Gives real time to work on background threads, whose callbacks the next idle then runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The server saw no location posts.
        assertEquals(0, Server.locations().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** While an aircraft reports its position, the report posts it, once an inspection user is signed in. */
    @Test
    @Config(shadows = {ShadowConnectedAircraft.class, ShadowAircraftLocation.class})
    public void connectedAircraftPositionIsPosted() throws Exception {
        // a new process: the report starts with XiaoCaiApp, before any inspection login
        XiaoCaiApp.getInstance().clearData();
        // Starts the report by hand, as the app would at launch, with no user stored after
        // clearData.
        XiaoCaiApp.getInstance().getLocationManage().postLocation();
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 3; i++) { // report periods, each with time for the server's answers
            // Each pass advances ten seconds of looper time and then waits briefly in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(300);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // An aircraft alone is not enough: without a user, nothing is posted and nothing is shown.
        assertEquals(0, Server.locations().size());
        assertEquals(toasts, ShadowToast.shownToastCount());

        InspectionStart.signIn("zhangwei", "xunjian2024");
        // await polls until the lambda returns non-null, here the server's list once it holds a
        // post.
        List<JsonObject> posted = InspectionStart.await(() -> Server.locations().isEmpty() ? null : Server.locations());
        assertEquals(1, posted.size());
        // userId comes from the signed-in account, latitude from the shadowed coordinate, and
        // uavSn carries the model's enum name.
        assertEquals("u1", posted.get(0).get("userId").getAsString());
        assertEquals("30.51021", posted.get(0).get("latitude").getAsString());
        assertEquals("MATRICE_300_RTK", posted.get(0).get("uavSn").getAsString());
    }
}
