/*
 * Shows a four-column grid of guide records read from the Realm store and opens the guide editor
 * to add or edit them. Pull-to-refresh posts a message to a private HandlerThread, which queries
 * Realm off the main thread, copies the results out and hands them to the UI thread to rebuild the
 * adapter. An edit or delete sets isUpdate, and finish then returns RESULT_OK to the caller.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.GuideAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.interfaces.OnItemGuideListen;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.weight.GridItemDecoration;
import com.yanzhenjie.permission.bean.TownerRealmData;

import io.realm.Realm;

import java.util.List;

public class GuideActivity extends BaseActivity implements OnRefreshListener, View.OnClickListener, OnItemGuideListen {
    /**
     * CODE_LOAD_DATA is the message handled on the background thread; REQUEST_EDIT_GUIDE is the
     * request code for the editor screen.
     */
    private static final int CODE_LOAD_DATA = 1000;
    private static final int REQUEST_EDIT_GUIDE = 2000;
    private TextView titleTv;
    private TextView backTv, addTv;
    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLy;
    private HandlerThread handlerThread;
    private Handler handler;
    private GuideAdapter adapter;
    /**
     * Set when a guide was edited or deleted; finish reads it to decide whether to report
     * RESULT_OK.
     */
    private boolean isUpdate;

    /**
     * Runs on handlerThread's looper, not the main thread, because handler is created from that
     * looper in initData.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_LOAD_DATA:
                    loadData();
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initData();
    }

    private void initView() {
        titleTv = findViewById(R.id.title_tv);
        backTv = findViewById(R.id.back_tv);
        backTv.setOnClickListener(this);
        addTv = findViewById(R.id.add_tv);
        addTv.setOnClickListener(this);
        smartRefreshLy = findViewById(R.id.smart_refresh_ly);
        rv = findViewById(R.id.rv);
        smartRefreshLy.setOnRefreshListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(this, 8)));
        smartRefreshLy.setRefreshHeader(new ClassicsHeader(this));
    }

    /**
     * The thread must be started before getLooper is called. autoRefresh then fires onRefresh,
     * which sends the first load message, so handler has to exist before that call.
     */
    private void initData() {
        handlerThread = new HandlerThread("handle_data");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
        smartRefreshLy.autoRefresh();
    }

    /**
     * Runs on the background thread. copyFromRealm detaches the query results into plain objects,
     * because Realm objects are bound to the thread that read them and the list is used on the UI
     * thread.
     */
    private void loadData() {
        Realm realm = Realm.getDefaultInstance();
        final List<TownerRealmData> dataList;
        try {
            dataList = realm.copyFromRealm(realm.where(TownerRealmData.class).equalTo("id", "10086abc").findAll());
        } finally {
            realm.close();
        }
        // Replacing the adapter and ending the refresh animation both touch views, so they must
        // run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new GuideAdapter(dataList);
                adapter.setOnItemClickListen(GuideActivity.this);
                rv.setAdapter(adapter);
                smartRefreshLy.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        handler.sendEmptyMessage(CODE_LOAD_DATA);
    }

    @Override
    public void onClick(View v) {
        if (v == backTv) {
            finish();
        } else if (v == addTv) {
            // A new guide uses the same editor route as editing. onItemClick differs only in
            // passing the selected record to DataHelper first.
            ARouter.getInstance().build("/inspection/guide_edit").navigation(this, REQUEST_EDIT_GUIDE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reload the grid after the editor reports a change, and remember the change so finish
            // can report it.
            if (requestCode == REQUEST_EDIT_GUIDE) {
                smartRefreshLy.autoRefresh();
                isUpdate = true;
            }
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        DataHelper.getIntance().sendGuideData(adapter.getData(position));
        ARouter.getInstance().build("/inspection/guide_edit").navigation(this, REQUEST_EDIT_GUIDE);
    }

    @Override
    public void onItemDelete() {
        isUpdate = true;
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets a load message that is already due finish before the thread's looper
        // stops.
        handlerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Only a recorded change sets RESULT_OK; otherwise the result stays at the default
        // RESULT_CANCELED.
        if (isUpdate) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
