/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointAircraftControlParam. */
package dji.common.mission.waypointv2.Action;

/**
 * The SDK class has getters for these values; this stub has none, so they cannot be read back.
 */
public class WaypointAircraftControlParam {
    private final dji.common.mission.waypointv2.Action.ActionTypes.AircraftControlType mAircraftControlType;
    private final dji.common.mission.waypointv2.Action.WaypointAircraftControlStartStopFlyParam mFlyControlParam;
    private final dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam mRotateYawParam;

    WaypointAircraftControlParam(Builder builder) {
        mAircraftControlType = builder.mAircraftControlType;
        mFlyControlParam = builder.mFlyControlParam;
        mRotateYawParam = builder.mRotateYawParam;
    }

    public static final class Builder {
        private dji.common.mission.waypointv2.Action.ActionTypes.AircraftControlType mAircraftControlType;
        private dji.common.mission.waypointv2.Action.WaypointAircraftControlStartStopFlyParam mFlyControlParam;
        private dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam mRotateYawParam;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlParam build() {
            return new WaypointAircraftControlParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlParam.Builder setAircraftControlType(dji.common.mission.waypointv2.Action.ActionTypes.AircraftControlType p0) {
            mAircraftControlType = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlParam.Builder setFlyControlParam(dji.common.mission.waypointv2.Action.WaypointAircraftControlStartStopFlyParam p0) {
            mFlyControlParam = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlParam.Builder setRotateYawParam(dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam p0) {
            mRotateYawParam = p0;
            return this;
        }
    }
}
