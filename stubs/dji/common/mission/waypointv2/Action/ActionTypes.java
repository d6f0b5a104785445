/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ActionTypes. */
package dji.common.mission.waypointv2.Action;

/**
 * Each enum holds only a few of the constants the SDK defines for it.
 */
public class ActionTypes {

    public static enum ActionActuatorType {
        AIRCRAFT_CONTROL, CAMERA, GIMBAL, LIDAR;
    }

    public static enum ActionTriggerType {
        ASSOCIATE, REACH_POINT;
    }

    public static enum AircraftControlType {
        ROTATE_YAW, START_STOP_FLY;
    }

    public static enum AssociatedTimingType {
        AFTER_FINISHED;
    }

    public static enum CameraCustomNameType {
        DIR;
    }

    public static enum CameraOperationType {
        CUSTOM_NAME, SHOOT_SINGLE_PHOTO;
    }

    public static enum GimbalOperationType {
        ROTATE_GIMBAL;
    }

    public static enum LidarOperationType {
        RECORD_POINT_CLOUD;
    }

    public static enum PointCloudRecordType {
        START_RECORD_POINT_CLOUD, STOP_RECORD_POINT_CLOUD;
    }
}
