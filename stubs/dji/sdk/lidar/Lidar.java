/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Lidar. */
package dji.sdk.lidar;

public abstract class Lidar extends dji.sdk.base.BaseComponent {

    public void addPointCloudLiveViewDataListener(dji.sdk.lidar.Lidar.DJIPointCloudLiveDataListener p0) {
    }

    public void addPointCloudStatusListener(dji.sdk.lidar.Lidar.DJIPointCloudStatusListener p0) {
    }

    public void pointCloudRecord(dji.common.perception.DJILidarPointCloudRecord p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void removePointCloudLiveViewDataListener(dji.sdk.lidar.Lidar.DJIPointCloudLiveDataListener p0) {
    }

    public void removePointCloudStatusListener(dji.sdk.lidar.Lidar.DJIPointCloudStatusListener p0) {
    }

    public void startReadPointCloudLiveViewData(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIError> p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void stopReadPointCloudLiveViewData(dji.common.util.CommonCallbacks.CompletionCallback<dji.common.error.DJIError> p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public static interface DJIPointCloudLiveDataListener {
        void onError(dji.common.error.DJIError p0);
        void onReceiveLiveViewData(dji.sdk.lidar.reader.PointCloudLiveViewData[] p0, int p1);
    }

    public static interface DJIPointCloudStatusListener {
        void onIMUPreHeatStatusChange(dji.common.perception.DJILidarIMUPreheatStatus p0);
        void onPointCloudRecordStatusChange(dji.common.perception.RecordingStatus p0);
        void onPointCloudRecordStatusRecordingTimeChange(long p0);
    }
}
