/*
 * Shows a camera's photo settings as list rows (photo mode, aspect ratio, file format, white
 * balance, picture style, filter colour and photo storage) and keeps each row's icon or text in
 * step with live camera values. initKey creates the camera-level keys and registers them as
 * dependencies, so their values reach transformValue. transformValue caches each value and calls
 * an update helper, which uses the enum's value() as an index into resource arrays loaded in
 * onInitData. The lens-dependent keys are built in updateWidget once the display name and stream
 * source are known, and are rebuilt whenever the stream source changes. Tapping a row opens a
 * matching child list widget through updateSelectedItem.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrevo.powerline.R;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.PhotoTimeLapseSettings;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.WhiteBalance;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.c.c;
import dji.ux.internal.Events;
import dji.ux.internal.advance.CameraFilterListWidget;
import dji.ux.internal.advance.CameraImageFormatListWidget;
import dji.ux.internal.advance.CameraImageRatioListWidget;
import dji.ux.internal.advance.CameraPhotoModeListWidget;
import dji.ux.internal.advance.CameraResource;
import dji.ux.internal.advance.CameraStyleListWidget;
import dji.ux.internal.advance.CameraWhiteBalanceListWidget;
import dji.ux.internal.camera.CameraSettingListView;
import dji.ux.utils.CameraUtil;

import java.util.ArrayList;

public class CameraPhotoSettingListView extends CameraSettingListView {

    /**
     * Camera-level keys, created in initKey with keyIndex.
     */
    private DJIKey photoModeKey;
    /**
     * imageRatioKey, imageFormatKey, whiteBalanceKey, colorKey and the four range keys are lens
     * dependent. They stay null until handleMutilLen builds them, so their branches in
     * transformValue cannot match before then.
     */
    private DJIKey imageRatioKey;
    private DJIKey imageFormatKey;
    private DJIKey whiteBalanceKey;
    private DJIKey pictureStyleKey;
    private DJIKey colorKey;
    private DJIKey intervalParamKey;
    private DJIKey aebParamKey;
    private DJIKey burstCountKey;
    private DJIKey rawBurstCountKey;
    private DJIKey timeLapseParamKey;
    private CameraKey cameraSourceKey;
    private DJIKey panoramaModeKey;
    private DJIKey whiteBalanceRangeKey;
    private DJIKey imageFormatRangeKey;
    private DJIKey imageRatioRangeKey;
    private DJIKey cameraIndexDisplayNameKey;
    private DJIKey colorRangeKey;
    private CameraKey cameraTypeKey;
    private DJIKey isFlatCameraModeSupportedKey;
    private DJIKey flatCameraModeKey;

    /**
     * Filter names from R.array.camera_filter_type, indexed by CameraColor.value() in
     * updatePhotoColor.
     */
    private String[] filterNameArray;
    /**
     * Latest camera display name; getLenIndex compares it to choose a lens.
     */
    private String cameraIndexDisplayName;

    /**
     * Latest flat camera mode; it drives the photo mode row instead of photoMode when
     * isFlatCameraModeSupported is true.
     */
    private SettingsDefinitions.FlatCameraMode flatCameraMode;
    /**
     * Latest supported format and ratio ranges, kept so that camera busy events can re-evaluate
     * those rows against them.
     */
    private SettingsDefinitions.PhotoFileFormat[] imageFormatRange;
    private SettingsDefinitions.PhotoAspectRatio[] imageRatioRange;
    /**
     * Resource id arrays indexed by an enum's value(). They must be loaded in onInitData before
     * any update helper runs.
     */
    private TypedArray pictureFormatImgRes;
    private TypedArray pictureSizeImgRes;
    private TypedArray whiteBalanceImgRes;

    /**
     * Rows returned by addItem. updateSelectedItem compares the tapped item against these to pick
     * a child widget.
     */
    private c photoModeItem;
    private c imageRatioItem;
    private c imageFormatItem;
    private c whiteBalanceItem;
    private c pictureStyleItem;
    private c colorItem;
    private c photoStorage;

    /**
     * Last reported photo mode and its per-mode parameters. updatePhotoMode reads the parameter
     * that matches the current mode to choose the icon.
     */
    private SettingsDefinitions.ShootPhotoMode photoMode;
    private SettingsDefinitions.PhotoTimeIntervalSettings intervalParam;
    private SettingsDefinitions.PhotoAEBCount aebParam;
    private SettingsDefinitions.PhotoBurstCount burstCount;
    private SettingsDefinitions.PhotoBurstCount rawBurstCount;
    private PhotoTimeLapseSettings timeLapseParam;
    private SettingsDefinitions.PhotoPanoramaMode panoramaMode;
    /**
     * streamSource is the latest reported source; lastStreamSource is the source the lens keys
     * were last built for, which lets updateWidget skip rebuilds when the source has not changed.
     */
    private CameraVideoStreamSource streamSource;
    private CameraVideoStreamSource lastStreamSource;

    /**
     * Set from IS_FLAT_CAMERA_MODE_SUPPORTED; it selects which mode field drives the photo mode
     * row.
     */
    private boolean isFlatCameraModeSupported;


    /**
     * Chains to the three-argument constructor with null attributes and a zero default style.
     */
    public CameraPhotoSettingListView(Context context) {
        this(context, null);
    }

    public CameraPhotoSettingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPhotoSettingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Uses the ratio's value() as an index into pictureSizeImgRes, and leaves the row untouched
     * when the index is past the array end. For example, value 1 against three entries picks entry
     * 1's resource id, with 0 as the fallback.
     */
    private void updateImageRatio(final SettingsDefinitions.PhotoAspectRatio photoAspectRatio) {
        int index = photoAspectRatio.value();
        if (index < pictureSizeImgRes.length()) {
            updateItem(imageRatioItem, index, pictureSizeImgRes.getResourceId(index, 0));
        }

    }

    /**
     * Same lookup as updateImageRatio, made against pictureFormatImgRes.
     */
    private void updateImageFormat(SettingsDefinitions.PhotoFileFormat value) {
        int index = value.value();
        if (index < pictureFormatImgRes.length()) {
            updateItem(imageFormatItem, index, pictureFormatImgRes.getResourceId(index, 0));
        }
    }

    private void updateWhiteBalance(SettingsDefinitions.WhiteBalancePreset wbPreset, int value) {
        // Returns early when whiteBalanceItem.r() is false; otherwise the preset's value() indexes
        // whiteBalanceImgRes.
        if (!whiteBalanceItem.r()) {
            return;
        }
        if (wbPreset != null) {
            int arrIndex = wbPreset.value();
            if (arrIndex < whiteBalanceImgRes.length()) {
                updateItem(whiteBalanceItem, arrIndex, whiteBalanceImgRes.getResourceId(arrIndex, 0));
            }
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // Keeps focus on the list itself rather than on views inside its rows.
        rootListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Takes a picture style index directly and picks its icon from
     * CameraResource.pictureStyleImgRes; indexes past the array end are ignored.
     */
    private void updatePhotoStyle(int arrIndex) {
        int[] imageResId = CameraResource.pictureStyleImgRes;
        if (arrIndex < imageResId.length) {
            updateItem(pictureStyleItem, arrIndex, imageResId[arrIndex]);
        }
    }

    /**
     * The colour row shows text rather than an icon: the filter name at the colour's value()
     * index, with 0 as the image argument. Nothing changes while filterNameArray is null or the
     * index is out of range.
     */
    private void updatePhotoColor(SettingsDefinitions.CameraColor photoColor) {
        int colorIndex = photoColor.value();
        if (filterNameArray != null && colorIndex < filterNameArray.length) {
            updateItem(colorItem, colorIndex, filterNameArray[colorIndex], 0);
        }
    }

    /**
     * On cameras that support flat camera mode, flatCameraMode is converted to a ShootPhotoMode
     * through CameraUtil; otherwise the cached photoMode is used.
     */
    private void updatePhotoMode() {
        if (isFlatCameraModeSupported) {
            updatePhotoMode(CameraUtil.toShootPhotoMode(flatCameraMode));
        } else {
            updatePhotoMode(photoMode);
        }
    }

    /**
     * A mode that has a known parameter passes it to CameraResource.getPhotoModeImgResId so the
     * icon reflects it. For example, BURST with burstCount set calls
     * getPhotoModeImgResId(BURST.value(), burstCount.value()). A mode with no parameter, or whose
     * parameter has not arrived yet, passes 0. A null mode leaves the row as it is.
     */
    private void updatePhotoMode(SettingsDefinitions.ShootPhotoMode photoMode) {
        if (photoMode != null) {
            int index = photoMode.value();

            int photoModeImgResId;
            if (SettingsDefinitions.ShootPhotoMode.BURST.value() == index
                    && burstCount != null) {
                photoModeImgResId = CameraResource.getPhotoModeImgResId(index,
                        burstCount.value());
            } else if (SettingsDefinitions.ShootPhotoMode.AEB.value() == index
                    && aebParam != null) {
                photoModeImgResId = CameraResource.getPhotoModeImgResId(index,
                        aebParam.value());
            } else if (SettingsDefinitions.ShootPhotoMode.INTERVAL.value() == index
                    && intervalParam != null) {
                // INTERVAL passes the interval length in seconds rather than an enum value.
                photoModeImgResId = CameraResource.getPhotoModeImgResId(index,
                        intervalParam.getTimeIntervalInSeconds());
            } else if (SettingsDefinitions.ShootPhotoMode.RAW_BURST.value() == index
                    && rawBurstCount != null) {
                photoModeImgResId = CameraResource.getPhotoModeImgResId(index,
                        rawBurstCount.value());
            } else if (SettingsDefinitions.ShootPhotoMode.PANORAMA.value() == index
                    && panoramaMode != null) {
                photoModeImgResId = CameraResource.getPhotoModeImgResId(index,
                        panoramaMode.value());
            } else {
                photoModeImgResId = CameraResource.getPhotoModeImgResId(index,
                        0);
            }

            updateItem(photoModeItem, index, photoModeImgResId);
        }
    }

    @Override
    protected void onInitData() {
        // Loads the lookup arrays used by the update helpers, then creates every row, keeping each
        // addItem result so that later updates and selection can target that row.
        filterNameArray = getResources().getStringArray(R.array.camera_filter_type);
        pictureFormatImgRes = getResources().obtainTypedArray(R.array
                .camera_picture_format_img_res_array);
        pictureSizeImgRes = getResources().obtainTypedArray(R.array
                .camera_photo_aspect_ratio_img_array);
        whiteBalanceImgRes = getResources().obtainTypedArray(R.array.camera_white_balance_img_array);

        photoModeItem = addItem(new c.a(R.string.camera_photo_mode, (c.b)
                getFirstEnum(c.b.class.getName())));
        imageRatioItem = addItem(new c.a(R.string.camera_picture_size, (c.b)
                getFirstEnum(c.b.class.getName())));
        imageFormatItem = addItem(new c.a(R.string.camera_photo_format, (c.b)
                getFirstEnum(c.b.class.getName())));
        whiteBalanceItem = addItem(new c.a(R.string.camera_white_balance, (c.b)
                getFirstEnum(c.b.class.getName())));
        pictureStyleItem = addItem(new c.a(R.string.camera_picture_style,
                (c.b) getFirstEnum(c.b.class.getName())));
        // The filter and storage rows pass null as the second argument, unlike the rows above,
        // which pass the result of getFirstEnum.
        colorItem = addItem(new c.a(R.string.camera_filter, null));
        photoStorage = addItem(new c.a(R.string.camera_photo_storage, null));

    }

    /**
     * 获取某一枚举的下标为0的值
     */
    public Enum getFirstEnum(String eunmClassCanonicalName) {
        // Loads the class by name through reflection. If the name does not resolve, the stack
        // trace is printed and null is returned. The class must be an enum with at least one
        // constant for the index access to succeed.
        try {
            @SuppressWarnings("unchecked")
            Class<Enum> eunmClass = (Class<Enum>) Class.forName(eunmClassCanonicalName);
            Enum[] enums = eunmClass.getEnumConstants();
            return enums[0];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onUpdateDefaultSetting() {
        // Shows defaults (single shot, 4:3, JPEG, auto white balance, standard style and no
        // filter) until real camera values arrive.
        updatePhotoMode(SettingsDefinitions.ShootPhotoMode.SINGLE);
        updateImageRatio(SettingsDefinitions.PhotoAspectRatio.RATIO_4_3);
        updateImageFormat(SettingsDefinitions.PhotoFileFormat.JPEG);
        updateWhiteBalance(SettingsDefinitions.WhiteBalancePreset.AUTO, 0);
        updatePhotoStyle(SettingsDefinitions.PictureStylePresetType.STANDARD.value());
        updatePhotoColor(SettingsDefinitions.CameraColor.NONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor preview. Busy events are observed on the main thread
        // because the handler updates views. The ratio and format rows are re-evaluated with their
        // last known ranges, which may still be null if no range has arrived.
        if (!isInEditMode()) {
            subscription.add(UXSDKEventBus.getInstance()
                    .register(Events.CameraBusyEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Events.CameraBusyEvent>() {
                        @Override
                        public void call(Events.CameraBusyEvent cameraBusyEvent) {
                            isCameraBusy = cameraBusyEvent.isBusy();
                            updateItemState(photoModeItem);
                            updateItemState(imageRatioItem, imageRatioRange);
                            updateItemState(imageFormatItem, imageFormatRange);
                        }
                    }));
        }
    }

    @Override
    public void updateSelectedItem(c item, View v) {
        // Removes any open child list before picking a new one. An unrecognised item sets
        // childView to null before showChildView runs.
        removeChildViewIfNeeded();
        if (item.equals(photoModeItem)) {
            childView = new CameraPhotoModeListWidget(getContext());
        } else if (item.equals(imageRatioItem)) {
            childView = new CameraImageRatioListWidget(getContext());
        } else if (item.equals(imageFormatItem)) {
            childView = new CameraImageFormatListWidget(getContext());
        } else if (item.equals(whiteBalanceItem)) {
            childView = new CameraWhiteBalanceListWidget(getContext());
        } else if (item.equals(pictureStyleItem)) {
            childView = new CameraStyleListWidget(getContext());
        } else if (item.equals(colorItem)) {
            childView = new CameraFilterListWidget(getContext());
        } else if (item.equals(photoStorage)) {
            // The storage row opens CameraPhotoStreamListWidget from this package, not one of the
            // SDK advance widgets.
            childView = new CameraPhotoStreamListWidget(getContext());
        } else {
            childView = null;
        }
        showChildView();
    }

    @Override
    public void initKey() {
        // Creates only the camera-level keys here; the lens keys come from handleMutilLen. Each
        // key is added as a dependency so that its value reaches transformValue.
        photoModeKey = CameraKey.create(CameraKey.SHOOT_PHOTO_MODE, keyIndex);
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        intervalParamKey = CameraKey.create(CameraKey.PHOTO_TIME_INTERVAL_SETTINGS, keyIndex);
        aebParamKey = CameraKey.create(CameraKey.PHOTO_AEB_COUNT, keyIndex);
        burstCountKey = CameraKey.create(CameraKey.PHOTO_BURST_COUNT, keyIndex);
        rawBurstCountKey = CameraKey.create(CameraKey.PHOTO_RAW_BURST_COUNT, keyIndex);
        timeLapseParamKey = CameraKey.create(CameraKey.PHOTO_TIME_LAPSE_SETTINGS, keyIndex);
        panoramaModeKey = CameraKey.create(CameraKey.PHOTO_PANORAMA_MODE, keyIndex);
        pictureStyleKey = CameraKey.create(CameraKey.PICTURE_STYLE_PRESET, keyIndex);
        cameraTypeKey = CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex);
        isFlatCameraModeSupportedKey =
                CameraKey.create(CameraKey.IS_FLAT_CAMERA_MODE_SUPPORTED, keyIndex);
        flatCameraModeKey = CameraKey.create(CameraKey.FLAT_CAMERA_MODE, keyIndex);

        addDependentKey(photoModeKey);
        addDependentKey(pictureStyleKey);
        addDependentKey(intervalParamKey);
        addDependentKey(aebParamKey);
        addDependentKey(burstCountKey);
        addDependentKey(rawBurstCountKey);
        addDependentKey(timeLapseParamKey);
        addDependentKey(panoramaModeKey);
        addDependentKey(cameraTypeKey);
        addDependentKey(isFlatCameraModeSupportedKey);
        addDependentKey(flatCameraModeKey);
        addDependentKey(cameraIndexDisplayNameKey);
        // The stream source and display name keys feed updateWidget, which builds the
        // lens-specific keys from them.
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    public void transformValue(Object o, DJIKey key) {
        // Dispatches on the key. A parameter change redraws the photo mode row only when it
        // belongs to the current mode. For example, a new burst count repaints the row only while
        // photoMode is BURST or flatCameraMode is PHOTO_BURST.
        if (key.equals(photoModeKey)) {
            photoMode = (SettingsDefinitions.ShootPhotoMode) o;
            updatePhotoMode();
        } else if (key.equals(imageRatioKey)) {
            updateImageRatio((SettingsDefinitions.PhotoAspectRatio) o);
        } else if (key.equals(imageFormatKey)) {
            updateImageFormat((SettingsDefinitions.PhotoFileFormat) o);
        } else if (key.equals(whiteBalanceKey)) {
            WhiteBalance whiteBalance = (WhiteBalance) o;
            updateWhiteBalance(whiteBalance.getWhiteBalancePreset(), whiteBalance
                    .getColorTemperature());
        } else if (key.equals(pictureStyleKey)) {
            SettingsDefinitions.PictureStylePreset stylePreset = (SettingsDefinitions.PictureStylePreset) o;
            updatePhotoStyle(stylePreset.presetType().value());
        } else if (key.equals(colorKey)) {
            updatePhotoColor((SettingsDefinitions.CameraColor) o);
        } else if (key.equals(intervalParamKey)) {
            intervalParam = (SettingsDefinitions.PhotoTimeIntervalSettings) o;
            if (photoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_INTERVAL) {
                updatePhotoMode();
            }
        } else if (key.equals(aebParamKey)) {
            aebParam = (SettingsDefinitions.PhotoAEBCount) o;
            if (photoMode == SettingsDefinitions.ShootPhotoMode.AEB || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_AEB) {
                updatePhotoMode();
            }
        } else if (key.equals(burstCountKey)) {
            burstCount = (SettingsDefinitions.PhotoBurstCount) o;
            if (photoMode == SettingsDefinitions.ShootPhotoMode.BURST || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_BURST) {
                updatePhotoMode();
            }

        } else if (key.equals(rawBurstCountKey)) {
            rawBurstCount = (SettingsDefinitions.PhotoBurstCount) o;
            if (photoMode == SettingsDefinitions.ShootPhotoMode.RAW_BURST) {
                updatePhotoMode();
            }
        } else if (key.equals(timeLapseParamKey)) {
            timeLapseParam = (PhotoTimeLapseSettings) o;
            if (photoMode == SettingsDefinitions.ShootPhotoMode.TIME_LAPSE || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_TIME_LAPSE) {
                updatePhotoMode();
            }
        } else if (key.equals(cameraSourceKey)) {
            // The stream source and display name are only cached here; updateWidget acts on them
            // after this call.
            streamSource = (CameraVideoStreamSource) o;
        } else if (key.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) o;
        } else if (key.equals(panoramaModeKey)) {
            panoramaMode = (SettingsDefinitions.PhotoPanoramaMode) o;
            if (photoMode == SettingsDefinitions.ShootPhotoMode.PANORAMA || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_PANORAMA) {
                updatePhotoMode();
            }
        } else if (key.equals(imageRatioRangeKey)) {
            imageRatioRange = (SettingsDefinitions.PhotoAspectRatio[]) o;
            // When a range holds exactly one value, the row is set to that value without waiting
            // for the value key. The row state is then refreshed against the whole range.
            if (imageRatioRange.length == 1) {
                updateImageRatio(imageRatioRange[0]);
            }
            updateItemState(imageRatioItem, imageRatioRange);
        } else if (key.equals(imageFormatRangeKey)) {
            imageFormatRange = (SettingsDefinitions.PhotoFileFormat[]) o;
            if (imageFormatRange.length == 1) {
                updateImageFormat(imageFormatRange[0]);
            }
            updateItemState(imageFormatItem, imageFormatRange);
        } else if (key.equals(colorRangeKey)) {
            SettingsDefinitions.CameraColor[] range = (SettingsDefinitions.CameraColor[]) o;
            if (range.length == 1) {
                updatePhotoColor(range[0]);
            }
            updateItemState(colorItem, range);
        } else if (key.equals(cameraTypeKey)) {
            SettingsDefinitions.CameraType cameraType = (SettingsDefinitions.CameraType) o;
            // Cameras without style support get the style row hidden; nothing here shows it again.
            if (!CameraUtil.isSupportCameraStyle(cameraType)) {
                updateItem(pictureStyleItem, CameraSettingListView.State.HIDDEN);
            }
        } else if (key.equals(whiteBalanceRangeKey)) {
            SettingsDefinitions.WhiteBalancePreset[] range = (SettingsDefinitions.WhiteBalancePreset[]) o;
            updateItemState(whiteBalanceItem, range);
        } else if (key.equals(isFlatCameraModeSupportedKey)) {
            // Both support and flat mode changes redraw the photo mode row, because either one
            // changes which field updatePhotoMode reads.
            isFlatCameraModeSupported = (Boolean) o;
            updatePhotoMode();
        } else if (key.equals(flatCameraModeKey)) {
            flatCameraMode = (SettingsDefinitions.FlatCameraMode) o;
            updatePhotoMode();
        }
    }

    /**
     * Chooses the lens index for the lens-specific keys. For Camera.DisplayNameZenmuseH20T, WIDE
     * gives 1, ZOOM gives 0 and any other source, null included, gives 2. For
     * Camera.DisplayNameMavic2EnterpriseAdvancedCamera it is always 0. Any other name gives -1,
     * which handleDijKey turns into camera-level keys.
     */
    private int getLenIndex() {
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.WIDE) {
                return 1;
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                return 0;
            } else {
                return 2;
            }
        }
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            return 0;
        }
        return -1;
    }

    @Override
    public void updateWidget(DJIKey key) {
        //修改DJIkey 重新注册regitser
        if (key.equals(cameraSourceKey)  || key.equals(cameraIndexDisplayNameKey)) {
            // Rebuilds when the display name arrives, when the source changed, or when no source is
            // known and imageFormatKey has not been built yet, so cameras that never report a
            // source still get keys. With a
            // null source, the first call builds the keys; later null reports skip, because
            // imageFormatKey is then set and lastStreamSource is already null.
            if (key.equals(cameraIndexDisplayNameKey) || lastStreamSource != streamSource
                    || (streamSource == null && imageFormatKey == null)) {
                handleMutilLen(getLenIndex());
                // Recorded after the rebuild, so the next report of the same source is skipped.
                lastStreamSource = streamSource;
            }
        }
    }

    //多长焦相机 按镜头创建和重新注册dijkey
    private void handleMutilLen(int lenIndex) {
        // The list collects only the keys that actually changed; each handleDijKey call swaps at
        // most one key.
        ArrayList<DJIKey> list = new ArrayList<>();
        imageRatioKey = handleDijKey(imageRatioKey, CameraKey.PHOTO_ASPECT_RATIO, list, lenIndex);
        imageFormatKey = handleDijKey(imageFormatKey, CameraKey.PHOTO_FILE_FORMAT, list, lenIndex);
        whiteBalanceKey = handleDijKey(whiteBalanceKey, CameraKey.WHITE_BALANCE, list, lenIndex);
        colorKey = handleDijKey(colorKey, CameraKey.CAMERA_COLOR, list, lenIndex);
        whiteBalanceRangeKey = handleDijKey(whiteBalanceRangeKey, CameraKey.WHITE_BALANCE_PRESENT_RANGE, list, lenIndex);
        imageFormatRangeKey = handleDijKey(imageFormatRangeKey, CameraKey.PHOTO_FILE_FORMAT_RANGE, list, lenIndex);
        imageRatioRangeKey = handleDijKey(imageRatioRangeKey, CameraKey.PHOTO_ASPECT_RATIO_RANGE, list, lenIndex);
        colorRangeKey = handleDijKey(colorRangeKey, CameraKey.CAMERA_COLOR_RANGE, list, lenIndex);
        //这里要重新注册regiterory key
        if (!list.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }
    }

    /**
     * Builds the key for lenIndex, or a camera-level key when lenIndex is -1. If it differs from
     * the current key, the old key is unregistered and removed, the new key is added and recorded
     * in list. The new key is returned in every case, so the field always matches the current
     * lens, and an equal key leaves registration untouched.
     */
    private DJIKey handleDijKey(DJIKey key, String keyType, ArrayList<DJIKey> list, int lenIndex) {
        DJIKey cameraKey;
        if (lenIndex != -1) {
            cameraKey = CameraKey.createLensKey(keyType, keyIndex, lenIndex);
        } else {
            cameraKey = CameraKey.create(keyType, keyIndex);
        }
        if (!cameraKey.equals(key)) {
            if (key != null) {
                unRegisterDependentKey(key);
                getDependentKeys().remove(key);
            }
            addDependentKey(cameraKey);
            list.add(cameraKey);
        }
        return cameraKey;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Only defers to the superclass.
        super.onDetachedFromWindow();

    }

}
