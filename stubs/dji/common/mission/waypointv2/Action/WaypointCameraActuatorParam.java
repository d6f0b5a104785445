/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointCameraActuatorParam. */
package dji.common.mission.waypointv2.Action;

/**
 * The SDK class has getters for both values; this stub has none.
 */
public class WaypointCameraActuatorParam {
    private final dji.common.mission.waypointv2.Action.ActionTypes.CameraOperationType mCameraOperationType;
    private final dji.common.mission.waypointv2.Action.WaypointCameraCustomNameParam mCustomNameParam;

    WaypointCameraActuatorParam(Builder builder) {
        mCameraOperationType = builder.mCameraOperationType;
        mCustomNameParam = builder.mCustomNameParam;
    }

    public static final class Builder {
        private dji.common.mission.waypointv2.Action.ActionTypes.CameraOperationType mCameraOperationType;
        private dji.common.mission.waypointv2.Action.WaypointCameraCustomNameParam mCustomNameParam;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam build() {
            return new WaypointCameraActuatorParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam.Builder setCameraOperationType(dji.common.mission.waypointv2.Action.ActionTypes.CameraOperationType p0) {
            mCameraOperationType = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointCameraActuatorParam.Builder setCustomNameParam(dji.common.mission.waypointv2.Action.WaypointCameraCustomNameParam p0) {
            mCustomNameParam = p0;
            return this;
        }
    }
}
