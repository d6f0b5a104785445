/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointReachPointTriggerParam. */
package dji.common.mission.waypointv2.Action;

/**
 * This stub has no getters for the start index or the count.
 */
public class WaypointReachPointTriggerParam {
    private final int mAutoTerminateCount;
    private final int mStartIndex;

    WaypointReachPointTriggerParam(Builder builder) {
        mAutoTerminateCount = builder.mAutoTerminateCount;
        mStartIndex = builder.mStartIndex;
    }

    public static final class Builder {
        private int mAutoTerminateCount;
        private int mStartIndex;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointReachPointTriggerParam build() {
            return new WaypointReachPointTriggerParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointReachPointTriggerParam.Builder setAutoTerminateCount(int p0) {
            mAutoTerminateCount = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointReachPointTriggerParam.Builder setStartIndex(int p0) {
            mStartIndex = p0;
            return this;
        }
    }
}
