/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): RecordingStatus. */
package dji.common.perception;

public enum RecordingStatus {
    PAUSE, RESUME, STARTING, STOPPED;
}
