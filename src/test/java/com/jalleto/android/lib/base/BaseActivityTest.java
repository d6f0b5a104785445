/*
 * Robolectric tests of BaseActivity's action lookup and permission flow. One test runs an action
 * through executeIntent and checks three things: the action was bound to the activity, getAction
 * finds it by class, and looking up an unexecuted class or a rejected radio index throws
 * LibBaseException. The others drive checkPermission. After a denial, a hint's button opens the
 * app's settings, and on return the permission is checked again and the callback runs once. An
 * interrupted request never runs the callback.
 */
package com.jalleto.android.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.jalleto.android.lib.base.action.ActionIntent;
import com.jalleto.android.lib.base.action.BaseAction;
import com.jalleto.android.lib.base.exception.LibBaseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Keeps the execute manager it is given, so the test can check which activity hosts it.
     */
    public static class LoadAction extends BaseAction {
        IExecuteManager host;

        @Override
        protected void onExecute() {
            host = executeManager;
        }
    }

    /**
     * Never executed; it is the class whose lookup must fail.
     */
    public static class OtherAction extends BaseAction {
        @Override
        protected void onExecute() {
        }
    }

    @Test
    public void executedActionIsFoundByItsClassAndAMissingOneIsNamed() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoadAction action = new LoadAction();

        // The checks right after this run without idling the looper, so onExecute must have run
        // before executeIntent returns.
        activity.executeIntent(new ActionIntent(action));

        assertSame(activity, action.host.getActivity());
        assertSame(action, activity.getAction(LoadAction.class));
        try {
            activity.getAction(OtherAction.class);
            // Reached only if no exception was thrown.
            fail();
        } catch (LibBaseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(OtherAction.class.getName()));
        }
        try {
            activity.getRadioViewManager(256);
            fail();
        } catch (LibBaseException e) {
            assertEquals(activity.getString(R.string.lib_base_exception_radio_index_error), e.getMessage());
        }
    }

    @Test
    public void deniedPermissionIsGrantedThroughSettingsAndThenReported() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A one-slot array lets the lambda count its calls.
        final int[] granted = {0};
        String camera = Manifest.permission.CAMERA;

        activity.checkPermission(() -> granted[0]++, camera);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(BaseActivity.REQUEST_PERMISSION, request.requestCode);
        // Answers the request as the platform would on denial.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, granted[0]);
        shadow.getNextStartedActivityForResult(); // the platform's permission request

        // The hint's button opens the app's settings, and their return is checked again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work the click posted to the main looper run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // RESULT_CANCELED shows that the result code is ignored; the granted permission itself is
        // re-read.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        assertEquals(1, granted[0]);
    }

    @Test
    public void interruptedPermissionRequestIsNotReportedAsGranted() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final int[] granted = {0};

        activity.checkPermission(() -> granted[0]++, Manifest.permission.CAMERA);
        // An interrupted request is answered with empty arrays.
        activity.onRequestPermissionsResult(BaseActivity.REQUEST_PERMISSION, new String[0], new int[0]);

        // The callback stays uncalled, so empty arrays are not read as consent.
        assertEquals(0, granted[0]);
    }
}
