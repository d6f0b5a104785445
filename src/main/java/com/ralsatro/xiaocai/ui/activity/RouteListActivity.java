/*
 * Lets the user pick a power line from a pull-to-refresh list filtered by the voltage grade passed
 * in the launching intent, and offers a local text search over the loaded rows. The voltage id is
 * read once in initData and sent on every refresh. Each successful load keeps the full list in
 * mDatas and clears the search box, so a search always starts from the complete set. The search
 * button filters mDatas by substring match on lineName without a new request, and tapping a row
 * returns it to the caller as the result extra and finishes.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.RouteAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.RouteLisReq;
import com.ralsatro.xiaocai.bean.net.RouteLisRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemRouteListen;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteListActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener, OnItemRouteListen {

    /**
     * Extra key under which onItemRoute puts the chosen row into the result intent.
     */
    public static String ROUTE_LIST_RESULT_DATA = "route_list_result_data";

    /**
     * Extra key the launching intent must use for the voltage grade id, which is sent as
     * voltageId.
     */
    public static String V_GRADE_DATA = "v_grade_data";

    private ImageView mBackIv;
    private ImageView mSearchBtn;
    private EditText mSearchEt;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mRouteListRv;
    private RouteAdapter mAdapter;

    /**
     * Null when the launching intent lacks V_GRADE_DATA; the request's voltageId is then null as
     * well.
     */
    private String mVGradeStr;

    /**
     * Unfiltered rows from the last successful load. A search always filters this list, not the
     * adapter's current contents, so a second search works from the full set again.
     */
    private List<RouteLisRes.BusinessRes.Data> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);
        initView();
        initData();
    }

    private void initView() {
        mBackIv = findViewById(R.id.back_iv);
        mSmartRefreshLy = findViewById(R.id.smart_refresh_ly);
        mRouteListRv = findViewById(R.id.route_list_rv);
        mSearchBtn = findViewById(R.id.search_btn);
        mSearchEt = findViewById(R.id.search_et);
    }

    private void initData() {

        this.mVGradeStr = getIntent().getStringExtra(V_GRADE_DATA);

        mRouteListRv.setLayoutManager(new LinearLayoutManager(this));
        mRouteListRv.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        mAdapter = new RouteAdapter();
        mRouteListRv.setAdapter(mAdapter);
        mAdapter.setOnItemRouteListen(this);
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLy.setOnRefreshListener(this);
        // Fires onRefresh, which performs the first load.
        mSmartRefreshLy.autoRefresh();
        mBackIv.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    private void loadData() {
        RouteLisReq routeLisReq = new RouteLisReq();
        routeLisReq.systemCode = "SGUAV";
        RouteLisReq.SysParams sysParams = new RouteLisReq.SysParams();
        sysParams.apiUrl = "masLine/queryByVoltage";
        sysParams.businessCode = "";
        sysParams.paramData = new RouteLisReq.SysParams.ParamData();
        // The voltage grade from the intent is the only request parameter that varies between
        // launches.
        sysParams.paramData.voltageId = this.mVGradeStr;
        routeLisReq.sysParams = GsonUtil.objectToStr(sysParams);
        HttpServiceHelper.getApi()
                .routeList(getCancelTag(), GsonUtil.objectToMap(routeLisReq))
                .enqueue(new UAVCallback<RouteLisRes>(this) {
                    @Override
                    public void finishResult(RouteLisRes result) {
                        // The header is closed first, so it stops spinning whether or not the load
                        // succeeded.
                        mSmartRefreshLy.finishRefresh();
                        if (BaseResponse.isSuccess(result)) {
                            if (result.businessRes == null) return;
                            // Clearing the search text keeps the box in step with the adapter,
                            // which is about to show the full, unfiltered list.
                            mSearchEt.setText(null);
                            // Kept by reference as the source for later searches.
                            mDatas = result.businessRes.data;
                            mAdapter.restoreData(result.businessRes.data);
                        } else {
                            ToastUtil.showToastText(result.gmmsMsg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v.getId() == R.id.search_btn) {

            // Searching before any successful load, or after a load that returned no rows, does
            // nothing.
            if (mDatas == null || mDatas.isEmpty()) return;

            // An empty box restores the full list and undoes any earlier filter.
            if (TextUtils.isEmpty(mSearchEt.getText())) {
                mAdapter.restoreData(mDatas);
                return;
            }

            List<RouteLisRes.BusinessRes.Data> datas = new ArrayList<>();
            for (RouteLisRes.BusinessRes.Data data : mDatas) {
                // Case-sensitive substring match, and rows with a null or empty lineName are
                // skipped; for example, the search text "A1" keeps a row named "XA12" but not one
                // named "xa12".
                if (!TextUtils.isEmpty(data.lineName) && data.lineName.contains(this.mSearchEt.getText().toString())) {
                    datas.add(data);
                }
            }
            // A search that matches nothing gives the adapter an empty list.
            mAdapter.restoreData(datas);
        }
    }

    @Override
    public void onItemRoute(RouteLisRes.BusinessRes.Data data) {
        Intent intent = new Intent();
        // The row goes into the intent as an extra, so its type must be one that Intent.putExtra
        // accepts, such as Serializable or Parcelable.
        intent.putExtra(ROUTE_LIST_RESULT_DATA, data);
        setResult(RESULT_OK, intent);
        finish();
    }

}
