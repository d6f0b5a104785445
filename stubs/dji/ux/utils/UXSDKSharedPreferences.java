/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the UX settings kept in the app's shared preferences. */
package dji.ux.utils;

import android.content.Context;

public class UXSDKSharedPreferences {
    private static final String NAME = "uxsdk_preferences";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
