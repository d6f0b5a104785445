/*
 * Lists the current user's tasks from the local Realm database and merges them with the server's
 * list on request. Pull-to-refresh runs loadDataDB, which reads the database on a worker thread
 * and posts the rows to the main thread through mHandle. The sync button runs loadData, which
 * stores server tasks missing locally and shows the server list followed by local-only tasks.
 * mThread is both the running reader and a stop flag that onDestroy clears. Both paths convert
 * rows into SynDataListRes.BusinessRes.Data so the adapter takes one type.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.MyTaskAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.bean.net.SynDataListReq;
import com.ralsatro.xiaocai.bean.net.SynDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemMyTaskListen;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.MyTaskRealmData;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class MyTaskFragment extends BaseFragment implements OnRefreshListener, OnItemMyTaskListen, View.OnClickListener {

    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mMyTaskRv;
    private MyTaskAdapter mAdapter;
    private volatile Thread mThread;
    /**
     * Handler bound to the main looper in the constructor, so posted work runs on the UI thread
     * whichever thread posts it.
     */
    private Handler mHandle;

    public MyTaskFragment() {
        mHandle = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_task, null, false);
        view.findViewById(R.id.syn_data_btn).setOnClickListener(this);
        mSmartRefreshLy = view.findViewById(R.id.smart_refresh_ly);
        mMyTaskRv = view.findViewById(R.id.my_task_rv);
        mMyTaskRv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(inflater.getContext()));
        mSmartRefreshLy.setOnRefreshListener(this);
        mAdapter = new MyTaskAdapter();
        mAdapter.setOnItemMyTaskListen(this);
        mMyTaskRv.setAdapter(mAdapter);
        return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it jumps to the top and reloads from the
        // database.
        if (!hidden) {
            mMyTaskRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Triggers onRefresh, so the first display loads from the database.
        mSmartRefreshLy.autoRefresh();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh reads only the local database; the server is contacted only by the sync button.
        loadDataDB();
    }

    private void loadData() {
        BaseActivity bac = (BaseActivity) getActivity();
        // A loading overlay covers the screen until the response arrives; stopLoad is the first
        // thing the callback does.
        bac.showLoad("同步中...", Color.parseColor("#55778899"));
        SynDataListReq req = new SynDataListReq();
        req.systemCode = "SGUAV";
        SynDataListReq.SysParams params = new SynDataListReq.SysParams();
        params.apiUrl = "api/task/synchronizationTaskByUserId";
        params.businessCode = "";
        params.paramData = new SynDataListReq.SysParams.ParamData();
        // Sends the logged-in user's id; the same id filters the database rows below.
        params.paramData.userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        req.sysParams = GsonUtil.objectToStr(params);

        HttpServiceHelper.getApi().synDataList(getCancelTag(), GsonUtil.objectToMap(req))
                .enqueue(new UAVCallback<SynDataListRes>(getActivity()) {
                    @Override
                    public void finishResult(SynDataListRes res) {
                        bac.stopLoad();
                        if (BaseResponse.isSuccess(res)) {
                            if (res.businessRes == null) {
                                return;
                            }
                            if (!res.businessRes.data.isEmpty()) {
                                // A list whose first element is null is treated as empty, so the
                                // loops below see no server tasks.
                                if (res.businessRes.data.get(0) == null) {
                                    res.businessRes.data.clear();
                                }
                            }
                            Realm realmDefault = Realm.getDefaultInstance();

                            String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                            RealmQuery<MyTaskRealmData> query = realmDefault.where(MyTaskRealmData.class);
                            // copyFromRealm gives detached copies of this user's rows, so the
                            // lists below are compared without touching the database.
                            List<MyTaskRealmData> copyFromRealm = realmDefault.copyFromRealm(query.equalTo("userId", userId).findAll());

                            List<SynDataListRes.BusinessRes.Data> dataList = new ArrayList<>();
                            // Collects tasks that are stored locally but absent from the server
                            // reply. For example, server tasks A and B with database tasks B and C
                            // give dataList = [C].
                            for (MyTaskRealmData realmData : copyFromRealm) {
                                boolean isOnServer = false;
                                for (SynDataListRes.BusinessRes.Data data : res.businessRes.data) {
                                    if (TextUtils.equals(data.id, realmData.getTaskId())) {
                                        isOnServer = true;
                                        break;
                                    }
                                }
                                if (isOnServer == false) {
                                    //服务器中没有这个数据就加进去，只添加一次
                                    SynDataListRes.BusinessRes.Data res_data = new SynDataListRes.BusinessRes.Data();
                                    res_data.id = realmData.getTaskId();
                                    res_data.name = realmData.getName();
                                    res_data.startTime = realmData.getStartTime();
                                    res_data.endTime = realmData.getEndTime();
                                    res_data.remark = realmData.getRemark();
                                    res_data.done = realmData.getDone();
                                    res_data.total = realmData.getTotal();
                                    dataList.add(res_data);
                                }
                            }
                            //以下代码Realm添加数据
                            for (SynDataListRes.BusinessRes.Data data : res.businessRes.data) {
                                boolean isContainDB = false;
                                for (MyTaskRealmData realmData : copyFromRealm) {
                                    if (TextUtils.equals(data.id, realmData.getTaskId())) {
                                        isContainDB = true;
                                        break;
                                    }
                                }
                                if (isContainDB == false) {
                                    //数据里面不包含服务器的就保存进去
                                    MyTaskRealmData realmTask = new MyTaskRealmData();
                                    realmTask.setUserId(userId);
                                    realmTask.setTaskId(data.id);
                                    realmTask.setName(data.name);
                                    realmTask.setDone(data.done);
                                    realmTask.setTotal(data.total);
                                    realmTask.setStartTime(data.startTime);
                                    realmTask.setEndTime(data.endTime);
                                    realmTask.setRemark(data.remark);

                                    // Each new row is written in its own transaction.
                                    realmDefault.beginTransaction();
                                    realmDefault.copyToRealm(realmTask);
                                    realmDefault.commitTransaction();


                                }
                            }

                            realmDefault.close();
                            //服务器返回的集合追加数据库是集合里面没有的数据
                            res.businessRes.data.addAll(dataList);
                            // The adapter gets the server rows followed by the local-only rows; in
                            // the example it shows A, B, C.
                            mAdapter.restoreData(res.businessRes.data);


                        } else {
                            ToastUtil.showToastText(res.gmmsMsg);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(SynDataListRes.BusinessRes.Data data) {
        Intent intent = new Intent(getContext(), LightListActivity.class);
        LightTaskData lightData = new LightTaskData();
        lightData.taskId = data.id;
        lightData.name = data.name;
        // Unlike DownloadTaskFragment, type is not set before opening LightListActivity.
        intent.putExtra("light_data",lightData);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.syn_data_btn) {
            loadData();
        }
    }


    /**
     * 在子线程中读取本地数据库的任务
     */
    private void loadDataDB() {
        // A new thread is started on every refresh, and mThread always points to the latest one.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits one second before reading; an interrupt during the wait ends the
                    // thread without posting anything.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // The Realm instance is obtained on this worker thread, since Realm instances are
                // confined to the thread that opens them.
                Realm defaultInstance = Realm.getDefaultInstance();
                String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                RealmQuery<MyTaskRealmData> query = defaultInstance.where(MyTaskRealmData.class);
                List<MyTaskRealmData> copyFromRealm = defaultInstance.copyFromRealm(query.equalTo("userId", userId).findAll());
                defaultInstance.close();
                List<SynDataListRes.BusinessRes.Data> temps = new ArrayList<>();
                for (MyTaskRealmData realmData : copyFromRealm) {
                    // onDestroy sets mThread to null, so the loop stops here and nothing is
                    // posted.
                    if (mThread == null) {
                        return;
                    }
                    SynDataListRes.BusinessRes.Data task_data = new SynDataListRes.BusinessRes.Data();
                    task_data.id = realmData.getTaskId();
                    task_data.name = realmData.getName();
                    task_data.startTime = realmData.getStartTime();
                    task_data.endTime = realmData.getEndTime();

                    task_data.remark = realmData.getRemark();
                    task_data.done = realmData.getDone();
                    task_data.total = realmData.getTotal();
                    temps.add(task_data);
                }
                // Results are handed to the main looper because the refresh layout and adapter are
                // touched on the UI thread.
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        //主线程
                        mSmartRefreshLy.finishRefresh();
                        mAdapter.restoreData(temps);
                    }
                });
            }
        });

        mThread.start();
    }

    @Override
    public void onDestroy() {
        // Only a thread that is still running is interrupted; clearing mThread also ends its copy
        // loop through the check above.
        if (mThread != null && mThread.isAlive()) {
            //终止后台线程
            mThread.interrupt();
            mThread = null;
        }
        ((BaseActivity) getActivity()).stopLoad();
        super.onDestroy();
    }
}
