/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Attitude. */
package dji.common.gimbal;

public class Attitude {

    public float getPitch() {
        return 0;
    }
}
