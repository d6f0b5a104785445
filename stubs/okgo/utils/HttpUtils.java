/* Stand-in for the OkGo HTTP library's helpers: runs code on the main thread. */
package okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {
    private static Handler sMainHandler;

    public static void runOnUiThread(Runnable runnable) {
        synchronized (HttpUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }
}
