/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): GoHomeAssessment. */
package dji.common.flightcontroller;

public final class GoHomeAssessment {

    public dji.common.flightcontroller.SmartRTHState getSmartRTHState() {
        return null;
    }
}
