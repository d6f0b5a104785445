/*
 * Draggable, resizable box over the camera view that marks the region used for area temperature
 * measurement. Dragging the box body (onTouchEvent) moves it by changing its margins. Dragging the
 * zoom handle resizes it by changing its layout width and height. Both are clamped to a centred
 * limitWidth by limitHeight region inside the MultiFPV parent, and both ask the parent to measure
 * when the finger lifts. The SDK key callbacks track the camera display name and stream source to
 * build the thermal measurement mode key, which the handle press and the delete button use to
 * switch measurement off. limitArea and areaPoint must be called before any touch, since both
 * touch paths use the limits and the two marker views.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrevo.powerline.R;

import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.ThermalMeasurementMode;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.sdk.camera.Camera;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class AreaTemperatureWidget extends FrameLayoutWidget implements View.OnClickListener {

    /**
     * isOk is cleared on every touch and on delete and is otherwise set only through setOk; while
     * isRestore is set, both touch paths hide the markers and return false, so the box neither
     * moves nor resizes.
     */
    private boolean isOk , isRestore;

    private ImageView openIv, deleteIv, zoomIv;
    private int limitWidth;
    private int limitHeight;
    /**
     * Marker views handed in by areaPoint; they are hidden whenever the box is touched or deleted
     * because their positions belong to the previous measurement.
     */
    private View lowV, hightV;
    /**
     * Finger position at ACTION_DOWN in this view's coordinates; every later move offset is
     * measured from this anchor, not from the previous event.
     */
    private float downX, downY;

    private CameraKey cameraSourceKey;
    private DJIKey cameraIndexDisplayNameKey;
    /**
     * Stays null until updateWidget has run for one of the dependent keys.
     */
    private DJIKey thermalMeasurementModeKey;
    private CameraVideoStreamSource streamSource;
    private String cameraIndexDisplayName;
    private CameraVideoStreamSource lastStreamSource;
    private String lastCameraName;


    public AreaTemperatureWidget(Context context) {
        this(context, null);
    }

    public AreaTemperatureWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaTemperatureWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        addView(LayoutInflater.from(context).inflate(R.layout.widget_area_temperature, this, false));
        openIv = findViewById(R.id.open_iv);
        deleteIv = findViewById(R.id.delete_iv);
        zoomIv = findViewById(R.id.zoom_iv);
        // The zoom handle resizes the box; its own downX and downY shadow the outer fields, so
        // resize and move gestures keep separate anchors.
        zoomIv.setOnTouchListener(new OnTouchListener() {

            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isOk = false;
                lowV.setVisibility(INVISIBLE);
                hightV.setVisibility(INVISIBLE);
                if (CustomFPVOverlayWidget.onAreaTempDisplayListen != null) {
                    CustomFPVOverlayWidget.onAreaTempDisplayListen.onUpdate(null);
                }
                if (isRestore) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    // Pressing the handle turns thermal measurement off with no retries; both
                    // result callbacks are empty, so a failure is ignored and the resize still
                    // goes ahead.
                    setValueByKey(thermalMeasurementModeKey, ThermalMeasurementMode.DISABLED).retry(0)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                } else {
                    float offsetX = event.getX() - downX;
                    float offsetY = event.getY() - downY;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    // New size is the current size plus the finger offset, e.g. width 200 and a 30
                    // px drag to the right gives 230.
                    int newWidth = (int) (layoutParams.width + offsetX);
                    int newHeight = (int) (layoutParams.height + offsetY);
                    MultiFPV parent = ((MultiFPV) getParent());
                    // Right and bottom bounds of the centred limit region: a parent 1000 wide with
                    // limitWidth 800 gives 1000 - 100 = 900.
                    int maxRight = parent.getWidth() - (parent.getWidth() - limitWidth) / 2;
                    int maxBottom = parent.getHeight() - (parent.getHeight() - limitHeight) / 2;
                    // If the far edge would pass the bound, the size is cut so the edge lands
                    // exactly on it and the parent plays its limit animation; only the far edges
                    // are checked because resizing never changes the margins.
                    if (layoutParams.leftMargin + newWidth > maxRight) { // 限制
                        parent.limitAreaAnimate();
                        newWidth = maxRight - layoutParams.leftMargin;
                    }
                    if (layoutParams.topMargin + newHeight > maxBottom) {
                        parent.limitAreaAnimate();
                        newHeight = maxBottom - layoutParams.topMargin;
                    }
                    layoutParams.width = newWidth;
                    layoutParams.height = newHeight;
                    setLayoutParams(layoutParams);
                    // Only on release does the parent start a measurement, so the intermediate
                    // moves only resize the box.
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        parent.areaTemperatureMeasurement();
                    }
                }
                return true;
            }
        });
        deleteIv.setOnClickListener(this);
    }

    @Override
    public void initKey() {
        // The display-name key and the stream-source key are both created with keyIndex;
        // both values feed transformValue and then updateWidget.
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        addDependentKey(cameraIndexDisplayNameKey);

        cameraSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        addDependentKey(cameraSourceKey);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void transformValue(Object object, DJIKey djiKey) {
        if (djiKey.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) object;
        } else if (djiKey.equals(cameraSourceKey)) {
            streamSource = (CameraVideoStreamSource) object;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(cameraSourceKey) || djiKey.equals(cameraIndexDisplayNameKey)) {
            // Rebuilds the measurement key when the stream source differs from lastStreamSource,
            // or when no source is known and no key exists yet.
            if (lastStreamSource!=streamSource || (streamSource==null&&thermalMeasurementModeKey==null) ) {
                // A recognised camera needs a lens-specific key; -1 from getLenIndex falls back to
                // the camera-level key.
                int lenIndex = getLenIndex();
                if (lenIndex != -1) {
                    thermalMeasurementModeKey = CameraKey.createLensKey(CameraKey.THERMAL_MEASUREMENT_MODE, keyIndex, lenIndex);
                }else{
                    thermalMeasurementModeKey = CameraKey.create(CameraKey.THERMAL_MEASUREMENT_MODE, keyIndex);
                }
            }
        }

    }

    private int getLenIndex() {
        // Returns 2 for the first display-name constant, 1 for the second and -1 otherwise,
        // including while no name has arrived and the cached name is null.
        return TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameZenmuseH20T) ? 2 : TextUtils.equals(cameraIndexDisplayName, Camera.DisplayNameMavic2EnterpriseAdvancedCamera) ? 1 : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 隐藏测温绘制点
        lowV.setVisibility(INVISIBLE);
        hightV.setVisibility(INVISIBLE);
        isOk = false;
        if (isRestore) {
            return false;
        }
        if (CustomFPVOverlayWidget.onAreaTempDisplayListen != null) {
            CustomFPVOverlayWidget.onAreaTempDisplayListen.onUpdate(null); // 重置
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else {
            MultiFPV parent = ((MultiFPV) getParent());
            // minLeft and minTop are the left and top bounds, maxRight and maxBottom the right and
            // bottom bounds of the centred region; e.g. parent width 1000 and limitWidth 800 give
            // minLeft = 100 and maxRight = 900.
            int minLeft = (parent.getWidth() - limitWidth) / 2;
            int maxRight = parent.getWidth() - (parent.getWidth() - limitWidth) / 2;
            int minTop = (parent.getHeight() - limitHeight) / 2;
            int maxBottom = parent.getHeight() - (parent.getHeight() - limitHeight) / 2;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            float offsetX = event.getX() - downX;
            float offsetY = event.getY() - downY;
            int margeLeft = (int) (layoutParams.leftMargin + offsetX), margeTop = (int) (layoutParams.topMargin + offsetY);
            // With width 100, a left margin of 850 would end at 950 > 900, so it becomes 800; the
            // low edge is tested first, so a box wider than the region sticks to minLeft.
            if (margeLeft < minLeft) { // 限制
                parent.limitAreaAnimate();
                margeLeft = minLeft;
            } else if (layoutParams.width + margeLeft > maxRight) {
                margeLeft = maxRight - layoutParams.width;
                parent.limitAreaAnimate();
            }
            if (margeTop < minTop) {
                parent.limitAreaAnimate();
                margeTop = minTop;
            } else if (layoutParams.height + margeTop > maxBottom) {
                margeTop = (maxBottom - layoutParams.height);
                parent.limitAreaAnimate();
            }
            layoutParams.leftMargin = margeLeft;
            layoutParams.topMargin = margeTop;
            setLayoutParams(layoutParams);
            // Measurement runs on release only; moves before that just reposition the box.
            if(event.getAction()==MotionEvent.ACTION_UP){
                parent.areaTemperatureMeasurement();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Deleting hides the box and markers, switches thermal measurement off with errors
        // ignored, and clears the displayed area temperature through the MultiFPV listener.
        if (v.getId() == R.id.delete_iv) {
            setVisibility(View.GONE);
            lowV.setVisibility(INVISIBLE);
            hightV.setVisibility(INVISIBLE);
            isOk = false;
            setValueByKey(thermalMeasurementModeKey, ThermalMeasurementMode.DISABLED).retry(0)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
            if (MultiFPV.onAreaTempDisplayListen != null) {
                MultiFPV.onAreaTempDisplayListen.onUpdate(null);
            }
        }
    }

    public ImageView getOpenIv() {
        return openIv;
    }

    /**
     * Until this is called both limits are 0, which collapses the region to the parent's centre:
     * parent width 1000 gives minLeft = maxRight = 500.
     */
    public void limitArea(int width, int height) {
        this.limitWidth = width;
        this.limitHeight = height;
    }

    public void areaPoint(View low, View hight) {
        this.lowV = low;
        this.hightV = hight;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public void setRestore(boolean restore) {
        isRestore = restore;
    }

}
