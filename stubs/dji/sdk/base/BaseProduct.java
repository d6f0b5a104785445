/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BaseProduct. */
package dji.sdk.base;

public abstract class BaseProduct {

    public dji.sdk.airlink.AirLink getAirLink() {
        return null;
    }

    public dji.sdk.battery.Battery getBattery() {
        return null;
    }

    public dji.sdk.camera.Camera getCamera() {
        return null;
    }

    public dji.sdk.camera.Camera getCameraWithComponentIndex(int p0) {
        return null;
    }

    public dji.sdk.gimbal.Gimbal getGimbal() {
        return null;
    }

    public dji.common.product.Model getModel() {
        return null;
    }

    public boolean isConnected() {
        return false;
    }

    public void setDiagnosticsInformationCallback(dji.sdk.base.DJIDiagnostics.DiagnosticsInformationCallback p0) {
    }
}
