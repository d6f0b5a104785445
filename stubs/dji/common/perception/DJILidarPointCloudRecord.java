/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJILidarPointCloudRecord. */
package dji.common.perception;

public enum DJILidarPointCloudRecord {
    PAUSE_POINT_CLOUD_RECORDING, RESUME_POINT_CLOUD_RECORDING, START_POINT_CLOUD_RECORDING, STOP_POINT_CLOUD_RECORDING;
}
