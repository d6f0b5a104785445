/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2AssociateTriggerParam. */
package dji.common.mission.waypointv2.Action;

public class WaypointV2AssociateTriggerParam {
    private final int mAssociateActionID;
    private final dji.common.mission.waypointv2.Action.ActionTypes.AssociatedTimingType mAssociateType;
    private final float mWaitingTime;

    WaypointV2AssociateTriggerParam(Builder builder) {
        mAssociateActionID = builder.mAssociateActionID;
        mAssociateType = builder.mAssociateType;
        mWaitingTime = builder.mWaitingTime;
    }

    public static final class Builder {
        private int mAssociateActionID;
        private dji.common.mission.waypointv2.Action.ActionTypes.AssociatedTimingType mAssociateType;
        private float mWaitingTime;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam build() {
            return new WaypointV2AssociateTriggerParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam.Builder setAssociateActionID(int p0) {
            mAssociateActionID = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam.Builder setAssociateType(dji.common.mission.waypointv2.Action.ActionTypes.AssociatedTimingType p0) {
            mAssociateType = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointV2AssociateTriggerParam.Builder setWaitingTime(float p0) {
            mWaitingTime = p0;
            return this;
        }
    }
}
