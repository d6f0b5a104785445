/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointGimbalActuatorParam. */
package dji.common.mission.waypointv2.Action;

/**
 * The SDK class has getters for these values; this stub has none.
 */
public class WaypointGimbalActuatorParam {
    private final dji.common.mission.waypointv2.Action.ActionTypes.GimbalOperationType mOperationType;
    private final dji.common.gimbal.Rotation mRotation;

    WaypointGimbalActuatorParam(Builder builder) {
        mOperationType = builder.mOperationType;
        mRotation = builder.mRotation;
    }

    public static final class Builder {
        private dji.common.mission.waypointv2.Action.ActionTypes.GimbalOperationType mOperationType;
        private dji.common.gimbal.Rotation mRotation;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam build() {
            return new WaypointGimbalActuatorParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam.Builder operationType(dji.common.mission.waypointv2.Action.ActionTypes.GimbalOperationType p0) {
            mOperationType = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointGimbalActuatorParam.Builder rotation(dji.common.gimbal.Rotation p0) {
            mRotation = p0;
            return this;
        }
    }
}
