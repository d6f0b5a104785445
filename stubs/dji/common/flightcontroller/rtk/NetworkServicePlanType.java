/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): NetworkServicePlanType. */
package dji.common.flightcontroller.rtk;

public enum NetworkServicePlanType {
    ;
}
