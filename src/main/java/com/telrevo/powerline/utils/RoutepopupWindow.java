/*
 * Builds a left-anchored, focusable popup whose three icon tabs switch one content area between a
 * project panel, route settings and tower-height settings. The constructor needs a
 * RoutePlaningActivity as its context: it reads the starting flySpeed from the activity's
 * routeGenerateUti and creates the RouteProjectwidget before the views are wired. Each call to
 * show reopens the window and calls reflash on that widget.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.RoutePlaningActivity;
import com.telrevo.powerline.widgt.RouteProjectwidget;
import com.xw.repo.BubbleSeekBar;

public class RoutepopupWindow {

    private Context mContext;
    private TextView text_title;
    private View popupView;
    private PopupWindow popupWindow;
    private ImageView closeBtn, project, route_setting, fly_setting;

    private Spinner routeModel;

    public BubbleSeekBar abovetower, side_overlap_rate, heading_overlap_rate, flyspeed;

    RoutePlaningActivity routePlaningActivity;

    private LinearLayout route_setting_layout, route_project, tower_setting;

    /**
     * Created in the constructor with a null attribute set and refreshed each time show runs.
     */
    public RouteProjectwidget routeProjectwidget;

    /**
     * Starts at the value from getFlySpeed80 on the activity's routeGenerateUti.
     */
    public float flySpeed;


    private int RATE = 80;
    private int FLYHEIGTH = 30;


    public RoutepopupWindow(Context mContext) {
        super();
        this.mContext = mContext;
        routePlaningActivity = getActivity(this.mContext);
        // Reads through routePlaningActivity, so the context must be a RoutePlaningActivity; for
        // any other context getActivity gives null.
        this.flySpeed = routePlaningActivity.routeGenerateUti.getFlySpeed80();
        this.routeProjectwidget = new RouteProjectwidget(mContext, null);
        initPopWindow();
    }

    public static RoutePlaningActivity getActivity(Context mContext) {
        if (mContext == null) {
            return null;
        }

        if (mContext instanceof RoutePlaningActivity) {
            RoutePlaningActivity activity = (RoutePlaningActivity) mContext;
            return activity;
        } else {
            return null;
        }
    }

    /**
     * Pins the window to the left edge, then reloads the project widget so its content is current
     * each time the popup opens.
     */
    public void show() {
        popupWindow.update();
        popupWindow.showAtLocation(popupView, Gravity.LEFT, 0, 0);
        routeProjectwidget.reflash();
    }

    public void inidata() {
        //飞行器高度min
        abovetower.getConfigBuilder().min(1);
        abovetower.getConfigBuilder().max(100);
        abovetower.setProgress(this.FLYHEIGTH);
        //侧向重叠率
        side_overlap_rate.getConfigBuilder().min(30);
        side_overlap_rate.getConfigBuilder().max(90);
        side_overlap_rate.setProgress(this.RATE);
        //航向重叠率
        heading_overlap_rate.getConfigBuilder().min(30);
        heading_overlap_rate.getConfigBuilder().max(90);
        heading_overlap_rate.setProgress(this.RATE);
        //飞行速度
        flyspeed.getConfigBuilder().min(0.1f);
        flyspeed.getConfigBuilder().max(12);


    }

    private void initPopWindow() {

        popupWindow = new PopupWindow(mContext);
        popupView = LayoutInflater.from(mContext).inflate(R.layout.routplaning_setting, null);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

//设置弹窗之外的背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA000000")));
        //设置解决获得焦点
        popupWindow.setFocusable(true);
        //是否允许点击弹窗之外（非弹窗内容点击事件获取不到）
        popupWindow.setOutsideTouchable(true);


        //关闭当前弹框
        closeBtn = (ImageView) popupView.findViewById(R.id.close_pop);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        text_title = (TextView) popupView.findViewById(R.id.text_title);
        project = (ImageView) popupView.findViewById(R.id.project);
        // Each tab shows its own panel and sets the other two to GONE, so hidden panels take no
        // space. It also swaps the three icons so that only the active tab shows its hover image.
        project.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_title.setText("项目内容");
                route_setting_layout.setVisibility(View.GONE);
                tower_setting.setVisibility(View.GONE);
                route_project.setVisibility(View.VISIBLE);
                project.setImageResource(R.mipmap.project_hover);
                fly_setting.setImageResource(R.mipmap.flysetting);
                route_setting.setImageResource(R.mipmap.routesetting);
            }
        });


        route_setting = (ImageView) popupView.findViewById(R.id.route_setting);
        route_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_title.setText("航线设置");
                route_setting_layout.setVisibility(View.VISIBLE);
                tower_setting.setVisibility(View.GONE);
                route_project.setVisibility(View.GONE);
                project.setImageResource(R.mipmap.project);
                fly_setting.setImageResource(R.mipmap.flysetting);
                route_setting.setImageResource(R.mipmap.routesetting_hover);
            }
        });

        fly_setting = (ImageView) popupView.findViewById(R.id.fly_setting);
        fly_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_title.setText("杆塔高度设置");
                route_setting_layout.setVisibility(View.GONE);
                tower_setting.setVisibility(View.VISIBLE);
                route_project.setVisibility(View.GONE);
                project.setImageResource(R.mipmap.project);
                fly_setting.setImageResource(R.mipmap.flysetting_hover);
                route_setting.setImageResource(R.mipmap.routesetting);
            }
        });


        // These are looked up after the tab listeners are set; that works because the listeners
        // read these fields only on click, after initPopWindow has returned.
        route_setting_layout = (LinearLayout) popupView.findViewById(R.id.route_setting_layout);
        tower_setting = (LinearLayout) popupView.findViewById(R.id.tower_setting);
        route_project = (LinearLayout) popupView.findViewById(R.id.route_project);
        route_project.addView(routeProjectwidget);
        abovetower = (BubbleSeekBar) popupView.findViewById(R.id.abovetower);
        side_overlap_rate = (BubbleSeekBar) popupView.findViewById(R.id.side_overlap_rate);
        heading_overlap_rate = (BubbleSeekBar) popupView.findViewById(R.id.heading_overlap_rate);
        flyspeed = (BubbleSeekBar) popupView.findViewById(R.id.flyspeed);

    }
}
