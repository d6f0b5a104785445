/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointV2Mission. */
package dji.common.mission.waypointv2;

public class WaypointV2Mission {
    private final dji.common.mission.waypointv2.WaypointV2 mAddWaypoint;
    private final float mAutoFlightSpeed;
    private final boolean mExitMissionOnRCSignalLostEnabled;
    private final dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionFinishedAction mFinishedAction;
    private final dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionGotoWaypointMode mGotoFirstWaypointMode;
    private final float mMaxFlightSpeed;

    WaypointV2Mission(Builder builder) {
        mAddWaypoint = builder.mAddWaypoint;
        mAutoFlightSpeed = builder.mAutoFlightSpeed;
        mExitMissionOnRCSignalLostEnabled = builder.mExitMissionOnRCSignalLostEnabled;
        mFinishedAction = builder.mFinishedAction;
        mGotoFirstWaypointMode = builder.mGotoFirstWaypointMode;
        mMaxFlightSpeed = builder.mMaxFlightSpeed;
    }

    public float getAutoFlightSpeed() {
        return mAutoFlightSpeed;
    }

    public static class Builder {
        private dji.common.mission.waypointv2.WaypointV2 mAddWaypoint;
        private float mAutoFlightSpeed;
        private boolean mExitMissionOnRCSignalLostEnabled;
        private dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionFinishedAction mFinishedAction;
        private dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionGotoWaypointMode mGotoFirstWaypointMode;
        private float mMaxFlightSpeed;

        public Builder() {
        }

        public dji.common.mission.waypointv2.WaypointV2Mission.Builder addWaypoint(dji.common.mission.waypointv2.WaypointV2 p0) {
            mAddWaypoint = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2Mission build() {
            return new WaypointV2Mission(this);
        }

        public dji.common.mission.waypointv2.WaypointV2Mission.Builder setAutoFlightSpeed(float p0) {
            mAutoFlightSpeed = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2Mission.Builder setExitMissionOnRCSignalLostEnabled(boolean p0) {
            mExitMissionOnRCSignalLostEnabled = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2Mission.Builder setFinishedAction(dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionFinishedAction p0) {
            mFinishedAction = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2Mission.Builder setGotoFirstWaypointMode(dji.common.mission.waypointv2.WaypointV2MissionTypes.MissionGotoWaypointMode p0) {
            mGotoFirstWaypointMode = p0;
            return this;
        }

        public dji.common.mission.waypointv2.WaypointV2Mission.Builder setMaxFlightSpeed(float p0) {
            mMaxFlightSpeed = p0;
            return this;
        }
    }
}
