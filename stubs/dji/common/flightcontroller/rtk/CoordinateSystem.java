/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CoordinateSystem. */
package dji.common.flightcontroller.rtk;

public enum CoordinateSystem {
    CGCS2000, UNKNOWN, WGS84;
}
