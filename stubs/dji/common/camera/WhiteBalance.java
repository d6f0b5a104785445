/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WhiteBalance. */
package dji.common.camera;

public class WhiteBalance {

    public int getColorTemperature() {
        return 0;
    }

    public dji.common.camera.SettingsDefinitions.WhiteBalancePreset getWhiteBalancePreset() {
        return null;
    }
}
