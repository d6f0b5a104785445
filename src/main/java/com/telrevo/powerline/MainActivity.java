package com.telrevo.powerline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.ui.activity.LoginActivity;
import com.ralsatro.xiaocai.ui.activity.TaskActivity;
import com.telrevo.powerline.application.BaseApplication;
import com.telrevo.powerline.utils.pt.PtPopwindow;

import okhttp3.MediaType;

/**
 * 首页：进入各功能界面
 */
@Route(path = "/inspection/activity")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] ids = {R.id.main_inspection, R.id.main_my_task, R.id.main_pt_login, R.id.main_pt_task,
                R.id.main_task_allocation, R.id.main_auto_fly, R.id.main_map_route, R.id.main_route_planing,
                R.id.main_point_cloud, R.id.main_setting};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_pt_task && BaseApplication.getIntance().isPt_login()) {
            new PtPopwindow(this).show();
            return;
        }
        Class<?> target;
        if (id == R.id.main_inspection) {
            target = LoginActivity.class;
        } else if (id == R.id.main_my_task) {
            target = TaskActivity.class;
        } else if (id == R.id.main_pt_login || id == R.id.main_pt_task) {
            target = PtloginActivity.class;
        } else if (id == R.id.main_task_allocation) {
            target = TaskAllocationActivity.class;
        } else if (id == R.id.main_auto_fly) {
            target = AutoFlyActivity.class;
        } else if (id == R.id.main_map_route) {
            target = MapRouteActivity.class;
        } else if (id == R.id.main_route_planing) {
            target = RoutePlaningActivity.class;
        } else if (id == R.id.main_point_cloud) {
            target = PointCloudListActivity.class;
        } else {
            target = SettingActivity.class;
        }
        startActivity(new Intent(this, target));
    }
}
