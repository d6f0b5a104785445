/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJILidarLiveViewDataProcessor. */
package dji.sdk.lidar.processor;

public class DJILidarLiveViewDataProcessor {
    private static final DJILidarLiveViewDataProcessor INSTANCE = new DJILidarLiveViewDataProcessor();

    private DJILidarLiveViewDataProcessor() {
    }

    public static dji.sdk.lidar.processor.DJILidarLiveViewDataProcessor getInstance() {
        return INSTANCE;
    }

    public void addPointCloudLiveViewData(dji.sdk.lidar.reader.PointCloudLiveViewData[] p0, int p1) {
    }

    public void bindView(dji.lidar_map.views.PointCloudView p0) {
    }

    public void clearPointCloudLiveViewDataProcessedBuffers() {
    }

    public void destroy() {
    }

    public void freshPointCloudLiveViewDataProcessedBuffers() {
    }

    public void setLidarIndex(int p0) {
    }

    public void setPointCloudLiveViewColorMode(dji.lidar_map.views.PointCloudColorMode p0) {
    }

    public void setPointCloudLiveViewDisplayMode(dji.sdk.lidar.processor.PointCloudDisplayMode p0) {
    }
}
