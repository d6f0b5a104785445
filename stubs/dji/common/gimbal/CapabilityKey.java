/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CapabilityKey. */
package dji.common.gimbal;

public enum CapabilityKey {
    ADJUST_YAW, PITCH_CONTROLLER_MAX_SPEED, PITCH_CONTROLLER_SMOOTHING_FACTOR, YAW_CONTROLLER_MAX_SPEED, YAW_CONTROLLER_SMOOTHING_FACTOR;
}
