/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): the exposure setting ranges a camera or lens reports; none is known without one. */
package dji.sdk.camera;

abstract class ExposureRanges {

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
