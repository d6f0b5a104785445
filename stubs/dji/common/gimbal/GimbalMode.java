/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): GimbalMode. */
package dji.common.gimbal;

public enum GimbalMode {
    FPV, YAW_FOLLOW;
}
