/*
 * Tower-selection screen: it takes a voltage-level id and a line id from the launching intent,
 * asks the server for matching towers, and lists them in a LightHouseAdpter. The first load and
 * every pull-down reload both go through onRefresh to loadData, which replaces mDatas with the
 * fresh full list. Search filters mDatas locally, and select-all changes each item's isSelected
 * flag and the adapter's selection list. The adapter reports selection changes through
 * onItemLightHouse, and the confirm button returns the adapter's selected list with RESULT_OK.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.LightHouseAdpter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.LightHouseReq;
import com.ralsatro.xiaocai.bean.net.LightHouseRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemLightHouseListen;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 杆塔选择
 */
public class LightHouseActivity extends BaseActivity implements OnItemLightHouseListen , OnRefreshListener , View.OnClickListener {

    /**
     * 传递的电压等级信息
     */
    public static String V_GRADE_DATA = "v_grade_data";
    /**
     * 传递的线路信息
     */
    public static String ROUTE_DATA = "route_data";
    /**
     * 返回结果的key
     */
    public static final String LIGHT_HOUSE_RESULT_DATA = "light_house_result_data";

    private ImageView mBackIv;
    private EditText mSearchEt;
    private ImageView mSearchBtn;
    private SmartRefreshLayout mSmartRefreshLy;
    private RecyclerView mLightHouseRv;
    private LightHouseAdpter mAdapter;
    /**
     * Voltage-level id read from the V_GRADE_DATA extra; it is sent as voltageId in every query.
     */
    private String mVGradeStr;
    /**
     * Line id read from the ROUTE_DATA extra; it is sent as lineId in every query.
     */
    private String mRountStr;
    // 杆塔数据
    private List<LightHouseRes.BusinessRes.Data> mDatas;
    // 全选按钮所在布局
    private View mAllCheckBtn;
    // 全选按钮
    private ImageView mCheckIv;
    // 选中数据个数
    private TextView mValueTv;
    // 确定选择按钮
    private TextView mSureTv;

    /**
     * The layout must be set before initView looks up views, and initData depends on those views
     * being found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_house);
        initView();
        initData();
    }

    /**
     * 获取views
     */
    private void initView(){
        mBackIv = findViewById(R.id.back_iv);
        mSearchEt = findViewById(R.id.search_et);
        mSearchBtn = findViewById(R.id.search_btn);
        mSmartRefreshLy = findViewById(R.id.smart_refresh_ly);
        mLightHouseRv = findViewById(R.id.light_house_rv);
        mCheckIv = findViewById(R.id.check_iv);
        mAllCheckBtn = findViewById(R.id.all_check_btn);
        mValueTv = findViewById(R.id.value_tv);
        mSureTv = findViewById(R.id.sure_tv);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // 获取电压等级以及线路
        mVGradeStr = getIntent().getStringExtra(V_GRADE_DATA);
        // If the caller omits either extra, the value here is null and goes into the request as it
        // is.
        mRountStr = getIntent().getStringExtra(ROUTE_DATA);
        // 选择适配器
        mLightHouseRv.setLayoutManager(new LinearLayoutManager(this));
        mLightHouseRv.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mAdapter = new LightHouseAdpter();
        mLightHouseRv.setAdapter(mAdapter);
        // Registers this activity so the adapter reports its selected-item list through
        // onItemLightHouse.
        mAdapter.setOnItemLightHouseListen(this);
        // 设置刷新
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(this));
        // The listener sends both pull-down and the autoRefresh below to loadData, so the first
        // load takes the same path as a reload.
        mSmartRefreshLy.setOnRefreshListener(this);
        // 加载数据
        mSmartRefreshLy.autoRefresh();
        // 设置点击事件
        mBackIv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mAllCheckBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
    }

    /**
     * Nothing is updated before the first successful load sets mDatas. The select-all icon lights
     * only when the selected count equals the full list size: 5 of 5 lights it, 4 of 5 does not,
     * even while a search shows fewer rows.
     */
    @Override
    public void onItemLightHouse(List<LightHouseRes.BusinessRes.Data> datas) {
        if(mDatas == null){
            return;
        }
        // 设置选中数据显示
        mValueTv.setText(datas.size() + "");
        mCheckIv.setSelected(datas.size() == mDatas.size());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 加载数据
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // The parameters are serialized to a JSON string stored in sysParams, and the whole
        // request is then turned into a map by GsonUtil.objectToMap for the call.
        LightHouseReq req = new LightHouseReq();
        req.systemCode = "SGUAV";
        LightHouseReq.SysParams params = new LightHouseReq.SysParams();
        params.apiUrl = "masTower/queryByCondition";
        params.businessCode = "";
        params.paramData = new LightHouseReq.SysParams.ParamData();
        params.paramData.voltageId = mVGradeStr;
        params.paramData.lineId = mRountStr;
        req.sysParams = GsonUtil.objectToStr(params);
        HttpServiceHelper.getApi().lightHouse(getCancelTag(),GsonUtil.objectToMap(req)).enqueue(new UAVCallback<LightHouseRes>(this) {
            @Override
            public void finishResult(LightHouseRes body) {
                // Ends the refresh animation first, so it stops on the success path and the error
                // path alike.
                mSmartRefreshLy.finishRefresh();
                if(BaseResponse.isSuccess(body)){
                    // A null businessRes leaves the previous list, search text and counters as
                    // they were.
                    if(body.businessRes == null){
                        return;
                    }
                    // 获取所有数据
                    mSearchEt.setText(null);
                    mValueTv.setText("0");
                    mCheckIv.setSelected(false);
                    mDatas = body.businessRes.data;
                    mAdapter.restoreData(body.businessRes.data);
                } else {
                    ToastUtil.showToastText(body.gmmsMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_iv){// 返回
            finish();
        } else if(v.getId() == R.id.search_btn){// 搜索
            // Search does nothing until a non-empty list has loaded.
            if(mDatas == null || mDatas.isEmpty()){
                return;
            }
            // An empty query puts the full list back into the adapter.
            if(TextUtils.isEmpty(mSearchEt.getText())){
                mAdapter.searchDatas(mDatas);
            } else {
                List<LightHouseRes.BusinessRes.Data> tempDatas = new ArrayList<>();
                for (LightHouseRes.BusinessRes.Data data: mDatas) {
                    // Towers with no name can never match a query.
                    if(TextUtils.isEmpty(data.towerName)){
                        continue;
                    }
                    // A case-sensitive substring match: query "12" matches "N12" and "120".
                    if(data.towerName.contains(mSearchEt.getText().toString())){
                        tempDatas.add(data);
                    }
                }
                mAdapter.searchDatas(tempDatas);
            }
        } else if(v.getId() == R.id.all_check_btn){// 全选按钮
            if(mDatas == null || mDatas.isEmpty()){
                return;
            }
            // 设置状态
            mCheckIv.setSelected(!mCheckIv.isSelected());
            // 设置所有杆塔选中状态
            for (LightHouseRes.BusinessRes.Data data: mDatas) {
                data.isSelected = mCheckIv.isSelected();
            }
            // 刷新数据
            mAdapter.notifyDataSetChanged();
            // 设置选中数据
            mAdapter.getSelectDatas().clear();
            if(mCheckIv.isSelected()){
                mAdapter.getSelectDatas().addAll(mDatas);
            }
            // 设置选中数据显示
            mValueTv.setText(mAdapter.getSelectDatas().size() + "");
        } else if(v.getId() == R.id.sure_tv){// 确定选择按钮
            Intent intent = new Intent();
            // The cast works only if the list returned by getSelectDatas is Serializable at
            // runtime. The caller reads it back under LIGHT_HOUSE_RESULT_DATA.
            intent.putExtra(LIGHT_HOUSE_RESULT_DATA, (Serializable) mAdapter.getSelectDatas());
            // 设置返回结果
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
