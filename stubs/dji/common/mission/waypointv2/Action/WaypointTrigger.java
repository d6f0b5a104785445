/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointTrigger. */
package dji.common.mission.waypointv2.Action;

/**
 * The SDK class has getters for the trigger type and its parameters; this stub has none.
 */
public class WaypointTrigger {
    private final dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam mAssociateParam;
    private final dji.common.mission.waypointv2.Action.WaypointReachPointTriggerParam mReachPointParam;
    private final dji.common.mission.waypointv2.Action.ActionTypes.ActionTriggerType mTriggerType;

    WaypointTrigger(Builder builder) {
        mAssociateParam = builder.mAssociateParam;
        mReachPointParam = builder.mReachPointParam;
        mTriggerType = builder.mTriggerType;
    }

    public static final class Builder {
        private dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam mAssociateParam;
        private dji.common.mission.waypointv2.Action.WaypointReachPointTriggerParam mReachPointParam;
        private dji.common.mission.waypointv2.Action.ActionTypes.ActionTriggerType mTriggerType;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointTrigger build() {
            return new WaypointTrigger(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointTrigger.Builder setAssociateParam(dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam p0) {
            mAssociateParam = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointTrigger.Builder setReachPointParam(dji.common.mission.waypointv2.Action.WaypointReachPointTriggerParam p0) {
            mReachPointParam = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointTrigger.Builder setTriggerType(dji.common.mission.waypointv2.Action.ActionTypes.ActionTriggerType p0) {
            mTriggerType = p0;
            return this;
        }
    }
}
