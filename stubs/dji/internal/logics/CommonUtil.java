/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CommonUtil. */
package dji.internal.logics;

public class CommonUtil {

    public static boolean isGD610DualCamera(int p0) {
        return false;
    }
}
