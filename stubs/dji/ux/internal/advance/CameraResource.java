/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): icons of camera settings; the UX SDK's drawables are not part of this app, so rows show no icon (0). */
package dji.ux.internal.advance;

public class CameraResource {
    /** One entry per picture style preset type (standard, landscape, soft, custom). */
    public static int[] pictureStyleImgRes = new int[4];

    public static int getPhotoModeImgResId(int photoMode, int parameter) {
        return 0;
    }
}
