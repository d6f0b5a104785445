/*
 * Lists saved point cloud records as cards in a two-column grid, one card per id, and opens
 * PointCloudActivity to view a group or create a new one. Each pull-to-refresh posts
 * CODE_LOAD_DATA to a background HandlerThread. There loadData reads and groups the Realm records
 * and hands a new adapter to the UI thread. Opening a group passes its records through
 * PointCloudActivity's static field, and returning from that screen always triggers another
 * refresh.
 */
package com.telrevo.powerline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.Listener.OnPointCloudListListener;
import com.telrevo.powerline.adapter.PointCloudListAdapter;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.utils.DensityUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.bean.PointCloudData;
import com.ralsatro.xiaocai.weight.GridItemDecoration;
import com.yanzhenjie.permission.bean.PointCloudRealData;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointCloudListActivity extends BaseActivity implements OnRefreshListener
        , OnPointCloudListListener, View.OnClickListener {
    private TextView titleTv;
    private TextView backTv;
    private TextView addTv;
    private SmartRefreshLayout pointCloudSmartRefreshLy;
    private RecyclerView pointCloudRv;

    /**
     * Message code for a load request, also reused as the request code when starting
     * PointCloudActivity.
     */
    private static final int CODE_LOAD_DATA = 1000;

    private HandlerThread handlerThread;
    private PointCloudListAdapter adapter;

    /**
     * Runs on handlerThread's looper, so loadData reads Realm off the main thread. Returning false
     * lets the Handler also run its own handleMessage, which adds nothing for a plain Handler.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (CODE_LOAD_DATA == msg.what) {
                loadData();
            }
            return false;
        }

    };
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_cloud_list);
        initView();
    }

    private void initView() {
        titleTv = findViewById(R.id.title_tv);
        backTv = findViewById(R.id.back_tv);
        backTv.setOnClickListener(this);
        addTv = findViewById(R.id.add_tv);
        addTv.setOnClickListener(this);
        pointCloudSmartRefreshLy = findViewById(R.id.point_cloud_smart_refresh_ly);
        pointCloudRv = findViewById(R.id.point_cloud_rv);
        pointCloudRv.setLayoutManager(new GridLayoutManager(this, 2));
        int margin = DensityUtil.dip2px(this, 10.0f);
        pointCloudRv.addItemDecoration(new GridItemDecoration(margin));
        pointCloudSmartRefreshLy.setRefreshHeader(new ClassicsHeader(this));
        pointCloudSmartRefreshLy.setOnRefreshListener(this);
        // The handler is bound to the background looper, so it is created after start();
        // autoRefresh then triggers onRefresh for the first load.
        handlerThread = new HandlerThread("abc");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
        pointCloudSmartRefreshLy.autoRefresh();
    }

    /***
     * 刷新
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        handler.sendEmptyMessage(CODE_LOAD_DATA);

    }

    /***
     * 加载数据
     */
    private void  loadData() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<PointCloudRealData> query = realm.where(PointCloudRealData.class);
        // copyFromRealm detaches the results from this thread's Realm instance, so they can be
        // kept in the adapter and used on the UI thread.
        List<PointCloudRealData> pointCloudRealData = realm.copyFromRealm(query.findAll());
        realm.close();
        // Groups records by id. Records with ids 5, 5, 7 become two cards, and the card for id 5
        // holds two records. Name and time come from the first record met for each id. Card order
        // follows HashMap iteration, not id or time.
        Map<String, PointCloudData> map = new HashMap<>();
        for (PointCloudRealData data : pointCloudRealData) {
            if (!map.containsKey(data.getId())) {
                PointCloudData pointCloudData = new PointCloudData();
                pointCloudData.name = data.getName();
                pointCloudData.time = data.getTime();
                pointCloudData.id = data.getId();
                pointCloudData.datas = new ArrayList<>();
                pointCloudData.datas.add(data);
                map.put(data.getId(), pointCloudData);

            } else {
                map.get(data.getId()).datas.add(data);
            }
        }
        List<PointCloudData> pointCloudDataList = new ArrayList<>(map.values());
        adapter = new PointCloudListAdapter(pointCloudDataList);
        // Clearing the map leaves the list intact, since the list already holds its own references
        // to the group objects.
        map.clear();
        // The adapter is built on the background thread but attached, with its listener, on the UI
        // thread, where the refresh indicator is also stopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setOnPointCloudListListener(PointCloudListActivity.this);
                pointCloudSmartRefreshLy.finishRefresh();
                pointCloudRv.setAdapter(adapter);
            }

        });
    }

    @Override
    public void onItemClick(int position) {
        // Hands the group's records over through a static field before starting the screen;
        // PointCloudActivity resets that field when it is destroyed.
        PointCloudActivity.pointCloudRealDatas = adapter.getData(position).datas;
        Intent toPointCloudSet = new Intent(this, PointCloudActivity.class);
        startActivityForResult(toPointCloudSet, CODE_LOAD_DATA);
    }

    @Override
    public void onItemDeleteClick(int position) {
        PointCloudData pointCloudData = adapter.getData(position);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<PointCloudRealData> query = realm.where(PointCloudRealData.class);
        // Deletes every record sharing the card's id, which is the whole group, in one transaction
        // on the calling thread, then removes the card without reloading.
        RealmResults<PointCloudRealData> groupRecords = query.equalTo("id", pointCloudData.id).findAll();
        realm.beginTransaction();
        groupRecords.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
        adapter.deleteData(position);
    }

    @Override
    public void onClick(View v) {
        if (v == backTv) {
            finish();
        } else if (v == addTv) {
            Intent toPointCloudSet = new Intent(this, PointCloudActivity.class);
            startActivityForResult(toPointCloudSet, CODE_LOAD_DATA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from PointCloudActivity reloads the list, whatever the request or result
        // code, so the cards match what is stored.
        super.onActivityResult(requestCode, resultCode, data);
        pointCloudSmartRefreshLy.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
    }
}
