/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): PhysicalSource. */
package dji.common.airlink;

public enum PhysicalSource {
    AV, EXT, FPV_CAM, HDMI, LEFT_CAM, MAIN_CAM, RIGHT_CAM, TOP_CAM, UNKNOWN;
}
