/*
 * Shows the records of one task, split by state, and lets the user narrow them by a status tab and
 * by a text search. The task arrives as a serialized extra, and its taskId and taskType drive a
 * pull-to-refresh request. The response list is kept whole in mStateDatas and never filtered in
 * place. Each tab switch or search builds a new filtered list from it and hands that list to the
 * adapter. mLastTv holds the selected tab, and its view id chooses the state code that the filter
 * matches.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.TaskStateAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.TaskProgressDataListRes;
import com.ralsatro.xiaocai.bean.net.TaskStateListReq;
import com.ralsatro.xiaocai.bean.net.TaskStateListRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 任务状态列表界面
 */
public class TaskStateListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener
{
    /**
     * Intent extra key. The caller must put a Serializable
     * TaskProgressDataListRes.BusinessRes.Data under it. initData reads taskTypeName from it at
     * once, and loadData reads taskId and taskType, so starting this screen without the extra
     * fails.
     */
    public static final String TASK_DATA = "task_data";
    private ImageView mBackIv;
    private TextView mAllTv;               /**全部**/
    private TextView mWaiteReceiveTv;      /**待接受**/
    private TextView mWaiteReportTv;       /**待上报**/
    private TextView mAlreadyInspectTv;    /**已完工**/
    private TextView mAlreadySiftTv;    /**已评审**/
    private TextView mAlreadyReportTv; /**已上报**/
    private TextView mManualFinishTv;  /**人工解除**/
    private TextView mTitleTv;
    private EditText mSearchEt;
    private ImageView mSearchBtn;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mTaskStateRv;
    private TaskStateAdapter mAdapter;
    /**
     * The status tab that is selected now. It starts as mAllTv and always points at one of the
     * seven tab views. Its id, not its text, picks the state code used by searchStatus and by the
     * search filter.
     */
    private View mLastTv;
    private TaskProgressDataListRes.BusinessRes.Data mData;
    /**
     * The full list from the last successful load. It stays null until a response with a
     * businessRes arrives. Filters only read it and build new lists, so switching back to a wider
     * tab can show all the rows again.
     */
    private List<TaskStateListRes.BusinessRes.Data> mStateDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_state_list);
        initView();
        initData();
    }

    private void initView()
    {
        mBackIv = findViewById(R.id.back_iv);
        mAllTv = findViewById(R.id.all_tv);
        mWaiteReceiveTv = findViewById(R.id.waite_receive_tv);
        mWaiteReportTv = findViewById(R.id.waite_report_tv);
        mAlreadyInspectTv = findViewById(R.id.already_inspect_tv);
        mAlreadySiftTv = findViewById(R.id.already_sift_tv);
        mTitleTv = findViewById(R.id.title_tv);
        mSearchEt = findViewById(R.id.search_et);
        mSearchBtn = findViewById(R.id.search_btn);
        mSmartRefreshLy = findViewById(R.id.smart_refresh_ly);
        mTaskStateRv = findViewById(R.id.task_state_rv);
        mAlreadyReportTv = findViewById(R.id.already_report_tv);
        mManualFinishTv = findViewById(R.id.manual_finish_tv);
    }

    private void initData()
    {
        // Must be non-null here: it is dereferenced a few lines below to set the title.
        mData = (TaskProgressDataListRes.BusinessRes.Data) getIntent().getSerializableExtra(TASK_DATA);
        mAllTv.setOnClickListener(this);
        mWaiteReceiveTv.setOnClickListener(this);
        mWaiteReportTv.setOnClickListener(this);
        mAlreadyInspectTv.setOnClickListener(this);
        mAlreadySiftTv.setOnClickListener(this);
        mAlreadyReportTv.setOnClickListener(this);
        mManualFinishTv.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mTaskStateRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TaskStateAdapter();
        mTaskStateRv.setAdapter(mAdapter);
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(this));
        // The listener must be set before autoRefresh, because the first load runs through
        // onRefresh.
        mSmartRefreshLy.setOnRefreshListener(this);
        // Starts the refresh animation, which calls onRefresh and so loadData. This is how the
        // screen does its first load without a separate call.
        mSmartRefreshLy.autoRefresh();
        // The All tab starts selected and becomes mLastTv, so the first load shows the unfiltered
        // list.
        mAllTv.setSelected(true);
        mLastTv = mAllTv;
        mTitleTv.setText(mData.taskTypeName);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.back_iv)
        {
            finish();
        } else if (v.getId() == R.id.search_btn)
        {
            // Search does nothing until data has loaded, or when the load returned an empty list.
            if (mStateDatas == null || mStateDatas.isEmpty())
                return;
            // An empty query shows the whole list, whatever tab is selected, rather than
            // reapplying the tab filter.
            if (TextUtils.isEmpty(mSearchEt.getText()))
            {
                mAdapter.restoreData(mStateDatas);
            } else
            {
                List<TaskStateListRes.BusinessRes.Data> filterDatas = new ArrayList<>();
                for (TaskStateListRes.BusinessRes.Data data : mStateDatas)
                {
                    // A row matches when its receiveTowerUser, receiveUser or targetName contains
                    // the query as a case-sensitive substring. Empty or null fields are skipped,
                    // so a row with all three empty never matches.
                    if (!TextUtils.isEmpty(data.receiveTowerUser) && data.receiveTowerUser.contains(mSearchEt.getText().toString())
                            || !TextUtils.isEmpty(data.receiveUser) && data.receiveUser.contains(mSearchEt.getText().toString())
                            || !TextUtils.isEmpty(data.targetName) && data.targetName.contains(mSearchEt.getText().toString()))
                    {
                        // Maps the selected tab to a state code in the same way as searchStatus.
                        // The All tab leaves status null, so every text match is kept. The
                        // waiting-to-receive tab falls through to "10".
                        String status = null;
                        if (mLastTv.getId() == R.id.waite_report_tv)
                        {
                            status = "20";
                        } else if (mLastTv.getId() == R.id.already_inspect_tv)
                        {
                            status = "30";
                        } else if (mLastTv.getId() == R.id.already_sift_tv)
                        {
                            status = "40";
                        } else if (mLastTv.getId() == R.id.all_tv)
                        {
                            // 全部：不按状态过滤
                        } else if (mLastTv.getId() == R.id.already_report_tv)
                        {
                            status = "50";
                        } else if (mLastTv.getId() == R.id.manual_finish_tv)
                        {
                            status = "70";
                        } else
                        {
                            status = "10";
                        }
                        if (TextUtils.isEmpty(status))
                        {
                            filterDatas.add(data);
                        } else
                        {
                            // The "50" tab accepts two states. For example, a row with state "60"
                            // that matches the query is shown under this tab, while the other tabs
                            // need an exact match.
                            if (TextUtils.equals(status, "50"))
                            {
                                if (TextUtils.equals("50", data.state) || TextUtils.equals("60", data.state))
                                    filterDatas.add(data);
                            } else
                            {
                                if (TextUtils.equals(status, data.state))
                                    filterDatas.add(data);
                            }
                        }
                    }
                }
                mAdapter.restoreData(filterDatas);
            }
        } else if (v.getId() == R.id.all_tv || v.getId() == R.id.waite_receive_tv || v.getId() == R.id.waite_report_tv
                || v.getId() == R.id.already_inspect_tv || v.getId() == R.id.already_sift_tv
                || v.getId() == R.id.already_report_tv || v.getId() == R.id.manual_finish_tv)
        {
            // Clicking the tab that is already selected is ignored, so the list and search text
            // stay as they are.
            if (mLastTv == v)
                return;
            // Switching tabs drops any search text, so the new list is filtered by status alone.
            mSearchEt.setText(null);
            mLastTv.setSelected(false);
            v.setSelected(true);
            mLastTv = v;
            // Before the first load only the selection changes. The next successful load applies
            // the new tab through searchStatus.
            if (mStateDatas != null && !mStateDatas.isEmpty())
            {
                searchStatus();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout)
    {
        loadData();
    }

    private void loadData()
    {
        TaskStateListReq req = new TaskStateListReq();
        req.systemCode = "SGUAV";
        TaskStateListReq.SysParams params = new TaskStateListReq.SysParams();
        params.apiUrl = "api/taskTower/getTaskProgressDetails";
        params.businessCode = "";
        params.paramData = new TaskStateListReq.SysParams.ParamData();
        // The request is scoped to the task passed in through TASK_DATA.
        params.paramData.taskId = mData.taskId;
        params.paramData.taskType = mData.taskType;
        // The parameters are serialized to a JSON string and nested in req. The whole req is then
        // turned into a map for the request fields.
        req.sysParams = GsonUtil.objectToStr(params);
        HttpServiceHelper.getApi().taskStateList(getCancelTag(), GsonUtil.objectToMap(req)).enqueue(new UAVCallback<TaskStateListRes>(this)
        {
            @Override
            public void finishResult(TaskStateListRes value)
            {
                // The refresh indicator is stopped first, so it stops on both the success and the
                // error branch.
                mSmartRefreshLy.finishRefresh();
                if (BaseResponse.isSuccess(value))
                {
                    // A successful response with no businessRes leaves the previous list and
                    // filter on screen.
                    if (value.businessRes == null)
                        return;
                    // Every reload clears the search and replaces the master list, then reapplies
                    // only the selected tab's status filter.
                    mSearchEt.setText(null);
                    mStateDatas = value.businessRes.list;
                    searchStatus();
                } else
                {
                    ToastUtil.showToastText(value.gmmsMsg);
                }
            }
        });
    }


    /**
     * Rebuilds the adapter contents from mStateDatas using only the selected tab. The All tab
     * passes the master list itself, and every other tab passes a new filtered list.
     */
    private void searchStatus()
    {
        // With no data the adapter is given null, so the list goes blank.
        if (mStateDatas == null)
        {
            mAdapter.restoreData(null);
            return;
        }
        if (mLastTv.getId() == R.id.all_tv)
        {
            mAdapter.restoreData(mStateDatas);
        } else
        {
            String status = null;
            if (mLastTv.getId() == R.id.waite_report_tv)
            {
                status = "20";
            } else if (mLastTv.getId() == R.id.already_inspect_tv)
            {
                status = "30";
            } else if (mLastTv.getId() == R.id.already_sift_tv)
            {
                status = "40";
            } else if (mLastTv.getId() == R.id.already_report_tv)
            {
                status = "50";
            } else if (mLastTv.getId() == R.id.manual_finish_tv)
            {
                status = "70";
            } else
            {
                // Covers the waiting-to-receive tab, and any tab id not listed above.
                status = "10";
            }
            List<TaskStateListRes.BusinessRes.Data> filterDatas = new ArrayList<>();
            for (TaskStateListRes.BusinessRes.Data data : mStateDatas)
            {
                if (TextUtils.equals(status, "50"))
                {
                    // Here too "50" matches rows with state "50" or "60". A row with state "60"
                    // selected under the "20" tab would be dropped.
                    if (TextUtils.equals("50", data.state) || TextUtils.equals("60", data.state))
                        filterDatas.add(data);
                } else
                {
                    if (TextUtils.equals(status, data.state))
                        filterDatas.add(data);
                }
            }
            mAdapter.restoreData(filterDatas);
        }
    }
}
