/*
 * Shows the paged list of tasks waiting to be downloaded, with pull-to-refresh and load-more
 * driven by SmartRefreshLayout. Refresh and load-more both go through loadData, which sends the
 * current page number. Its callback either replaces the adapter data or appends to it. The shared
 * page field is rolled back when a load-more fails, so the same page is asked for again. Tapping a
 * task opens LightListActivity, and the create button opens CreateTaskActivity, whose OK result
 * scrolls to the top and reloads page one.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.DownloadTaskAdaper;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.bean.net.DownloadTaskDataListReq;
import com.ralsatro.xiaocai.bean.net.DownloadTaskDataListRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemDownloadTaskListen;
import com.ralsatro.xiaocai.ui.activity.CreateTaskActivity;
import com.ralsatro.xiaocai.ui.activity.LightListActivity;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

/**
 * 下载任务
 */
public class DownloadTaskFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, OnItemDownloadTaskListen, View.OnClickListener {

    /**
     * Request code for CreateTaskActivity; onActivityResult only reacts when this code comes back
     * together with RESULT_OK.
     */
    private static final int REQUEST_DOWNLOAD_TASK = 1000;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mDownloadTaskRv;
    private DownloadTaskAdaper mAdapter;
    /**
     * One-based page index sent to the server; a refresh always resets it to 1, and only load-more
     * increases it.
     */
    private int page = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_task, null, false);
        mSmartRefreshLy = view.findViewById(R.id.smart_refresh_ly);
        mDownloadTaskRv = view.findViewById(R.id.download_task_rv);
        mDownloadTaskRv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(inflater.getContext()));
        mSmartRefreshLy.setRefreshFooter(new ClassicsFooter(inflater.getContext()));
        mSmartRefreshLy.setOnRefreshListener(this);
        mSmartRefreshLy.setOnLoadMoreListener(this);
        // Load-more stays off until a first page has loaded successfully, so an empty or failed
        // first request never lets the user page forward.
        mSmartRefreshLy.setEnableLoadMore(false);
        mAdapter = new DownloadTaskAdaper();
        mAdapter.setOnItemClickDownloadTaskListen(this);
        view.findViewById(R.id.create_task).setOnClickListener(this);
        mDownloadTaskRv.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the refresh animation, which calls onRefresh through the listener set above and
        // so loads page 1 when the fragment first appears.
        mSmartRefreshLy.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // Clears any earlier no-more-data state so the footer can load again after a reload.
        mSmartRefreshLy.resetNoMoreData();
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page += 1;
        loadData();
    }

    private void loadData() {
        DownloadTaskDataListReq req = new DownloadTaskDataListReq();
        req.systemCode = "SGUAV";
        DownloadTaskDataListReq.SysParams params = new DownloadTaskDataListReq.SysParams();
        params.apiUrl = "api/task/getWaitDownloadList";
        params.businessCode = "";
        params.paramData = new DownloadTaskDataListReq.SysParams.ParamData();
        params.paramData.pageIndex = page + "";
        // Page size 20 is the same number the callback compares against to decide whether more
        // pages exist.
        params.paramData.pageSize = "20";
        params.paramData.taskId = "";
        params.paramData.userId = "";

        // The paging parameters are serialized to a JSON string and stored in sysParams, then the
        // whole request is flattened into a map for the call.
        req.sysParams = GsonUtil.objectToStr(params);
        HttpServiceHelper.getApi().downloadTaskDataList(getCancelTag(), GsonUtil.objectToMap(req))
                .enqueue(new UAVCallback<DownloadTaskDataListRes>(getActivity()) {
                    @Override
                    public void finishResult(DownloadTaskDataListRes res) {
                        // One callback serves both refresh and load-more, so both indicators are
                        // finished whichever one started the request.
                        mSmartRefreshLy.finishRefresh();
                        mSmartRefreshLy.finishLoadMore();
                        if (BaseResponse.isSuccess(res)) {
                            boolean isCheckError = res.businessRes == null;
                            if (page == 1) {
                                if (isCheckError) {
                                    // On a first page without businessRes, the current list and
                                    // the load-more setting are left as they were.
                                    return;
                                }
                                mSmartRefreshLy.setEnableLoadMore(true);
                                mAdapter.restoreData(res.businessRes.data);
                                // A short page marks the end: for example, 7 rows on page 1 are
                                // shown and load-more then reports no more data.
                                if (res.businessRes.data == null || res.businessRes.data.size()<20) {
                                    mSmartRefreshLy.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                if (isCheckError) {
                                    // Puts page back so the next load-more asks for the same page;
                                    // a failed page 3 leaves page at 2, and the retry requests 3
                                    // again.
                                    page -= 1;
                                    return;
                                }
                                mAdapter.addDatas(res.businessRes.data);
                                if (res.businessRes.data == null || res.businessRes.data.size()<20) {
                                    mSmartRefreshLy.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            // Page 1 is never lowered, so page stays at least 1.
                            if (page > 1) {
                                page -= 1;
                            }
                            ToastUtil.showToastText(res.gmmsMsg);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(DownloadTaskDataListRes.BusinessRes.Data data) {
        Intent intent = new Intent(getContext(), LightListActivity.class);
        LightTaskData lightData = new LightTaskData();
        lightData.taskId = data.id;
        lightData.name = data.name;
        // Sets type to 1 for LightListActivity; MyTaskFragment opens the same screen without
        // setting it.
        lightData.type = 1;
        intent.putExtra("light_data",lightData);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_task) {
            startActivityForResult(new Intent(getContext(), CreateTaskActivity.class), REQUEST_DOWNLOAD_TASK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_DOWNLOAD_TASK) {
            // Scrolls to the top before refreshing so the reloaded first page is visible.
            mDownloadTaskRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
        }
    }
}
