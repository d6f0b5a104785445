/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): SmartRTHState. */
package dji.common.flightcontroller;

public enum SmartRTHState {
    COUNTING_DOWN;
}
