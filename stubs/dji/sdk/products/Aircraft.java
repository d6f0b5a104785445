/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): an aircraft product; none is ever connected. */
package dji.sdk.products;

import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.lidar.Lidar;
import dji.sdk.remotecontroller.RemoteController;

import java.util.List;

public abstract class Aircraft extends BaseProduct {

    public abstract FlightController getFlightController();

    public abstract RemoteController getRemoteController();

    public abstract List<Lidar> getLidars();
}
