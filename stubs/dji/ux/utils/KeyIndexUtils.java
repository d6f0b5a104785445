/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): index mapping between components. */
package dji.ux.utils;

public class KeyIndexUtils {
    /** A camera is carried by the gimbal of the same index. */
    public static int getGimbalIndexByCameraIndex(int cameraIndex) {
        return cameraIndex;
    }
}
