/*
 * An overlay panel shown before a waypoint flight, with battery percentage, remaining storage, RTK
 * positioning state, expected flight time and the waypoint list; sliding the confirm control tells
 * a listener to start. Built on the DJI UX FrameLayoutWidget: initView builds the views, initKey
 * registers the SDK keys this widget depends on, transformValue caches each delivered value in a
 * field, and updateWidget turns those fields into text. Visibility is driven by in/out animations:
 * show() makes it visible and plays the in animation, and dismiss() plays the out animation, whose
 * end resets the slider and hides the view.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinalwb.slidetoconfirmlib.ISlideListener;
import com.chinalwb.slidetoconfirmlib.SlideToConfirm;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.WayPointPreAdapter;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.yanzhenjie.permission.bean.RowDataLocal;

import dji.common.camera.SettingsDefinitions;
import dji.common.flightcontroller.PositioningSolution;
import dji.keysdk.BatteryKey;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.ArrayList;

/**
 * 自定义航点飞行前检测信息窗
 */
public class PreFlyCheckWidget extends FrameLayoutWidget implements ISlideListener, View.OnClickListener {

    /**
     * These key instances are matched by reference (==) in transformValue and updateWidget, so
     * they must be the same objects that initKey registers.
     */
    private BatteryKey batteryPerKey;
    private CameraKey storageLocationKey;
    private CameraKey sdMbKey;
    private CameraKey innerMbKey;
    private FlightControllerKey rtkSoultionKey;

    private ImageView autoFlyLoadKmlClosePop;
    private TextView power, sd, rtkState, flyTime;
    private RecyclerView waypointList;
    private SlideToConfirm slideButton;
    private Animation inAnimate, outAnimate;

    private OnWayPointStatusListener onWayPointStatusListener;
    /**
     * Last values delivered for each key; they stay null until the SDK delivers one, and null is
     * shown as unknown for storage.
     */
    private Integer batteryPer;
    private SettingsDefinitions.StorageLocation storageLocation;
    private PositioningSolution rtkSoultion;
    private Integer sdMb, innerMb;

    public PreFlyCheckWidget(Context context) {
        this(context, null, 0);
    }

    public PreFlyCheckWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreFlyCheckWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void onSlideCancel() {
    }

    /**
     * A completed slide is the start confirmation; it is ignored when no listener has been set.
     */
    @Override
    public void onSlideDone() {
        if (onWayPointStatusListener != null) {
            onWayPointStatusListener.onReadyStart();
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Clicking the widget itself, meaning the area around the centred panel, is routed to
        // onClick and dismisses it.
        setOnClickListener(this);
        // Inflating with this as root but not attached makes the inflater create FrameLayout
        // layout params, which is why the cast below works after addView.
        View v = LayoutInflater.from(context).inflate(R.layout.widget_pre_fly_check, this, false);
        addView(v);
        FrameLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
        // The panel is half the screen width; on a 1920 px wide screen it is 960 px, centred.
        params.width = (int) (DensityUtil.getWidthInPx(context) * 0.5);
        params.gravity = Gravity.CENTER;
        v.setLayoutParams(params);

        autoFlyLoadKmlClosePop = findViewById(R.id.auto_fly_load_kml_close_pop);
        autoFlyLoadKmlClosePop.setOnClickListener(this);
        power = findViewById(R.id.power);
        sd = findViewById(R.id.sd);
        rtkState = findViewById(R.id.rtk_state);
        flyTime = findViewById(R.id.fly_time);
        waypointList = findViewById(R.id.waypoint_list);
        waypointList.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.pre_fly_divider));
        waypointList.addItemDecoration(divider);
        slideButton = findViewById(R.id.slide_button);
        slideButton.setSlideListener(this);
        inAnimate = AnimationUtils.loadAnimation(context, R.anim.auto_fly_ani_in);
        outAnimate = AnimationUtils.loadAnimation(context, R.anim.auto_fly_ani_out);
        // Hiding waits for the out animation to end, so the panel stays visible while it animates
        // away and the slider is reset for the next showing.
        outAnimate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideButton.reset();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void initKey() {
        // Each key is created and registered right away, so the widget receives values for
        // battery, storage location, SD and internal free space, and RTK solution.
        batteryPerKey = BatteryKey.create(BatteryKey.CHARGE_REMAINING_IN_PERCENT);
        addDependentKey(batteryPerKey);
        storageLocationKey = CameraKey.create(CameraKey.CAMERA_STORAGE_LOCATION);
        addDependentKey(storageLocationKey);
        sdMbKey = CameraKey.create(CameraKey.SDCARD_REMAINING_SPACE_IN_MB);
        addDependentKey(sdMbKey);
        innerMbKey = CameraKey.create(CameraKey.INNERSTORAGE_REMAINING_SPACE_IN_MB);
        addDependentKey(innerMbKey);
        rtkSoultionKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_POSITIONING_SOLUTION);
        addDependentKey(rtkSoultionKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Only stores the value; the casts assume the SDK delivers Integer, StorageLocation or
        // PositioningSolution for the matching key.
        if (batteryPerKey == key) {
            batteryPer = (Integer) value;
        } else if (storageLocationKey == key) {
            storageLocation = (SettingsDefinitions.StorageLocation) value;
        } else if (rtkSoultionKey == key) {
            rtkSoultion = (PositioningSolution) value;
        } else if (sdMbKey == key) {
            sdMb = (Integer) value;
        } else if (innerMbKey == key) {
            innerMb = (Integer) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        // Battery and RTK text change only for their own key, but the storage line below is
        // recomputed on every update, whichever key arrived.
        if (batteryPerKey == key) {
            power.setText("电池电量剩余： " + batteryPer + "%");
        } else if (rtkSoultionKey == key) {
            rtkState.setText("RTK定位精度： " + rtkSoultion.name());
        }
        // The storage line follows the camera's storage location. With INTERNAL_STORAGE and
        // innerMb 2048 it reads the internal-flash text with 2048MB. With no known location it
        // falls back to the SD card value. Any other location leaves the text unchanged.
        if (storageLocation != null) {
            if (storageLocation == SettingsDefinitions.StorageLocation.SDCARD) {
                sd.setText(sdMb != null ? "SD卡剩余： " + sdMb + "MB" : "未知");
            } else if (storageLocation == SettingsDefinitions.StorageLocation.INTERNAL_STORAGE) {
                sd.setText(innerMb != null ? "机身闪存剩余： " + innerMb + "MB" : "未知");
            }
        } else {
            sd.setText(sdMb != null ? "SD卡剩余： " + sdMb + "MB" : "未知");
        }
    }

    @Override
    public void onSlideStart() {

    }

    @Override
    public void onSlideMove(float percent) {

    }

    @Override
    public void onClick(View view) {
        // Dismisses on a click either on the backdrop (this widget) or on the close icon; clicks
        // on other children do not reach here.
        if (this == view || autoFlyLoadKmlClosePop == view) {
            dismiss();
        }
    }

    public void setOnWayPointStatusListener(OnWayPointStatusListener onWayPointStatusListener) {
        this.onWayPointStatusListener = onWayPointStatusListener;
    }

    public void show() {
        // The view is made visible before the animation starts, because an animation on a GONE
        // view is not drawn.
        setVisibility(VISIBLE);
        startAnimation(inAnimate);
    }

    /**
     * Still true while the out animation plays, and becomes false only once onAnimationEnd sets
     * GONE.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        startAnimation(outAnimate);
    }

    public void setDatas(ArrayList<RowDataLocal> datas) {
        // A new adapter is built for every call, replacing any earlier list.
        WayPointPreAdapter adapter = new WayPointPreAdapter(datas);
        waypointList.setAdapter(adapter);
    }

    public void expectTime(float seconds) {
        // seconds is divided by 60 and printed with two decimals as minutes, so 150 gives 2.50.
        flyTime.setText("预计飞行时间： " + String.format("%.2f", seconds / 60) + "分钟");
    }

    /**
     * Implemented by the host to begin the mission once the user completes the slide.
     */
    public interface OnWayPointStatusListener {
        void onReadyStart();
    }
}
