package com.telrevo.powerline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatro.xiaocai.config.AppManager;
import com.telrevo.powerline.application.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What the screen tests share: the home screen, waiting for other threads, the text of the last toast. */
final class Ui {
    private Ui() {
    }

    /** Network calls and loaders answer on their own threads and post back: idle the main looper until they have. */
    static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 400 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            ok = done.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok);
    }

    /** The home screen, after the app login as Login1Activity leaves it. */
    static MainActivity home() {
        BaseApplication.getInstance().setApp_lonin(true);
        AppManager.getAppManager().setAppLogin(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The last toast's text, also for the app's toasts that show a view of their own. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() instanceof TextView) {
            text = ((TextView) toast.getView()).getText().toString();
        }
        return text;
    }
}
