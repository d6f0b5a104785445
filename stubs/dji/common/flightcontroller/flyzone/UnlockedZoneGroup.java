/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): UnlockedZoneGroup. */
package dji.common.flightcontroller.flyzone;

public class UnlockedZoneGroup {
}
