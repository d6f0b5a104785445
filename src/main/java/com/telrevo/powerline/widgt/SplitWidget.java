/*
 * Adds an overlay that switches the camera's live view. It tracks the camera display name, stream
 * source, display mode, picture-in-picture position, connection states and capture stream settings
 * through SDK keys, and changes the view when a text label is tapped. The framework calls initKey
 * and initView first. After that, each key update goes through transformValue, which caches the
 * value, and then updateWidget, which reacts to it. When the camera name changes, lens-specific
 * keys are added and all keys are re-registered, and setUpData relabels the buttons to offer the
 * views not currently shown. onClick reads a tapped label back and writes source or mode values.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.help.CameraHelp;

import dji.common.camera.CameraStreamSettings;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.ProductKey;
import dji.sdk.camera.Camera;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.List;

import dji.thirdparty.rx.functions.Action1;

public class SplitWidget extends FrameLayoutWidget implements View.OnClickListener {

    private static final int THERMAL_KEY_INDEX = 1;

    /**
     * These keys are compared by equality against each incoming key. cameraDisPlayModeKey and
     * pipKey stay null until updateWidget meets a matching display name, so before then no update
     * matches them.
     */
    private ProductKey productConectKey;
    private DJIKey cameraIndexDisplayNameKey;
    private CameraKey cameraSourceKey;
    private CameraKey cameraConectKey;
    private DJIKey cameraDisPlayModeKey;
    private CameraKey pipKey;
    private DJIKey photoStreamsKey;

    /**
     * The thumb opens and closes the menu. The three text labels carry their action in their own
     * text, which setUpData writes and onClick reads back.
     */
    private ImageView mIconThumb;
    private TextView mType1Tv;
    private View mLine;
    private TextView mType2Tv;
    private TextView type3Tv;
    private View line1;
    private View mMainLy;

    /**
     * Boxed values stay null until their key first reports. updateWidget reads a null
     * isComeraConect as "camera state not yet known".
     */
    private Boolean isProductConnect;
    private Boolean isComeraConect;


    private String cameraIndexDisplayName;
    /**
     * This holds the display name last acted on, so repeated updates with the same name do not
     * re-create keys or re-register.
     */
    private String lastCameraName;
    /**
     * These are the latest values from transformValue, read by setUpData, onClick, hideOrShow and
     * getGroupNum.
     */
    private CameraVideoStreamSource streamSource;
    private SettingsDefinitions.DisplayMode displayMode;
    private SettingsDefinitions.PIPPosition pipPosition;
    private CameraStreamSettings cameraStreamSettings;

    public SplitWidget(Context context) {
        this(context,null);
    }

    public SplitWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SplitWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // No appearance object is supplied; the layout comes entirely from initView.
        return null;
    }

    @Override
    public void initKey() {
        // Only lens-independent keys are registered here. The display-mode and PIP keys depend on
        // the camera model and are added later in updateWidget.
        productConectKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(productConectKey);
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME);
        addDependentKey(cameraIndexDisplayNameKey);
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE);
        addDependentKey(cameraSourceKey);
        cameraConectKey = CameraKey.create(CameraKey.CONNECTION);
        addDependentKey(cameraConectKey);
        photoStreamsKey = CameraKey.create(CameraKey.CAPTURE_CAMERA_STREAM_SETTINGS);
        addDependentKey(photoStreamsKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated with attachToRoot false and then added by hand. That way mMainLy
        // is the inflated root itself rather than this widget, which hideOrShow needs when it
        // recolours the background.
        mMainLy=LayoutInflater.from(getContext()).inflate(R.layout.widget_split,this,false);
        addView(mMainLy);
        // These lookups work only because addView has already put the layout under this widget.
        mIconThumb = findViewById(R.id.icon_thumb);
        mType1Tv = findViewById(R.id.type1);
        mLine = findViewById(R.id.line);
        mType2Tv = findViewById(R.id.type2);
        // All clickable views share one listener. onClick tells the thumb apart by identity and
        // treats every other view as a label.
        mIconThumb.setOnClickListener(this);
        mType1Tv.setOnClickListener(this);
        mType2Tv.setOnClickListener(this);
        line1 = findViewById(R.id.line1);
        type3Tv = findViewById(R.id.type3);
        type3Tv.setOnClickListener(this);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        // This method only caches values; visible changes happen in updateWidget. Each cast
        // assumes the key delivers that type.
        if (key.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) newValue;
        } else if (key.equals(cameraDisPlayModeKey)) {
            displayMode = (SettingsDefinitions.DisplayMode) newValue;
        } else if (key.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) newValue;
        } else if (key.equals(pipKey)) {
            pipPosition = (SettingsDefinitions.PIPPosition) newValue;
        } else if (key.equals(photoStreamsKey)) {
            cameraStreamSettings = (CameraStreamSettings) newValue;
        } else if (key.equals(productConectKey)) {
            isProductConnect = (Boolean) newValue;
        } else if (key.equals(cameraConectKey)) {
            isComeraConect = (Boolean) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(cameraIndexDisplayNameKey)) {
            // Skipping an unchanged name avoids unregistering and re-registering all keys on every
            // repeat update.
            if (TextUtils.equals(lastCameraName, cameraIndexDisplayName)) {
                return;
            }
            lastCameraName = cameraIndexDisplayName;
            // Visibility here follows whether CameraHelp reports split-screen support for the new
            // name.
            if (CameraHelp.isSupportSplitScreen(lastCameraName)) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
            if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {//如果是H20T，要使用显示效果
                // For the H20T name, display mode and PIP position are read on lens sub-index 2 of
                // keyIndex. The display-mode key is created again on each name change, while
                // pipKey is created only once.
                cameraDisPlayModeKey = CameraKey.createLensKey(CameraKey.DISPLAY_MODE, keyIndex, 2);
                addDependentKey(cameraDisPlayModeKey);
                if (pipKey == null) {
                    pipKey = CameraKey.createLensKey(CameraKey.PIP_POSITION, keyIndex, 2);
                    addDependentKey(pipKey);
                }
            } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {//如果是御2，要使用显示效果
                // The Mavic 2 Enterprise Advanced camera uses sub-index 1 and gets no PIP key, so
                // pipPosition stays null for it.
                cameraDisPlayModeKey = CameraKey.createLensKey(CameraKey.DISPLAY_MODE, keyIndex, 1);
                addDependentKey(cameraDisPlayModeKey);
            }
            // Re-registering makes the lens keys added just above start delivering values.
            unRegisterDependentKeys();
            registerDependentKeys();
        } else if (key.equals(cameraSourceKey) || key.equals(cameraDisPlayModeKey)) {
            setUpData();
        } else if (key.equals(productConectKey)) {
            // This hides the widget when the product is connected but no camera connection value
            // has arrived yet. For example, isProductConnect true with isComeraConect null gives
            // GONE.
            if (isProductConnect && isComeraConect == null) {
                setVisibility(GONE);
            }
        } else if (key.equals(cameraConectKey)) {
            // For cameras without split-screen support, the name branch has already hidden the
            // widget, and a connection event must not show it again.
            if(!CameraHelp.isSupportSplitScreen(cameraIndexDisplayName)){
                return;
            }
            if (!isComeraConect) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The thumb only toggles the menu; any other view is cast to TextView.
        if (v == mIconThumb) {
            hideOrShow();
        } else {
            TextView textView = (TextView) v;
            SettingsDefinitions.DisplayMode dmod = null;
            CameraVideoStreamSource source = null;
            // On the H20T, the thermal and split labels choose a display mode, while the wide and
            // zoom labels choose a stream source. Matching is by exact text, so these strings must
            // stay in step with setUpData.
            if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {//如果是H20T，要使用显示效果
                if (TextUtils.equals("红外", textView.getText())) {//只显示该画面
                    dmod = SettingsDefinitions.DisplayMode.THERMAL_ONLY;
                } else if (TextUtils.equals("广角", textView.getText())) {
                    source = CameraVideoStreamSource.WIDE;
                } else if (TextUtils.equals("变焦", textView.getText())) {
                    source = CameraVideoStreamSource.ZOOM;
                } else if (TextUtils.equals("分屏", textView.getText())) {
                    dmod = SettingsDefinitions.DisplayMode.PIP;
                }
                // The writes are chained. The source is set to INFRARED_THERMAL, the display mode
                // is written only after that emits TRUE, and then, if the cached pipPosition is
                // not SIDE_BY_SIDE, the PIP position is written, whichever mode was chosen.
                // retry(0) means a failed write is not repeated, and the empty error handlers drop
                // failures silently.
                if (dmod != null) {
                    SettingsDefinitions.DisplayMode finalDmod = dmod;
                    setValueByKey(cameraSourceKey, CameraVideoStreamSource.INFRARED_THERMAL).retry(0).subscribe((Action1<Boolean>) aBoolean -> {
                        if (aBoolean == Boolean.TRUE) {
                            setValueByKey(cameraDisPlayModeKey, finalDmod).retry(0).subscribe((Action1<Boolean>) aBoolean1 -> {
                                if (aBoolean1 == Boolean.TRUE) {//设置成分屏
                                    if (pipPosition != SettingsDefinitions.PIPPosition.SIDE_BY_SIDE) {
                                        setValueByKey(pipKey, SettingsDefinitions.PIPPosition.SIDE_BY_SIDE).retry(0).subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {

                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {

                                            }
                                        });
                                    }
                                }
                            }, throwable -> {

                            });
                        }
                    }, throwable -> {

                    });
                } else if (source != null) {
                    // Picking wide or zoom writes only the stream source; the display mode is left
                    // untouched.
                    setValueByKey(cameraSourceKey, source).retry(0).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
                }
            } else {
                // For other cameras every label maps to a display mode, and the stream source is
                // never changed.
                if (TextUtils.equals("可见光", textView.getText())) {//只显示该画面
                    dmod = SettingsDefinitions.DisplayMode.VISUAL_ONLY;
                } else if (TextUtils.equals("红外", textView.getText())) {//只显示该画面
                    dmod = SettingsDefinitions.DisplayMode.THERMAL_ONLY;
                } else if (TextUtils.equals("分屏", textView.getText())) {
                    dmod = SettingsDefinitions.DisplayMode.PIP;
                }
                setValueByKey(cameraDisPlayModeKey, dmod).retry(0).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }
        }
    }


    /**
     * This sets the labels to the views other than the current one. For example, an H20T on WIDE
     * gets the thermal, zoom and split labels. On INFRARED_THERMAL the third label depends on the
     * mode: PIP offers thermal only, THERMAL_ONLY offers split, and any other mode leaves it
     * unchanged.
     */
    private void setUpData() {
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {//如果是H20T，要使用显示效果
            if (streamSource == CameraVideoStreamSource.INFRARED_THERMAL) {
                mType1Tv.setText("变焦");
                mType2Tv.setText("广角");
                if (displayMode == SettingsDefinitions.DisplayMode.PIP) {
                    type3Tv.setText("红外");
                } else if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                    type3Tv.setText("分屏");
                }
            } else if (streamSource == CameraVideoStreamSource.WIDE) {
                mType1Tv.setText("红外");
                mType2Tv.setText("变焦");
                type3Tv.setText("分屏");
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                mType1Tv.setText("红外");
                mType2Tv.setText("广角");
                type3Tv.setText("分屏");
            }
        } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {//如果是御2，要使用显示效果
            // On the Mavic 2 Enterprise Advanced camera, any mode other than VISUAL_ONLY or
            // THERMAL_ONLY, null included, offers thermal and visible.
            if (displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                mType1Tv.setText("分屏");
                mType2Tv.setText("红外");
            } else if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                mType1Tv.setText("分屏");
                mType2Tv.setText("可见光");
            } else {
                mType1Tv.setText("红外");
                mType2Tv.setText("可见光");
            }
        }
    }


    /**
     * This flips state based on mType1Tv's current visibility. Hiding clears the background to
     * transparent, and showing sets a translucent grey.
     */
    private void hideOrShow() {
        int visBec = mType1Tv.getVisibility();
        mType1Tv.setVisibility(visBec == View.VISIBLE ? View.GONE : View.VISIBLE);
        mLine.setVisibility(visBec == View.VISIBLE ? View.GONE : View.VISIBLE);
        mType2Tv.setVisibility(visBec == View.VISIBLE ? View.GONE : View.VISIBLE);
        mMainLy.setBackgroundColor(visBec == View.VISIBLE ? 0 : Color.parseColor("#99DCDCDC"));
        // The third label and its divider are toggled only for the H20T once a display mode is
        // known; otherwise they keep their current visibility.
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T) && displayMode != null) {
            line1.setVisibility(visBec == View.VISIBLE ? View.GONE : View.VISIBLE);
            type3Tv.setVisibility(visBec == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * This returns the capture stream count, with one added when the current live view is needed
     * and not already covered. For example, an H20T with [WIDE, ZOOM] on ZOOM gives 2, and on
     * thermal PIP gives 3. Null settings, an unknown camera, or an unmatched Mavic mode give 0.
     */
    public int getGroupNum() {
        if (cameraStreamSettings != null) {
            boolean needsLiveView = cameraStreamSettings.needCurrentLiveViewStream();
            List<CameraVideoStreamSource> cameraVideoStreamSources = cameraStreamSettings.getCameraVideoStreamSources();
            // A null source list counts as 0, so contains checks below are guarded.
            int oldSize = cameraVideoStreamSources == null ? 0 : cameraVideoStreamSources.size();
            // If the live view is not needed, the list size is returned for every camera model.
            if (!needsLiveView) return oldSize;
            if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {//H20T
                boolean isContans = cameraVideoStreamSources == null ? false : cameraVideoStreamSources.contains(streamSource);
                if (streamSource == CameraVideoStreamSource.INFRARED_THERMAL && displayMode == SettingsDefinitions.DisplayMode.PIP)
                    return oldSize + 1;
                return isContans ? oldSize : oldSize + 1;
            } else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {//御二
                if (displayMode == SettingsDefinitions.DisplayMode.PIP) {
                    return oldSize + 1;
                } else if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                    // THERMAL_ONLY adds one unless INFRARED_THERMAL is already listed, and
                    // VISUAL_ONLY does the same with ZOOM. For example, [ZOOM] in VISUAL_ONLY
                    // gives 1.
                    return cameraVideoStreamSources != null && cameraVideoStreamSources.contains(CameraVideoStreamSource.INFRARED_THERMAL) ? oldSize : oldSize + 1;
                } else if (displayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                    return cameraVideoStreamSources != null && cameraVideoStreamSources.contains(CameraVideoStreamSource.ZOOM) ? oldSize : oldSize + 1;
                }
                return 0;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
