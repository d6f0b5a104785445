/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FlightControllerKey. */
package dji.keysdk;

/**
 * Declares only some of the SDK's flight controller key names. Each factory builds a key with
 * component and sub-component index 0, and they differ only in the sub-component name they set:
 * empty for create, and FlightAssistant or RTK for the other two. The KeyManager in this stub
 * answers none of these keys.
 */
public class FlightControllerKey extends dji.keysdk.DJIKey {
    public static final java.lang.String ACTIVE_OBSTACLE_AVOIDANCE_ENABLED = "ActiveObstacleAvoidanceEnabled";
    public static final java.lang.String AIRCRAFT_LOCATION = "AircraftLocation";
    public static final java.lang.String ATTITUDE_YAW = "AttitudeYaw";
    public static final java.lang.String COLLISION_AVOIDANCE_ENABLED = "CollisionAvoidanceEnabled";
    public static final java.lang.String CONNECTION_FAIL_SAFE_BEHAVIOR = "ConnectionFailSafeBehavior";
    public static final java.lang.String FLIGHT_MODE_STRING = "FlightModeString";
    public static final java.lang.String GO_HOME_ASSESSMENT = "GoHomeAssessment";
    public static final java.lang.String GO_HOME_HEIGHT_IN_METERS = "GoHomeHeightInMeters";
    public static final java.lang.String HOME_LOCATION = "HomeLocation";
    public static final java.lang.String INTELLIGENT_FLIGHT_ASSISTANT_IS_USERAVOID_ENABLE = "IntelligentFlightAssistantIsUseravoidEnable";
    public static final java.lang.String IS_FLYING = "IsFlying";
    public static final java.lang.String IS_RTK_CONNECTED = "IsRtkConnected";
    public static final java.lang.String IS_RTK_SUPPORTED = "IsRtkSupported";
    public static final java.lang.String LANDING_PROTECTION_ENABLED = "LandingProtectionEnabled";
    public static final java.lang.String LOW_BATTERY_WARNING_THRESHOLD = "LowBatteryWarningThreshold";
    public static final java.lang.String MAX_FLIGHT_HEIGHT = "MaxFlightHeight";
    public static final java.lang.String MAX_FLIGHT_RADIUS = "MaxFlightRadius";
    public static final java.lang.String MAX_FLIGHT_RADIUS_ENABLED = "MaxFlightRadiusEnabled";
    public static final java.lang.String RTH_OBSTACLE_AVOIDANCE_ENABLED = "RthObstacleAvoidanceEnabled";
    public static final java.lang.String RTK_ENABLED = "RtkEnabled";
    public static final java.lang.String RTK_POSITIONING_SOLUTION = "RtkPositioningSolution";
    public static final java.lang.String RTK_REFERENCE_STATION_SOURCE = "RtkReferenceStationSource";
    public static final java.lang.String RTK_STATE = "RtkState";
    public static final java.lang.String SERIOUS_LOW_BATTERY_WARNING_THRESHOLD = "SeriousLowBatteryWarningThreshold";
    public static final java.lang.String SMART_RETURN_TO_HOME_ENABLED = "SmartReturnToHomeEnabled";
    public static final java.lang.String TAKEOFF_LOCATION_ALTITUDE = "TakeoffLocationAltitude";
    public static final java.lang.String VELOCITY_X = "VelocityX";
    public static final java.lang.String VELOCITY_Y = "VelocityY";
    public static final java.lang.String VELOCITY_Z = "VelocityZ";

    private FlightControllerKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.FlightControllerKey create(java.lang.String p0) {
        return new FlightControllerKey("", p0, 0, 0);
    }

    public static dji.keysdk.FlightControllerKey createFlightAssistantKey(java.lang.String p0) {
        return new FlightControllerKey("FlightAssistant", p0, 0, 0);
    }

    public static dji.keysdk.FlightControllerKey createRTKKey(java.lang.String p0) {
        return new FlightControllerKey("RTK", p0, 0, 0);
    }
}
