/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FetchMediaTaskContent. */
package dji.sdk.media;

public enum FetchMediaTaskContent {
    PREVIEW, THUMBNAIL;
}
