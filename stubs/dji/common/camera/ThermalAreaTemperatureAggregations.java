/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ThermalAreaTemperatureAggregations. */
package dji.common.camera;

/**
 * Zeros and null points here, where the SDK gives measured temperatures.
 */
public class ThermalAreaTemperatureAggregations {

    public float getAverageAreaTemperature() {
        return 0;
    }

    public float getMaxAreaTemperature() {
        return 0;
    }

    public android.graphics.Point getMaxTemperaturePoint() {
        return null;
    }

    public float getMinAreaTemperature() {
        return 0;
    }

    public android.graphics.Point getMinTemperaturePoint() {
        return null;
    }

    public static interface Callback {
        void onUpdate(dji.common.camera.ThermalAreaTemperatureAggregations p0);
    }
}
