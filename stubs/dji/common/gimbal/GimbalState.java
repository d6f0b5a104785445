/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): GimbalState. */
package dji.common.gimbal;

public class GimbalState {

    public dji.common.gimbal.Attitude getAttitudeInDegrees() {
        return null;
    }

    public static interface Callback {
        void onUpdate(dji.common.gimbal.GimbalState p0);
    }
}
