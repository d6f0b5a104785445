/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointMission. */
package dji.common.mission.waypoint;

public final class WaypointMission {
    private final dji.common.mission.waypoint.Waypoint mAddWaypoint;
    private final float mAutoFlightSpeed;
    private final dji.common.mission.waypoint.WaypointMissionFinishedAction mFinishedAction;
    private final dji.common.mission.waypoint.WaypointMissionFlightPathMode mFlightPathMode;
    private final dji.common.mission.waypoint.WaypointMissionHeadingMode mHeadingMode;
    private final float mMaxFlightSpeed;
    private final boolean mExitMissionOnRCSignalLostEnabled;

    WaypointMission(Builder builder) {
        mAddWaypoint = builder.mAddWaypoint;
        mAutoFlightSpeed = builder.mAutoFlightSpeed;
        mFinishedAction = builder.mFinishedAction;
        mFlightPathMode = builder.mFlightPathMode;
        mHeadingMode = builder.mHeadingMode;
        mMaxFlightSpeed = builder.mMaxFlightSpeed;
        mExitMissionOnRCSignalLostEnabled = builder.mExitMissionOnRCSignalLostEnabled;
    }

    public static class Builder {
        private dji.common.mission.waypoint.Waypoint mAddWaypoint;
        private float mAutoFlightSpeed;
        private dji.common.mission.waypoint.WaypointMissionFinishedAction mFinishedAction;
        private dji.common.mission.waypoint.WaypointMissionFlightPathMode mFlightPathMode;
        private dji.common.mission.waypoint.WaypointMissionHeadingMode mHeadingMode;
        private float mMaxFlightSpeed;
        private boolean mExitMissionOnRCSignalLostEnabled;

        public Builder() {
        }

        public dji.common.mission.waypoint.WaypointMission.Builder addWaypoint(dji.common.mission.waypoint.Waypoint p0) {
            mAddWaypoint = p0;
            return this;
        }

        public dji.common.mission.waypoint.WaypointMission.Builder autoFlightSpeed(float p0) {
            mAutoFlightSpeed = p0;
            return this;
        }

        public dji.common.mission.waypoint.WaypointMission build() {
            return new WaypointMission(this);
        }

        public java.lang.Float calculateTotalTime() {
            return null;
        }

        public dji.common.mission.waypoint.WaypointMission.Builder finishedAction(dji.common.mission.waypoint.WaypointMissionFinishedAction p0) {
            mFinishedAction = p0;
            return this;
        }

        public dji.common.mission.waypoint.WaypointMission.Builder flightPathMode(dji.common.mission.waypoint.WaypointMissionFlightPathMode p0) {
            mFlightPathMode = p0;
            return this;
        }

        public dji.common.mission.waypoint.WaypointMission.Builder headingMode(dji.common.mission.waypoint.WaypointMissionHeadingMode p0) {
            mHeadingMode = p0;
            return this;
        }

        public dji.common.mission.waypoint.WaypointMission.Builder maxFlightSpeed(float p0) {
            mMaxFlightSpeed = p0;
            return this;
        }

        public dji.common.mission.waypoint.WaypointMission.Builder setExitMissionOnRCSignalLostEnabled(boolean p0) {
            mExitMissionOnRCSignalLostEnabled = p0;
            return this;
        }
    }
}
