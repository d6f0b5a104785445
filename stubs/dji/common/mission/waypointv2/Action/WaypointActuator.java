/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointActuator. */
package dji.common.mission.waypointv2.Action;

/**
 * The SDK class has getters for these values; this stub stores them in private fields with no
 * getter.
 */
public class WaypointActuator {
    private final dji.common.mission.waypointv2.Action.ActionTypes.ActionActuatorType mActuatorType;
    private final dji.common.mission.waypointv2.Action.WaypointAircraftControlParam mAircraftControlActuatorParam;
    private final dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam mCameraActuatorParam;
    private final dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam mGimbalActuatorParam;
    private final dji.common.mission.waypointv2.Action.WaypointLidarActuatorParam mLidarActuatorParam;

    WaypointActuator(Builder builder) {
        mActuatorType = builder.mActuatorType;
        mAircraftControlActuatorParam = builder.mAircraftControlActuatorParam;
        mCameraActuatorParam = builder.mCameraActuatorParam;
        mGimbalActuatorParam = builder.mGimbalActuatorParam;
        mLidarActuatorParam = builder.mLidarActuatorParam;
    }

    public static final class Builder {
        private dji.common.mission.waypointv2.Action.ActionTypes.ActionActuatorType mActuatorType;
        private dji.common.mission.waypointv2.Action.WaypointAircraftControlParam mAircraftControlActuatorParam;
        private dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam mCameraActuatorParam;
        private dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam mGimbalActuatorParam;
        private dji.common.mission.waypointv2.Action.WaypointLidarActuatorParam mLidarActuatorParam;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointActuator build() {
            return new WaypointActuator(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointActuator.Builder setActuatorType(dji.common.mission.waypointv2.Action.ActionTypes.ActionActuatorType p0) {
            mActuatorType = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointActuator.Builder setAircraftControlActuatorParam(dji.common.mission.waypointv2.Action.WaypointAircraftControlParam p0) {
            mAircraftControlActuatorParam = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointActuator.Builder setCameraActuatorParam(dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam p0) {
            mCameraActuatorParam = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointActuator.Builder setGimbalActuatorParam(dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam p0) {
            mGimbalActuatorParam = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointActuator.Builder setLidarActuatorParam(dji.common.mission.waypointv2.Action.WaypointLidarActuatorParam p0) {
            mLidarActuatorParam = p0;
            return this;
        }
    }
}
