/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): NetworkServicePlan. */
package dji.common.flightcontroller.rtk;

public class NetworkServicePlan {

    public java.lang.String getActivationDate() {
        return null;
    }

    public java.lang.String getExpirationDate() {
        return null;
    }

    public dji.common.flightcontroller.rtk.NetworkServicePlanType getPlanName() {
        return null;
    }
}
