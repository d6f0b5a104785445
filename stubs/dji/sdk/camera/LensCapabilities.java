/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LensCapabilities. */
package dji.sdk.camera;

public class LensCapabilities {

    public dji.common.camera.SettingsDefinitions.ISO[] ISORange() {
        return null;
    }

    public dji.common.camera.SettingsDefinitions.Aperture[] apertureRange() {
        return null;
    }

    public dji.common.camera.SettingsDefinitions.ExposureCompensation[] exposureCompensationRange() {
        return null;
    }

    public dji.common.camera.SettingsDefinitions.ExposureMode[] exposureModeRange() {
        return null;
    }

    public dji.common.camera.SettingsDefinitions.ShutterSpeed[] shutterSpeedRange() {
        return null;
    }
}
