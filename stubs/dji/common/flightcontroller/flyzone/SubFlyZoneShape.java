/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): SubFlyZoneShape. */
package dji.common.flightcontroller.flyzone;

public enum SubFlyZoneShape {
    CYLINDER, POLYGON;
}
