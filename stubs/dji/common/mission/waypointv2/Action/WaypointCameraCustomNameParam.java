/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): WaypointCameraCustomNameParam. */
package dji.common.mission.waypointv2.Action;

/**
 * This stub has no getters for the name or its type.
 */
public class WaypointCameraCustomNameParam {
    private final java.lang.String mCustomName;
    private final dji.common.mission.waypointv2.Action.ActionTypes.CameraCustomNameType mType;

    WaypointCameraCustomNameParam(Builder builder) {
        mCustomName = builder.mCustomName;
        mType = builder.mType;
    }

    public static final class Builder {
        private java.lang.String mCustomName;
        private dji.common.mission.waypointv2.Action.ActionTypes.CameraCustomNameType mType;

        public Builder() {
        }

        public dji.common.mission.waypointv2.Action.WaypointCameraCustomNameParam build() {
            return new WaypointCameraCustomNameParam(this);
        }

        public dji.common.mission.waypointv2.Action.WaypointCameraCustomNameParam.Builder customName(java.lang.String p0) {
            mCustomName = p0;
            return this;
        }

        public dji.common.mission.waypointv2.Action.WaypointCameraCustomNameParam.Builder type(dji.common.mission.waypointv2.Action.ActionTypes.CameraCustomNameType p0) {
            mType = p0;
            return this;
        }
    }
}
