/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): PointCloudLiveViewData. */
package dji.sdk.lidar.reader;

public class PointCloudLiveViewData {
    public byte blue;
    public byte green;
    public byte intensity;
    public byte red;
    public float x;
    public float y;
    public float z;
}
