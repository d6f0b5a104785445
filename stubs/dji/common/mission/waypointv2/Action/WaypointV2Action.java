/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2Action. */
package dji.common.mission.waypointv2.Action;

public class WaypointV2Action {
    private final int mActionID;
    private final dji.common.mission.waypointv2.Action.WaypointActuator mActuator;
    private final dji.common.mission.waypointv2.Action.WaypointTrigger mTrigger;

    WaypointV2Action(Builder builder) {
        mActionID = builder.mActionID;
        mActuator = builder.mActuator;
        mTrigger = builder.mTrigger;
    }

    public static final class Builder {
        private int mActionID;
        private dji.common.mission.waypointv2.Action.WaypointActuator mActuator;
        private dji.common.mission.waypointv2.Action.WaypointTrigger mTrigger;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointV2Action build() {
            return new WaypointV2Action(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointV2Action.Builder setActionID(int p0) {
            mActionID = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointV2Action.Builder setActuator(dji.common.mission.waypointv2.Action.WaypointActuator p0) {
            mActuator = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointV2Action.Builder setTrigger(dji.common.mission.waypointv2.Action.WaypointTrigger p0) {
            mTrigger = p0;
            return this;
        }
    }
}
