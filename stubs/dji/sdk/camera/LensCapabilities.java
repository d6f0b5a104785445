/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): LensCapabilities. */
package dji.sdk.camera;

public class LensCapabilities extends ExposureRanges {
}
