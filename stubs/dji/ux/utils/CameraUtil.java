/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): camera setting helpers; formatting storage needs a camera, which is never connected here. */
package dji.ux.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;

public class CameraUtil {
    private static final Pattern EV_NAME = Pattern.compile("([NP])_(\\d+)_(\\d+)");

    /** N_1_3 reads "-1.3", P_0_7 "+0.7", N_0_0 "0"; other constants read as their name. */
    public static String exposureValueDisplayName(SettingsDefinitions.ExposureCompensation value) {
        if (value == null) {
            return "";
        }
        Matcher m = EV_NAME.matcher(value.name());
        if (!m.matches()) {
            return value.name();
        }
        if ("0".equals(m.group(2)) && "0".equals(m.group(3))) {
            return "0";
        }
        return ("N".equals(m.group(1)) ? "-" : "+") + m.group(2) + "." + m.group(3);
    }

    public static void formatSDCardOnCamera(Context context) {
        Toast.makeText(context, DJIError.notConnected().getDescription(), Toast.LENGTH_SHORT).show();
    }

    public static void formatInternalStorage(Context context) {
        Toast.makeText(context, DJIError.notConnected().getDescription(), Toast.LENGTH_SHORT).show();
    }

    /** Picture styles belong to the visible-light cameras; the thermal-only XT cameras have none. */
    public static boolean isSupportCameraStyle(SettingsDefinitions.CameraType type) {
        return type != null && !type.name().contains("XT");
    }

    /** PHOTO_BURST gives BURST and so on; modes that are not photo modes give null. */
    public static SettingsDefinitions.ShootPhotoMode toShootPhotoMode(SettingsDefinitions.FlatCameraMode mode) {
        if (mode == null || !mode.name().startsWith("PHOTO_")) {
            return null;
        }
        try {
            return SettingsDefinitions.ShootPhotoMode.valueOf(mode.name().substring("PHOTO_".length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
