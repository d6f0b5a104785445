/*
 * Shows a hybrid zoom control with minimum and maximum factor labels, minus and plus buttons and
 * the current factor, and writes new focal lengths back to the camera. initKey subscribes to
 * product and camera connection, display name and stream source. A name or source change picks a
 * lens index, which rebuilds the zoom support, spec and focal length keys for that lens.
 * transformValue caches each value before updateWidget uses it. The exposure menu, its background,
 * the exposure panel and the camera controls widget come in through setters and are used directly
 * by updateWidget and getLenIndex, so they need to be set before name or connection updates
 * arrive.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.powerline.R;

import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.ProductKey;
import dji.sdk.camera.Camera;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.widget.controls.CameraControlsWidget;
import dji.ux.widget.controls.ExposureSettingsMenu;

import java.util.ArrayList;

/**
 * 光学变焦
 */
public class OpticalZoomWidget extends FrameLayoutWidget implements View.OnClickListener {
    private TextView mMinValueTv;
    private ImageView mZoomMinusIv;
    private TextView mZoomValueTv;
    private ImageView mZoomPlusIv;
    private TextView mMaxValueTv;
    private Boolean isSupportHyb;
    /**
     * The three hybrid zoom keys start null and are created by handleMutilLen for the selected
     * lens.
     */
    private DJIKey supportHybKey;
    private Integer hybLength;
    private DJIKey hybLengthKey;
    private SettingsDefinitions.HybridZoomSpec hybridZoomSpec;
    private DJIKey hybSpeKey;
    private CameraKey cameraSourceKey;
    private CameraVideoStreamSource streamSource;
    private CameraVideoStreamSource lastStreamSource;
    private CameraKey cameraIndexDisplayNameKey;
    private String cameraIndexDisplayName;
    private String lastCameraIndexDisplayName;
    private ExposureSettingsMenu exposureMenu;
    private ImageView exposureStatusBg;
    private NewSettingExposurePanel exposurePanel;
    private CameraControlsWidget cameraControlsWidget;
    private ProductKey productConectKey;
    private CameraKey cameraConectKey;
    private Boolean isProductConnect;
    private Boolean isComeraConect;
    private OnCameraStatusListener onCameraStatusListener;
    /**
     * Makes handleZoomValue reset the zoom to 1x only once per widget instance.
     */
    private boolean isFirst = true;

    public OpticalZoomWidget(Context context) {
        this(context, null);
    }

    public OpticalZoomWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpticalZoomWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates with attachToRoot false and then adds the view, so the layout root becomes a
        // child of this frame.
        addView(LayoutInflater.from(context).inflate(R.layout.widget_optical_zoom, this, false));
        mMinValueTv = findViewById(R.id.min_value_tv);
        mZoomMinusIv = findViewById(R.id.zoom_minus_iv);
        mZoomMinusIv.setOnClickListener(this);
        mZoomValueTv = findViewById(R.id.zoom_value_tv);
        mZoomValueTv.setOnClickListener(this);
        mZoomPlusIv = findViewById(R.id.zoom_plus_iv);
        mZoomPlusIv.setOnClickListener(this);
        mMaxValueTv = findViewById(R.id.max_value_tv);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initKey() {
        productConectKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(productConectKey);
        // These keys are created without an index, while the zoom keys built in handleDijKey use
        // keyIndex.
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME);
        addDependentKey(cameraIndexDisplayNameKey);
        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE);
        addDependentKey(cameraSourceKey);
        cameraConectKey = CameraKey.create(CameraKey.CONNECTION);
        addDependentKey(cameraConectKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        if (key.equals(supportHybKey)) {
            isSupportHyb = (Boolean) value;
        } else if (key.equals(hybSpeKey)) {
            hybridZoomSpec = (SettingsDefinitions.HybridZoomSpec) value;
        } else if (key.equals(hybLengthKey)) {
            hybLength = (Integer) value;
        } else if (key.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) value;
        } else if (key.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) value;
        } else if (key.equals(cameraConectKey)) {
            isComeraConect = (Boolean) value;
        } else if (key.equals(productConectKey)) {
            isProductConnect = (Boolean) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(supportHybKey)) {
            setVisibility(isSupportHyb ? VISIBLE : GONE);
        } else if (key.equals(hybSpeKey)) {
            // Hidden when the spec has no range. The max label is an integer quotient of the focal
            // lengths: a 24 to 480 spec reads x20, and 24 to 500 also reads x20.
            boolean isVisible = hybridZoomSpec.getMaxHybridFocalLength() != hybridZoomSpec.getMinHybridFocalLength();
            setVisibility(isVisible ? VISIBLE : GONE);
            mMaxValueTv.setText("x" + hybridZoomSpec.getMaxHybridFocalLength() / hybridZoomSpec.getMinHybridFocalLength());
            mMinValueTv.setText("x" + 1);
            // The factor can only be shown once both spec and focal length are cached, which is
            // why each branch checks for the other.
            if (hybLength != null)
                handleZoomValue();
        } else if (key.equals(hybLengthKey)) {
            if (hybridZoomSpec != null && hybLength != null) {
                handleZoomValue();
            }
        } else if (key.equals(cameraIndexDisplayNameKey) || key.equals(cameraSourceKey)) {
            // Rebuild on a source or name change, or on the first update for a camera that reports
            // no source.
            if (lastStreamSource != streamSource || !TextUtils.equals(lastCameraIndexDisplayName, cameraIndexDisplayName)
                    || (streamSource == null && hybLengthKey == null)) {
                int lenIndex = getLenIndex();
                handleMutilLen(lenIndex);
                lastStreamSource = streamSource;
                lastCameraIndexDisplayName = cameraIndexDisplayName;
            }
        } else if (key.equals(productConectKey)) {
            // Camera connection still unknown after the product connects hides the camera
            // controls.
            if (isProductConnect && isComeraConect == null) {
                cameraControlsWidget.setVisibility(View.GONE);
            }
        } else if (key.equals(cameraConectKey)) {
            if (onCameraStatusListener != null) {
                onCameraStatusListener.onCameraLink(isComeraConect);
            }
            // Controls follow camera connection; this widget does too, but only while hybrid zoom
            // is known to be supported.
            cameraControlsWidget.setVisibility(isComeraConect ? View.VISIBLE : View.GONE);
            if (isSupportHyb == Boolean.TRUE) {
                setVisibility(isComeraConect ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Besides mapping name and source to a lens (H20T: WIDE 1, ZOOM 0, else 2;
     * DisplayNameMavic2EnterpriseAdvancedCamera: 0; otherwise -1), an H20T hides the exposure
     * panel and shows the exposure menu and its background only for the WIDE and ZOOM sources.
     * Other cameras leave those views as they are.
     */
    private int getLenIndex() {
        int lenIndex = -1;
        if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T)) {
            exposurePanel.setVisibility(View.INVISIBLE);
            if (streamSource == CameraVideoStreamSource.WIDE) {
                lenIndex = 1;
                exposureStatusBg.setSelected(false);
                exposureMenu.setVisibility(View.VISIBLE);
                exposureStatusBg.setVisibility(View.VISIBLE);
            } else if (streamSource == CameraVideoStreamSource.ZOOM) {
                lenIndex = 0;
                exposureStatusBg.setSelected(false);
                exposureMenu.setVisibility(View.VISIBLE);
                exposureStatusBg.setVisibility(View.VISIBLE);
            } else {
                lenIndex = 2;
                exposureStatusBg.setSelected(false);
                exposureMenu.setVisibility(View.GONE);
                exposureStatusBg.setVisibility(View.GONE);
            }
        }else if (TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            lenIndex = 0;
        }
        return lenIndex;
    }

    private void handleMutilLen(int lenIndex) {
        ArrayList<DJIKey> changeKeyLsit = new ArrayList<>();
        supportHybKey = handleDijKey(supportHybKey, CameraKey.IS_HYBRID_ZOOM_SUPPORTED, changeKeyLsit, lenIndex);
        hybSpeKey = handleDijKey(hybSpeKey, CameraKey.HYBRID_ZOOM_SPEC, changeKeyLsit, lenIndex);
        hybLengthKey = handleDijKey(hybLengthKey, CameraKey.HYBRID_ZOOM_FOCAL_LENGTH, changeKeyLsit, lenIndex);
        // Dependents are re-registered only when a zoom key changed.
        if (!changeKeyLsit.isEmpty()) {
            unRegisterDependentKeys();
            registerDependentKeys();
        }
    }

    /**
     * If the target key differs from the current one, the old key is unregistered and removed
     * before the new one is added and recorded; null counts as different.
     */
    private DJIKey handleDijKey(DJIKey key, String keyName, ArrayList<DJIKey> list, int lenIndex) {
        DJIKey newKey;
        if (lenIndex != -1) {
            newKey = CameraKey.createLensKey(keyName, keyIndex, lenIndex);
        } else {
            newKey = CameraKey.create(keyName, keyIndex);
        }
        if (!newKey.equals(key)) {
            if (key != null) {
                unRegisterDependentKey(key);
                getDependentKeys().remove(key);
            }
            addDependentKey(newKey);
            list.add(newKey);
        }
        return newKey;
    }

    @Override
    public void onClick(View v) {
        // Steps are a tenth of the minimum focal length by integer division, clamped at the
        // minimum. Example: minimum 24 gives a step of 2, so 25 becomes 23 and is clamped to 24.
        if (v.getId() == R.id.zoom_minus_iv) {// 减
            if (hybridZoomSpec != null && hybLength != null) {
                if (hybLength > hybridZoomSpec.getMinHybridFocalLength()) {
                    hybLength -= (hybridZoomSpec.getMinHybridFocalLength() / 10);
                    if (hybLength < hybridZoomSpec.getMinHybridFocalLength())
                        hybLength = hybridZoomSpec.getMinHybridFocalLength();
                    adjustZoom();

                }
            }
        } else if (v.getId() == R.id.zoom_value_tv) {// 变焦切换
            if (hybridZoomSpec != null && hybLength != null) {
                // Tapping the value returns to 1x, writing only when not already there.
                if (hybLength != hybridZoomSpec.getMinHybridFocalLength()) {
                    hybLength = hybridZoomSpec.getMinHybridFocalLength();
                    adjustZoom();
                }
            }
        } else if (v.getId() == R.id.zoom_plus_iv) {// 加
            if (hybridZoomSpec != null && hybLength != null) {
                // The same step upward, clamped at the maximum: with minimum 24 and maximum 480,
                // 479 becomes 481 and is clamped to 480.
                if (hybLength < hybridZoomSpec.getMaxHybridFocalLength()) {
                    hybLength += (hybridZoomSpec.getMinHybridFocalLength() / 10);
                    if (hybLength > hybridZoomSpec.getMaxHybridFocalLength())
                        hybLength = hybridZoomSpec.getMaxHybridFocalLength();
                    adjustZoom();
                }

            }
        }
    }

    private void adjustZoom() {
        // Fires once with no retries and ignores both result and error; the label changes only
        // when the camera reports the new focal length through hybLengthKey.
        setValueByKey(hybLengthKey, hybLength)
                .retry(0)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 变焦切换
     */
    private void handleZoomValue() {
        // On the first call, a focal length other than the minimum is written back as the minimum,
        // and the label is left for the next report.
        if (isFirst) {
            isFirst = false;
            if (hybLength.intValue() != hybridZoomSpec.getMinHybridFocalLength()) {//第一次进入是1倍
                hybLength = (hybridZoomSpec.getMinHybridFocalLength());
                adjustZoom();
                return;
            }
        }
        // The factor is focal length over minimum with one decimal: 36 over 24 shows x1.5.
        mZoomValueTv.setText("x" + String.format("%.1f", hybLength * 1.0 / hybridZoomSpec.getMinHybridFocalLength()));
    }

    /**
     * Needed before an H20T display name arrives, since getLenIndex changes its visibility.
     */
    public void setExposureMenu(ExposureSettingsMenu exposureMenu) {
        this.exposureMenu = exposureMenu;
    }

    public void setExposureStatusBg(ImageView exposureStatusBg) {
        this.exposureStatusBg = exposureStatusBg;
    }

    public void setExposurePanel(NewSettingExposurePanel exposurePanel) {
        this.exposurePanel = exposurePanel;
    }

    /**
     * Needed before any connection update, which sets its visibility.
     */
    public void setCameraControlsWidget(CameraControlsWidget cameraControlsWidget) {
        this.cameraControlsWidget = cameraControlsWidget;
    }

    public void setOnCameraStatusListener(OnCameraStatusListener onCameraStatusListener) {
        this.onCameraStatusListener = onCameraStatusListener;
    }

    /**
     * Called with the camera connection state on every camera connection update.
     */
    public interface OnCameraStatusListener {
        void onCameraLink(boolean isCameraLink);
    }
}
