/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlyZoneCategory. */
package dji.common.flightcontroller.flyzone;

public enum FlyZoneCategory {
    AUTHORIZATION, ENHANCED_WARNING, RESTRICTED, WARNING;
}
