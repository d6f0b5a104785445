/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): MediaManager. */
package dji.sdk.media;

public class MediaManager {

    public void addMediaUpdatedVideoPlaybackStateListener(dji.sdk.media.MediaManager.VideoPlaybackStateListener p0) {
    }

    public void deleteFiles(java.util.List<dji.sdk.media.MediaFile> p0, dji.common.util.CommonCallbacks.CompletionCallbackWithTwoParam<java.util.List<dji.sdk.media.MediaFile>,dji.common.error.DJICameraError> p1) {
        if (p1 != null) {
            p1.onFailure(dji.common.error.DJIError.notConnected());
        }
    }

    public void exitMediaDownloading() {
    }

    public java.util.List<dji.sdk.media.MediaFile> getInternalStorageFileListSnapshot() {
        return null;
    }

    public java.util.List<dji.sdk.media.MediaFile> getSDCardFileListSnapshot() {
        return null;
    }

    public dji.sdk.media.FetchMediaTaskScheduler getScheduler() {
        return null;
    }

    public void pause(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void playVideoMediaFile(dji.sdk.media.MediaFile p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void refreshFileListOfStorageLocation(dji.common.camera.SettingsDefinitions.StorageLocation p0, dji.common.util.CommonCallbacks.CompletionCallback p1) {
        if (p1 != null) {
            p1.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void addUpdateFileListStateListener(dji.sdk.media.MediaManager.FileListStateListener p0) {
    }

    public void removeFileListStateCallback(dji.sdk.media.MediaManager.FileListStateListener p0) {
    }

    public void removeMediaUpdatedVideoPlaybackStateListener(dji.sdk.media.MediaManager.VideoPlaybackStateListener p0) {
    }

    public void resume(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public void stop(dji.common.util.CommonCallbacks.CompletionCallback p0) {
        if (p0 != null) {
            p0.onResult(dji.common.error.DJIError.notConnected());
        }
    }

    public static enum FileListState {
        DELETING, SYNCING, UNKNOWN;
    }

    public static interface FileListStateListener {
        void onFileListStateChange(dji.sdk.media.MediaManager.FileListState p0);
    }

    public static class VideoPlaybackState {

        public dji.sdk.media.MediaFile getPlayingMediaFile() {
            return null;
        }

        public float getPlayingPosition() {
            return 0;
        }
    }

    public static interface VideoPlaybackStateListener {
        void onUpdate(dji.sdk.media.MediaManager.VideoPlaybackState p0);
    }
}
