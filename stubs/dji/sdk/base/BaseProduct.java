/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a connected product; none is ever made here. */
package dji.sdk.base;

import dji.common.product.Model;
import dji.sdk.airlink.AirLink;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;

public abstract class BaseProduct {

    public abstract Model getModel();

    public abstract boolean isConnected();

    public abstract AirLink getAirLink();

    public abstract Battery getBattery();

    public abstract Camera getCamera();

    public abstract Camera getCameraWithComponentIndex(int index);

    public abstract Gimbal getGimbal();

    public abstract void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback);

    public enum ComponentKey {
        FLIGHT_CONTROLLER, CAMERA, GIMBAL, BATTERY, REMOTE_CONTROLLER, AIR_LINK
    }
}
