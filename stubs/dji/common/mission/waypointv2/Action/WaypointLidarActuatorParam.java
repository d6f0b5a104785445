/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointLidarActuatorParam. */
package dji.common.mission.waypointv2.Action;

/**
 * The SDK class has getters for both values; this stub has none.
 */
public class WaypointLidarActuatorParam {
    private final dji.common.mission.waypointv2.Action.ActionTypes.LidarOperationType mLidarOperationType;
    private final dji.common.mission.waypointv2.Action.WaypointPointCloudRecordActuatorParam mPointCloudRecordParam;

    WaypointLidarActuatorParam(Builder builder) {
        mLidarOperationType = builder.mLidarOperationType;
        mPointCloudRecordParam = builder.mPointCloudRecordParam;
    }

    public static final class Builder {
        private dji.common.mission.waypointv2.Action.ActionTypes.LidarOperationType mLidarOperationType;
        private dji.common.mission.waypointv2.Action.WaypointPointCloudRecordActuatorParam mPointCloudRecordParam;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointLidarActuatorParam build() {
            return new WaypointLidarActuatorParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointLidarActuatorParam.Builder lidarOperationType(dji.common.mission.waypointv2.Action.ActionTypes.LidarOperationType p0) {
            mLidarOperationType = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointLidarActuatorParam.Builder pointCloudRecordParam(dji.common.mission.waypointv2.Action.WaypointPointCloudRecordActuatorParam p0) {
            mPointCloudRecordParam = p0;
            return this;
        }
    }
}
