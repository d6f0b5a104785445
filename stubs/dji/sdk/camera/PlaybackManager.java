/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): PlaybackManager. */
package dji.sdk.camera;

public class PlaybackManager {
}
