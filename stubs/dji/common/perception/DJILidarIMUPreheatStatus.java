/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJILidarIMUPreheatStatus. */
package dji.common.perception;

public enum DJILidarIMUPreheatStatus {
    ;
}
