/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): PointCloudDisplayMode. */
package dji.sdk.lidar.processor;

public enum PointCloudDisplayMode {
    FPV;
}
