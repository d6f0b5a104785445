/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointPointCloudRecordActuatorParam. */
package dji.common.mission.waypointv2.Action;

/**
 * This stub has no getter for the record type.
 */
public class WaypointPointCloudRecordActuatorParam {
    private final dji.common.mission.waypointv2.Action.ActionTypes.PointCloudRecordType mType;

    WaypointPointCloudRecordActuatorParam(Builder builder) {
        mType = builder.mType;
    }

    public static class Builder {
        private dji.common.mission.waypointv2.Action.ActionTypes.PointCloudRecordType mType;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointPointCloudRecordActuatorParam build() {
            return new WaypointPointCloudRecordActuatorParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointPointCloudRecordActuatorParam.Builder type(dji.common.mission.waypointv2.Action.ActionTypes.PointCloudRecordType p0) {
            mType = p0;
            return this;
        }
    }
}
