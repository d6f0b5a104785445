/*
 * Hosts a settings panel that slides in and out. A column of icon tabs swaps which settings view
 * fills the content area. Each tab click tints the chosen icon, hides every content child, then
 * shows the matching settings view, builds it on first use and keeps it for reuse, and sets the
 * title. The RTK tab is shown or hidden from the flight controller's RTK-supported key. show() and
 * dismiss() drive the slide animations, and the view becomes GONE only when the slide-out
 * animation finishes.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telrevo.powerline.R;

import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 * Clicks on the widget itself, the close icon and every tab all arrive at this one onClick.
 */
public class FlyTaskSetWidget extends FrameLayoutWidget implements View.OnClickListener {
    private FrameLayout contentLy;
    private ImageView flyZoneSeting;
    private ImageView gimbalSetting;
    private ImageView rtkSetting;
    private ImageView batterySetting;
    private ImageView perceptionSetting;
    private ImageView aircraftSetting;
    private TextView textTitle;
    private ImageView closePop;
    private View mainLy;
    private VisionWidget visionWidget;
    private SmartBatteryWidget batteryWidget;
    private FlightControlWidget flightControlWidget;
    private GimbalWidget gimbalWidget;
    private RTKWidget rtkWidget;
    private FlyZoneWidget flyZoneWidget;
    /**
     * Remembers the highlighted tab so that the next click can reset its tint to white; it is null
     * until the first click.
     */
    private ImageView lastImageView;
    private ImageView userSetIv;
    private DjiUserWidget djiUserWidget;
    private Animation animationIn,animationOut;

    public FlyTaskSetWidget(Context context) {
        this(context,null);
    }

    public FlyTaskSetWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FlyTaskSetWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Listening on the widget itself makes a click that reaches the root act like the close
        // button (see onClick).
        setOnClickListener(this);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_fly_task_set,this,false);
        this.mainLy = view;
        addView(mainLy);
        this.aircraftSetting = view.findViewById(R.id.aircraft_setting);
        this.perceptionSetting = view.findViewById(R.id.perception_setting);
        this.batterySetting = view.findViewById(R.id.battery_setting);
        this.rtkSetting = view.findViewById(R.id.rtk_setting);
        this.gimbalSetting = view.findViewById(R.id.gimbal_setting);
        this.flyZoneSeting = view.findViewById(R.id.fly_zone_set);
        this.textTitle = view.findViewById(R.id.text_title);
        this.closePop = view.findViewById(R.id.close_pop);
        this.userSetIv = view.findViewById(R.id.set_user);
        this.closePop.setOnClickListener(this);
        this.aircraftSetting.setOnClickListener(this);
        this.perceptionSetting.setOnClickListener(this);
        this.batterySetting.setOnClickListener(this);
        this.gimbalSetting.setOnClickListener(this);
        this.rtkSetting.setOnClickListener(this);
        this.flyZoneSeting.setOnClickListener(this);
        this.userSetIv.setOnClickListener(this);
        // contentLy must be assigned before the default selection below, because performClick runs
        // onClick right away, and onClick walks and adds to contentLy's children.
        this.contentLy = view.findViewById(R.id.content_ly);

        //默认选中第一项
        this.aircraftSetting.performClick();

        animationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_fly_task_set);

        animationOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_fly_task_set);

        // dismiss() only starts this animation, so the panel stays VISIBLE and isShow() stays true
        // until the animation ends here and sets GONE.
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
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and a click on the root start the slide-out. They return before the
        // tab logic, which needs an ImageView.
        if (v == closePop || v == this) {
            //如果当前是关闭栏
            dismiss();
            return;
        }
        if(v instanceof ImageView){
            // Clicking the tab that is already selected skips the reset and only tints it again,
            // so no other tab is ever left blue.
            if(lastImageView!=v){
                //去掉上个ImageView的高亮
                if(lastImageView != null){
                    lastImageView.setColorFilter(Color.WHITE);
                }
                lastImageView = (ImageView) v;
            }
            //当前点击的图片显示高亮
            lastImageView.setColorFilter(ContextCompat.getColor(context, R.color.blue_light));

            // Every content child is hidden first. Only the settings view for the clicked tab is
            // shown again, so each panel keeps its state but just one is visible.
            for(int i=0;i<contentLy.getChildCount();i++){
                contentLy.getChildAt(i).setVisibility(GONE);
            }
            // Each branch builds its settings view lazily. For example, the first battery click
            // builds a SmartBatteryWidget and adds it to contentLy, and a later battery click only
            // sets it VISIBLE again and brings it to the front.
            if (aircraftSetting == v) {
                this.textTitle.setText("飞控参数设置");
                if (this.flightControlWidget == null) {
                    this.flightControlWidget = new FlightControlWidget(getContext());
                    this.contentLy.addView(this.flightControlWidget);
                    this.flightControlWidget.bringToFront();
                } else {
                    this.flightControlWidget.setVisibility(VISIBLE);
                    this.flightControlWidget.bringToFront();
                }
            } else if (perceptionSetting == v) {
                if (this.visionWidget == null) {
                    this.visionWidget = new VisionWidget(getContext());
                    this.contentLy.addView(this.visionWidget);
                    this.visionWidget.bringToFront();
                } else {
                    this.visionWidget.setVisibility(VISIBLE);
                    this.visionWidget.bringToFront();
                }
                this.textTitle.setText("感知避障设置");

            } else if (batterySetting == v) {
                if (this.batteryWidget == null) {
                    this.batteryWidget = new SmartBatteryWidget(getContext());
                    this.contentLy.addView(this.batteryWidget);
                    this.batteryWidget.bringToFront();
                } else {
                    this.batteryWidget.setVisibility(VISIBLE);
                    this.batteryWidget.bringToFront();
                }
                this.textTitle.setText("智能电池设置");
            } else if (rtkSetting == v) {
                if (this.rtkWidget == null) {
                    this.rtkWidget = new RTKWidget(getContext());
                    this.contentLy.addView(this.rtkWidget);
                    this.rtkWidget.bringToFront();
                } else {
                    this.rtkWidget.setVisibility(VISIBLE);
                    this.rtkWidget.bringToFront();
                }

                this.textTitle.setText("RTK设置");
            } else if (flyZoneSeting == v) {
                if (this.flyZoneWidget == null) {
                    this.flyZoneWidget = new FlyZoneWidget(getContext());
                    this.contentLy.addView(this.flyZoneWidget);
                    this.flyZoneWidget.bringToFront();
                } else {
                    this.flyZoneWidget.setVisibility(VISIBLE);
                    this.flyZoneWidget.bringToFront();
                }

                this.textTitle.setText("禁飞区域");
            } else if (gimbalSetting == v) {
                if (this.gimbalWidget == null) {
                    this.gimbalWidget = new GimbalWidget(getContext());
                    this.contentLy.addView(this.gimbalWidget);
                    this.gimbalWidget.bringToFront();
                } else {
                    this.gimbalWidget.setVisibility(VISIBLE);
                    this.gimbalWidget.bringToFront();
                }

                this.textTitle.setText("云台设置");
            } else if (userSetIv == v) {
                if (this.djiUserWidget == null) {
                    this.djiUserWidget = new DjiUserWidget(getContext());
                    this.contentLy.addView(this.djiUserWidget);
                    this.djiUserWidget.bringToFront();
                } else {
                    this.djiUserWidget.setVisibility(VISIBLE);
                    this.djiUserWidget.bringToFront();
                }

                this.textTitle.setText("用户信息");
            }
        }
    }

    @Override
    public void initKey() {
        // Subscribes to the flight controller's RTK-supported flag. transformValue stores the
        // value and updateWidget uses it to show or hide the RTK tab.
        isSupportRtkKey = FlightControllerKey.create(FlightControllerKey.IS_RTK_SUPPORTED);
        addDependentKey(isSupportRtkKey);
    }

    private FlightControllerKey isSupportRtkKey;
    /**
     * Holds the last RTK-supported value from transformValue. It is null until the first update
     * arrives.
     */
    private Boolean isSupportRTK;

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Matches against the key instance created in initKey and caches the Boolean for
        // updateWidget.
        if (isSupportRtkKey == key) {
            isSupportRTK = (Boolean) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (isSupportRtkKey == key) {
            // When RTK is not supported the RTK tab is GONE, and its settings view can only be
            // reached if it was already selected.
            rtkSetting.setVisibility(isSupportRTK ? VISIBLE : GONE);
        }
    }

    public void show(){
        // Visibility must be set before the animation starts, or the slide-in would run on a GONE
        // view and nothing would show.
        setVisibility(VISIBLE);
        startAnimation(animationIn);
    }

    public void dismiss(){
        // Visibility is not changed here. The animationOut listener sets GONE when the slide
        // finishes.
        startAnimation(animationOut);
    }

    public boolean isShow(){
        // This also returns true while the slide-out animation is still running.
        return getVisibility() == VISIBLE;
    }
}
