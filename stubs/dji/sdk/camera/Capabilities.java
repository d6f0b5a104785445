/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Capabilities. */
package dji.sdk.camera;

public class Capabilities extends ExposureRanges {
}
