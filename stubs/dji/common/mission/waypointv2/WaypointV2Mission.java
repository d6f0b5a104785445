/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a waypoint V2 mission and its builder, with the SDK's limits. */
package dji.common.mission.waypointv2;

import dji.common.error.DJIWaypointV2Error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaypointV2Mission {
    public static final int MIN_WAYPOINT_COUNT = 2;
    public static final int MAX_WAYPOINT_COUNT = 65535;
    public static final float MIN_MAX_FLIGHT_SPEED = 2f;
    public static final float MAX_FLIGHT_SPEED = 15f;
    public static final double MIN_ALTITUDE = -200;
    public static final double MAX_ALTITUDE = 500;

    private final List<WaypointV2> mWaypoints;
    private final float mAutoFlightSpeed;
    private final float mMaxFlightSpeed;
    private final boolean mExitMissionOnRCSignalLost;
    private final WaypointV2MissionTypes.MissionFinishedAction mFinishedAction;
    private final WaypointV2MissionTypes.MissionGotoWaypointMode mGotoFirstWaypointMode;

    WaypointV2Mission(Builder builder) {
        mWaypoints = Collections.unmodifiableList(new ArrayList<>(builder.mWaypoints));
        mAutoFlightSpeed = builder.mAutoFlightSpeed;
        mMaxFlightSpeed = builder.mMaxFlightSpeed;
        mExitMissionOnRCSignalLost = builder.mExitMissionOnRCSignalLost;
        mFinishedAction = builder.mFinishedAction;
        mGotoFirstWaypointMode = builder.mGotoFirstWaypointMode;
    }

    public float getAutoFlightSpeed() {
        return mAutoFlightSpeed;
    }

    public int getWaypointCount() {
        return mWaypoints.size();
    }

    /** Null when the mission keeps the SDK's limits, else the error that names the first broken one. */
    public DJIWaypointV2Error checkParameters() {
        if (mWaypoints.size() < MIN_WAYPOINT_COUNT || mWaypoints.size() > MAX_WAYPOINT_COUNT) {
            return new DJIWaypointV2Error("The waypoint count must be between " + MIN_WAYPOINT_COUNT + " and "
                    + MAX_WAYPOINT_COUNT + ", it is " + mWaypoints.size());
        }
        if (mMaxFlightSpeed < MIN_MAX_FLIGHT_SPEED || mMaxFlightSpeed > MAX_FLIGHT_SPEED) {
            return new DJIWaypointV2Error("The max flight speed must be between " + MIN_MAX_FLIGHT_SPEED + " and "
                    + MAX_FLIGHT_SPEED + " m/s, it is " + mMaxFlightSpeed);
        }
        if (Math.abs(mAutoFlightSpeed) > mMaxFlightSpeed) {
            return new DJIWaypointV2Error("The auto flight speed must be within -" + mMaxFlightSpeed + " and "
                    + mMaxFlightSpeed + " m/s, it is " + mAutoFlightSpeed);
        }
        for (int i = 0; i < mWaypoints.size(); i++) {
            WaypointV2 waypoint = mWaypoints.get(i);
            if (waypoint.mCoordinate == null) {
                return new DJIWaypointV2Error("Waypoint " + i + " has no coordinate");
            }
            if (waypoint.mAltitude < MIN_ALTITUDE || waypoint.mAltitude > MAX_ALTITUDE) {
                return new DJIWaypointV2Error("The altitude of waypoint " + i + " must be between " + MIN_ALTITUDE
                        + " and " + MAX_ALTITUDE + " m, it is " + waypoint.mAltitude);
            }
        }
        return null;
    }

    public static class Builder {
        private final List<WaypointV2> mWaypoints = new ArrayList<>();
        private float mAutoFlightSpeed;
        private float mMaxFlightSpeed;
        private boolean mExitMissionOnRCSignalLost;
        private WaypointV2MissionTypes.MissionFinishedAction mFinishedAction =
                WaypointV2MissionTypes.MissionFinishedAction.NO_ACTION;
        private WaypointV2MissionTypes.MissionGotoWaypointMode mGotoFirstWaypointMode =
                WaypointV2MissionTypes.MissionGotoWaypointMode.SAFELY;

        public Builder() {
        }

        public Builder addWaypoint(WaypointV2 waypoint) {
            mWaypoints.add(waypoint);
            return this;
        }

        public Builder setAutoFlightSpeed(float speed) {
            mAutoFlightSpeed = speed;
            return this;
        }

        public Builder setMaxFlightSpeed(float speed) {
            mMaxFlightSpeed = speed;
            return this;
        }

        public Builder setExitMissionOnRCSignalLostEnabled(boolean enabled) {
            mExitMissionOnRCSignalLost = enabled;
            return this;
        }

        public Builder setFinishedAction(WaypointV2MissionTypes.MissionFinishedAction action) {
            mFinishedAction = action;
            return this;
        }

        public Builder setGotoFirstWaypointMode(WaypointV2MissionTypes.MissionGotoWaypointMode mode) {
            mGotoFirstWaypointMode = mode;
            return this;
        }

        public WaypointV2Mission build() {
            return new WaypointV2Mission(this);
        }
    }
}
