/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ThermalMeasurementMode. */
package dji.common.camera;

public enum ThermalMeasurementMode {
    AREA_METERING, DISABLED, SPOT_METERING, UNKNOWN;
}
