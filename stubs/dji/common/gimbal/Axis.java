/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Axis. */
package dji.common.gimbal;

public enum Axis {
    PITCH, YAW, YAW_AND_PITCH;
}
