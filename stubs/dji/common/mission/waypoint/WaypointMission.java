/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a waypoint mission and its builder, with the SDK's limits. */
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This stub keeps only the waypoint-count, speed and altitude limits of the SDK class;
 * checkParameters and calculateTotalTime are worked out only from these fields.
 */
public final class WaypointMission {
    public static final int MIN_WAYPOINT_COUNT = 2;
    public static final int MAX_WAYPOINT_COUNT = 99;
    public static final float MIN_FLIGHT_SPEED = -15f;
    public static final float MAX_FLIGHT_SPEED = 15f;
    public static final float MIN_MAX_FLIGHT_SPEED = 2f;
    public static final float MIN_ALTITUDE = -200f;
    public static final float MAX_ALTITUDE = 500f;

    private final List<Waypoint> mWaypoints;
    private final float mAutoFlightSpeed;
    private final float mMaxFlightSpeed;
    private final WaypointMissionFinishedAction mFinishedAction;
    private final WaypointMissionHeadingMode mHeadingMode;
    private final WaypointMissionFlightPathMode mFlightPathMode;
    private final boolean mExitMissionOnRCSignalLost;

    private WaypointMission(Builder builder) {
        mWaypoints = Collections.unmodifiableList(new ArrayList<>(builder.mWaypoints));
        mAutoFlightSpeed = builder.mAutoFlightSpeed;
        mMaxFlightSpeed = builder.mMaxFlightSpeed;
        mFinishedAction = builder.mFinishedAction;
        mHeadingMode = builder.mHeadingMode;
        mFlightPathMode = builder.mFlightPathMode;
        mExitMissionOnRCSignalLost = builder.mExitMissionOnRCSignalLost;
    }

    public List<Waypoint> getWaypointList() {
        return mWaypoints;
    }

    public int getWaypointCount() {
        return mWaypoints.size();
    }

    public float getAutoFlightSpeed() {
        return mAutoFlightSpeed;
    }

    public float getMaxFlightSpeed() {
        return mMaxFlightSpeed;
    }

    public WaypointMissionFinishedAction getFinishedAction() {
        return mFinishedAction;
    }

    public WaypointMissionHeadingMode getHeadingMode() {
        return mHeadingMode;
    }

    public WaypointMissionFlightPathMode getFlightPathMode() {
        return mFlightPathMode;
    }

    public boolean isExitMissionOnRCSignalLostEnabled() {
        return mExitMissionOnRCSignalLost;
    }

    /** Null when the mission keeps the SDK's limits, else the error that names the first broken one. */
    public DJIError checkParameters() {
        return check(mWaypoints, mAutoFlightSpeed, mMaxFlightSpeed);
    }

    /**
     * This check covers only the waypoint count, the two mission speeds and each waypoint's
     * coordinate, altitude and speed, so it can accept missions the SDK would reject, such as ones
     * whose waypoint actions break the SDK's rules.
     */
    static DJIError check(List<Waypoint> waypoints, float autoSpeed, float maxSpeed) {
        if (waypoints.size() < MIN_WAYPOINT_COUNT || waypoints.size() > MAX_WAYPOINT_COUNT) {
            return new DJIError("The waypoint count must be between " + MIN_WAYPOINT_COUNT + " and "
                    + MAX_WAYPOINT_COUNT + ", it is " + waypoints.size());
        }
        if (maxSpeed < MIN_MAX_FLIGHT_SPEED || maxSpeed > MAX_FLIGHT_SPEED) {
            return new DJIError("The max flight speed must be between " + MIN_MAX_FLIGHT_SPEED + " and "
                    + MAX_FLIGHT_SPEED + " m/s, it is " + maxSpeed);
        }
        if (Math.abs(autoSpeed) > maxSpeed) {
            return new DJIError("The auto flight speed must be within -" + maxSpeed + " and " + maxSpeed
                    + " m/s, it is " + autoSpeed);
        }
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint waypoint = waypoints.get(i);
            if (waypoint.coordinate == null || Math.abs(waypoint.coordinate.getLatitude()) > 90
                    || Math.abs(waypoint.coordinate.getLongitude()) > 180) {
                return new DJIError("Waypoint " + i + " has no valid coordinate");
            }
            if (waypoint.altitude < MIN_ALTITUDE || waypoint.altitude > MAX_ALTITUDE) {
                return new DJIError("The altitude of waypoint " + i + " must be between " + MIN_ALTITUDE
                        + " and " + MAX_ALTITUDE + " m, it is " + waypoint.altitude);
            }
            if (Math.abs(waypoint.speed) > MAX_FLIGHT_SPEED) {
                return new DJIError("The speed of waypoint " + i + " must be within -" + MAX_FLIGHT_SPEED
                        + " and " + MAX_FLIGHT_SPEED + " m/s, it is " + waypoint.speed);
            }
        }
        return null;
    }

    /** Distance in metres between two waypoints, over the ground and in height. */
    static double distance(Waypoint a, Waypoint b) {
        double lat1 = Math.toRadians(a.coordinate.getLatitude());
        double lat2 = Math.toRadians(b.coordinate.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.coordinate.getLongitude() - a.coordinate.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double ground = 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
        return Math.hypot(ground, b.altitude - a.altitude);
    }

    /**
     * Unlike the SDK builder, this one has no setters for repeat times, a point of interest or
     * gimbal pitch rotation, so missions built here never carry those settings.
     */
    public static class Builder {
        private final List<Waypoint> mWaypoints = new ArrayList<>();
        private float mAutoFlightSpeed;
        private float mMaxFlightSpeed;
        private WaypointMissionFinishedAction mFinishedAction = WaypointMissionFinishedAction.NO_ACTION;
        private WaypointMissionHeadingMode mHeadingMode = WaypointMissionHeadingMode.AUTO;
        private WaypointMissionFlightPathMode mFlightPathMode = WaypointMissionFlightPathMode.NORMAL;
        private boolean mExitMissionOnRCSignalLost;

        public Builder() {
        }

        public Builder addWaypoint(Waypoint waypoint) {
            mWaypoints.add(waypoint);
            return this;
        }

        public Builder autoFlightSpeed(float speed) {
            mAutoFlightSpeed = speed;
            return this;
        }

        public Builder maxFlightSpeed(float speed) {
            mMaxFlightSpeed = speed;
            return this;
        }

        public Builder finishedAction(WaypointMissionFinishedAction action) {
            mFinishedAction = action;
            return this;
        }

        public Builder headingMode(WaypointMissionHeadingMode mode) {
            mHeadingMode = mode;
            return this;
        }

        public Builder flightPathMode(WaypointMissionFlightPathMode mode) {
            mFlightPathMode = mode;
            return this;
        }

        public Builder setExitMissionOnRCSignalLostEnabled(boolean enabled) {
            mExitMissionOnRCSignalLost = enabled;
            return this;
        }

        public List<Waypoint> getWaypointList() {
            return mWaypoints;
        }

        public int getWaypointCount() {
            return mWaypoints.size();
        }

        public float getAutoFlightSpeed() {
            return mAutoFlightSpeed;
        }

        public DJIError checkParameters() {
            return check(mWaypoints, mAutoFlightSpeed, mMaxFlightSpeed);
        }

        /** Seconds to fly the route at the auto flight speed (each waypoint's own speed where set), null if it cannot be flown. */
        public Float calculateTotalTime() {
            if (checkParameters() != null || mAutoFlightSpeed == 0) {
                return null;
            }
            double seconds = 0;
            for (int i = 1; i < mWaypoints.size(); i++) {
                Waypoint from = mWaypoints.get(i - 1);
                float speed = Math.abs(from.speed != 0 ? from.speed : mAutoFlightSpeed);
                seconds += distance(from, mWaypoints.get(i)) / speed;
            }
            return (float) seconds;
        }

        public WaypointMission build() {
            return new WaypointMission(this);
        }
    }
}
