/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2. */
package dji.common.mission.waypointv2;

public class WaypointV2 {
    private final double mAltitude;
    private final dji.common.model.LocationCoordinate2D mCoordinate;
    private final dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2FlightPathMode mFlightPathMode;
    private final dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2HeadingMode mHeadingMode;

    WaypointV2(Builder builder) {
        mAltitude = builder.mAltitude;
        mCoordinate = builder.mCoordinate;
        mFlightPathMode = builder.mFlightPathMode;
        mHeadingMode = builder.mHeadingMode;
    }

    public static final class Builder {
        private double mAltitude;
        private dji.common.model.LocationCoordinate2D mCoordinate;
        private dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2FlightPathMode mFlightPathMode;
        private dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2HeadingMode mHeadingMode;

        public Builder() {
        }

        public dji.common.mission.waypointv2.WaypointV2 build() {
            return new WaypointV2(this);
        }

        public dji.common.mission.waypointv2.WaypointV2.Builder setAltitude(double p0) {
            mAltitude = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2.Builder setCoordinate(dji.common.model.LocationCoordinate2D p0) {
            mCoordinate = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2.Builder setFlightPathMode(dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2FlightPathMode p0) {
            mFlightPathMode = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2.Builder setHeadingMode(dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2HeadingMode p0) {
            mHeadingMode = p0;
            return this;
        }
    }
}
