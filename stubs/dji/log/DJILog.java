/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the SDK's log, written to the Android log. */
package dji.log;

import android.util.Log;

public class DJILog {

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, args == null || args.length == 0 ? message : String.format(message, args));
    }
}
