/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointAircraftControlStartStopFlyParam. */
package dji.common.mission.waypointv2.Action;

/**
 * This stub has no getter for the flag.
 */
public class WaypointAircraftControlStartStopFlyParam {
    private final boolean mStartFly;

    WaypointAircraftControlStartStopFlyParam(Builder builder) {
        mStartFly = builder.mStartFly;
    }

    public static final class Builder {
        private boolean mStartFly;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlStartStopFlyParam build() {
            return new WaypointAircraftControlStartStopFlyParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlStartStopFlyParam.Builder setStartFly(boolean p0) {
            mStartFly = p0;
            return this;
        }
    }
}
