/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): AirLinkKey. */
package dji.keysdk;

public final class AirLinkKey extends dji.keysdk.DJIKey {
    public static final java.lang.String ASSIGN_SOURCE_TO_PRIMARY_CHANNEL = "AssignSourceToPrimaryChannel";
    public static final java.lang.String IS_EXT_VIDEO_INPUT_PORT_ENABLED = "IsExtVideoInputPortEnabled";
    public static final java.lang.String PRIMARY_VIDEO_FEED_PHYSICAL_SOURCE = "PrimaryVideoFeedPhysicalSource";
    public static final java.lang.String SECONDARY_VIDEO_FEED_PHYSICAL_SOURCE = "SecondaryVideoFeedPhysicalSource";

    private AirLinkKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.AirLinkKey createLightbridgeLinkKey(java.lang.String p0) {
        return new AirLinkKey("LightbridgeLink", p0, 0, 0);
    }

    public static dji.keysdk.AirLinkKey createOcuSyncLinkKey(java.lang.String p0) {
        return new AirLinkKey("OcuSyncLink", p0, 0, 0);
    }
}
