/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointAircraftControlRotateYawParam. */
package dji.common.mission.waypointv2.Action;

/**
 * The SDK class has getters for direction, relative and yaw angle; this stub has none.
 */
public class WaypointAircraftControlRotateYawParam {
    private final dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2TurnMode mDirection;
    private final boolean mRelative;
    private final float mYawAngle;

    WaypointAircraftControlRotateYawParam(Builder builder) {
        mDirection = builder.mDirection;
        mRelative = builder.mRelative;
        mYawAngle = builder.mYawAngle;
    }

    public static final class Builder {
        private dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2TurnMode mDirection;
        private boolean mRelative;
        private float mYawAngle;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam build() {
            return new WaypointAircraftControlRotateYawParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam.Builder setDirection(dji.common.mission.waypointv2.WaypointV2MissionTypes.WaypointV2TurnMode p0) {
            mDirection = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam.Builder setRelative(boolean p0) {
            mRelative = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointAircraftControlRotateYawParam.Builder setYawAngle(float p0) {
            mYawAngle = p0;
            return this;
        }
    }
}
