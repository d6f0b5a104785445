/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): SettingsDefinitions. */
package dji.common.camera;

public class SettingsDefinitions {

    /**
     * No constants in this stub, unlike the SDK's Aperture, which lists the lens f-stops, so
     * values() is empty here.
     */
    public static enum Aperture {
        ;
    }

    public static enum CameraColor {
        NONE(0);

        private final int mValue;

        CameraColor(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum CameraMode {
        RECORD_VIDEO, SHOOT_PHOTO;
    }

    public static enum CameraType {
        ;
    }

    public static enum DJILidarPointCloudReturnMode {
        ;

        private final int mValue;

        DJILidarPointCloudReturnMode(int value) {
            mValue = value;
        }
        public static DJILidarPointCloudReturnMode find(int value) {
            for (DJILidarPointCloudReturnMode v : values()) {
                if (v.value() == value) {
                    return v;
                }
            }
            return null;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum DJILidarPointCloudScanMode {
        ;

        private final int mValue;

        DJILidarPointCloudScanMode(int value) {
            mValue = value;
        }
        public static DJILidarPointCloudScanMode find(int value) {
            for (DJILidarPointCloudScanMode v : values()) {
                if (v.value() == value) {
                    return v;
                }
            }
            return null;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum DisplayMode {
        PIP(0), THERMAL_ONLY(1), VISUAL_ONLY(2);

        private final int mValue;

        DisplayMode(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum ExposureCompensation {
        FIXED(0), N_0_0(1);

        private final int mValue;

        ExposureCompensation(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum ExposureMode {
        MANUAL;
    }

    public static enum ExposureSensitivityMode {
        EI;
    }

    public static enum FileIndexMode {
        RESET;
    }

    public static enum FlatCameraMode {
        PHOTO_AEB, PHOTO_BURST, PHOTO_INTERVAL, PHOTO_PANORAMA, PHOTO_TIME_LAPSE;
    }

    public static enum FocusMode {
        AFC, AUTO, MANUAL;
    }

    public static enum FocusStatus {
        FOCUSING, SUCCESSFUL;
    }

    public static class HybridZoomSpec {

        /**
         * Fixed at 0 in this stub, while the SDK returns the hybrid focal length range the camera
         * reports.
         */
        public int getMaxHybridFocalLength() {
            return 0;
        }

        public int getMinHybridFocalLength() {
            return 0;
        }
    }

    /**
     * Empty here, unlike the SDK's ISO, which lists the sensitivity settings.
     */
    public static enum ISO {
        ;
    }

    public static enum MeteringMode {
        CENTER, SPOT;
    }

    public static enum Orientation {
        PORTRAIT;
    }

    public static enum PIPPosition {
        SIDE_BY_SIDE;
    }

    public static enum PhotoAEBCount {
        ;

        private final int mValue;

        PhotoAEBCount(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum PhotoAspectRatio {
        RATIO_4_3(0);

        private final int mValue;

        PhotoAspectRatio(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum PhotoBurstCount {
        ;

        private final int mValue;

        PhotoBurstCount(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum PhotoFileFormat {
        JPEG(0);

        private final int mValue;

        PhotoFileFormat(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum PhotoPanoramaMode {
        ;

        private final int mValue;

        PhotoPanoramaMode(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static class PhotoTimeIntervalSettings {

        public int getTimeIntervalInSeconds() {
            return 0;
        }
    }

    public static class PictureStylePreset {

        public dji.common.camera.SettingsDefinitions.PictureStylePresetType presetType() {
            return null;
        }
    }

    public static enum PictureStylePresetType {
        STANDARD(0);

        private final int mValue;

        PictureStylePresetType(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    public static enum ShootPhotoMode {
        AEB(0), BURST(1), INTERVAL(2), PANORAMA(3), RAW_BURST(4), SINGLE(5), TIME_LAPSE(6);

        private final int mValue;

        ShootPhotoMode(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }

    /**
     * Empty here, unlike the SDK's ShutterSpeed, which lists the exposure times.
     */
    public static enum ShutterSpeed {
        ;
    }

    public static enum StorageLocation {
        INTERNAL_STORAGE, SDCARD;
    }

    public static enum WhiteBalancePreset {
        AUTO(0);

        private final int mValue;

        WhiteBalancePreset(int value) {
            mValue = value;
        }
        public int value() {
            return mValue;
        }
    }
}
