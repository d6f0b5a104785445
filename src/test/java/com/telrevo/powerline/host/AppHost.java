/*
 * Runs the program in its host (README): starts the stub servers, creates the Application, launches
 * the launcher activity and the screen it opens, and leaves what the screen shows under
 * target/app-host/ (screen.txt with its visible text, screen.png with the window).
 * Not part of the test run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.telrevo.powerline.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrevo.powerline.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.Server;

/**
 * Native graphics mode makes draw() render real pixels into the bitmap rather than an empty image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // The stub servers listen on these four ports; the finally block stops them even when the
        // capture fails.
        Server.start(19002, 26001, 8089, 19003);
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // If the splash starts nothing, the splash itself is the screen that gets captured.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Built with the same intent so its extras arrive. visible() attaches the window,
                // so the views get the sizes that drawing needs.
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(screen, next).setup().visible().get();
            }
            // Runs any work posted during startup before the text and pixels are read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // screen.txt starts with the activity's class name, followed by the visible text in
            // view-tree order.
            StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
            collectText(root, text);
            File dir = new File("target/app-host");
            dir.mkdirs();
            Files.write(new File(dir, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            // The bitmap takes the decor view's laid-out size, four bytes per pixel.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.print(text);
        } finally {
            Server.stop();
        }
    }

    /**
     * Walks the tree depth first. isShown() is false when the view or any ancestor is not visible,
     * so a hidden subtree is skipped entirely.
     */
    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text falls back to the hint; a view with neither adds no line.
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0) {
                out.append(s).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
