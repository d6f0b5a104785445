/*
 * Picker screen that loads the list of voltage grades when it opens. Tapping a row returns that
 * row's data to the caller as an activity result. Pull-to-refresh drives loading. The adapter
 * reports taps back through the OnItemVGradeListen callback, which packs the chosen item into the
 * result intent and closes the screen.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.app.Activity;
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
import com.ralsatro.xiaocai.adapter.VGradeAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.VGradeReq;
import com.ralsatro.xiaocai.bean.net.VGradeRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemVGradeListen;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

/***
 * 电压等级
 */
public class VGradeActivity extends BaseActivity implements OnRefreshListener, OnItemVGradeListen, View.OnClickListener
{
    /**
     * Result-intent key under which the chosen VGradeRes.BusinessRes.Data is returned with
     * RESULT_OK.
     */
    public static final String V_GRADE_RESULT_DATA = "v_grade_result_data";
    private ImageView mBackIv;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mVGradeListRv;
    private VGradeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_grade);
        initView();
        initData();
    }

    private void initView()
    {
        mBackIv = findViewById(R.id.back_iv);
        mSmartRefreshLy = findViewById(R.id.smart_refresh_ly);
        mVGradeListRv = findViewById(R.id.v_grade_list_rv);
    }

    private void initData()
    {
        mVGradeListRv.setLayoutManager(new LinearLayoutManager(this));
        mVGradeListRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new VGradeAdapter();
        mVGradeListRv.setAdapter(mAdapter);
        // Registers this activity for row taps, which arrive in onItemVGrade.
        mAdapter.setOnItemVGradeListen(this);
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLy.setOnRefreshListener(this);
        // Triggers onRefresh and so loadData. This is the screen's only initial load, and the
        // listener set above must already be in place.
        mSmartRefreshLy.autoRefresh();
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout)
    {
        loadData();
    }

    private void loadData()
    {
        VGradeReq req = new VGradeReq();
        req.systemCode = "SGUAV";
        VGradeReq.SysParams params = new VGradeReq.SysParams();
        params.apiUrl = "conf/voltageColor/query";
        params.businessCode = "";
        params.paramData = new VGradeReq.SysParams.ParamData();
        // The request carries no filter: paramData is sent empty, so the server's full grade list
        // is asked for.
        req.sysParams = GsonUtil.objectToStr(params);
        HttpServiceHelper.getApi().vGradeList(getCancelTag(), GsonUtil.objectToMap(req)).enqueue(new UAVCallback<VGradeRes>(this)
        {
            @Override
            public void finishResult(VGradeRes value)
            {
                // Stops the refresh indicator before the response is checked, so it also stops on
                // an error.
                mSmartRefreshLy.finishRefresh();
                if (BaseResponse.isSuccess(value))
                {
                    // A successful response without businessRes keeps whatever the adapter already
                    // shows.
                    if (value.businessRes == null)
                        return;
                    // Each load replaces the adapter contents with the response data rather than
                    // appending to them.
                    mAdapter.restoreData(value.businessRes.data);
                } else
                {
                    ToastUtil.showToastText(value.gmmsMsg);
                }
            }
        });
    }

    @Override
    public void onItemVGrade(VGradeRes.BusinessRes.Data data)
    {
        // Returns the tapped item as an extra and closes the screen. The caller reads it in
        // onActivityResult under V_GRADE_RESULT_DATA.
        Intent intent = new Intent();
        intent.putExtra(V_GRADE_RESULT_DATA, data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // Back closes without calling setResult, so the caller receives RESULT_CANCELED and no
        // data.
        if (v.getId() == R.id.back_iv)
            finish();
    }
}
