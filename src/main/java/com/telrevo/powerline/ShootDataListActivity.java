/*
 * Shows stored shooting records from Realm in a four-column grid. When the intent carries a task
 * id, it lists that task's image records for the current user, tower, pole type and flight type;
 * otherwise it lists the powerline parts of the named line. Each row keeps its managed Realm
 * object, so the records the adapter marks can be deleted in one transaction after confirmation.
 * The Realm instance opened in initData is shared through mRealm and closed in onDestroy.
 */
package com.telrevo.powerline;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.adapter.ShootDataAdapter;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.bean.ShootData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.GridItemDecoration;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.powerlinePart;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ShootDataListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TASK_ID = "task_id";
    public static final String FLYTYPE = "flytype";
    public static final String POLETYPEID = "poletypeid";


    private TextView mTitleTv;
    public static final String TOWER_ID= "tower_id";
    public static final String LINE_NAME = "part_name";
    private RecyclerView mRv;
    private ShootDataAdapter mAdapter;
    private AlertDialog mDialog;
    /**
     * Opened in initData, used again for deletion, and closed once in onDestroy.
     */
    private Realm mRealm;

    private String taskId;
    private String towerId;
    private String lineName;
    private int flyType;
    private String poleTypeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoot_data_list_activity);
        initView();
        initData();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.title_view);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mRv = findViewById(R.id.rv);
        mRv.setItemAnimator(null);
        mRv.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        mRv.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(this, 10)));
    }

    private void initData() {

         Intent intent = getIntent();
         taskId = intent.getStringExtra(TASK_ID);
         towerId = intent.getStringExtra(TOWER_ID);
         lineName = intent.getStringExtra(LINE_NAME);
         poleTypeId = intent.getStringExtra(POLETYPEID);
         // Defaults to -1 when the caller passed no flight type, and the query then matches only
         // records stored with -1.
         flyType = intent.getIntExtra(FLYTYPE,-1);
         mTitleTv.setText(lineName);
        Realm realm = Realm.getDefaultInstance();
        mRealm = realm;
        String userID= XiaoCaiApp. getInstance().getXiaoCaiData().getUserId();


        ArrayList<ShootData> shootDataList = new ArrayList<>();
        // In the task branch, only records with status 0 and a non-null imgName are listed, newest
        // createTime first.
        if(!TextUtils.isEmpty(taskId)){
            RealmResults<RealmParamData> realmResults = realm.where(RealmParamData.class).equalTo("taskId",taskId).equalTo("userId",userID).equalTo("towerId",towerId).equalTo("status",0).equalTo("poleTypeId",poleTypeId)
                    .equalTo("flyType",flyType).isNotNull("imgName").sort("createTime", Sort.DESCENDING).findAll();

            // The unmanaged copies supply the display fields, while obj keeps the managed result
            // at the same index, since copyFromRealm keeps the order. Only a managed object can be
            // passed to deleteFromRealm.
            List<RealmParamData> realmParamDataList = realm.copyFromRealm(realmResults);

            for (int i = 0; i < realmParamDataList.size(); i++) {

               RealmParamData realmParamData = realmParamDataList.get(i);

                ShootData shootData = new ShootData();
                shootData.name = realmParamData.towerPointName;
                shootData.time = realmParamData.createTime;
                shootData.obj = realmResults.get(i);
                shootDataList.add(shootData);
            }

        }else{

            // Without a task id, records are matched by line name alone, newest dateCreated first.
            RealmResults<powerlinePart> realmResults = realm.where(powerlinePart.class).equalTo("lineName",lineName).sort("dateCreated", Sort.DESCENDING).findAll();

            List<powerlinePart> realmPowerlinePartDataList =
                    realm.copyFromRealm(realmResults);

            for (int i = 0; i < realmPowerlinePartDataList.size(); i++) {

                powerlinePart powerlinePart = realmPowerlinePartDataList.get(i);
                ShootData shootData = new ShootData();
                shootData.name = powerlinePart.getPartName();
                shootData.time = powerlinePart.getDateCreated();
                shootData.obj = realmResults.get(i);
                shootDataList.add(shootData);
            }
        }

        mAdapter = new ShootDataAdapter(shootDataList);
        mRv.setAdapter(mAdapter);

    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back_btn) {
            finish();
        }else if(v.getId()==R.id.delete_btn) {
            // The confirmation dialog opens only when the adapter has a selection; otherwise a
            // toast asks the user to choose something.
            if (mAdapter.getDeleteDatas().isEmpty()) {
                ToastUtil.showToastText("请选择你要删除的内容");
            }else{
                photoDeleteDialog();
            }
        } else if (v.getId() == R.id.cancel_tv) {//取消
            mDialog.dismiss();
        } else if (v.getId() == R.id.sure_tv) {//确定
            //关闭dialog
            mDialog.dismiss();
            ArrayList<ShootData> deleteDatas = mAdapter.getDeleteDatas();
            Realm realm = mRealm;
            // All selected records are removed in one transaction. If a delete throws, commit is
            // never reached and the finally block cancels the transaction, so the Realm is not
            // left mid-write and the adapter list stays unchanged.
            realm.beginTransaction();
            try {
                for (ShootData deleteData : deleteDatas) {
                    deleteData.obj.deleteFromRealm();
                }
                realm.commitTransaction();
            } finally {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
            }
            // Removes the same rows from the adapter, which is reached only after the commit
            // succeeds.
            mAdapter.deleteDatas();
        }

    }

    //弹出自定义视图
    private void photoDeleteDialog() {
        // The dialog and its two button listeners are created once, on first use, and reused
        // afterwards.
        if (mDialog == null) {
            //创建自定义dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //自定义布局
            LayoutInflater inflater = LayoutInflater.from(this);
            View rootView = inflater.inflate(R.layout.dialog_shoot_data_delete, null, false);
            builder.setView(rootView);
            //创建dialog
            mDialog = builder.create();
            rootView.findViewById(R.id.cancel_tv).setOnClickListener(this);
            rootView.findViewById(R.id.sure_tv).setOnClickListener(this);
        }

        mDialog.show();
        // The window size is applied after show(): a fixed width from DensityUtil.dip2px(this,
        // 250) and a height that wraps the content.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the getDefaultInstance call in initData; setting the field to null prevents a
        // second close.
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }


}
