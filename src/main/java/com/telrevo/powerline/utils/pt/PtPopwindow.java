/*
 * Shows a full-screen popup with three tabs and runs a three-step task flow against the powerline
 * server over OkHttp. Construction loads the token store, sends the waiting-task request and
 * inflates the popup; the asynchronous response then fills the task list on the UI thread.
 * Clicking a task stores its id in taskId and loads that task's towers into a dialog. Confirming
 * the dialog posts the selected tower ids together with taskId to claim them. Each of the three
 * requests is a JSON POST carrying the stored token header, and callbacks go through
 * HttpUtils.runOnUiThread before they touch views or show toasts.
 */
package com.telrevo.powerline.utils.pt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.telrevo.powerline.MainActivity;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.pt.TaskListAll;
import com.telrevo.powerline.bean.pt.TowerBean;
import com.telrevo.powerline.bean.pt.sampleInf;
import com.telrevo.powerline.bean.pt.towerinf;
import com.telrevo.powerline.utils.ToastUtils;
import com.yanzhenjie.permission.DB.TinyDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okgo.utils.HttpUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PtPopwindow {

    private Context mContext;
    private ImageView closeBtn;
    private ImageView fly_setting;
    private ImageView route_setting;
    private ImageView project;
    private TextView text_title;
    private LinearLayout tower_setting;
    private LinearLayout route_setting_layout;
    private LinearLayout route_project;
    private PopupWindow popupWindow;
    /**
     * Task list view from the popup layout; the task response callback attaches both its adapter
     * and its row click handler.
     */
    private ListView taskList;
    private TaskAdapter taskAdapter;
    /**
     * Adapter of the most recently opened tower dialog; the confirm button reads this field when
     * clicked, so opening another task's dialog replaces what a later confirm sends.
     */
    private towerListAdapter towerListAdapter;
    /**
     * Last parsed waiting-task response; the row click handler indexes its data list by row
     * position, so it must be the same list TaskAdapter shows.
     */
    private TaskListAll taskListAll;
    private TowerBean towerBean;
    /**
     * Root of the popup content; show also passes it as the parent view for placing the popup.
     */
    private View popupView;

    private ListView towerList;
    /**
     * One client is shared by all three requests, so they use the same connection pool.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Set when a task row is clicked and read later by reciveTask when the claim request is built.
     */
    private String taskId;

    /**
     * Token store; each request reads its token header from the "token" key, so it must exist
     * before any request is built.
     */
    TinyDB tinydb;

    /**
     * Order matters: initdate creates tinydb before the request reads the token, and the response
     * is handled on another thread whose UI runnable uses taskList, which initPopWindow assigns
     * here.
     */
    public PtPopwindow(Context mContext) {
        this.mContext = mContext;

        //初始化数据
        initdate();
        //初始化弹窗
        initPopWindow();
    }

    private void initdate() {
        tinydb = new TinyDB(mContext);

        //获取待下载列表
        getWaitDownLoadList();
    }

    /*
        获取待下载任务列表
     */
    private void getWaitDownLoadList() {

        // Asks for the first page of up to 200 waiting tasks; userId and taskId are sent as empty
        // strings and every value is a string.
        Map map = new HashMap();
        map.put("pageIndex", "1");
        map.put("pageSize", "200");
        map.put("userId", "");
        map.put("taskId", "");

        //将map转换成Gson格式提交
        Gson gson = new Gson();
        // Gson turns the map into one flat JSON object of string values, in the HashMap's key
        // order.
        String str = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MainActivity.JSON, str);

        // The host comes from the powerline.server system property, with a fixed fallback; the
        // Host header below repeats the same host and port.
        String url = "http://" + System.getProperty("powerline.server", "203.0.113.10") + ":26001/sguav/sguav-core/rest/api/task/getWaitDownloadList";
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .header("token", tinydb.getString("token"))
                .header("Accept-Encoding", "gzip")
                .header("Connection", "Keep-Alive")
                .header("Host", System.getProperty("powerline.server", "203.0.113.10") + ":26001")
                .post(requestBody)
                .build();

        // enqueue runs the call on OkHttp worker threads, so nothing in these callbacks may touch
        // views without posting to the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext, "获取任务列表失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx replies are parsed; any other status just closes the response and
                // leaves the list as it was, with no toast.
                if (response.code() >= 200 && response.code() < 300) {

                    Gson gson = new Gson();
                    // Parsing and adapter creation happen on the network thread; only attaching
                    // the adapter and click handler is posted to the UI thread.
                    taskListAll = gson.fromJson(response.body().string(), TaskListAll.class);
                    taskAdapter = new TaskAdapter(mContext, taskListAll.data);
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //填充taskList
                            taskList.setAdapter(taskAdapter);
                            taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Row position i maps straight into taskListAll.data; the id
                                    // is kept in taskId for the later claim request.
                                    taskId = taskListAll.data.get(i).id;

                                    //获取杆塔列表
                                    getTowerList(taskId);
                                }
                            });
                        }
                    });
                } else {
                    response.close();
                }
            }

        });
    }

    /*
        获取杆塔列表
     */
    private void getTowerList(String taskId) {

        // Requests all towers of one task in a single page of up to 10000, with pageIndex starting
        // at 0 here rather than 1 as in the task list request.
        Map map = new HashMap();
        map.put("dataType", "0");
        map.put("taskId", taskId);
        map.put("pageIndex", "0");
        map.put("pageSize", "10000");

        //将map转换成Gson格式提交
        Gson gson = new Gson();
        String str = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MainActivity.JSON, str);

        String url = "http://" + System.getProperty("powerline.server", "203.0.113.10") + ":26001/sguav/sguav-core/rest/api/task/getTaskTowerList";
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .header("token", tinydb.getString("token"))
                .header("Accept-Encoding", "gzip")
                .header("Connection", "Keep-Alive")
                .header("Host", System.getProperty("powerline.server", "203.0.113.10") + ":26001")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {

                    Gson gson = new Gson();
                    // The parsed towers become the dialog adapter's list, so selection flags set
                    // in the dialog live on these towerinf objects.
                    towerBean = gson.fromJson(response.body().string(), TowerBean.class);
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each task click builds a new dialog view and adapter; the adapter is
                            // kept in the field so the confirm handler can reach it.
                            View towerListView = LayoutInflater.from(mContext).inflate(R.layout.pttowerlist, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setView(towerListView);//添加到弹窗
                            builder.setTitle("任务详情");

                            ListView towerList = (ListView) towerListView.findViewById(R.id.tower_list);
                            towerListAdapter = new towerListAdapter(mContext, towerBean.data);
                            towerList.setAdapter(towerListAdapter);
                            towerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Row clicks toggle selection through the adapter, which will
                                    // not select a tower that already has a user.
                                    towerListAdapter.select(i);
                                }
                            });

                            /*
                                设置确认点击事件
                             */
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the adapter's whole list; reciveTask itself keeps
                                    // only the rows marked selected.
                                    reciveTask(towerListAdapter.mlist);
                                }
                            });
                            // Cancel does nothing beyond closing the dialog, so no claim request
                            // is sent.
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();
                        }
                    });
                }
            }
        });
    }

    /*
        领取任务
     */
    private void reciveTask(List<towerinf> list) {

        // Walks the list once, keeping selected towers and joining their ids with commas; for
        // example, selected ids 7, 9 and 12 give "7,9,12".
        List<towerinf> tmpList = new ArrayList<towerinf>();
        String towerString = "";

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                tmpList.add(list.get(i));

                if (towerString.isEmpty()) {
                    towerString = list.get(i).towerId;
                } else {
                    towerString += "," + list.get(i).towerId;
                }
            }
        }

        // With no tower selected there is nothing to claim, so no request is made.
        if (tmpList.size() <= 0 || towerString == "") return;//判断是否合法

        // Pairs the task id stored by the last task row click with the joined tower ids.
        Map map = new HashMap();
        map.put("taskId", taskId);
        map.put("towerId", towerString);

        //将map转换成Gson格式提交
        Gson gson = new Gson();
        String str = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MainActivity.JSON, str);

        String url = "http://" + System.getProperty("powerline.server", "203.0.113.10") + ":26001/sguav/sguav-core/rest/api/task/receiveAndDownloadTaskTowers";
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .header("token", tinydb.getString("token"))
                .header("Accept-Encoding", "gzip")
                .header("Connection", "Keep-Alive")
                .header("Host", System.getProperty("powerline.server", "203.0.113.10") + ":26001")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext, "接受任务失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() >= 200 && response.code() < 300) {
                    Gson gson = new Gson();
                    sampleInf sampleInf = gson.fromJson(response.body().string(), com.telrevo.powerline.bean.pt.sampleInf.class);
                    // A 2xx reply counts as success only when its status field is 1; any other
                    // status shows nothing.
                    if (sampleInf.status == 1) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mContext, "接受任务成功");
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /*
        显示弹窗
     */
    public void show() {
        // popupWindow exists because the constructor always runs initPopWindow first; the popup is
        // centered with no offset.
        popupWindow.update();
        //将弹窗固定在布局中心
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    private void initPopWindow() {
        // Full-size, focusable popup over a translucent black background; with a background set
        // and outside touches allowed, a tap outside the content dismisses it.
        popupWindow = new PopupWindow(mContext);
        popupView = LayoutInflater.from(mContext).inflate(R.layout.pt, null);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        closeBtn = popupView.findViewById(R.id.close_pop);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //填充taskList
        taskList = (ListView) popupView.findViewById(R.id.task_list);
        // The task response may not have arrived yet; if it has, its adapter is attached here,
        // otherwise the response callback attaches it.
        if (taskAdapter != null) {
            taskList.setAdapter(taskAdapter);
            taskAdapter.notifyDataSetChanged();
        }

        text_title = popupView.findViewById(R.id.text_title);

        project = (ImageView) popupView.findViewById(R.id.project);
        // The three tab icons act as one selector: each click sets the title, shows one of the
        // three content layouts and hides the other two, and gives only the clicked icon its hover
        // image.
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_title.setText("任务池");
                route_setting_layout.setVisibility(View.GONE);//隐藏布局
                tower_setting.setVisibility(View.GONE);//隐藏布局
                route_project.setVisibility(View.VISIBLE);
                project.setImageResource(R.mipmap.project_hover);
                fly_setting.setImageResource(R.mipmap.flysetting);
                route_setting.setImageResource(R.mipmap.routesetting);
            }
        });

        //设置图标点击事件
        route_setting = (ImageView) popupView.findViewById(R.id.route_setting);
        route_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_title.setText("我的任务");
                route_setting_layout.setVisibility(View.VISIBLE);
                tower_setting.setVisibility(View.GONE);//隐藏布局
                route_project.setVisibility(View.GONE);
                project.setImageResource(R.mipmap.project);
                fly_setting.setImageResource(R.mipmap.flysetting);
                route_setting.setImageResource(R.mipmap.routesetting_hover);
            }
        });

        //设置图标点击事件
        fly_setting = (ImageView) popupView.findViewById(R.id.fly_setting);
        fly_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                text_title.setText("任务进度");
                route_setting_layout.setVisibility(View.GONE);//隐藏布局
                tower_setting.setVisibility(View.VISIBLE);
                route_project.setVisibility(View.GONE);
                project.setImageResource(R.mipmap.project);
                fly_setting.setImageResource(R.mipmap.flysetting_hover);
                route_setting.setImageResource(R.mipmap.routesetting);
            }
        });

        // These layouts are found last but are used only inside click listeners, which cannot run
        // before this method returns.
        route_setting_layout = (LinearLayout) popupView.findViewById(R.id.route_setting_layout);
        tower_setting = (LinearLayout) popupView.findViewById(R.id.tower_setting);
        route_project = (LinearLayout) popupView.findViewById(R.id.route_project);
    }
}
