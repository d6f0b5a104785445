/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJILidarPointCloudSamplingRate. */
package dji.common.perception;

/**
 * Declares no rates, so find returns null for every value, whereas the SDK's enum lists the
 * lidar's sampling rates.
 */
public enum DJILidarPointCloudSamplingRate {
    ;

    private final int mValue;

    DJILidarPointCloudSamplingRate(int value) {
        mValue = value;
    }
    public static DJILidarPointCloudSamplingRate find(int value) {
        for (DJILidarPointCloudSamplingRate v : values()) {
            if (v.value() == value) {
                return v;
            }
        }
        return null;
    }
    public int value() {
        return mValue;
    }
}
