/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): MissionState. */
package dji.common.mission;

public class MissionState {

    public java.lang.String toString() {
        return null;
    }
}
