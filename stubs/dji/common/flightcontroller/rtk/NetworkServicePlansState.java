/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): NetworkServicePlansState. */
package dji.common.flightcontroller.rtk;

public class NetworkServicePlansState {

    public java.util.List<dji.common.flightcontroller.rtk.NetworkServicePlan> getPlans() {
        return null;
    }
}
