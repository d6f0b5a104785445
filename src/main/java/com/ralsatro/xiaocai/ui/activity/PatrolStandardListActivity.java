/*
 * Shows a pull-to-refresh list of patrol standards fetched from the server and returns the row the
 * user taps to the calling activity. Setup connects the adapter's item listener and the refresh
 * listener to this activity, then triggers an automatic refresh, so the first load also runs
 * through onRefresh and loadData rather than through a direct call. Each load builds a request
 * whose sysParams field is itself a JSON string, sends the whole request as a map, and hands the
 * returned rows to the adapter on success. Tapping a row puts it into the result intent and
 * finishes.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.PatrolStandardAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.PatrolStandardListReq;
import com.ralsatro.xiaocai.bean.net.PatrolStandardListRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemPatrolStandardListen;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

public class PatrolStandardListActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener, OnItemPatrolStandardListen {

    /**
     * Extra key under which onItemPatrolStandard puts the chosen row into the result intent.
     */
    public static final String PATROL_STANDARD_RESULT_DATA = "patrol_standard_result_data";

    private ImageView mBackIv;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mPatrolStandardListRv;
    private PatrolStandardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_standard_list);
        initView();
        initData();
    }

    private void initView() {
        mBackIv = findViewById(R.id.back_iv);
        mSmartRefreshLy = findViewById(R.id.smart_refresh_ly);
        mPatrolStandardListRv = findViewById(R.id.patrol_standard_list_rv);
    }

    private void initData() {
        mPatrolStandardListRv.setLayoutManager(new LinearLayoutManager(this));
        mPatrolStandardListRv.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        mAdapter = new PatrolStandardAdapter();
        mPatrolStandardListRv.setAdapter(mAdapter);
        mAdapter.setOnItemPatrolStandardListen(this);
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLy.setOnRefreshListener(this);
        // autoRefresh shows the header and fires onRefresh, which performs the first load; nothing
        // else fetches data at startup.
        mSmartRefreshLy.autoRefresh();
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    private void loadData() {
        PatrolStandardListReq patrolStandardListReq = new PatrolStandardListReq();
        patrolStandardListReq.systemCode = "SGUAV";
        PatrolStandardListReq.SysParams sysParams = new PatrolStandardListReq.SysParams();
        sysParams.apiUrl = "masGuideType/queryGuideType";
        sysParams.businessCode = "";
        sysParams.paramData = new PatrolStandardListReq.SysParams.ParamData();
        sysParams.paramData.taskTypeId = "5b280dce3ddf4774b2cceebb2f4db13f";
        // sysParams is serialized to a JSON string and stored in a string field, so the outer
        // request carries the nested parameters as text before the whole request is converted to a
        // map.
        patrolStandardListReq.sysParams = GsonUtil.objectToStr(sysParams);
        HttpServiceHelper.getApi()
                .patrolStandardList(getCancelTag(), GsonUtil.objectToMap(patrolStandardListReq))
                .enqueue(new UAVCallback<PatrolStandardListRes>(this) {
                    @Override
                    public void finishResult(PatrolStandardListRes result) {
                        // The refresh header is closed before the result is checked, so it stops
                        // spinning on both success and failure.
                        mSmartRefreshLy.finishRefresh();
                        if (BaseResponse.isSuccess(result)) {
                            // A successful response without businessRes leaves the current rows
                            // unchanged and shows no message.
                            if (result.businessRes == null) return;
                            mAdapter.restoreData(result.businessRes.data);
                        } else {
                            // On failure the server's gmmsMsg is shown as a toast and the rows
                            // already displayed stay as they are.
                            ToastUtil.showToastText(result.gmmsMsg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onItemPatrolStandard(PatrolStandardListRes.BusinessRes.Data data) {
        Intent intent = new Intent();
        // The row goes into the intent as an extra, so its type must be one that Intent.putExtra
        // accepts, such as Serializable or Parcelable.
        intent.putExtra(PATROL_STANDARD_RESULT_DATA, data);
        // Only this path returns a selection; the back button finishes without setting a result,
        // which the caller receives as RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        finish();
    }

}
