/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ResetDirection. */
package dji.common.gimbal;

public enum ResetDirection {
    CENTER;
}
