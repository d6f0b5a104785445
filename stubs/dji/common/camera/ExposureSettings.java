/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ExposureSettings. */
package dji.common.camera;

public class ExposureSettings {

    public dji.common.camera.SettingsDefinitions.ExposureCompensation getExposureCompensation() {
        return null;
    }
}
