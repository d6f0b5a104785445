/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): PhotoTimeLapseSettings. */
package dji.common.camera;

public class PhotoTimeLapseSettings {
}
