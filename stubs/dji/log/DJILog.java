/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJILog. */
package dji.log;

public class DJILog {

    public static void d(java.lang.String p0, java.lang.String p1, java.lang.Object... p2) {
    }
}
