/* Stand-in for the DJI UX SDK 4.16 (lidar map views, no aircraft here): how the live point cloud is coloured. */
package dji.lidar_map.views;

public enum PointCloudColorMode {
    INTENSITY, HEIGHT, VISIBLE_LIGHT, HYBIRD
}
