/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Aircraft. */
package dji.sdk.products;

public class Aircraft extends dji.sdk.base.BaseProduct {

    public dji.sdk.flightcontroller.FlightController getFlightController() {
        return null;
    }

    public java.util.List<dji.sdk.lidar.Lidar> getLidars() {
        return null;
    }

    public dji.sdk.remotecontroller.RemoteController getRemoteController() {
        return null;
    }
}
