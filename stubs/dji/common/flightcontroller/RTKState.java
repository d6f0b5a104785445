/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RTKState. */
package dji.common.flightcontroller;

/**
 * Getters return fixed 0, false or null in this stub, while the SDK fills them from the state the
 * RTK module reports.
 */
public final class RTKState {

    public float getBaseStationAltitude() {
        return 0;
    }

    public dji.common.model.LocationCoordinate2D getBaseStationLocation() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getBaseStationReceiverBeiDouInfo() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getBaseStationReceiverGLONASSInfo() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getBaseStationReceiverGPSInfo() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getBaseStationReceiverGalileoInfo() {
        return null;
    }

    public float getDistanceToHomePoint() {
        return 0;
    }

    public float getFusionMobileStationAltitude() {
        return 0;
    }

    public dji.common.model.LocationCoordinate2D getFusionMobileStationLocation() {
        return null;
    }

    public dji.common.model.LocationCoordinate2D getHomePointLocation() {
        return null;
    }

    public float getMobileStationAltitude() {
        return 0;
    }

    public dji.common.model.LocationCoordinate2D getMobileStationLocation() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getMobileStationReceiver1BeiDouInfo() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getMobileStationReceiver1GLONASSInfo() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getMobileStationReceiver1GPSInfo() {
        return null;
    }

    public dji.common.flightcontroller.ReceiverInfo getMobileStationReceiver1GalileoInfo() {
        return null;
    }

    public dji.common.flightcontroller.PositioningSolution getPositioningSolution() {
        return null;
    }

    public float getTakeOffAltitude() {
        return 0;
    }

    public boolean isRTKBeingUsed() {
        return false;
    }

    public boolean isTakeoffAltitudeRecorded() {
        return false;
    }

    public static interface Callback {
        void onUpdate(dji.common.flightcontroller.RTKState p0);
    }
}
