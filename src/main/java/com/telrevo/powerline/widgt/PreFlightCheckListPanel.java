/*
 * Shows a pre-flight checklist panel for an aircraft. It reads flight mode, remote-controller
 * stick mapping and battery, aircraft battery temperature, obstacle-avoidance state and many
 * camera SD-card and internal-storage flags through DJI keys, and it reads diagnostic messages for
 * FPV, gimbal, radio, IMU, ESC, vision, compass and aircraft battery from the logic event bus.
 * Each key value first passes through transformValue, which caches it in a field, and then through
 * updateWidget, which turns the cached fields into text and colour. Bus events are subscribed only
 * while the window is visible, and every bus handler posts its UI change to the main thread. A
 * control event, the close icon or a tap on the panel toggles it with slide animations. Three item
 * clicks open confirm dialogs that format storage or start compass calibration.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.DensityUtil;

import dji.common.bus.LogicEventBus;
import dji.common.bus.UXSDKEventBus;
import dji.common.remotecontroller.AircraftMappingStyle;
import dji.common.remotecontroller.BatteryState;
import dji.internal.logics.BatteryLogic;
import dji.internal.logics.CompassLogic;
import dji.internal.logics.ESCLogic;
import dji.internal.logics.FPVTipLogic;
import dji.internal.logics.GimbalLogic;
import dji.internal.logics.IMULogic;
import dji.internal.logics.LogicManager;
import dji.internal.logics.Message;
import dji.internal.logics.RadioChannelQualityLogic;
import dji.internal.logics.VisionLogic;
import dji.keysdk.BatteryKey;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.RemoteControllerKey;
import dji.keysdk.callback.ActionCallback;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.internal.Events;
import dji.ux.internal.SlidingDialog;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.CameraUtil;
import dji.ux.utils.ViewUtils;
import dji.ux.workflow.CompassCalibratingWorkFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stays hidden or shown as a whole via show and dismiss. The isShow check doubles as the toggle
 * state for the bus control event, so visibility must only change through these paths or the
 * toggle inverts.
 */
public class PreFlightCheckListPanel extends FrameLayoutWidget implements View.OnClickListener {

    /**
     * 飞行模式
     */
    private DJIKey flightModeStringKey;
    /**
     * Last flight-mode text received for flightModeStringKey; updateWidget copies it into
     * flyModeTv unchanged.
     */
    private String flightModeStr;
    private TextView flyModeTv;

    private DJIKey intelligentFlightAssistantKey;
    /**
     * Boxed so it stays null until the avoidance key first reports; transformValue fills it and
     * the vision item methods read it.
     */
    private Boolean vision;
    private TextView compassCheckTv;
    /**
     * Bus streams built once in initView and shifted to the computation scheduler, so their
     * handlers run off the UI thread; subscriptions to them are made and dropped in registerEvent
     * and unregisterEvent.
     */
    private Observable<FPVTipLogic.FPVTipEvent> fpvTipObservable;
    private Observable<GimbalLogic.GimbalEvent> gimbalObservable;
    private Observable<VisionLogic.VisionEvent> visionObservable;
    private Observable<RadioChannelQualityLogic.RadioChannelQualityEvent> radioObservable;
    private Observable<IMULogic.IMUEvent> imuObservable;
    private Observable<ESCLogic.ESCEvent> escObservable;
    private Observable<CompassLogic.CompassEvent> compassObservable;
    private Observable<BatteryLogic.BatteryEvent> batteryObservable;

    /**
     * 模式选择
     */
    private DJIKey remoteControllerModeKey;
    private AircraftMappingStyle remoteControl;
    private TextView remoteModeTv;

    /**
     * 遥控电池
     */
    private DJIKey remoteControllerBatteryKey;
    private BatteryState remoteControlBate;
    private TextView controlBatteryTv;

    /**
     * 飞机电池温
     */
    private DJIKey aircraftBatteryTempKey;
    private Float uavTemp;
    private TextView uavBatteryTempTv;


    /**
     * Holds every live bus subscription so unregisterEvent can drop them in one call; it is set to
     * null after unsubscribing and rebuilt in registerEvent.
     */
    private CompositeSubscription subscriptions;
    /**
     * Guards registerEvent and unregisterEvent so repeated window visibility callbacks neither
     * double-subscribe nor unsubscribe twice.
     */
    private AtomicBoolean isEventRegistered;
    private TextView uavBatteryTv;
    private TextView compassTv;
    private TextView imuTv;
    private TextView volStateTv;
    private TextView visionTv;
    private TextView channelTv;
    private TextView gimbalTv;
    private TextView modeCheckTv;
    private TextView sdCheckTv;
    private TextView internalCheckTv;
    /**
     * Slide-in is started by show; slide-out is started by dismiss, and its end listener is what
     * finally hides the view.
     */
    private Animation animationIn;
    private Animation animationOut;
    private ImageView closeIv;

    private DJIKey sdCardRemainingSpaceKey;
    private DJIKey sdCardInsertedKey;
    private DJIKey sdCardFullKey;
    private DJIKey sdCardSlowKey;
    private DJIKey sdCardValidKey;
    private DJIKey sdCardIllegalKey;
    private DJIKey sdCardReadOnlyKey;
    private DJIKey sdCardIsFormattedKey;
    private DJIKey sdCardFormattingKey;
    private DJIKey sdCardBusyKey;
    private DJIKey sdCardHasErrorKey;
    private DJIKey sdCardInitializingKey;
    private DJIKey sdCardRepairingFilesKey;
    private DJIKey sdCardNeedsFormattingKey;
    private DJIKey sdCardWriteSlowKey;
    private DJIKey sdUSBConnectedKey;
    private TextView sdTv;
    private TextView internalTv;
    /**
     * Remaining SD space as reported; 0 is also the value before any report, and both SD item
     * methods treat 0 as a special case together with isUSBConnected.
     */
    private int sdCardRemainingSpace;
    private boolean isSdCardInserted;
    private boolean isSdCardFull;
    private boolean isSdCardSlow;
    private boolean isSdCardValid;
    private boolean isSdCardIllegal;
    private boolean isSdCardWriteProtected;
    private boolean isSdCardFormatted;
    private boolean isSdCardFormatting;
    private boolean isSdCardBusy;
    private boolean isSdCardHasUnknownError;
    private boolean isSdCardInitializing;
    private boolean isSdCardRepairingFiles;
    private boolean sdCardNeedsFormatting;
    private boolean isSdCardWriteSlow;
    private boolean isUSBConnected;

    private DJIKey isInternalStorageSupportedKey;
    /**
     * Boxed so "not yet reported" (null) is told apart from false; updateInternalStorageItemStr
     * shows an empty line for both null and false.
     */
    private Boolean isInternalStorageSupported;
    private DJIKey internalStorageRemainingSpaceKey;
    private DJIKey internalStorageInsertedKey;
    private DJIKey internalStorageFullKey;
    private DJIKey internalStorageSlowKey;
    private DJIKey internalStorageValidKey;
    private DJIKey internalStorageIllegalKey;
    private DJIKey internalStorageReadOnlyKey;
    private DJIKey internalStorageIsFormattedKey;
    private DJIKey internalStorageFormattingKey;
    private DJIKey internalStorageBusyKey;
    private DJIKey internalStorageHasErrorKey;
    private DJIKey internalStorageInitializingKey;
    private int internalStorageRemainingSpace;
    private boolean isInternalStorageInserted;
    private boolean isInternalStorageFull;
    private boolean isInternalStorageSlow;
    private boolean isInternalStorageValid;
    private boolean isInternalStorageIllegal;
    private boolean isInternalStorageWriteProtected;
    private boolean isInternalStorageFormatted;
    private boolean isInternalStorageFormatting;
    private boolean isInternalStorageBusy;
    private boolean isInternalStorageHasUnknownError;
    private boolean isInternalStorageInitializing;

    /**
     * Cached so repeated clicks re-show one confirm dialog rather than stacking new ones;
     * calibrateCompassDlg is reused the same way.
     */
    private SlidingDialog formatSDCardDlg;
    private SlidingDialog calibrateCompassDlg;

    /**
     * Key groups used by updateWidget: a change to any key in a group re-renders that whole
     * storage line, because its text and colour depend on every flag in the group.
     */
    private List<DJIKey> sdCardKeys;
    private List<DJIKey> internalStorageKeys;

    /**
     * Every constructor passes a default style of 0 up to the widget base.
     */
    public PreFlightCheckListPanel(Context context) {
        super(context, null, 0);
    }

    public PreFlightCheckListPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PreFlightCheckListPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this panel as root but attachToRoot false makes the layout parameters
        // come from this FrameLayout, which is why the cast to FrameLayout.LayoutParams below
        // holds before the width is changed.
        View contentView = LayoutInflater.from(context).inflate(R.layout.panel_flight_check_list, this, false);
        addView(contentView);
        float widthPx = DensityUtil.getWidthInPx(context);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // The content takes 60% of the screen width; for example, a 1920 px wide screen gives
        // (int)(1920 * 0.6) = 1152 px.
        params.width = (int) (widthPx * 0.6);
        contentView.setLayoutParams(params);

        closeIv = (ImageView) findViewById(R.id.close_pop);
        closeIv.setOnClickListener(this);
        modeCheckTv = (TextView) findViewById(R.id.mode_check_tv);
        flyModeTv = (TextView) findViewById(R.id.fly_mode_tv);
        compassCheckTv = (TextView) findViewById(R.id.compass_check_tv);
        compassTv = (TextView) findViewById(R.id.compass_tv);
        imuTv = (TextView) findViewById(R.id.imu_tv);
        volStateTv = (TextView) findViewById(R.id.vol_state_tv);
        visionTv = (TextView) findViewById(R.id.vision_tv);
        channelTv = (TextView) findViewById(R.id.channel_tv);
        remoteModeTv = (TextView) findViewById(R.id.remote_mode_tv);
        uavBatteryTv = (TextView) findViewById(R.id.uav_battery_tv);
        controlBatteryTv = (TextView) findViewById(R.id.control_battery_tv);
        uavBatteryTempTv = (TextView) findViewById(R.id.uav_battery_temp_tv);
        sdCheckTv = (TextView) findViewById(R.id.sd_check_tv);
        sdTv = (TextView) findViewById(R.id.sd_tv);
        gimbalTv = (TextView) findViewById(R.id.gimbal_tv);
        internalCheckTv = (TextView) findViewById(R.id.internal_check_tv);
        internalTv = (TextView) findViewById(R.id.internal_tv);
        // Placeholder set; registerEvent replaces it with a fresh CompositeSubscription each time
        // events are registered.
        subscriptions = new CompositeSubscription();
        isEventRegistered = new AtomicBoolean(false);

        // The layout editor has no SDK runtime, so the bus streams are only built on a real
        // device; the observables stay null in edit mode, and registerEvent also checks edit mode
        // before using them.
        if (!isInEditMode()) {
            fpvTipObservable = LogicEventBus.getInstance().register(FPVTipLogic.FPVTipEvent.class).observeOn(Schedulers.computation());
            gimbalObservable = LogicEventBus.getInstance().register(GimbalLogic.GimbalEvent.class).observeOn(Schedulers.computation());
            visionObservable = LogicEventBus.getInstance().register(VisionLogic.VisionEvent.class).observeOn(Schedulers.computation());
            radioObservable = LogicEventBus.getInstance().register(RadioChannelQualityLogic.RadioChannelQualityEvent.class).observeOn(Schedulers.computation());
            imuObservable = LogicEventBus.getInstance().register(IMULogic.IMUEvent.class).observeOn(Schedulers.computation());
            escObservable = LogicEventBus.getInstance().register(ESCLogic.ESCEvent.class).observeOn(Schedulers.computation());
            compassObservable = LogicEventBus.getInstance().register(CompassLogic.CompassEvent.class).observeOn(Schedulers.computation());
            batteryObservable = LogicEventBus.getInstance().register(BatteryLogic.BatteryEvent.class).observeOn(Schedulers.computation());
        }

        animationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_pre_flight);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_pre_flight);
        // dismiss only starts this animation, so the view stays VISIBLE while sliding out and
        // becomes GONE once the animation ends; isShow still returns true during that time.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        compassCheckTv.setOnClickListener(this);
        sdCheckTv.setOnClickListener(this);
        internalCheckTv.setOnClickListener(this);
        // Registering the panel itself lets a click that reaches the panel, rather than a
        // clickable child, close it through onClick.
        setOnClickListener(this);
    }

    @Override
    public void initKey() {
        // Each key is created and passed to addDependentKey; values arriving for these keys are
        // then routed by the equals checks in transformValue and updateWidget, so a key used there
        // must also be created here.
        intelligentFlightAssistantKey = FlightControllerKey.createFlightAssistantKey(FlightControllerKey.INTELLIGENT_FLIGHT_ASSISTANT_IS_USERAVOID_ENABLE);
        addDependentKey(intelligentFlightAssistantKey);
        //飞行模式
        flightModeStringKey = FlightControllerKey.create(FlightControllerKey.FLIGHT_MODE_STRING);
        addDependentKey(flightModeStringKey);
        // 模式选择
        remoteControllerModeKey = RemoteControllerKey.create(RemoteControllerKey.AIRCRAFT_MAPPING_STYLE);
        addDependentKey(remoteControllerModeKey);
        //遥控电池
        remoteControllerBatteryKey = RemoteControllerKey.create(RemoteControllerKey.BATTERY_STATE);
        addDependentKey(remoteControllerBatteryKey);
        //飞机电池温
        aircraftBatteryTempKey = BatteryKey.create(BatteryKey.TEMPERATURE);
        addDependentKey(aircraftBatteryTempKey);
        sdCardRemainingSpaceKey = CameraKey.create(CameraKey.SDCARD_REMAINING_SPACE_IN_MB);
        addDependentKey(sdCardRemainingSpaceKey);
        sdCardInsertedKey = CameraKey.create(CameraKey.SDCARD_IS_INSERTED);
        addDependentKey(sdCardInsertedKey);
        sdCardFullKey = CameraKey.create(CameraKey.SDCARD_IS_FULL);
        addDependentKey(sdCardFullKey);
        sdCardSlowKey = CameraKey.create(CameraKey.SDCARD_IS_SLOW);
        addDependentKey(sdCardSlowKey);
        sdCardValidKey = CameraKey.create(CameraKey.SDCARD_IS_VERIFIED);
        addDependentKey(sdCardValidKey);
        sdCardIllegalKey = CameraKey.create(CameraKey.SDCARD_IS_INVALID_FORMAT);
        addDependentKey(sdCardIllegalKey);
        sdCardReadOnlyKey = CameraKey.create(CameraKey.SDCARD_IS_READ_ONLY);
        addDependentKey(sdCardReadOnlyKey);
        sdCardIsFormattedKey = CameraKey.create(CameraKey.SDCARD_IS_FORMATTED);
        addDependentKey(sdCardIsFormattedKey);
        sdCardFormattingKey = CameraKey.create(CameraKey.SDCARD_IS_FORMATTING);
        addDependentKey(sdCardFormattingKey);
        sdCardBusyKey = CameraKey.create(CameraKey.SDCARD_IS_BUSY);
        addDependentKey(sdCardBusyKey);
        sdCardHasErrorKey = CameraKey.create(CameraKey.SDCARD_HAS_ERROR);
        addDependentKey(sdCardHasErrorKey);
        sdCardInitializingKey = CameraKey.create(CameraKey.SDCARD_IS_INITIALIZING);
        addDependentKey(sdCardInitializingKey);
        sdCardRepairingFilesKey = CameraKey.create(CameraKey.SDCARD_IS_REPAIRING_FILES);
        addDependentKey(sdCardRepairingFilesKey);
        sdCardNeedsFormattingKey = CameraKey.create(CameraKey.SDCARD_NEEDS_FORMATTING);
        addDependentKey(sdCardNeedsFormattingKey);
        sdCardWriteSlowKey = CameraKey.create(CameraKey.SDCARD_IS_WRITE_SLOW);
        addDependentKey(sdCardWriteSlowKey);
        sdUSBConnectedKey = CameraKey.create(CameraKey.SDCARD_IS_CONNECTED_TO_PC);
        addDependentKey(sdUSBConnectedKey);

        isInternalStorageSupportedKey = CameraKey.create(CameraKey.IS_INTERNAL_STORAGE_SUPPORTED);
        addDependentKey(isInternalStorageSupportedKey);
        internalStorageRemainingSpaceKey = CameraKey.create(CameraKey.INNERSTORAGE_REMAINING_SPACE_IN_MB);
        addDependentKey(internalStorageRemainingSpaceKey);
        internalStorageInsertedKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_INSERTED);
        addDependentKey(internalStorageInsertedKey);
        internalStorageFullKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_FULL);
        addDependentKey(internalStorageFullKey);
        internalStorageSlowKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_SLOW);
        addDependentKey(internalStorageSlowKey);
        internalStorageValidKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_VERIFIED);
        addDependentKey(internalStorageValidKey);
        internalStorageIllegalKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_INVALID_FORMAT);
        addDependentKey(internalStorageIllegalKey);
        internalStorageReadOnlyKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_READ_ONLY);
        addDependentKey(internalStorageReadOnlyKey);
        internalStorageIsFormattedKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_FORMATTED);
        addDependentKey(internalStorageIsFormattedKey);
        internalStorageFormattingKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_FORMATTING);
        addDependentKey(internalStorageFormattingKey);
        internalStorageBusyKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_BUSY);
        addDependentKey(internalStorageBusyKey);
        internalStorageHasErrorKey = CameraKey.create(CameraKey.INNERSTORAGE_HAS_ERROR);
        addDependentKey(internalStorageHasErrorKey);
        internalStorageInitializingKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_INITIALIZING);
        addDependentKey(internalStorageInitializingKey);

        // Groups built after all keys exist; the order here does not matter, since updateWidget
        // only tests membership with contains.
        sdCardKeys = new ArrayList<>();
        sdCardKeys.addAll(Arrays.asList(sdCardRemainingSpaceKey, sdCardInsertedKey, sdCardFullKey, sdCardSlowKey,
                sdCardValidKey, sdCardIllegalKey, sdCardReadOnlyKey, sdCardIsFormattedKey, sdCardFormattingKey,
                sdCardBusyKey, sdCardHasErrorKey, sdCardInitializingKey, sdCardRepairingFilesKey, sdCardNeedsFormattingKey,
                sdCardWriteSlowKey, sdUSBConnectedKey));

        internalStorageKeys = new ArrayList<>();
        internalStorageKeys.addAll(Arrays.asList(internalStorageRemainingSpaceKey, internalStorageInsertedKey, internalStorageFullKey,
                internalStorageSlowKey, internalStorageValidKey, internalStorageIllegalKey, internalStorageReadOnlyKey, internalStorageIsFormattedKey,
                internalStorageFormattingKey, internalStorageBusyKey, internalStorageHasErrorKey, internalStorageInitializingKey));
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        // Caches the incoming value for the matching key and ignores keys it does not know. The
        // primitive casts unbox, so the value must be a non-null Integer or Boolean of the
        // matching type; the remaining-space keys, for instance, need an Integer.
        if (djiKey.equals(flightModeStringKey)) {
            flightModeStr = (String) value;
        } else if (djiKey.equals(remoteControllerModeKey)) {
            remoteControl = (AircraftMappingStyle) value;
        } else if (djiKey.equals(remoteControllerBatteryKey)) {
            remoteControlBate = (BatteryState) value;
        } else if (djiKey.equals(aircraftBatteryTempKey)) {
            uavTemp = (Float) value;
        } else if (djiKey.equals(sdCardRemainingSpaceKey)) {
            sdCardRemainingSpace = (int) value;
        } else if (djiKey.equals(sdCardInsertedKey)) {
            isSdCardInserted = (boolean) value;
        } else if (djiKey.equals(sdCardFullKey)) {
            isSdCardFull = (boolean) value;
        } else if (djiKey.equals(sdCardSlowKey)) {
            isSdCardSlow = (boolean) value;
        } else if (djiKey.equals(sdCardValidKey)) {
            isSdCardValid = (boolean) value;
        } else if (djiKey.equals(sdCardReadOnlyKey)) {
            isSdCardWriteProtected = (boolean) value;
        } else if (djiKey.equals(sdCardIsFormattedKey)) {
            isSdCardFormatted = (boolean) value;
        } else if (djiKey.equals(sdCardFormattingKey)) {
            isSdCardFormatting = (boolean) value;
        } else if (djiKey.equals(sdCardIllegalKey)) {
            isSdCardIllegal = (boolean) value;
        } else if (djiKey.equals(sdCardBusyKey)) {
            isSdCardBusy = (boolean) value;
        } else if (djiKey.equals(sdCardHasErrorKey)) {
            isSdCardHasUnknownError = (boolean) value;
        } else if (djiKey.equals(sdCardInitializingKey)) {
            isSdCardInitializing = (boolean) value;
        } else if (djiKey.equals(sdCardRepairingFilesKey)) {
            isSdCardRepairingFiles = (boolean) value;
        } else if (djiKey.equals(sdCardNeedsFormattingKey)) {
            sdCardNeedsFormatting = (boolean) value;
        } else if (djiKey.equals(sdCardWriteSlowKey)) {
            isSdCardWriteSlow = (boolean) value;
        } else if (djiKey.equals(sdUSBConnectedKey)) {
            isUSBConnected = (boolean) value;
        } else if (djiKey.equals(intelligentFlightAssistantKey)) {
            // The primitive cast unboxes the value and the assignment boxes it again into the
            // Boolean field.
            vision = (boolean) value;
        } else if (djiKey.equals(isInternalStorageSupportedKey)) {
            isInternalStorageSupported = (boolean) value;
        } else if (djiKey.equals(internalStorageRemainingSpaceKey)) {
            internalStorageRemainingSpace = (int) value;
        } else if (djiKey.equals(internalStorageInsertedKey)) {
            isInternalStorageInserted = (boolean) value;
        } else if (djiKey.equals(internalStorageFullKey)) {
            isInternalStorageFull = (boolean) value;
        } else if (djiKey.equals(internalStorageSlowKey)) {
            isInternalStorageSlow = (boolean) value;
        } else if (djiKey.equals(internalStorageValidKey)) {
            isInternalStorageValid = (boolean) value;
        } else if (djiKey.equals(internalStorageReadOnlyKey)) {
            isInternalStorageWriteProtected = (boolean) value;
        } else if (djiKey.equals(internalStorageIsFormattedKey)) {
            isInternalStorageFormatted = (boolean) value;
        } else if (djiKey.equals(internalStorageFormattingKey)) {
            isInternalStorageFormatting = (boolean) value;
        } else if (djiKey.equals(internalStorageIllegalKey)) {
            isInternalStorageIllegal = (boolean) value;
        } else if (djiKey.equals(internalStorageBusyKey)) {
            isInternalStorageBusy = (boolean) value;
        } else if (djiKey.equals(internalStorageHasErrorKey)) {
            isInternalStorageHasUnknownError = (boolean) value;
        } else if (djiKey.equals(internalStorageInitializingKey)) {
            isInternalStorageInitializing = (boolean) value;
        }

    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // Renders only the item tied to the changed key, reading the field that transformValue has
        // just set. Keys that fall through every branch change nothing on screen.
        if (djiKey.equals(flightModeStringKey)) {
            flyModeTv.setText(flightModeStr);
            flyModeTv.setTextColor(Color.GREEN);
        } else if (djiKey.equals(remoteControllerModeKey)) {
            String modeName = getRemoteControllerModeName(remoteControl);
            remoteModeTv.setText(modeName);
            remoteModeTv.setTextColor(Color.GREEN);
        } else if (djiKey.equals(remoteControllerBatteryKey)) {
            // Below 20% the text turns red; for example 19 gives "19%" in red and 20 gives "20%"
            // in green.
            int percent = remoteControlBate.getRemainingChargeInPercent();
            int color = percent < 20 ? Color.RED : Color.GREEN;
            controlBatteryTv.setText(percent + "%");
            controlBatteryTv.setTextColor(color);
        } else if (djiKey.equals(aircraftBatteryTempKey)) {
            Locale locale = Locale.getDefault();
            // Formats with one decimal in the device locale and appends the degree sign; for
            // example 35.27 becomes "35.3° C".
            uavBatteryTempTv.setText(String.format(locale, "%.1f", uavTemp) + "\u00B0 C");
            uavBatteryTempTv.setTextColor(Color.GREEN);
        } else if (sdCardKeys.contains(djiKey)) {
            sdTv.setText(updateSdCardItemStr());
            sdTv.setTextColor(updateSdCardItemColor());
        } else if (djiKey.equals(intelligentFlightAssistantKey)) {
            // visionTv is also written by VisionLogic bus messages in handleMsg, so whichever
            // update runs last decides what it shows.
            visionTv.setText(updateVisionItemStr());
            visionTv.setTextColor(updateVisionItemColor());
        } else if (internalStorageKeys.contains(djiKey) || djiKey.equals(isInternalStorageSupportedKey)) {
            internalTv.setText(updateInternalStorageItemStr());
            internalTv.setTextColor(updateInternalStorageItemColor());
        }
    }


    /**
     * Picks the first matching state in a fixed priority order: missing, full, slow, invalid,
     * write-protected, unformatted, formatting, busy, unknown error, initializing, and otherwise
     * the remaining-space text. For example, a storage that is both full and busy shows the full
     * text. An unsupported or unreported support flag yields an empty string.
     */
    private String updateInternalStorageItemStr() {
        return Boolean.TRUE.equals(isInternalStorageSupported) ? (!isInternalStorageInserted ? context.getString(R.string.internal_storage_missing) :
                isInternalStorageFull ? context.getString(R.string.internal_storage_full) :
                        isInternalStorageSlow ? context.getString(R.string.internal_storage_slow) :
                                (!isInternalStorageValid || isInternalStorageIllegal) ? context.getString(R.string.internal_storage_invalid) :
                                        isInternalStorageWriteProtected ? context.getString(R.string.internal_storage_write_protect) :
                                                !isInternalStorageFormatted ? context.getString(R.string.internal_storage_not_formatted) :
                                                        isInternalStorageFormatting ? context.getString(R.string.internal_storage_formatting) :
                                                                isInternalStorageBusy ? context.getString(R.string.internal_storage_busy) :
                                                                        isInternalStorageHasUnknownError ? context.getString(R.string.internal_storage_unknown_error) :
                                                                                isInternalStorageInitializing ? context.getString(R.string.internal_storage_initial) :
                                                                                        context.getString(R.string.internal_storage_remaining_space, internalStorageRemainingSpace)) : "";
    }

    /**
     * Green only when remaining space is non-zero and no warning flag is set; any single bad flag,
     * or a remaining space of 0, gives the yellow resource colour.
     */
    private int updateInternalStorageItemColor() {
        return (internalStorageRemainingSpace != 0 && !isInternalStorageFull && !isInternalStorageSlow && isInternalStorageValid && !isInternalStorageIllegal
                && !isInternalStorageWriteProtected && isInternalStorageFormatted && !isInternalStorageFormatting && !isInternalStorageBusy && !isInternalStorageHasUnknownError
                && !isInternalStorageInitializing) ? Color.GREEN : getResources().getColor(R.color.yellow);
    }

    /**
     * Text for the obstacle-avoidance item: the normal string when enabled and the disabled string
     * otherwise.
     */
    private String updateVisionItemStr() {
        return vision ? context.getString(R.string.normal) : context.getString(R.string.disabled);
    }

    /**
     * Green when avoidance is enabled and the yellow resource colour when it is off.
     */
    private int updateVisionItemColor() {
        return vision ? Color.GREEN : getResources().getColor(R.color.yellow);
    }


    /**
     * 返回飞机SD卡状态
     */
    private String updateSdCardItemStr() {
        // A remaining space of 0 while the USB flag is set wins over every other state, so a card
        // connected to a PC shows the USB text even if other flags are set. After that the order
        // matches the internal-storage text, with repairing, needs-formatting and write-slow added
        // before the remaining-space fallback.
        return sdCardRemainingSpace == 0 && isUSBConnected ? context.getString(R.string.sd_card_usb_connected) :
                !isSdCardInserted ? context.getString(R.string.sd_card_missing) :
                        isSdCardFull ? context.getString(R.string.sd_card_full) :
                                isSdCardSlow ? context.getString(R.string.sd_card_slow) :
                                        (!isSdCardValid || isSdCardIllegal) ? context.getString(R.string.sd_card_invalid) :
                                                isSdCardWriteProtected ? context.getString(R.string.sd_card_write_protect) :
                                                        !isSdCardFormatted ? context.getString(R.string.sd_card_not_formatted) :
                                                                isSdCardFormatting ? context.getString(R.string.sd_card_formatting) :
                                                                        isSdCardBusy ? context.getString(R.string.sd_card_busy) :
                                                                                isSdCardHasUnknownError ? context.getString(R.string.sd_card_unknown_error) :
                                                                                        isSdCardInitializing ? context.getString(R.string.sd_card_initial) :
                                                                                                isSdCardRepairingFiles ? context.getString(R.string.sd_card_recover_file) :
                                                                                                        sdCardNeedsFormatting ? context.getString(R.string.sd_card_needs_formatting) :
                                                                                                                isSdCardWriteSlow ? context.getString(R.string.sd_card_write_slow) :
                                                                                                                        context.getString(R.string.sd_card_remaining_space, sdCardRemainingSpace);
    }

    /**
     * 返回对应sd卡状态文字的颜色（正常绿色，警告黄色）
     */
    private int updateSdCardItemColor() {
        // Mirrors updateSdCardItemStr. A remaining space of 0 gives yellow only when USB is not
        // connected, so with space 0, USB connected and all other flags fine the colour is green.
        // For example, space 0 and USB off gives yellow.
        return (sdCardRemainingSpace == 0 && !isUSBConnected) || isSdCardFull || isSdCardSlow || (!isSdCardValid || isSdCardIllegal) || isSdCardWriteProtected ||
                !isSdCardFormatted || isSdCardFormatting || isSdCardBusy || isSdCardHasUnknownError || isSdCardInitializing || isSdCardRepairingFiles
                || sdCardNeedsFormatting || isSdCardWriteSlow ? getResources().getColor(R.color.yellow) : Color.GREEN;
    }

    /**
     * Compares the numeric value of the mapping style with the three fixed styles and the custom
     * style; any other value falls back to the literal label in the last branch.
     */
    private String getRemoteControllerModeName(AircraftMappingStyle mode) {
        if (mode.value() == AircraftMappingStyle.STYLE_1.value()) {
            return "Mode 1";
        } else if (mode.value() == AircraftMappingStyle.STYLE_2.value()) {
            return "Mode 2";
        } else if (mode.value() == AircraftMappingStyle.STYLE_3.value()) {
            return "Mode 3";
        } else if (mode.value() == AircraftMappingStyle.STYLE_CUSTOM.value()) {
            return "Custom";
        } else {
            return "未知";
        }
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!isInEditMode()) {
            switch (visibility) {
                case View.VISIBLE: {
                    registerEvent();
                    break;
                }
                case View.INVISIBLE:
                case View.GONE: {
                    unregisterEvent();
                    break;
                }
            }
        }
    }

    /**
     * Runs only when registered and the composite is still live. After unsubscribing it nulls the
     * composite and clears the flag, so a later registerEvent must build a new one.
     */
    private void unregisterEvent() {
        if (isEventRegistered.get()) {
            if ((subscriptions != null) && !subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
                subscriptions = null;
                isEventRegistered.set(false);
            }
        }
    }

    /**
     * Runs once per registered period. The inner unregisterEvent call exits at once because the
     * flag is false, and a new composite is created because an unsubscribed one cannot take new
     * subscriptions.
     */
    private void registerEvent() {
        if (!isEventRegistered.get()) {
            unregisterEvent();
            subscriptions = new CompositeSubscription();
            if (!isInEditMode()) {
                // The control event is observed on the main thread, so show and dismiss can touch
                // the view directly; each event flips the panel between shown and hidden based on
                // isShow.
                Subscription subscription0 = UXSDKEventBus.getInstance()
                        .register(Events.PreFlightCheckListControlEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Events.PreFlightCheckListControlEvent>() {
                            @Override
                            public void call(Events.PreFlightCheckListControlEvent preFlightCheckListControlEvent) {
                                if (isShow()) {
                                    dismiss();
                                } else {
                                    show();
                                }
                            }
                        });
                subscriptions.add(subscription0);

                // Each logic is started before its stream is subscribed, so it publishes messages
                // on the bus that this panel turns into text for the paired TextView.
                LogicManager.getInstance().startFPVTipLogic();
                Subscription subscription1 = fpvTipObservable.subscribe(new Action1<FPVTipLogic.FPVTipEvent>() {
                    @Override
                    public void call(FPVTipLogic.FPVTipEvent fpvTipEvent) {
                        Message msg = fpvTipEvent.getMessage();
                        handleMsg(msg, modeCheckTv);
                    }
                });
                subscriptions.add(subscription1);

                LogicManager.getInstance().startGimbalLogic();
                Subscription subscription2 = gimbalObservable.subscribe(new Action1<GimbalLogic.GimbalEvent>() {
                    @Override
                    public void call(GimbalLogic.GimbalEvent gimbalEvent) {
                        Message msg = gimbalEvent.getMessage();
                        handleMsg(msg, gimbalTv);
                    }
                });
                subscriptions.add(subscription2);

                LogicManager.getInstance().startRadioChannelQualityLogic();
                Subscription subscription3 = radioObservable.subscribe(new Action1<RadioChannelQualityLogic.RadioChannelQualityEvent>() {
                    @Override
                    public void call(RadioChannelQualityLogic.RadioChannelQualityEvent radioEvent) {
                        Message msg = radioEvent.getMessage();
                        handleMsg(msg, channelTv);
                    }
                });
                subscriptions.add(subscription3);

                LogicManager.getInstance().startIMULogic();
                Subscription subscription4 = imuObservable.subscribe(new Action1<IMULogic.IMUEvent>() {
                    @Override
                    public void call(IMULogic.IMUEvent imuEvent) {
                        Message msg = imuEvent.getMessage();
                        handleMsg(msg, imuTv);
                    }
                });
                subscriptions.add(subscription4);

                LogicManager.getInstance().startESCLogic();
                Subscription subscription5 = escObservable.subscribe(new Action1<ESCLogic.ESCEvent>() {
                    @Override
                    public void call(ESCLogic.ESCEvent escEvent) {
                        Message msg = escEvent.getMessage();
                        handleMsg(msg, volStateTv);
                    }
                });
                subscriptions.add(subscription5);

                LogicManager.getInstance().startVisionLogic();
                Subscription subscription6 = visionObservable.subscribe(new Action1<VisionLogic.VisionEvent>() {
                    @Override
                    public void call(VisionLogic.VisionEvent visionEvent) {
                        Message msg = visionEvent.getMessage();
                        handleMsg(msg, visionTv);
                    }
                });
                subscriptions.add(subscription6);

                LogicManager.getInstance().startCompassLogic();
                Subscription subscription7 = compassObservable.subscribe(new Action1<CompassLogic.CompassEvent>() {
                    @Override
                    public void call(CompassLogic.CompassEvent compassEvent) {
                        Message msg = compassEvent.getMessage();
                        handleMsg(msg, compassTv);
                    }
                });
                subscriptions.add(subscription7);

                LogicManager.getInstance().startBatteryLogic();
                Subscription subscription8 = batteryObservable.subscribe(new Action1<BatteryLogic.BatteryEvent>() {
                    @Override
                    public void call(BatteryLogic.BatteryEvent batteryEvent) {
                        Message msg = batteryEvent.getMessage();
                        handleMsg(msg, uavBatteryTv);
                    }
                });
                subscriptions.add(subscription8);


                // The flag is set only after every subscription has been added to the composite;
                // in edit mode it stays false and nothing is registered.
                isEventRegistered.set(true);
            }
        }
    }


    /**
     * Called from computation threads. Inside post on the UI thread the title is compared with
     * the current text first, so repeated identical messages change nothing. Otherwise the text
     * and colour are set: OFFLINE is gray, GOOD green, WARNING yellow and any other type red.
     */
    private void handleMsg(final Message message, final TextView tv) {
        post(new Runnable() {
            @Override
            public void run() {
                String title = message.getTitle();
                if (TextUtils.equals(title, tv.getText())) {
                    return;
                }
                tv.setText(title);
                Message.Type type = message.getType();
                if (type == Message.Type.OFFLINE) {
                    tv.setTextColor(Color.GRAY);
                } else if (type == Message.Type.GOOD) {
                    tv.setTextColor(Color.GREEN);
                } else if (type == Message.Type.WARNING) {
                    tv.setTextColor(getResources().getColor(R.color.yellow));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.red));
                }
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        // Drops all bus subscriptions before detaching, so no handler posts to a view that has
        // left the window.
        unregisterEvent();
        super.onDetachedFromWindow();
    }


    /**
     * The view becomes VISIBLE before the slide-in starts, so the animation is drawn and isShow
     * turns true at once.
     */
    public void show() {
        setVisibility(VISIBLE);
        startAnimation(animationIn);
    }

    /**
     * Only starts the slide-out; the animation listener set in initView makes the view GONE when
     * it ends.
     */
    public void dismiss() {
        startAnimation(animationOut);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Does nothing until the SDK is registered. The first call builds the confirm dialog and keeps
     * it; later calls re-show that same dialog if it is hidden. The right button closes it and
     * starts formatting the camera's SD card.
     */
    private void formatSDCard() {
        if (DJISDKManager.getInstance().hasSDKRegistered()) {
            if (formatSDCardDlg != null) {
                if (!formatSDCardDlg.isShowing()) {
                    formatSDCardDlg.show();
                }
                return;
            }

            SlidingDialog.OnEventListener onEventListener = new SlidingDialog.OnEventListener() {
                @Override
                public void onLeftBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CameraUtil.formatSDCardOnCamera(getContext());
                }

                @Override
                public void onCbChecked(DialogInterface dialog, boolean isChecked, int which) {
                }
            };

            formatSDCardDlg = ViewUtils.showOperateDlg(getContext(),
                    getContext().getString(R.string.camera_setting_format_sdcard_confirm), onEventListener);
        }
    }

    /**
     * Works like formatSDCard, but builds and shows a new confirm dialog on every call without
     * keeping a reference; the right button formats the internal storage.
     */
    private void formatInternalStorage() {

        if (DJISDKManager.getInstance().hasSDKRegistered()) {

            SlidingDialog.OnEventListener onEventListener = new SlidingDialog.OnEventListener() {
                @Override
                public void onLeftBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CameraUtil.formatInternalStorage(getContext());
                }

                @Override
                public void onCbChecked(DialogInterface dialog, boolean isChecked, int which) {
                }
            };

            ViewUtils.showOperateDlg(getContext(),
                    getContext().getString(R.string.camera_setting_format_internal_storage_confirm), onEventListener);
        }
    }


    /**
     * Works like formatSDCard with a cached dialog. Confirming starts compass calibration with no
     * callback and hides the panel at once, without the slide-out animation.
     */
    private void calibrateCompass() {
        if (DJISDKManager.getInstance().hasSDKRegistered()) {
            if (calibrateCompassDlg != null) {
                if (!calibrateCompassDlg.isShowing()) {
                    calibrateCompassDlg.show();
                }
                return;
            }

            SlidingDialog.OnEventListener onEventListener = new SlidingDialog.OnEventListener() {
                @Override
                public void onLeftBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CompassCalibratingWorkFlow.startCalibration((ActionCallback) null);
                    setVisibility(View.GONE);
                }

                @Override
                public void onCbChecked(DialogInterface dialog, boolean isChecked, int which) {
                }
            };

            calibrateCompassDlg = ViewUtils.showOperateDlg(getContext(),
                    getContext().getString(R.string.compass_calibration_confirm), onEventListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (compassCheckTv == v) {
            calibrateCompass();
        } else if (sdCheckTv == v) {
            formatSDCard();
        } else if (internalCheckTv == v) {
            formatInternalStorage();
        } else if (closeIv == v) {
            dismiss();
        } else if (this == v) {
            dismiss();
        }
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }
}
