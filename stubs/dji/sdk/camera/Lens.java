/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Lens. */
package dji.sdk.camera;

/**
 * Acts as a lens whose camera is not connected. getCapabilities gives null and isThermalLens gives
 * false. Calls that take a callback report a not-connected error through it, and both thermal
 * callback setters ignore their listener.
 */
public abstract class Lens {

    public void getAELock(dji.common.util.CommonCallbacks.CompletionCallbackWith<java.lang.Boolean> p0) {
        if (p0 != null) {
            p0.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public dji.sdk.camera.LensCapabilities getCapabilities() {
        return null;
    }

    public boolean isThermalLens() {
        return false;
    }

    public void setAELock(boolean p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setFocusTarget(android.graphics.PointF p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setMeteringMode(dji.common.camera.SettingsDefinitions.MeteringMode p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setSpotMeteringTarget(android.graphics.Point p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setThermalAreaTemperatureAggregationsCallback(dji.common.camera.ThermalAreaTemperatureAggregations.Callback p0) {
    }

    public void setThermalMeasurementMode(dji.common.camera.ThermalMeasurementMode p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setThermalMeteringArea(android.graphics.RectF p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setThermalSpotMeteringTargetPoint(android.graphics.PointF p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void setThermalTemperatureCallback(dji.sdk.camera.Lens.TemperatureDataCallback p0) {
    }

    public static interface TemperatureDataCallback {
        void onUpdate(float p0);
    }
}
