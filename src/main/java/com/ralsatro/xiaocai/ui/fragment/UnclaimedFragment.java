/*
 * Shows the task's towers that can be claimed, loaded from the server in pages of 200, and lets
 * the user narrow the list by a start and end tower and by an all/unclaimed tab before picking
 * towers to claim. Every loaded page is kept in allList. lookForData filters it by the inclusive
 * sort range stored in the tags of startTv and endTv and by the current tab, and the adapter shows
 * the result. Claiming sends the chosen tower ids and passes the response to a private
 * HandlerThread, where handleData merges it with cached pole data, rewrites the Realm tower-type
 * and pending-task caches, and posts the outcome back to the UI thread. setTaskId must be called
 * before the first refresh, because every request carries taskId.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.UnclaimedAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListReq;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksReq;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnItemUnclaimedListen;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.TowerPop;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.TownerType;
import com.yanzhenjie.permission.bean.WaitExcuteRealmData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own refresh, load-more, adapter-selection and click listener, so all UI events reach
 * the methods below on the main thread.
 */
public class UnclaimedFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, OnItemUnclaimedListen, View.OnClickListener {

    /**
     * Message.what value that mCallback accepts; messages with any other what are ignored on the
     * worker thread.
     */
    private static final int CODE_HANDLE_DATA = 1000;//处理数据

    private SmartRefreshLayout  mSmartRefreshLy;
    private RecyclerView        mUnclaimedRv;
    private UnclaimedAdapter    mAdapter;
    private TextView            mReceivedLightTaskTv;
    /**
     * Last selection reported by the adapter. It is null until the first report and again after a
     * successful claim, and receivedLightTasks reads it to build the tower id list.
     */
    private List<DownloadTaskInfoListRes.BusinessRes.Data> mSelectDatas;
    /**
     * Holds the select-all state; onClick reads it before toggling it, so the new selection state
     * is the inverse of its current value.
     */
    private ToggleButton        check;
    private LinearLayout        topLy;
    private TextView            allTv, unclaimedTv, startTv, endTv;
    private View                lineV,line2V;
    private LinearLayout        chooseLy;
    private TextView            chooseTv;
    /**
     * The currently selected tab, either allTv or unclaimedTv; lookForData casts it to TextView
     * and reads its label to choose the filter.
     */
    private View                lastSelectV;
    private String              taskId;
    /**
     * Every tower from every loaded page, in page order; its first and last entries give the
     * default start and end of the range.
     */
    private List<DownloadTaskInfoListRes.BusinessRes.Data> allList = new ArrayList<>();
    /**
     * One-based page index. It is raised before a load-more request and lowered again when that
     * request fails or returns no business payload, so the next attempt asks for the same page.
     */
    private int                 page = 1;
    // 铁塔类型
    private ArrayList<TownerType> mTownerTypes = new ArrayList<>();


    /**
     * Must be called before the first refresh; loadData, receivedLightTasks and both Realm caches
     * key on this value.
     */
    public void setTaskId(String taskId) { this.taskId = taskId; }
    /**
     * Builds the views and wires the listeners. It also starts the worker thread and its Handler,
     * which must exist before receivedLightTasks delivers any response.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unclaimed, null, false);
        mSmartRefreshLy = view.findViewById(R.id.smart_refresh_ly);
        mUnclaimedRv    = view.findViewById(R.id.unclaimed_rv);

        //未领取列表
        mUnclaimedRv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mSmartRefreshLy.setRefreshHeader(new ClassicsHeader(inflater.getContext()));
        mSmartRefreshLy.setRefreshFooter(new ClassicsFooter(inflater.getContext()));
        mSmartRefreshLy.setOnRefreshListener(this);
        mSmartRefreshLy.setOnLoadMoreListener(this);
        // Load-more stays off until a first page arrives, so onLoadMore cannot raise page before
        // page 1 has loaded.
        mSmartRefreshLy.setEnableLoadMore(false);

        mAdapter = new UnclaimedAdapter();
        mAdapter.setOnUnclaimedItemListen(this);
        mUnclaimedRv.setAdapter(mAdapter);

        //领取轻量级数据
        mReceivedLightTaskTv = view.findViewById(R.id.received_light_task_tv);
        mReceivedLightTaskTv.setOnClickListener(this);

        // Claim responses are processed on this background thread because handleData does Realm
        // reads and writes; onDestroy stops it.
        mThread = new HandlerThread("handle_data");
        mThread.start();
        mHandle = new Handler(mThread.getLooper(),mCallback);

        topLy   = view.findViewById(R.id.top_ly);
        allTv   = view.findViewById(R.id.all_tv);
        unclaimedTv = view.findViewById(R.id.unclaimed_tv);
        startTv = view.findViewById(R.id.start_tv);
        endTv   = view.findViewById(R.id.end_tv);
        lineV   = view.findViewById(R.id.line_v);
        chooseLy= view.findViewById(R.id.choose_ly);
        check   = view.findViewById(R.id.check);
        line2V  = view.findViewById(R.id.line2_v);

        startTv.setOnClickListener(this);
        endTv.setOnClickListener(this);
        chooseLy.setOnClickListener(this);
        chooseTv= view.findViewById(R.id.choose_tv);

        unclaimedTv.setOnClickListener(this);
        allTv.setOnClickListener(this);

        // The all tab starts selected and lastSelectV must point at it, because lookForData and
        // the tab switch in onClick read lastSelectV without a null check.
        allTv.setSelected(true);
        lastSelectV = allTv;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Triggers onRefresh, which loads page 1 once the activity exists.
        mSmartRefreshLy.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-to-refresh always restarts from page 1 and clears the no-more-data state so
        // load-more works again.
        page = 1;
        mSmartRefreshLy.resetNoMoreData();
        //重新加载数据
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is raised first so loadData asks for the next block; the callback undoes this on
        // failure.
        page++;
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment is shown again, the list returns to the top and page 1 reloads,
        // so claims made elsewhere appear.
        if(!hidden){
            mUnclaimedRv.scrollToPosition(0);
            mSmartRefreshLy.autoRefresh();
        }
    }

    /**
     * Requests one page for taskId and rebuilds the filtered list from allList. Page 1 replaces
     * allList and the adapter data through allRestoreData. Later pages append to allList and
     * re-filter the whole list through restoreData. A page shorter than 200 rows marks the end of
     * the data.
     */
    private void loadData(){
        DownloadTaskInfoListReq req = new DownloadTaskInfoListReq();
        req.systemCode = "SGUAV";
        DownloadTaskInfoListReq.SysParamData data = new DownloadTaskInfoListReq.SysParamData();
        data.businessCode = "";
        data.apiUrl = "api/task/getTaskTowerList";
        data.paramData = new DownloadTaskInfoListReq.SysParamData.ParamData();
        data.paramData.dataType = "0";
        data.paramData.taskId = taskId;
        data.paramData.pageIndex = page;
        data.paramData.pageSize = 200;
        // The inner parameters travel as a JSON string in sysParams, and the outer request is
        // turned into a map for the call.
        req.sysParams = GsonUtil.objectToStr(data);

        HttpServiceHelper.getApi().downloadTaskDataInfoList(getCancelTag(),GsonUtil.objectToMap(req)).enqueue(new UAVCallback<DownloadTaskInfoListRes>(getActivity()) {
            @Override
            public void finishResult(DownloadTaskInfoListRes res) {
                // Both spinners are stopped first, whichever path the response takes below.
                mSmartRefreshLy.finishRefresh();
                mSmartRefreshLy.finishLoadMore();
                if(BaseResponse.isSuccess(res)){
                    //成功请求到数据
                    boolean noBusinessRes = res.businessRes == null;
                    // A successful response without businessRes leaves the current list untouched.
                    // On page 1 nothing changes; on later pages page is lowered so the same page
                    // is requested next time.
                    if(page == 1){
                        if(noBusinessRes) return;
                        // allList is cleared only once page 1 has a payload, so a refresh that
                        // returns no businessRes keeps showing the earlier data.
                        allList.clear();
                        if(res.businessRes.data != null) allList.addAll(res.businessRes.data);
                        mSmartRefreshLy.setEnableLoadMore(true);
                        List<DownloadTaskInfoListRes.BusinessRes.Data> items = new ArrayList<>();

                        // The select-all state of the previous list no longer applies, so the
                        // toggle and its label are reset.
                        check.setChecked(false);
                        //如果不为空，则做条件过滤
                        chooseTv.setSelected(false);
                        if(!allList.isEmpty()){
                            DownloadTaskInfoListRes.BusinessRes.Data start = allList.get(0);
                            // The label is the part of towerName after its last hyphen. For
                            // "A-B-012", lastIndexOf gives 3 and the label is "012". A name
                            // without a hyphen gives -1 + 1 = 0, so the whole name is shown.
                            startTv.setText(start.towerName.substring(start.towerName.lastIndexOf("-") + 1));
                            // The tower object itself is stored as the tag; the tab switch and the
                            // picker later read the range bounds back from these tags.
                            startTv.setTag(start);
                            DownloadTaskInfoListRes.BusinessRes.Data end   = allList.get(allList.size()-1);
                            endTv.setText(end.towerName.substring(end.towerName.lastIndexOf("-") + 1));
                            endTv.setTag(end);
                            // The default range spans the first and last loaded towers by sort, so
                            // on the all tab every tower whose sort lies between them is shown.
                            items = lookForData(allList.get(0).sort, end.sort);
                        }else{
                            startTv.setText(null);
                            startTv.setTag(null);
                            endTv.setText(null);
                            endTv.setTag(null);
                        }
                        mAdapter.allRestoreData(items);
                        mUnclaimedRv.scrollToPosition(0);
                        // With pageSize 200, a page of 150 rows is taken as the last one. A page
                        // of exactly 200 keeps load-more on, and a following empty page then ends
                        // it.
                        if(res.businessRes.data == null || res.businessRes.data.size() < 200){
                            //已经到达最后一页
                            mSmartRefreshLy.finishLoadMoreWithNoMoreData();
                        }
                    }else{
                        if(noBusinessRes){
                            page--;
                            return;
                        }

                        // On a later page, the selection toggle is reset only when new rows
                        // actually arrived.
                        if(res.businessRes.data != null) {
                            allList.addAll(res.businessRes.data);
                            if (!res.businessRes.data.isEmpty()) {
                                check.setChecked(false);
                                chooseTv.setSelected(false);
                            }
                        }
                        List<DownloadTaskInfoListRes.BusinessRes.Data> items = new ArrayList<>();
                        if(!allList.isEmpty()){
                            DownloadTaskInfoListRes.BusinessRes.Data start = allList.get(0);
                            startTv.setText(start.towerName.substring(start.towerName.lastIndexOf("-") + 1));
                            startTv.setTag(start);
                            DownloadTaskInfoListRes.BusinessRes.Data end   = allList.get(allList.size()-1);
                            endTv.setText(end.towerName.substring(end.towerName.lastIndexOf("-") + 1));
                            endTv.setTag(end);
                            // The end bound moves to the last tower of the combined list, so the
                            // shown range grows to include the appended rows.
                            items = lookForData(allList.get(0).sort, end.sort);
                        }else {
                            startTv.setText(null);
                            startTv.setTag(null);
                            endTv.setText(null);
                            endTv.setTag(null);
                        }
                        // Unlike page 1, which calls allRestoreData and scrolls to the top, this
                        // path calls restoreData and leaves the scroll position as it is.
                        mAdapter.restoreData(items);

                        if(res.businessRes.data == null || res.businessRes.data.size() < 200){
                            //已经到达最后一页
                            mSmartRefreshLy.finishLoadMoreWithNoMoreData();
                        }
                    }
                }else{
                    //请求失败
                    if(page > 1) page--;
                    // The line above lowers page only when it is above 1, so a failed load-more
                    // repeats the same page next time and a failed refresh keeps page at 1.
                    ToastUtil.showToastText(res.gmmsMsg);
                }
            }
        });
    }

    /**
     * Adapter callback with the current selection. Three selected towers show the claim button as
     * "领取杆塔(3)"; an empty selection hides the button.
     */
    @Override
    public void onUnclaimedItemSelect(List<DownloadTaskInfoListRes.BusinessRes.Data> selectDatas) {
        mSelectDatas = selectDatas;
        if(selectDatas.size() > 0){
            mReceivedLightTaskTv.setVisibility(View.VISIBLE);
            mReceivedLightTaskTv.setText("领取杆塔"+"("+selectDatas.size()+")");
        }else{
            mReceivedLightTaskTv.setVisibility(View.GONE);
            mReceivedLightTaskTv.setText(null);
        }
    }

    /**
     * Dispatches the claim button, the two tabs, the select-all row and the start and end pickers.
     * Every branch except the claim button does nothing while allList is empty, since the range
     * tags would then be null.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.received_light_task_tv){
            //领取轻量级任务
            receivedLightTasks();
        }else if(v == unclaimedTv || v == allTv) {
            if(allList.isEmpty()) return;
            // Tapping the tab that is already selected is ignored, which keeps lastSelectV and the
            // two selected flags consistent.
            if(lastSelectV == v) return;
            v.setSelected(true);
            lastSelectV.setSelected(false);
            lastSelectV = v;
            // The select-all row and its divider appear only on the unclaimed tab.
            chooseLy.setVisibility(v == unclaimedTv ? View.VISIBLE:View.GONE);
            line2V.setVisibility(lastSelectV == unclaimedTv ? View.VISIBLE : View.GONE);
            DownloadTaskInfoListRes.BusinessRes.Data start = (DownloadTaskInfoListRes.BusinessRes.Data) startTv.getTag();
            DownloadTaskInfoListRes.BusinessRes.Data end   = (DownloadTaskInfoListRes.BusinessRes.Data) endTv.getTag();
            // Re-filters with the current range; lookForData reads lastSelectV, so it must be
            // updated above first.
            List<DownloadTaskInfoListRes.BusinessRes.Data> items = lookForData(start.sort,end.sort);
            mAdapter.restoreData(items);
        } else if(v == chooseLy){
            if(allList.isEmpty()) return;
            // The new select-all state is the inverse of check, read before check is toggled at
            // the end of this branch.
            chooseTv.setSelected(!check.isChecked());
            //全选则将所有的条件外的数据从选中的集合里清除
            List<DownloadTaskInfoListRes.BusinessRes.Data> selectDatas = new ArrayList<>();
            for (DownloadTaskInfoListRes.BusinessRes.Data data : mAdapter.getmDatas()) {
                // Only rows whose status is "10" take part; other rows keep their isSelect value.
                if(TextUtils.equals(data.status,"10")){
                    data.isSelect = !check.isChecked();
                    if(data.isSelect)
                        selectDatas.add(data);
                }
            }
            // Passes the displayed rows and the newly selected subset back to the adapter.
            mAdapter.selectAllrestoreData(mAdapter.getmDatas(),selectDatas);
            check.setChecked(!check.isChecked());
        }else if (startTv == v || endTv == v){
            if(allList.isEmpty()) return;
            TextView tv = (TextView) v;

            TowerPop towerPop = new TowerPop(getContext());
            // The picker lists every loaded tower and takes the tapped view's hint as its title.
            towerPop.showData(""+tv.getHint(),allList);
            towerPop.setOnItemTowerListen(new TowerPop.OnItemTowerListen() {
                @Override
                public void onItemClick(DownloadTaskInfoListRes.BusinessRes.Data tower) {
                    // For the start picker, the chosen tower is rejected when its sort exceeds
                    // that of the current end tower. With an end sort of 8, a tower with sort 9 is
                    // rejected and 8 is accepted; on rejection the popup stays open.
                    if(startTv == v){
                        DownloadTaskInfoListRes.BusinessRes.Data currentEnd = (DownloadTaskInfoListRes.BusinessRes.Data) endTv.getTag();
                        if (currentEnd.sort < tower.sort){
                            ToastUtil.showToastText("起始不能大于终止");
                            return;
                        }else{
                            //成功记录
                            tv.setTag(tower);
                            tv.setText(tower.towerName.substring(tower.towerName.lastIndexOf("-") + 1));
                            towerPop.dismiss();
                        }
                    }else{
                        // For the end picker, the chosen tower is rejected when its sort is below
                        // that of the current start tower. With a start sort of 4, sort 3 is
                        // rejected and 4 is accepted.
                        DownloadTaskInfoListRes.BusinessRes.Data currentStart = (DownloadTaskInfoListRes.BusinessRes.Data) startTv.getTag();
                        if(currentStart.sort > tower.sort){
                            ToastUtil.showToastText("终止不能大于起始");
                            return;
                        }else{
                            tv.setText(tower.towerName.substring(tower.towerName.lastIndexOf("-") + 1));
                            tv.setTag(tower);
                            towerPop.dismiss();
                        }
                    }
                    // After a valid choice, the list is re-filtered with both bounds and the
                    // select-all state is cleared.
                    DownloadTaskInfoListRes.BusinessRes.Data start = (DownloadTaskInfoListRes.BusinessRes.Data) startTv.getTag();
                    DownloadTaskInfoListRes.BusinessRes.Data end = (DownloadTaskInfoListRes.BusinessRes.Data) endTv.getTag();
                    List<DownloadTaskInfoListRes.BusinessRes.Data> items = lookForData(start.sort,end.sort);
                    check.setChecked(false);
                    chooseTv.setSelected(false);

                    List<DownloadTaskInfoListRes.BusinessRes.Data> selectDatas = new ArrayList<>();
                    // Deselects every status "10" row across allList, including rows outside the
                    // new range, so no hidden row stays selected.
                    for (DownloadTaskInfoListRes.BusinessRes.Data data : allList) {
                        if(TextUtils.equals(data.status,"10")){
                            data.isSelect = false;
                        }
                    }
                    // An empty selection list goes to the adapter together with the new rows.
                    mAdapter.selectAllrestoreData(items,selectDatas);
                }
            });
            // The picker is anchored to the activity's decor view at the right edge.
            towerPop.showAtLocation(getActivity().getWindow().getDecorView(),Gravity.RIGHT,0,0);
        }
    }

    /**
     * Returns the towers in allList whose sort lies in [start, end], both ends included, in
     * allList order. For start 3 and end 5 with sorts 1 to 6, it returns 3, 4 and 5. When the
     * selected tab's text is "全部", every status passes; otherwise only status "10" does.
     */
    private List<DownloadTaskInfoListRes.BusinessRes.Data> lookForData(int start,int end){
        TextView tv = (TextView) lastSelectV;
        List<DownloadTaskInfoListRes.BusinessRes.Data> items = new ArrayList();
        // The tab is recognised by its displayed text, so changing that label in the layout
        // changes which branch runs.
        if(TextUtils.equals("全部",tv.getText())){
            //如果选择的是全部
            for (DownloadTaskInfoListRes.BusinessRes.Data data : allList) {
                if(data.sort >= start && data.sort <= end){
                    items.add(data);
                }
            }
        }else{
            for (DownloadTaskInfoListRes.BusinessRes.Data data : allList) {
                if(TextUtils.equals(data.status,"10")){
                    if(data.sort >= start && data.sort <= end){
                        items.add(data);
                    }
                }
            }
        }
        return items;
    }

    /**
     * 领取杆塔分组
     */
    private void receivedLightTasks(){
        ((BaseActivity) getActivity()).showLoad("领取中...", Color.parseColor("#55778899"));

        // Sends the selected tower ids for taskId and needs mSelectDatas to be non-null. The
        // loading dialog shown above is stopped by handleData on the UI thread.
        ReceivedLightTasksReq req = new ReceivedLightTasksReq();
        req.systemCode = "SGUAV";
        ReceivedLightTasksReq.SysParamDatas datas = new ReceivedLightTasksReq.SysParamDatas();
        datas.apiUrl = "api/task/receiveAndDownloadTaskTowers";
        datas.businessCode = "";
        ReceivedLightTasksReq.SysParamDatas.ParamData data = new ReceivedLightTasksReq.SysParamDatas.ParamData();
        data.taskId = taskId;
        StringBuffer towerId = new StringBuffer();
        for (DownloadTaskInfoListRes.BusinessRes.Data selectData : mSelectDatas) {
            // Joins the ids with commas and no trailing separator; ids A, B and C become "A,B,C".
            if(TextUtils.isEmpty(towerId)){
                towerId.append(selectData.towerId);
            }else {
                towerId.append("," + selectData.towerId);
            }
        }
        data.towerId = towerId.toString();
        datas.paramData = data;
        req.sysParams = GsonUtil.objectToStr(datas);

        // The response is not handled here; it is forwarded to the worker thread so the Realm work
        // stays off the main thread.
        HttpServiceHelper.getApi().receiveLightTasks(getCancelTag(),GsonUtil.objectToMap(req)).enqueue(new UAVCallback<ReceivedLightTasksRes>(getActivity()) {
            @Override
            public void finishResult(ReceivedLightTasksRes res) {
                //交给数据处理线程
                Message message = new Message();
                // what must equal CODE_HANDLE_DATA, or mCallback skips the message.
                message.what = CODE_HANDLE_DATA;
                message.obj = res;
                mHandle.sendMessage(message);
            }
        });
    }

    /**
     * 拿到数据之后，进行的数据处理
     */
    private void handleData(ReceivedLightTasksRes res){
        // Runs on the worker thread. On success it refreshes the tower-type cache, carries cached
        // per-pole values into the new response, stores that response as the pending task, and
        // then reports to the UI thread. On failure no cache is touched.
        boolean isSuccess = BaseResponse.isSuccess(res);
        if(isSuccess){
            //成功，保存杆塔缓存
            boolean isNotEmpty = res.businessRes != null && res.businessRes.data != null && res.businessRes.data.data != null;
            if(isNotEmpty){
                //成功获取到当前轻量级数据
                saveTowners(res.businessRes.data.data);
                // The pole merge must happen before saveWaitExcute replaces the cached row;
                // reading the cache afterwards would return the new response instead of the
                // earlier one.
                if(res.businessRes.data.data.poles != null && !res.businessRes.data.data.poles.isEmpty()){
                    //需要进行一些处理
                    String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                    // The previous pending-task record for this user and task, if any, holds the
                    // earlier response as JSON.
                    Realm cacheRealm = Realm.getDefaultInstance();
                    WaitExcuteRealmData waitExcuteRealmData = cacheRealm.where(WaitExcuteRealmData.class).equalTo("userId", userId).equalTo("taskId", taskId).findFirst();
                    if(waitExcuteRealmData != null && !TextUtils.isEmpty(waitExcuteRealmData.getDataStr())){
                        ReceivedLightTasksRes.BusinessRes cacheTowers = GsonUtil.strToObj(waitExcuteRealmData.getDataStr(), ReceivedLightTasksRes.BusinessRes.class);
                        if(cacheTowers != null && cacheTowers.data != null && cacheTowers.data.data != null && cacheTowers.data.data.poles != null && !cacheTowers.data.data.poles.isEmpty())
                            for (ReceivedLightTasksRes.BusinessRes.Data.SubData.Poles pole : res.businessRes.data.data.poles) {
                                for (ReceivedLightTasksRes.BusinessRes.Data.SubData.Poles cachePole : cacheTowers.data.data.poles) {
                                    // Poles are matched by poleId. The first cached match copies
                                    // flightGuide, poleTypeId and poleType onto the new pole, and
                                    // new poles with no match keep the server values. The cost is
                                    // the product of the two list sizes.
                                    if(TextUtils.equals(pole.poleId,cachePole.poleId)){
                                        pole.flightGuide = cachePole.flightGuide;
                                        pole.poleTypeId  = cachePole.poleTypeId;
                                        pole.poleType    = cachePole.poleType;
                                        break;
                                    }
                                }
                            }
                   }
                    cacheRealm.close();
                }
            }else{
                //重置铁塔
                saveTowners(null);
            }

            //保存待执行任务
            saveWaitExcute(res);
        }
        // The result is shown on the UI thread because this method runs on the HandlerThread. On
        // success the list reloads from page 1, and the claim button and the stored selection are
        // cleared.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).stopLoad();
                if(isSuccess){
                    ToastUtil.showToastText("领取成功");
                    mUnclaimedRv.scrollToPosition(0);
                    mSmartRefreshLy.autoRefresh();
                    mReceivedLightTaskTv.setVisibility(View.GONE);
                    mReceivedLightTaskTv.setText(null);
                    // The claimed selection is dropped; the next selection arrives from the
                    // adapter again.
                    mSelectDatas = null;
                }else {
                    ToastUtil.showToastText(res.gmmsMsg);
                }
            }
        });
    }

    /**
     * 保存杆塔缓存
     */
    private void saveTowners(@Nullable ReceivedLightTasksRes.BusinessRes.Data.SubData towners){
        // Rebuilds the Realm tower-type rows for this user and the response's guideType from the
        // towerTypes JSON. With null or an empty towerTypes, it only clears mTownerTypes. For each
        // server type it looks for cached rows with the same typeId, first under this guideType
        // and otherwise among rows with no guideType. It keeps the cached flight guides when every
        // cached guide name still exists on the server.
        mTownerTypes.clear();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        Realm   realm = Realm.getDefaultInstance();
        if (towners != null && !TextUtils.isEmpty(towners.towerTypes)) {
            Type  type           = new TypeToken<ArrayList<TownerType>>() {}.getType();
            ArrayList<TownerType> cacheTowerTypes = GsonUtil.parseStringToList(towners.towerTypes, type);
            // An empty parsed list leaves the Realm rows untouched and mTownerTypes empty.
            if(cacheTowerTypes.isEmpty()) { realm.close(); return; }
            //未分组的缓存
            List<TownerRealmData> unGroupedData = realm.copyFromRealm(realm.where(TownerRealmData.class).equalTo("userId", userId).isNull("guideType").findAll());
            // Rows already stored for this guideType; this same result set is what the transaction
            // below deletes.
            RealmResults<TownerRealmData> results = realm.where(TownerRealmData.class).equalTo("userId",userId).equalTo("guideType",towners.guideType).findAll();
            // copyFromRealm returns unmanaged copies, so their values stay readable after results
            // is deleted.
            List<TownerRealmData> cacheTowerData = realm.copyFromRealm(results);
            //当前分组没有缓存时使用未分组的缓存
            if(cacheTowerData.isEmpty()) {
                // Ungrouped rows serve only as a fallback source of cached values; they are not
                // deleted below.
                cacheTowerData = unGroupedData;
            }
            ArrayList<TownerRealmData> townerRealmDatas = new ArrayList<>();
            for (TownerType item : cacheTowerTypes){
                // With no cache at all, or no cached row with the same typeId, each server type is
                // stored as it came, with its server flight guides serialized.
                boolean matched = false;
                if(!cacheTowerData.isEmpty()){
                    for (TownerRealmData townerRealmData : cacheTowerData) {
                        // A server type gets one new row per cached row with the same typeId; a
                        // type that no cached row matches is stored as it came below.
                        if(TextUtils.equals(townerRealmData.getTypeId(),item.typeId)){
                            //数据库缓存了这一项
                            matched = true;
                            TownerRealmData data = new TownerRealmData();
                            data.setUserId(userId);
                            data.setGuideType(towners.guideType);
                            data.setTypeName(item.typeName);
                            data.setId(item.id);
                            data.setIsActive(item.isActive);
                            data.setTypeId(item.typeId);
                            townerRealmDatas.add(data);

                            //轻量级任务 互动指引列表
                            Type  aType      = new TypeToken<ArrayList<TownerType.FlightGuide>>() {}.getType();
                            boolean isSame;
                            ArrayList<TownerType.FlightGuide> flightGuides = GsonUtil.parseStringToList(townerRealmData.getFlightGuide(),aType);
                            // isSame(cached, server) is true when every cached guide name occurs
                            // among the server guides. In that case the cached JSON is kept and
                            // also written back into item.
                            isSame = isSame(flightGuides, item.flightGuide);
                            if(isSame){
                                //取缓存里的
                                item.flightGuide = GsonUtil.parseStringToList(townerRealmData.getFlightGuide(),aType);
                                data.setFlightGuide(townerRealmData.getFlightGuide());
                            }else{
                                //取其它数据
                                data.setFlightGuide(GsonUtil.objectToStr(item.flightGuide));
                            }
                        }
                    }
                }
                if(!matched){
                    TownerRealmData data = new TownerRealmData();
                    data.setUserId(userId);
                    data.setGuideType(towners.guideType);
                    data.setTypeName(item.typeName);
                    data.setId(item.id);
                    data.setIsActive(item.isActive);

                    data.setFlightGuide(GsonUtil.objectToStr(item.flightGuide));
                    data.setTypeId(item.typeId);
                    townerRealmDatas.add(data);
                }
            }

            //重置当前铁塔类型缓存
            realm.beginTransaction();
            // The old rows of this guideType are deleted and the rebuilt rows inserted within one
            // transaction, so the group is never seen half replaced.
            results.deleteAllFromRealm();
            realm.copyToRealm(townerRealmDatas);
            realm.commitTransaction();
            // mTownerTypes takes the parsed list, whose flightGuide entries may have been replaced
            // by cached ones above.
            mTownerTypes = cacheTowerTypes;
        }
        realm.close();
    }

    /**
     * 比较集合元素是否都一样
     * @return source 的每一项在 target 中都有同名项返回true 否则false
     */
    private boolean isSame(List<TownerType.FlightGuide> source,List<TownerType.FlightGuide> target){
        // Compares by name only and in one direction. Source [a, b] against target [b, c, a] gives
        // true, source [a, d] gives false once d is not found, and an empty source always gives
        // true. Both lists must be non-null because each is iterated directly.
        boolean isSame = true;
        for (TownerType.FlightGuide flightGuide : source) {
            boolean isContain = false;
            for (TownerType.FlightGuide sourceFlightGuide : target) {
                if(TextUtils.equals(flightGuide.name,sourceFlightGuide.name)){
                    //包含一项正确数据
                    isContain = true;
                    break;
                }
            }
            isSame = isContain && isSame;
            // Stops at the first source name missing from target.
            if(!isSame) break;
        }
        return isSame;
    }

    /**
     * Worker thread created in onCreateView and quit in onDestroy.
     */
    private HandlerThread mThread;
    private Handler mHandle;// 数据处理 handle
    /**
     * Runs on mThread's looper. Returning false lets the Handler also call its own handleMessage,
     * which a plain Handler leaves empty.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == CODE_HANDLE_DATA)
            handleData((ReceivedLightTasksRes) msg.obj);
            return false;
        }
    };

    //保存待执行任务
    private void saveWaitExcute(ReceivedLightTasksRes data){
        //查询到缓存
        Realm   realm = Realm.getDefaultInstance();
        // Keeps at most one pending-task row per user and task. A response with a non-empty poles
        // list replaces the existing rows with its businessRes as JSON; any other response deletes
        // them.
        String  userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        RealmResults<WaitExcuteRealmData> result = realm.where(WaitExcuteRealmData.class).equalTo("userId",userId).equalTo("taskId",taskId).findAll();
        // Every level down to a non-empty poles list must be present for the response to be
        // stored.
        if(data.businessRes != null && data.businessRes.data != null && data.businessRes.data.data != null && data.businessRes.data.data.poles != null && !data.businessRes.data.data.poles.isEmpty()){
            //数据有效
            WaitExcuteRealmData realmData = new WaitExcuteRealmData();
            realmData.setUserId(userId);
            realmData.setTaskId(taskId);
            realmData.setDataStr(GsonUtil.objectToStr(data.businessRes));

            // The delete and the insert share one transaction, so the record is replaced in a
            // single step.
            realm.beginTransaction();
            result.deleteAllFromRealm();
            realm.copyToRealm(realmData);
            realm.commitTransaction();
            realm.close();
            return;
        }
        //数据无效，清除缓存
        realm.beginTransaction();
        result.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    @Override
    public void onDestroy() {
        if(mThread != null){
            // quitSafely lets messages that are already due still be handled, so a claim response
            // queued just before destroy is processed; messages sent later are not delivered.
            mThread.quitSafely();
            mThread = null;
        }

        super.onDestroy();
    }
}
