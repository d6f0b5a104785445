/*
 * Shows and toggles the camera focus mode between autofocus (AF or continuous AFC) and manual
 * (MF), using a single button. Key values arrive through the base widget in two steps:
 * transformValue stores them, and updateWidget acts on them. Changes to the camera name or video
 * stream source rebuild the focus-mode and AFC-support keys for the right lens. Updates to those
 * keys then refresh the AF/MF colours and the visibility. A click updates the display right away
 * and sends the new mode to the camera; if the camera rejects it, the display falls back to the
 * last mode the camera reported. An event-bus subscription, active while the widget is attached,
 * reacts when the user's AF/AFC preference changes.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrevo.powerline.R;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions.FocusMode;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.SetCallback;
import dji.sdk.camera.Camera;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.UXSDKSharedPreferences;

import java.util.ArrayList;

public class FocusModeWidget extends FrameLayoutWidget implements View.OnClickListener {

    private static final String TAG = "FocusModeWidget";

    /**
     * Preferences key for the continuous AF enabled feature
     */
    public static final String PREF_AFC_ENABLED_KEY = "afcenabled";

    //region Fields
    private TextView afText;
    private TextView separator;
    private TextView mfText;
    private ImageButton backgroundButton;
    private BaseWidgetAppearances widgetAppearances;
    /**
     * Holds the event-bus subscription. A new one is made on each attach, because this one is
     * unsubscribed on detach.
     */
    private CompositeSubscription subscriptions;

    /**
     * The last focus mode the camera reported through cameraFocusModeKey. It is set only in
     * transformValue, or to null on disconnect.
     */
    private FocusMode focusMode;
    /**
     * The mode the views currently show. setFocusModeState compares against it so the views are
     * redrawn only when the mode changes.
     */
    private FocusMode currentSetFocusMode;
    private CameraVideoStreamSource streamSource;
    /**
     * The stream source seen the last time the lens keys were rebuilt. updateWidget uses it to
     * spot a lens switch.
     */
    private CameraVideoStreamSource lastStreamSource;
    private String cameraIndexDisplayName;
    private String lastCameraName;
    //endregion

    //region DJI keys
    private DJIKey cameraIndexDisplayNameKey;
    private CameraKey cameraSourceKey;
    /**
     * Created lazily by handleMutilLen as a plain camera key or a lens-specific key. It stays null
     * until the first camera name or stream source update.
     */
    private DJIKey cameraFocusModeKey;
    private DJIKey isAFCSupportedKey;
    //endregion

    //region Private fields
    private boolean isAFCSupported;
    /**
     * Mirrors the shared preference PREF_AFC_ENABLED_KEY. It is re-read in initView and on every
     * AutoFocusTypeEvent.
     */
    private boolean isAFCEnabled;
    private DJIKey productConnectionKey;
    private boolean isProductConnected;
    //endregion

    //region Constructor
    public FocusModeWidget(Context context) {
        this(context, null, 0);
    }

    public FocusModeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusModeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //endregion

    //region Lifecycle
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Only subscribes when no live subscription exists, so repeated attach calls do not
            // register twice.
            if (subscriptions == null || subscriptions.isUnsubscribed()) {
                addSubscription();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Listens for auto focus type changes and updates the focus mode accordingly
     */
    private void addSubscription() {
        // A new CompositeSubscription is needed because one that has been unsubscribed cannot take
        // further subscriptions.
        subscriptions = new CompositeSubscription();
        subscriptions.add(UXSDKEventBus.getInstance()
                .register(Events.AutoFocusTypeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.AutoFocusTypeEvent>() {
                    @Override
                    public void call(Events.AutoFocusTypeEvent autoFocusType) {
                        isAFCEnabled = UXSDKSharedPreferences.getBoolean(getContext(), PREF_AFC_ENABLED_KEY, false);
                        // Only retargets the camera when it is already in an autofocus mode. In
                        // that case it switches between AUTO and AFC to match the new preference;
                        // a camera in manual mode is left alone.
                        if (focusMode == FocusMode.AFC || focusMode == FocusMode.AUTO) {
                            FocusMode focusMode = FocusMode.AUTO;
                            if (isAFCEnabled) {
                                focusMode = FocusMode.AFC;
                            }
                            setFocusModeState(focusMode);
                            performFocusModeAction(focusMode);
                        }
                        // The AF label always follows the preference, even when the camera is in
                        // manual mode.
                        if (isAFCEnabled) {
                            onAFTextChange(FocusMode.AFC);
                        } else {
                            onAFTextChange(FocusMode.AUTO);
                        }
                    }
                }));
    }
    //endregion

    //region Common
    /**
     * To change icon and text depending on if AF or AFC
     */
    private void onAFTextChange(FocusMode mode) {
        // Only AFC gives the AFC label; every other mode, including null, gives the plain AF
        // label.
        if (mode == FocusMode.AFC) {
            afText.setText(R.string.camera_control_afc);
        } else {
            afText.setText(R.string.camera_control_af);
        }
    }

    /**
     * This function sets visibility to Enabled
     */
    private void enableWidget() {
        //Set widget to showing
        setVisibility(VISIBLE);

        //Set view states of subcomponent
        backgroundButton.setEnabled(true);
        afText.setAlpha(1);
        separator.setAlpha(1);
        mfText.setAlpha(1);
    }


    /**
     * This function hides the widget and dims its subcomponents in half white color
     */
    private void disableWidget() {
        //Hide widget
        setVisibility(GONE);

        //Set view states of subcomponent
        backgroundButton.setEnabled(false);
        afText.setAlpha(0.5f);
        separator.setAlpha(0.5f);
        mfText.setAlpha(0.5f);

        afText.setTextColor(getResources().getColor(R.color.white_half));
        separator.setTextColor(getResources().getColor(R.color.white_half));
        mfText.setTextColor(getResources().getColor(R.color.white_half));
    }

    /**
     * A null mode is also compared, so after a disconnect has cleared currentSetFocusMode, the
     * next reported mode is always applied.
     */
    private void setFocusModeState(FocusMode mode) {
        //Check if the last known focus mode is different than the one just received
        if (currentSetFocusMode != mode) {
            currentSetFocusMode = mode;
            if (mode == FocusMode.AUTO || mode == FocusMode.AFC) {
                onAFTextChange(mode);
            }
            onFocusModeChange(mode);
        }
    }

    /**
     * AUTO and AFC turn the AF text and separator green; MANUAL turns the MF text and separator
     * green. Null, or any other mode, falls through to disableWidget and hides the widget.
     */
    public void onFocusModeChange(FocusMode mode) {
        if (mode != null) {
            enableWidget();
            if (mode == FocusMode.AUTO || mode == FocusMode.AFC) {
                afText.setTextColor(getResources().getColor(R.color.green));
                separator.setTextColor(getResources().getColor(R.color.green));
                mfText.setTextColor(getResources().getColor(R.color.white_half));
                return;
            } else if (mode == FocusMode.MANUAL) {
                afText.setTextColor(getResources().getColor(R.color.white_half));
                separator.setTextColor(getResources().getColor(R.color.green));
                mfText.setTextColor(getResources().getColor(R.color.green));
                return;
            }
        }
        disableWidget();
    }

    /**
     * Sets Focus Mode on the camera.
     *
     * @param focusMode The focus mode to send
     * @see FocusMode
     */
    public void performFocusModeAction(FocusMode focusMode) {
        // A null mode is never sent. The onClick path reaches this with null when the camera
        // reports a mode other than AUTO, AFC or MANUAL.
        if (KeyManager.getInstance() != null && focusMode != null) {
            KeyManager.getInstance().setValue(cameraFocusModeKey, focusMode, new SetCallback() {
                @Override
                public void onSuccess() {
                    onFocusModeActionResult(null);
                }

                @Override
                public void onFailure(DJIError error) {
                    onFocusModeActionResult(error);
                    // On failure the view goes back to the last mode the camera reported, undoing
                    // the early update made in onClick. Success needs no redraw, because the
                    // camera then reports the new mode through the key.
                    setFocusModeState(FocusModeWidget.this.focusMode);
                }
            });
        }
    }

    /**
     * An empty hook run with the result of each set request: null on success, the error on
     * failure.
     */
    public void onFocusModeActionResult(DJIError error) {

    }
    //endregion

    @Override
    public void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        addView(LayoutInflater.from(context).inflate(R.layout.widget_focus_mode, this, false));

        backgroundButton = findViewById(R.id.image_button_background);
        afText = findViewById(R.id.textview_camera_control_af);
        separator = findViewById(R.id.textview_camera_control_separator);
        mfText = findViewById(R.id.textview_camera_control_mf);

        backgroundButton.setOnClickListener(this);

        // The preference is read here, before any event arrives, so the first click can already
        // choose AFC.
        isAFCEnabled = UXSDKSharedPreferences.getBoolean(getContext(), PREF_AFC_ENABLED_KEY, false);
        // The widget starts hidden until the camera reports a focus mode.
        disableWidget();
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return widgetAppearances;
    }

    //region Data
    @Override
    public void initKey() {
        // The connection, display-name and stream-source keys are registered here. The focus keys
        // depend on the lens, so they are built later in handleMutilLen.
        productConnectionKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(productConnectionKey);
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        addDependentKey(cameraIndexDisplayNameKey);
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        // Keys are compared in turn and the value is cast to that key's type. Keys still null
        // simply never match.
        if (djiKey.equals(cameraFocusModeKey)) {
            focusMode = (FocusMode) newValue;
        } else if (djiKey.equals(isAFCSupportedKey)) {
            isAFCSupported = (boolean) newValue;
        } else if (djiKey.equals(productConnectionKey)) {
            isProductConnected = (boolean) newValue;
        } else if (djiKey.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) newValue;
        } else if (djiKey.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // On a disconnect, all camera state is cleared and the widget is hidden, so a reconnection
        // starts from scratch.
        if (djiKey.equals(productConnectionKey)) {
            if (!isProductConnected) {
                focusMode = null;
                currentSetFocusMode = null;
                isAFCSupported = false;
                disableWidget();
                onAFTextChange(FocusMode.AUTO);
            }
        } else if (djiKey.equals(cameraSourceKey) || djiKey.equals(cameraIndexDisplayNameKey)) {
            // The lens keys are rebuilt when the stream source or camera name changes. They are also built once
            // for cameras that report no stream source, where the check on cameraFocusModeKey
            // being null keeps this from repeating on every name update.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraName, cameraIndexDisplayName)
                    || (streamSource == null && cameraFocusModeKey == null)) {
                int lenIndex = getLenIndex();
                handleMutilLen(lenIndex);
                lastStreamSource = streamSource;
                lastCameraName = cameraIndexDisplayName;
            }
        } else {
            // Any other key is a focus-mode or AFC-support update. The widget is hidden when the
            // camera does not support the focus-mode key.
            if (!KeyManager.getInstance()
                    .isKeySupported(cameraFocusModeKey)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
            setFocusModeState(focusMode);
        }
    }

    /**
     * Both keys are rebuilt for the given lens index. Only keys that really changed are added to
     * the list, and the dependent keys are re-registered only if that list is not empty. Example:
     * an H20T switching from ZOOM to WIDE moves the index from 0 to 1, both keys change, and a
     * single re-registration follows.
     */
    private void handleMutilLen(int index) {
        ArrayList<DJIKey> changedKeys = new ArrayList<>();
        cameraFocusModeKey = handleDijKey(cameraFocusModeKey, CameraKey.FOCUS_MODE, changedKeys, index);
        isAFCSupportedKey = handleDijKey(isAFCSupportedKey, CameraKey.IS_AFC_SUPPORTED, changedKeys, index);

        if (!changedKeys.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }
    }

    /**
     * 获取镜头的index
     * 有些相机需要传入镜头index
     *
     * @return 镜头index eg:H20T相机广角镜是1；变焦镜是0，其他是2
     */
    private int getLenIndex() {
        // Lens index -1 stands for every other camera; handleDijKey then builds plain camera keys
        // with no lens.
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            if (streamSource == CameraVideoStreamSource.WIDE) {
                return 1;
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                return 0;
            } else {
                return 2;
            }
        } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            return 0;
        }
        return -1;
    }

    /**
     * Builds a lens key when the index is not -1, otherwise a camera-level key. When the result
     * differs from oldKey, oldKey is unregistered and removed from the dependent list, the new key
     * is added, and it is recorded in keys. The new key is always returned, so the caller's field
     * stays current.
     */
    private DJIKey handleDijKey(DJIKey oldKey, String key, ArrayList<DJIKey> keys, int index) {
        DJIKey newKey;
        if (index != -1) {
            newKey = CameraKey.createLensKey(key, keyIndex, index);
        } else {
            newKey = CameraKey.create(key, keyIndex);
        }

        if (!newKey.equals(oldKey)) {
            if (oldKey != null) {
                unRegisterDependentKey(oldKey);
                getDependentKeys().remove(oldKey);
            }
            addDependentKey(newKey);

            keys.add(newKey);
        }
        return newKey;
    }
    //endregion

    @Override
    public void onClick(View v) {
        // From AUTO or AFC, a click goes to MANUAL. From MANUAL, it goes to AFC only if the camera
        // supports AFC and the preference enables it; otherwise it goes to AUTO. With any other or
        // unknown mode, mode stays null, which hides the widget and sends nothing.
        FocusMode mode = null;
        if (focusMode == FocusMode.AUTO || focusMode == FocusMode.AFC) {
            mode = FocusMode.MANUAL;
        } else if (focusMode == FocusMode.MANUAL) {
            if (isAFCSupported && isAFCEnabled) {
                mode = FocusMode.AFC;
            } else {
                mode = FocusMode.AUTO;
            }
        }
        // The display is updated before the camera confirms. performFocusModeAction reverts it if
        // the set request fails.
        setFocusModeState(mode);
        performFocusModeAction(mode);
    }
}
