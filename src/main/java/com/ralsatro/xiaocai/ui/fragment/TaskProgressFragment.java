/*
 * Shows a paged, filterable list of task progress records fetched from the server, with
 * pull-to-refresh and load-more. A refresh resets page to 1 and replaces the adapter's data, while
 * a load-more increments page and appends. The callback in loadData undoes that increment when a
 * page fails or comes back without businessRes. The status picked in a dialog and the keyword from
 * the search box are kept in fields that every request reads, so changing either one just triggers
 * a new refresh. Tapping a row opens TaskStateListActivity with that record.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ralsatro.xiaocai.adapter.TaskProgressAdapter;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.TaskProgressDataListReq;
import com.ralsatro.xiaocai.bean.net.TaskProgressDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemTaskProgressListen;
import com.ralsatro.xiaocai.ui.activity.TaskStateListActivity;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

public class TaskProgressFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, OnItemTaskProgressListen {

    /**
     * 1-based page index sent with each request; it must match the page last loaded so that
     * load-more asks for the next one.
     */
    private int page = 1;
    private TextView mStateTitleTv;
    private EditText mSearchEt;
    private ImageView mSearchBtn;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mTaskGrogressRv;
    private TextView mStateTv;
    private TaskProgressAdapter mAdapter;
    private AlertDialog mDialog;
    private LinearLayout mSelectLy;

    /**
     * Index of the status row picked in the dialog; 0 until a row is picked.
     */
    private int status;
    /**
     * Search text; null until the search button is first pressed.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_task_progress, null, false);
        mStateTitleTv = view.findViewById(R.id.state_title_tv);
        mStateTv = view.findViewById(R.id.state_tv);
        mStateTv.setOnClickListener(this);
        mSearchEt = view.findViewById(R.id.search_et);
        mSearchBtn = view.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mSmartRefreshLy = view.findViewById(R.id.smart_refresh_ly);
        mTaskGrogressRv = view.findViewById(R.id.task_grogress_rv);
        mTaskGrogressRv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(inflater.getContext()));
        mSmartRefreshLy.setRefreshFooter(new ClassicsFooter(inflater.getContext()));
        mSmartRefreshLy.setOnRefreshListener(this);
        mSmartRefreshLy.setOnLoadMoreListener(this);
        // Load-more stays off until a first page arrives, so no append can run before a refresh.
        mSmartRefreshLy.setEnableLoadMore(false);
        mAdapter = new TaskProgressAdapter();
        mAdapter.setTaskProgressListen(this);
        mTaskGrogressRv.setAdapter(mAdapter);
        mAdapter.setTaskProgressListen(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // autoRefresh plays the header animation and calls onRefresh, which performs the first
        // load.
        mSmartRefreshLy.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Clears any earlier no-more-data state so load-more works again from the new first page.
        mSmartRefreshLy.resetNoMoreData();
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request so loadData sends the next page; the callback lowers it again
        // if that page fails.
        page++;
        loadData();
    }

    private void loadData() {
        TaskProgressDataListReq taskProgressDataListReq = new TaskProgressDataListReq();
        taskProgressDataListReq.systemCode = "SGUAV";
        TaskProgressDataListReq.SysParams sysParams = new TaskProgressDataListReq.SysParams();
        sysParams.apiUrl = "api/task/getTaskProgress";
        sysParams.businessCode = "";
        sysParams.paramData = new TaskProgressDataListReq.SysParams.ParamData();
        // Sent as strings; a page with fewer than 20 rows is taken as the last one.
        sysParams.paramData.pageIndex = page + "";
        sysParams.paramData.pageSize = "20";
        sysParams.paramData.status = status;
        sysParams.paramData.keyword = keyword;
        sysParams.paramData.userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        // The inner parameters travel as a JSON string inside the outer request, which is then
        // flattened into a map of fields.
        taskProgressDataListReq.sysParams = GsonUtil.objectToStr(sysParams);
        HttpServiceHelper.getApi().taskProgressDataList(getCancelTag(), GsonUtil.objectToMap(taskProgressDataListReq)).enqueue(new UAVCallback<TaskProgressDataListRes>(getActivity()) {
            @Override
            public void finishResult(TaskProgressDataListRes response) {
                // Both spinners are stopped whatever the outcome, because the same callback serves
                // both refresh and load-more.
                mSmartRefreshLy.finishRefresh();
                mSmartRefreshLy.finishLoadMore();
                if (BaseResponse.isSuccess(response)) {
                    // True when the body carries no businessRes.
                    boolean noBusinessRes = response.businessRes == null;
                    if (page == 1) {
                        // With no businessRes on page 1, the old rows and the load-more setting
                        // are left unchanged.
                        if (noBusinessRes) return;
                        mSmartRefreshLy.setEnableLoadMore(true);
                        mAdapter.restoreData(response.businessRes.data);
                        // Fewer than 20 rows, for example 7, means no further page exists, so the
                        // footer switches to its no-more-data state.
                        if (response.businessRes.data == null || response.businessRes.data.size() < 20) {
                            mSmartRefreshLy.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        if (noBusinessRes) {
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page again.
                            page--;
                            return;
                        }
                        mAdapter.addDatas(response.businessRes.data);
                        if (response.businessRes.data == null || response.businessRes.data.size() < 20) {
                            mSmartRefreshLy.finishLoadMoreWithNoMoreData();
                        }
                    }

                } else {
                    // Page 1 is never lowered, so the index stays at 1 or above.
                    if (page > 1) {
                        page--;
                    }
                    ToastUtil.showToastText(response.gmmsMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.state_tv) {
            showStatusDialog();
        } else if (v.getId() == R.id.search_btn) {
            mTaskGrogressRv.scrollToPosition(0);
            keyword = mSearchEt.getText().toString();
            mSmartRefreshLy.autoRefresh();
        }
    }

    private void showStatusDialog() {
        // The dialog is built once and reused; each child row carries its index as its tag, so
        // picking the third row sets status to 2.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            mSelectLy = (LinearLayout) View.inflate(getContext(), R.layout.dialog_task_progress_status, null);
            builder.setView(mSelectLy);
            mDialog = builder.create();
            for (int i = 0; i < mSelectLy.getChildCount(); i++) {
                View childAt = mSelectLy.getChildAt(i);
                childAt.setTag(i);
                childAt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTaskGrogressRv.scrollToPosition(0);
                        mDialog.dismiss();
                        status = (Integer) v.getTag();
                        mSmartRefreshLy.autoRefresh();
                        // Each row is cast to TextView, so every child of the dialog layout must
                        // be one.
                        mStateTv.setText(((TextView) v).getText());
                    }
                });
            }
        }
        mDialog.show();
        // Applied after show: the width is 250 dp converted to pixels, the height follows the
        // content, and the window background is removed so only the layout's own background shows.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onItemTaskProgress(TaskProgressDataListRes.BusinessRes.Data data) {
        Intent intent = new Intent(getContext(), TaskStateListActivity.class);
        // The whole record is passed as an extra, so its type has to be Serializable or
        // Parcelable.
        intent.putExtra("task_data", data);
        startActivity(intent);
    }
}
