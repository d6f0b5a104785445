/*
 * Shows a camera status overlay: the storage location with its remaining photo count or recording
 * time, the gimbal pitch, the exposure compensation, and a badge with the number of aircraft
 * diagnostics. Values from the SDK key system arrive through transformValue, which caches each one
 * in a field, and updateWidget then redraws the views from all cached fields. The storage,
 * attitude, name, source and connection keys are registered once in initKey. The four exposure
 * keys are built later by handleMutilLen for whichever lens is streaming, and are rebuilt when the
 * stream source or the camera name changes. The diagnostics callback is installed on attach,
 * polling every 100 ms until an aircraft exists, and is cleared on detach.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.ExposureSettings;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.SettingsDefinitions.ExposureCompensation;
import dji.common.camera.SettingsDefinitions.ExposureMode;
import dji.common.camera.SettingsDefinitions.ExposureSensitivityMode;
import dji.common.camera.SettingsDefinitions.StorageLocation;
import dji.common.error.DJIError;
import dji.common.gimbal.Attitude;
import dji.common.gimbal.Axis;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.ResetDirection;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamCapability;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.GimbalKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.SetCallback;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.base.DJIDiagnostics.DiagnosticsInformationCallback;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.products.Aircraft;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.CameraUtil;
import dji.ux.utils.DJICalculationUtil;
import dji.ux.utils.DJIProductUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomCameraWidget extends FrameLayoutWidget {

    private TextView mSdNameTv;
    private DJIKey cameraIndexDisplayNameKey;
    private TextView mSdValueTv;
    private String cameraIndexDisplayNameStr;
    private CameraKey cameraSourceKey;
    private CameraVideoStreamSource streamSource;
    private CameraVideoStreamSource lastStreamSource;
    /**
     * Boxed so that null means no connection update has arrived yet.
     */
    private Boolean isProductConnect;
    private ProductKey productConectKey;
    /**
     * Null until the camera connection key reports. updateWidget uses that null to hide the camera
     * controls while only the product is connected.
     */
    private Boolean isComeraConect;
    private CameraKey cameraConectKey;
    private LinearLayout evly;
    /**
     * Lets firstResetEv act on the first displayed EV value only, once per widget instance.
     */
    private boolean isFirstEv = true;
    /**
     * Limits the automatic storage-switch prompt in updateWidget to a single showing; a tap on the
     * storage row can still open it later.
     */
    private boolean isFirstStor = true;

    private CameraKey storageLocationKey;
    private CameraKey cameraModeKey;
    private CameraKey sdcardAvailableRecordingTimeKey;
    private CameraKey internalStorageAvailableRecordingTimeKey;
    private CameraKey sdCardFullKey;
    private CameraKey internalStorageFullKey;
    private CameraKey availableSDCardPhotoCountKey;
    private CameraKey availableInternalStoragePhotoCountKey;

    /**
     * The cached key values below stay null until their first update, so every reader checks for
     * null or compares by identity.
     */
    private SettingsDefinitions.StorageLocation storageLocation;
    private Integer secondLeftInSd;
    private Integer secondLeftInInternalStorage;
    private Boolean sdCardFull;
    private Boolean internalStorageFull;
    private SettingsDefinitions.CameraMode cameraMode;
    private Long availableSDCardPhotoCount;
    private Long availableInternalStoragePhotoCount;
    private GimbalKey attitudeKey;
    private Attitude attitude;
    /**
     * The exposure key fields are null until handleMutilLen creates them for the active lens.
     * Until then the transformValue and updateWidget branches that compare against them never
     * match.
     */
    private DJIKey currentExposureValueKey;
    private SettingsDefinitions.ExposureCompensation currentExposureValue;
    private DJIKey exposureModeKey;
    private SettingsDefinitions.ExposureMode exposureMode;
    private SettingsDefinitions.ExposureCompensation evValue;
    private DJIKey evValueKey;
    private DJIKey exposureSensitivityModeKey;
    /**
     * True when the sensitivity mode is EI; updateWidget then hides the EV row.
     */
    private boolean isEIEnabled;
    private TextView mStorageValueTv;
    private LinearLayout mStorageLy;
    private LinearLayout mRoteLy;
    private TextView mPitchTv;

    public CustomCameraWidget(Context context) {
        this(context, null, 0);
    }

    public CustomCameraWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCameraWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with attachToRoot false and added explicitly, so the layout root becomes this
        // widget's only child.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.widget_custom_camera_info, this, false);
        addView(root);
        evly = findViewById(R.id.ev_ly);
        // Tapping the EV row writes compensation 0.0 back to the camera.
        evly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                restEv();
            }
        });
        mEvValueTv = findViewById(R.id.ev_value_tv);
        mSdNameTv = findViewById(R.id.sd_name_tv);
        mSdValueTv = findViewById(R.id.sd_value_tv);
        mStorageValueTv = findViewById(R.id.sd_type_value_tv);
        mAFCV = findViewById(R.id.afc_v);
        mStorageLy = findViewById(R.id.storage_ly);
        mRoteLy = findViewById(R.id.rote_ly);
        warnSizeTv = findViewById(R.id.warn_size_tv);
        aeWidget = findViewById(R.id.ae_lock_w);
        mStorageLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is offered only on internal storage while the SD card reports a
                // non-zero capture count. The null check comes first because comparing a null Long
                // with 0 would unbox it and throw.
                if (storageLocation == StorageLocation.INTERNAL_STORAGE && availableSDCardPhotoCount != null && availableSDCardPhotoCount != 0) {
                    showChangeSDkTip();
                }
            }
        });
        mRoteLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recenters the gimbal and reports success or failure by whether djiError is null.
                Gimbal gimbal = BaseConnection.getGimbalInstance();
                if (gimbal != null) {
                    Map<CapabilityKey, DJIParamCapability> map = gimbal.getCapabilities();
                    if (map != null) {
                        DJIParamCapability adjustYawParam = map.get(CapabilityKey.ADJUST_YAW);
                        // Uses the explicit yaw-and-pitch center reset when the gimbal reports
                        // ADJUST_YAW as supported and DJIProductUtil.isPhantom4Series() is false;
                        // otherwise it falls back to the parameterless reset.
                        if (adjustYawParam.isSupported() && !DJIProductUtil.isPhantom4Series()) {
                            gimbal.reset(Axis.YAW_AND_PITCH, ResetDirection.CENTER, new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    // post runs the toast on this view's UI thread, whatever
                                    // thread delivers the SDK callback.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (djiError == null) {
                                                ToastUtil.showToastText("偏转角自动调正成功");
                                            } else {
                                                ToastUtil.showToastText("偏转角自动调正失败");
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            gimbal.reset(new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (djiError == null) {
                                                ToastUtil.showToastText("偏转角自动调正成功");
                                            } else {
                                                ToastUtil.showToastText("偏转角自动调正失败");
                                            }
                                        }
                                    });
                                }
                            });
                        }

                    }
                }
            }
        });
        mPitchTv = findViewById(R.id.pitch_value_tv);
        mFlyWarnIv = findViewById(R.id.fly_warn);
        mFlyWarnIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFlyPop != null) {
                    // Centers the 200 dp popup under the icon. Example: a 60 px icon with a 400 px
                    // popup at density 2 gives xoff = (60 - 400) / 2 = -170, which shifts the
                    // popup left so both centers line up.
                    int popWidht = DensityUtil.dip2px(getContext(), 200);
                    int xoff = (mFlyWarnIv.getWidth() - popWidht) / 2;
                    mFlyPop.showAsDropDown(mFlyWarnIv, xoff, 10, Gravity.CENTER);
                }
            }
        });
    }

    private void restEv() {
        // Writes N_0_0 to whichever lens key evValueKey currently holds; retry(0) means a failed
        // write is not repeated.
        setValueByKey(evValueKey, ExposureCompensation.N_0_0).retry(0).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    private AlertDialog mChangeStorageDialog;
    private TextView mEvValueTv;
    private AEWidget aeWidget;
    private TextView warnSizeTv;

    private void showChangeSDkTip() {
        // The dialog is built once and reused, so its click listeners are only ever attached on
        // the first call.
        if (mChangeStorageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_sdk_tip, null, false);
            builder.setView(root);
            mChangeStorageDialog = builder.create();
            root.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChangeStorageDialog.dismiss();
                }
            });
            root.findViewById(R.id.sure_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (KeyManager.getInstance() != null) {
                        // Switches the camera to SD card storage. The dialog closes on both
                        // outcomes, and a failure shows the SDK's error description.
                        KeyManager.getInstance().setValue(storageLocationKey, StorageLocation.SDCARD, new SetCallback() {
                            @Override
                            public void onSuccess() {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mChangeStorageDialog.dismiss();
                                        ToastUtil.showToastText("切换成功");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(DJIError djiError) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mChangeStorageDialog.dismiss();
                                        ToastUtil.showToastText(djiError.getDescription());
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        // The window size is set after show() because the dialog's window is laid out when it is
        // shown. It gets a 250 dp width, and the null background lets the inflated layout supply
        // its own.
        mChangeStorageDialog.show();
        mChangeStorageDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mChangeStorageDialog.getWindow().setBackgroundDrawable(null);

    }

    private String convertSecondToTimeString(Integer seconds) {
        // A missing value shows placeholder text instead of a time.
        if (seconds == null) {
            return "未知";
        } else {
            int[] hourMinSecArr = DJICalculationUtil.formatSecondToHourAr(seconds);
            // The array elements go into the format in order 2, 1, 0, to match the hours, minutes
            // and seconds placeholders of time_hours_mins_secs.
            return this.getContext().getString(R.string.time_hours_mins_secs, new Object[]{hourMinSecArr[2], hourMinSecArr[1], hourMinSecArr[0]});
        }
    }

    @Override
    public void initKey() {
        // The storage, capacity, mode and attitude keys use the default component index, while the
        // display-name and stream-source keys follow keyIndex. The exposure keys are left out here
        // because they depend on the lens and are added by handleMutilLen.
        this.storageLocationKey = CameraKey.create(CameraKey.CAMERA_STORAGE_LOCATION);
        this.internalStorageAvailableRecordingTimeKey = CameraKey.create(CameraKey.INNERSTORAGE_AVAILABLE_RECORDING_TIME_IN_SECONDS);
        this.internalStorageFullKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_FULL);
        this.sdcardAvailableRecordingTimeKey = CameraKey.create(CameraKey.SDCARD_AVAILABLE_RECORDING_TIME_IN_SECONDS);
        this.sdCardFullKey = CameraKey.create(CameraKey.SDCARD_IS_FULL);
        this.cameraModeKey = CameraKey.create(CameraKey.MODE);
        this.availableSDCardPhotoCountKey = CameraKey.create(CameraKey.SDCARD_AVAILABLE_CAPTURE_COUNT);
        this.availableInternalStoragePhotoCountKey = CameraKey.create(CameraKey.INNERSTORAGE_AVAILABLE_CAPTURE_COUNT);
        this.attitudeKey = GimbalKey.create(GimbalKey.ATTITUDE_IN_DEGREES);
        this.addDependentKey(storageLocationKey);
        this.addDependentKey(internalStorageAvailableRecordingTimeKey);
        this.addDependentKey(internalStorageFullKey);
        this.addDependentKey(sdcardAvailableRecordingTimeKey);
        this.addDependentKey(sdCardFullKey);
        this.addDependentKey(cameraModeKey);
        this.addDependentKey(availableSDCardPhotoCountKey);
        this.addDependentKey(availableInternalStoragePhotoCountKey);
        this.addDependentKey(attitudeKey);
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        addDependentKey(cameraIndexDisplayNameKey);
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
        productConectKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(productConectKey);
        cameraConectKey = CameraKey.create(CameraKey.CONNECTION);
        addDependentKey(cameraConectKey);
    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        // Each branch matches by equals and casts to that key's value type. The null exposure keys
        // simply never match until they are created.
        if (djiKey.equals(this.storageLocationKey)) {
            this.storageLocation = (StorageLocation) o;
        } else if (djiKey.equals(this.sdcardAvailableRecordingTimeKey)) {
            this.secondLeftInSd = (Integer) o;
        } else if (djiKey.equals(this.sdCardFullKey)) {
            this.sdCardFull = (Boolean) o;
        } else if (djiKey.equals(this.internalStorageAvailableRecordingTimeKey)) {
            this.secondLeftInInternalStorage = (Integer) o;
        } else if (djiKey.equals(this.internalStorageFullKey)) {
            this.internalStorageFull = (Boolean) o;
        } else if (djiKey.equals(this.cameraModeKey)) {
            this.cameraMode = (CameraMode) o;
        } else if (djiKey.equals(this.availableSDCardPhotoCountKey)) {
            this.availableSDCardPhotoCount = (Long) o;
        } else if (djiKey.equals(this.availableInternalStoragePhotoCountKey)) {
            this.availableInternalStoragePhotoCount = (Long) o;
        } else if (djiKey.equals(this.attitudeKey)) {
            this.attitude = (Attitude) o;
        } else if (djiKey.equals(this.currentExposureValueKey)) {
            // Only the compensation is kept from the full exposure settings; updateWidget shows it
            // in manual or FIXED mode.
            ExposureSettings exposureSettings = (ExposureSettings) o;
            this.currentExposureValue = exposureSettings.getExposureCompensation();
        } else if (djiKey.equals(this.exposureModeKey)) {
            this.exposureMode = (ExposureMode) o;
        } else if (djiKey.equals(this.evValueKey)) {
            this.evValue = (ExposureCompensation) o;
        } else if (djiKey.equals(this.exposureSensitivityModeKey)) {
            ExposureSensitivityMode emodel = (ExposureSensitivityMode) o;
            isEIEnabled = emodel == ExposureSensitivityMode.EI;
        } else if (djiKey.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayNameStr = (String) o;
        } else if (djiKey.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) o;
        } else if (djiKey.equals(productConectKey)) {
            isProductConnect = (Boolean) o;
        } else if (djiKey.equals(cameraConectKey)) {
            isComeraConect = (Boolean) o;
        }

    }

    private void setYawAndPitch(double p) {
        // Only the pitch is shown, with one decimal in the default locale; for example, -45.04
        // becomes "-45.0".
        this.mPitchTv.setText(String.format("%.1f", p));
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // In video mode the row shows remaining recording time; otherwise it shows the remaining
        // photo count.
        boolean isVideo = this.cameraMode == CameraMode.RECORD_VIDEO;
        this.mSdNameTv.setText(isVideo ? "时间" : "容量");
        // The storage text is recomputed from the cached fields on every update, whichever key
        // triggered it.
        if (this.storageLocation == StorageLocation.INTERNAL_STORAGE) {
            this.mStorageValueTv.setText("本地闪存");
            this.mSdValueTv.setText(isVideo ? this.convertSecondToTimeString(this.secondLeftInInternalStorage) : "" + this.availableInternalStoragePhotoCount);
            // A full flag overrides the count or time set just above.
            if (this.internalStorageFull != null && this.internalStorageFull != false) {
                this.mSdValueTv.setText("满了");
            }
        } else if (this.storageLocation == StorageLocation.SDCARD) {
            this.mStorageValueTv.setText("SD卡");
            this.mSdValueTv.setText(isVideo ? this.convertSecondToTimeString(this.secondLeftInSd) : "" + this.availableSDCardPhotoCount);
            if (this.sdCardFull != null && this.sdCardFull != false) {
                this.mSdValueTv.setText("满了");
            }
        } else {
            this.mStorageValueTv.setText("未知");
            this.mSdValueTv.setText("未知");
        }

        // Opens the switch prompt automatically the first time internal storage is active while
        // the SD card reports capacity. isFirstStor is cleared only once that condition has been
        // met.
        if (this.storageLocation == StorageLocation.INTERNAL_STORAGE && this.availableSDCardPhotoCount != null && this.availableSDCardPhotoCount != 0) {
            if (this.isFirstStor) {
                this.showChangeSDkTip();
            }

            this.isFirstStor = false;
        }

        if (this.attitude != null) {
            setYawAndPitch(attitude.getPitch());
        }

        // getLenIndex is called here for its visibility side effects as well as its result. A lens
        // index of 2, or EI mode, hides the EV row.
        boolean cameraOff = Boolean.FALSE.equals(this.isComeraConect);
        boolean evLyEnable = !this.isEIEnabled && getLenIndex() != 2 && !cameraOff;
        evly.setVisibility(evLyEnable ? View.VISIBLE : View.GONE);
        if (cameraOff) {
            aeWidget.setVisibility(View.GONE);
        }
        if (evLyEnable) {
            // In automatic modes with adjustable compensation, the row shows the user-set EV when
            // the EV or mode key changes. In manual mode, or when compensation is FIXED, it shows
            // the camera's current compensation from the exposure settings instead.
            if (this.exposureMode != ExposureMode.MANUAL && this.evValue != ExposureCompensation.FIXED) {
                if (djiKey.equals(this.evValueKey) || djiKey.equals(this.exposureModeKey)) {
                    if (this.evValue != null) {
                        this.mEvValueTv.setText(CameraUtil.exposureValueDisplayName(this.evValue));
                        firstResetEv(this.evValue);
                    }
                }
            } else if (djiKey.equals(this.currentExposureValueKey)) {
                if (this.currentExposureValue == ExposureCompensation.FIXED) {
                    // A FIXED current value is displayed as 0.0 and never triggers the first-time
                    // reset.
                    this.mEvValueTv.setText(CameraUtil.exposureValueDisplayName(ExposureCompensation.N_0_0));
                } else {
                    this.mEvValueTv.setText(CameraUtil.exposureValueDisplayName(this.currentExposureValue));
                    firstResetEv(this.currentExposureValue);
                }
            }
        }
        if (djiKey.equals(cameraSourceKey) || djiKey.equals(cameraIndexDisplayNameKey)) {
            // && binds tighter than ||, so the keys are rebuilt when the source changed, when the
            // camera name arrives, or when the source is still null and no exposure keys exist
            // yet. That last case lets a camera with no stream source get its keys on first update.
            if (lastStreamSource != streamSource || djiKey.equals(cameraIndexDisplayNameKey) || streamSource == null && exposureModeKey == null) {
                handleMutilLen(getLenIndex());
                lastStreamSource = streamSource;
            }
        } else if (djiKey.equals(productConectKey)) {
            // The product is connected but the camera has not reported yet, so the camera controls
            // are hidden until cameraConectKey decides.
            if (isProductConnect && isComeraConect == null) {
                aeWidget.setVisibility(View.GONE);
                evly.setVisibility(View.GONE);
                mStorageLy.setVisibility(View.GONE);
                mRoteLy.setVisibility(View.GONE);
            }
        } else if (djiKey.equals(cameraConectKey)) {
            // Unboxing here relies on the camera connection value having just arrived for this
            // key.
            aeWidget.setVisibility(isComeraConect ? View.VISIBLE : View.GONE);
            evly.setVisibility(isComeraConect ? View.VISIBLE : View.GONE);
            mStorageLy.setVisibility(isComeraConect ? View.VISIBLE : View.GONE);
            mRoteLy.setVisibility(isComeraConect ? View.VISIBLE : View.GONE);
        }
    }

    // Lens index of the current stream: 0 zoom, 1 wide, 2 other H20T lens, -1 single-lens camera
    private int getLenIndex() {
        // For the multi-lens display name this method also toggles the EV row and AE widget,
        // showing them for the wide and zoom streams and hiding them for any other stream.
        if (TextUtils.equals(cameraIndexDisplayNameStr, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.WIDE) {
                evly.setVisibility(View.VISIBLE);
                aeWidget.setVisibility(View.VISIBLE);
                return 1;
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                evly.setVisibility(View.VISIBLE);
                aeWidget.setVisibility(View.VISIBLE);
                return 0;
            } else {
                evly.setVisibility(View.GONE);
                aeWidget.setVisibility(View.GONE);
                return 2;
            }
        } else if (TextUtils.equals(cameraIndexDisplayNameStr, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            // This camera is addressed through lens 0 keys even though it has no stream switching.
            return 0;
        }
        // -1 tells handleDijKey to build plain camera keys without a lens index.
        return -1;
    }

    private void handleMutilLen(int index) {
        // keys collects only the exposure keys whose identity changed. If it stays empty, no
        // re-registration happens.
        List<DJIKey> keys = new ArrayList<>();
        exposureModeKey = handleDijKey(exposureModeKey, CameraKey.EXPOSURE_MODE, keys, index);
        evValueKey = handleDijKey(evValueKey, CameraKey.EXPOSURE_COMPENSATION, keys, index);
        currentExposureValueKey = handleDijKey(currentExposureValueKey, CameraKey.EXPOSURE_SETTINGS, keys, index);
        exposureSensitivityModeKey = handleDijKey(exposureSensitivityModeKey, CameraKey.EXPOSURE_SENSITIVITY_MODE, keys, index);
        if (!keys.isEmpty()) {
            // Unregistering and then re-registering the full dependent set makes the framework
            // subscribe to the newly added lens keys.
            unRegisterDependentKeys();
            registerDependentKeys();
        }

    }

    private DJIKey handleDijKey(DJIKey oldKey, String key, List<DJIKey> keys, int index) {
        // Example: switching the stream from WIDE to ZOOM changes the index from 1 to 0. Every
        // lens key then differs from the old one, so all four are replaced.
        DJIKey currentKey = index != -1 ? CameraKey.createLensKey(key, keyIndex, index) : CameraKey.create(key, keyIndex);
        if (!currentKey.equals(oldKey)) {
            // The old key is both unsubscribed and removed from the dependent list, so the next
            // registerDependentKeys pass does not register it again.
            if (oldKey != null) {
                unRegisterDependentKey(oldKey);
                getDependentKeys().remove(oldKey);
            }
            addDependentKey(currentKey);
            keys.add(currentKey);
        }
        // The new key is returned even when unchanged, which keeps the field equal to the
        // registered key.
        return currentKey;
    }

    private FocusModeWidget mAFCV;

    private void firstResetEv(SettingsDefinitions.ExposureCompensation exposureCompensation) {
        // Only the first compensation value that reaches here is checked; later values never cause
        // a reset.
        if (isFirstEv) {
            isFirstEv = false;
            // A first value other than 0.0 is pushed back to 0.0, so each session starts without
            // compensation.
            if (exposureCompensation != SettingsDefinitions.ExposureCompensation.N_0_0) {
                restEv();
            }
        }
    }

    private FlyWarnPop mFlyPop;
    private ImageView mFlyWarnIv;
    private Aircraft aircraft;

    private void showWarn() {
        // The popup is created once and reused by the warning icon's click handler.
        if (mFlyPop == null) {
            mFlyPop = new FlyWarnPop(getContext());
        }
        // getAircraftInstance caches the aircraft in the field that the callback is then installed
        // on.
        if (getAircraftInstance() != null) {
            aircraft.setDiagnosticsInformationCallback(new DiagnosticsInformationCallback() {
                @Override
                public void onUpdate(List<DJIDiagnostics> list) {
                    // The list is handled on the UI thread because it updates the popup and the
                    // badge.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mFlyPop.setData(list);
                            // The badge is hidden for an empty list and capped for large ones; 150
                            // entries show as "99+" and 7 as "7".
                            if (list.isEmpty()) {
                                warnSizeTv.setVisibility(INVISIBLE);
                            } else {
                                warnSizeTv.setVisibility(VISIBLE);
                                if (list.size() > 99) {
                                    warnSizeTv.setText("99+");
                                } else {
                                    warnSizeTv.setText("" + list.size());
                                }
                            }
                        }
                    });

                }
            });
        } else {
            // With no aircraft yet, message 1 retries through the handler in 100 ms.
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    // Polls until an aircraft is available, then installs the diagnostics callback
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                aircraft = BaseConnection.getAircraftInstance();
                if (aircraft != null) {
                    showWarn();
                } else {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        }
    };


    private Aircraft getAircraftInstance() {
        // The first non-null aircraft is kept; later calls return it without asking BaseConnection
        // again.
        if (this.aircraft == null) {
            this.aircraft = BaseConnection.getAircraftInstance();
        }
        return aircraft;
    }


    @Override
    protected void onAttachedToWindow() {
        // Starts the diagnostics hookup, or the polling loop, whenever the widget enters a window.
        showWarn();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any pending poll, then clears the diagonstics callback so the aircraft no longer
        // holds a reference to this detached view.
        handler.removeMessages(1);
        if (aircraft != null)
            aircraft.setDiagnosticsInformationCallback(null);
        super.onDetachedFromWindow();
    }
}
