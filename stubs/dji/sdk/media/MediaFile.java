/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): MediaFile. */
package dji.sdk.media;

public class MediaFile implements java.io.Serializable {
    private final java.lang.String mFileName;
    private final dji.sdk.media.MediaFile.MediaType mMediaType;
    private final long mTimeCreated;

    MediaFile(Builder builder) {
        mFileName = builder.mFileName;
        mMediaType = builder.mMediaType;
        mTimeCreated = builder.mTimeCreated;
    }

    public void fetchFileData(java.io.File p0, java.lang.String p1, dji.sdk.media.DownloadListener<java.lang.String> p2) {
    }

    public java.lang.String getDateCreated() {
        return null;
    }

    public float getDurationInSeconds() {
        return 0;
    }

    public java.lang.String getFileName() {
        return mFileName;
    }

    public dji.sdk.media.MediaFile.MediaType getMediaType() {
        return mMediaType;
    }

    public android.graphics.Bitmap getPreview() {
        return null;
    }

    public android.graphics.Bitmap getThumbnail() {
        return null;
    }

    public long getTimeCreated() {
        return mTimeCreated;
    }

    public static final class Builder {
        private java.lang.String mFileName;
        private dji.sdk.media.MediaFile.MediaType mMediaType;
        private long mTimeCreated;

        public Builder() {
        }

        public dji.sdk.media.MediaFile build() {
            return new MediaFile(this);
        }

        public dji.sdk.media.MediaFile.Builder fileName(java.lang.String p0) {
            mFileName = p0;
            return this;
        }

        public dji.sdk.media.MediaFile.Builder mediaType(dji.sdk.media.MediaFile.MediaType p0) {
            mMediaType = p0;
            return this;
        }

        public dji.sdk.media.MediaFile.Builder timeCreated(long p0) {
            mTimeCreated = p0;
            return this;
        }
    }

    public static interface Callback {
        void onNewFile(dji.sdk.media.MediaFile p0);
    }

    public static enum MediaType {
        JPEG, MOV, MP4;
    }
}
