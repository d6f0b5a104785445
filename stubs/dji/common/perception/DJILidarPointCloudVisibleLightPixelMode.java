/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJILidarPointCloudVisibleLightPixelMode. */
package dji.common.perception;

public enum DJILidarPointCloudVisibleLightPixelMode {
    VISIBLE_LIGHT_PIXEL_OFF, VISIBLE_LIGHT_PIXEL_ON_TIMED_SHOT_ON;
}
