/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlightControllerState. */
package dji.common.flightcontroller;

/**
 * Fixed zero, false or null here, where the SDK reports live flight data.
 */
public class FlightControllerState {

    public dji.common.flightcontroller.LocationCoordinate3D getAircraftLocation() {
        return null;
    }

    public dji.common.model.LocationCoordinate2D getHomeLocation() {
        return null;
    }

    public float getTakeoffLocationAltitude() {
        return 0;
    }

    public float getVelocityX() {
        return 0;
    }

    public float getVelocityY() {
        return 0;
    }

    public float getVelocityZ() {
        return 0;
    }

    public boolean isFlying() {
        return false;
    }

    public boolean isHomeLocationSet() {
        return false;
    }

    public static interface Callback {
        void onUpdate(dji.common.flightcontroller.FlightControllerState p0);
    }
}
