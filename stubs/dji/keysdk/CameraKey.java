/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): CameraKey. */
package dji.keysdk;

public class CameraKey extends dji.keysdk.DJIKey {
    public static final java.lang.String AE_LOCK = "AeLock";
    public static final java.lang.String APERTURE = "Aperture";
    public static final java.lang.String APERTURE_RANGE = "ApertureRange";
    public static final java.lang.String CAMERA_COLOR = "CameraColor";
    public static final java.lang.String CAMERA_COLOR_RANGE = "CameraColorRange";
    public static final java.lang.String CAMERA_PEAK_THRESHOLD = "CameraPeakThreshold";
    public static final java.lang.String CAMERA_STORAGE_LOCATION = "CameraStorageLocation";
    public static final java.lang.String CAMERA_TYPE = "CameraType";
    public static final java.lang.String CAMERA_VIDEO_STREAM_SOURCE = "CameraVideoStreamSource";
    public static final java.lang.String CAPTURE_CAMERA_STREAM_SETTINGS = "CaptureCameraStreamSettings";
    public static final java.lang.String CURRENT_VIDEO_RECORDING_TIME_IN_SECONDS = "CurrentVideoRecordingTimeInSeconds";
    public static final java.lang.String DISPLAY_MODE = "DisplayMode";
    public static final java.lang.String DISPLAY_NAME = "DisplayName";
    public static final java.lang.String EI_VALUE = "EiValue";
    public static final java.lang.String EI_VALUE_RANGE = "EiValueRange";
    public static final java.lang.String EXPOSURE_COMPENSATION = "ExposureCompensation";
    public static final java.lang.String EXPOSURE_COMPENSATION_RANGE = "ExposureCompensationRange";
    public static final java.lang.String EXPOSURE_MODE = "ExposureMode";
    public static final java.lang.String EXPOSURE_MODE_RANGE = "ExposureModeRange";
    public static final java.lang.String EXPOSURE_SENSITIVITY_MODE = "ExposureSensitivityMode";
    public static final java.lang.String EXPOSURE_SETTINGS = "ExposureSettings";
    public static final java.lang.String EXPOSURE_STATE = "ExposureState";
    public static final java.lang.String FLAT_CAMERA_MODE = "FlatCameraMode";
    public static final java.lang.String FOCUS_MODE = "FocusMode";
    public static final java.lang.String FOCUS_RING_VALUE = "FocusRingValue";
    public static final java.lang.String FOCUS_RING_VALUE_UPPER_BOUND = "FocusRingValueUpperBound";
    public static final java.lang.String FOCUS_STATUS = "FocusStatus";
    public static final java.lang.String FOCUS_TARGET = "FocusTarget";
    public static final java.lang.String HYBRID_ZOOM_FOCAL_LENGTH = "HybridZoomFocalLength";
    public static final java.lang.String HYBRID_ZOOM_SPEC = "HybridZoomSpec";
    public static final java.lang.String INNERSTORAGE_AVAILABLE_CAPTURE_COUNT = "InnerstorageAvailableCaptureCount";
    public static final java.lang.String INNERSTORAGE_AVAILABLE_RECORDING_TIME_IN_SECONDS = "InnerstorageAvailableRecordingTimeInSeconds";
    public static final java.lang.String INNERSTORAGE_HAS_ERROR = "InnerstorageHasError";
    public static final java.lang.String INNERSTORAGE_IS_BUSY = "InnerstorageIsBusy";
    public static final java.lang.String INNERSTORAGE_IS_FORMATTED = "InnerstorageIsFormatted";
    public static final java.lang.String INNERSTORAGE_IS_FORMATTING = "InnerstorageIsFormatting";
    public static final java.lang.String INNERSTORAGE_IS_FULL = "InnerstorageIsFull";
    public static final java.lang.String INNERSTORAGE_IS_INITIALIZING = "InnerstorageIsInitializing";
    public static final java.lang.String INNERSTORAGE_IS_INSERTED = "InnerstorageIsInserted";
    public static final java.lang.String INNERSTORAGE_IS_INVALID_FORMAT = "InnerstorageIsInvalidFormat";
    public static final java.lang.String INNERSTORAGE_IS_READ_ONLY = "InnerstorageIsReadOnly";
    public static final java.lang.String INNERSTORAGE_IS_SLOW = "InnerstorageIsSlow";
    public static final java.lang.String INNERSTORAGE_IS_VERIFIED = "InnerstorageIsVerified";
    public static final java.lang.String INNERSTORAGE_REMAINING_SPACE_IN_MB = "InnerstorageRemainingSpaceInMb";
    public static final java.lang.String ISO = "Iso";
    public static final java.lang.String ISO_RANGE = "IsoRange";
    public static final java.lang.String IS_ADJUSTABLE_APERTURE_SUPPORTED = "IsAdjustableApertureSupported";
    public static final java.lang.String IS_AFC_SUPPORTED = "IsAfcSupported";
    public static final java.lang.String IS_FLAT_CAMERA_MODE_SUPPORTED = "IsFlatCameraModeSupported";
    public static final java.lang.String IS_HYBRID_ZOOM_SUPPORTED = "IsHybridZoomSupported";
    public static final java.lang.String IS_INTERNAL_STORAGE_SUPPORTED = "IsInternalStorageSupported";
    public static final java.lang.String IS_MULTI_LENS_CAMERA_SUPPORTED = "IsMultiLensCameraSupported";
    public static final java.lang.String IS_MULTI_VIDEO_STREAM_SOURCE_SUPPORTED = "IsMultiVideoStreamSourceSupported";
    public static final java.lang.String IS_RECORDING = "IsRecording";
    public static final java.lang.String IS_SHOOTING_PHOTO = "IsShootingPhoto";
    public static final java.lang.String METERING_MODE = "MeteringMode";
    public static final java.lang.String MODE = "Mode";
    public static final java.lang.String ORIENTATION = "Orientation";
    public static final java.lang.String PHOTO_AEB_COUNT = "PhotoAebCount";
    public static final java.lang.String PHOTO_ASPECT_RATIO = "PhotoAspectRatio";
    public static final java.lang.String PHOTO_ASPECT_RATIO_RANGE = "PhotoAspectRatioRange";
    public static final java.lang.String PHOTO_BURST_COUNT = "PhotoBurstCount";
    public static final java.lang.String PHOTO_FILE_FORMAT = "PhotoFileFormat";
    public static final java.lang.String PHOTO_FILE_FORMAT_RANGE = "PhotoFileFormatRange";
    public static final java.lang.String PHOTO_PANORAMA_MODE = "PhotoPanoramaMode";
    public static final java.lang.String PHOTO_RAW_BURST_COUNT = "PhotoRawBurstCount";
    public static final java.lang.String PHOTO_TIME_INTERVAL_SETTINGS = "PhotoTimeIntervalSettings";
    public static final java.lang.String PHOTO_TIME_LAPSE_SETTINGS = "PhotoTimeLapseSettings";
    public static final java.lang.String PICTURE_STYLE_PRESET = "PictureStylePreset";
    public static final java.lang.String PIP_POSITION = "PipPosition";
    public static final java.lang.String RECOMMENDED_EI_VALUE = "RecommendedEiValue";
    public static final java.lang.String RESOLUTION_FRAME_RATE = "ResolutionFrameRate";
    public static final java.lang.String SDCARD_AVAILABLE_CAPTURE_COUNT = "SdcardAvailableCaptureCount";
    public static final java.lang.String SDCARD_AVAILABLE_RECORDING_TIME_IN_SECONDS = "SdcardAvailableRecordingTimeInSeconds";
    public static final java.lang.String SDCARD_HAS_ERROR = "SdcardHasError";
    public static final java.lang.String SDCARD_IS_BUSY = "SdcardIsBusy";
    public static final java.lang.String SDCARD_IS_CONNECTED_TO_PC = "SdcardIsConnectedToPc";
    public static final java.lang.String SDCARD_IS_FORMATTED = "SdcardIsFormatted";
    public static final java.lang.String SDCARD_IS_FORMATTING = "SdcardIsFormatting";
    public static final java.lang.String SDCARD_IS_FULL = "SdcardIsFull";
    public static final java.lang.String SDCARD_IS_INITIALIZING = "SdcardIsInitializing";
    public static final java.lang.String SDCARD_IS_INSERTED = "SdcardIsInserted";
    public static final java.lang.String SDCARD_IS_INVALID_FORMAT = "SdcardIsInvalidFormat";
    public static final java.lang.String SDCARD_IS_READ_ONLY = "SdcardIsReadOnly";
    public static final java.lang.String SDCARD_IS_REPAIRING_FILES = "SdcardIsRepairingFiles";
    public static final java.lang.String SDCARD_IS_SLOW = "SdcardIsSlow";
    public static final java.lang.String SDCARD_IS_VERIFIED = "SdcardIsVerified";
    public static final java.lang.String SDCARD_IS_WRITE_SLOW = "SdcardIsWriteSlow";
    public static final java.lang.String SDCARD_NEEDS_FORMATTING = "SdcardNeedsFormatting";
    public static final java.lang.String SDCARD_REMAINING_SPACE_IN_MB = "SdcardRemainingSpaceInMb";
    public static final java.lang.String SHOOT_PHOTO_MODE = "ShootPhotoMode";
    public static final java.lang.String SHUTTER_SPEED = "ShutterSpeed";
    public static final java.lang.String SHUTTER_SPEED_RANGE = "ShutterSpeedRange";
    public static final java.lang.String SPOT_METERING_TARGET = "SpotMeteringTarget";
    public static final java.lang.String START_RECORD_VIDEO = "StartRecordVideo";
    public static final java.lang.String START_SHOOT_PHOTO = "StartShootPhoto";
    public static final java.lang.String STOP_RECORD_VIDEO = "StopRecordVideo";
    public static final java.lang.String THERMAL_AREA_TEMPERATURE_AGGREGATIONS = "ThermalAreaTemperatureAggregations";
    public static final java.lang.String THERMAL_MEASUREMENT_MODE = "ThermalMeasurementMode";
    public static final java.lang.String THERMAL_METERING_AREA = "ThermalMeteringArea";
    public static final java.lang.String THERMAL_SPOT_METERING_TARGET_POINT = "ThermalSpotMeteringTargetPoint";
    public static final java.lang.String THERMAL_TEMPERATURE_DATA = "ThermalTemperatureData";
    public static final java.lang.String WHITE_BALANCE = "WhiteBalance";
    public static final java.lang.String WHITE_BALANCE_PRESENT_RANGE = "WhiteBalancePresentRange";

    private CameraKey(String subComponent, String name, int index, int subIndex) {
        super(subComponent, name, index, subIndex);
    }

    public static dji.keysdk.CameraKey create(java.lang.String p0) {
        return new CameraKey("", p0, 0, 0);
    }

    public static dji.keysdk.CameraKey create(java.lang.String p0, int p1) {
        return new CameraKey("", p0, p1, 0);
    }

    public static dji.keysdk.CameraKey createLensKey(java.lang.String p0, int p1, int p2) {
        return new CameraKey("Lens", p0, p1, p2);
    }
}
