/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a waypoint of a V2 mission. */
package dji.common.mission.waypointv2;

import dji.common.model.LocationCoordinate2D;

public class WaypointV2 {
    final LocationCoordinate2D mCoordinate;
    final double mAltitude;
    final WaypointV2MissionTypes.WaypointV2FlightPathMode mFlightPathMode;
    final WaypointV2MissionTypes.WaypointV2HeadingMode mHeadingMode;

    WaypointV2(Builder builder) {
        mCoordinate = builder.mCoordinate;
        mAltitude = builder.mAltitude;
        mFlightPathMode = builder.mFlightPathMode;
        mHeadingMode = builder.mHeadingMode;
    }

    public static final class Builder {
        private LocationCoordinate2D mCoordinate;
        private double mAltitude;
        private WaypointV2MissionTypes.WaypointV2FlightPathMode mFlightPathMode;
        private WaypointV2MissionTypes.WaypointV2HeadingMode mHeadingMode;

        public Builder() {
        }

        public Builder setCoordinate(LocationCoordinate2D coordinate) {
            mCoordinate = coordinate;
            return this;
        }

        public Builder setAltitude(double altitude) {
            mAltitude = altitude;
            return this;
        }

        public Builder setFlightPathMode(WaypointV2MissionTypes.WaypointV2FlightPathMode mode) {
            mFlightPathMode = mode;
            return this;
        }

        public Builder setHeadingMode(WaypointV2MissionTypes.WaypointV2HeadingMode mode) {
            mHeadingMode = mode;
            return this;
        }

        public WaypointV2 build() {
            return new WaypointV2(this);
        }
    }
}
