/*
 * Hosts a live camera view and a lidar point-cloud view in one black frame and switches which of
 * them is visible. The point-cloud view is bound to the lidar live-view processor the first time
 * the widget is attached. The processor is destroyed on detach only when the hosting Activity is
 * finishing, so a detach while the Activity lives on leaves it running. No keys are observed.
 */
package com.telrevo.powerline.widgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telrevo.powerline.R;

import dji.keysdk.DJIKey;
import dji.lidar_map.views.PointCloudView;
import dji.sdk.lidar.processor.DJILidarLiveViewDataProcessor;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class BlendFpv extends FrameLayoutWidget{

    private MultiFPV fpv;
    private PointCloudView pointCloudView;
    private boolean isFirst = true;
    private String typeStr = "分屏"; // 分屏     点云     主FPV（默认）

    public BlendFpv(Context context) {
        this(context,null,0);
    }

    public BlendFpv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlendFpv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        // The layout is inflated without attaching and then added, making it a single child of
        // this frame.
        addView(LayoutInflater.from(context).inflate(R.layout.widget_blend_fpv, this, false));
        fpv = findViewById(R.id.fpv);
        pointCloudView = findViewById(R.id.point_cloud_view);
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isFirst keeps bindView and setLidarIndex(0) from running again when the widget is
        // detached and re-attached.
        if (isFirst){
            DJILidarLiveViewDataProcessor.getInstance().bindView(pointCloudView);
            DJILidarLiveViewDataProcessor.getInstance().setLidarIndex(0);
            isFirst = false;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {

    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }


    @Override
    protected void onDetachedFromWindow() {
        // getContext must be an Activity here, because the cast fails otherwise.
        if (((Activity) getContext()).isFinishing()) {
            DJILidarLiveViewDataProcessor.getInstance().destroy();
        }
        super.onDetachedFromWindow();
    }

    public void chooseType(String type) {
        typeStr = type;
        // "分屏" shows both views, "点云" shows only the point cloud, and any other string, including
        // null, shows only the camera view; typeStr already holds type, so both checks compare the
        // same value.
        if (TextUtils.equals("分屏", type)){
            pointCloudView.setVisibility(VISIBLE);
            fpv.setVisibility(VISIBLE);
        }else if (TextUtils.equals("点云", typeStr)){
            pointCloudView.setVisibility(VISIBLE);
            fpv.setVisibility(GONE);
        }else {
            pointCloudView.setVisibility(GONE);
            fpv.setVisibility(VISIBLE);
        }
    }

    public String getTypeStr() {
        return typeStr;
    }
}
