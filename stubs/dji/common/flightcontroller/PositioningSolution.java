/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): PositioningSolution. */
package dji.common.flightcontroller;

public enum PositioningSolution {
    FIXED_POINT;
}
