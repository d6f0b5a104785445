/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): time arithmetic for the camera widgets. */
package dji.ux.utils;

public class DJICalculationUtil {
    /** Seconds as {hours, minutes, seconds}. */
    public static int[] formatSecondToHourAr(int seconds) {
        return new int[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }
}
