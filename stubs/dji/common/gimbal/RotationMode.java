/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RotationMode. */
package dji.common.gimbal;

public enum RotationMode {
    ABSOLUTE_ANGLE;
}
