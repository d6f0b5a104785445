/*
 * Shows a popup, three quarters of the screen wide, that lists saved shoot records in a
 * four-column grid and lets the user delete a selection of them. The constructor builds the view
 * and then loads the records from the default Realm. When taskId is non-empty the records come
 * from RealmParamData; otherwise they come from powerlinePart. Each row becomes a ShootData that
 * keeps the managed Realm object in obj, so a confirmed delete can remove it from the database.
 * After a delete, isUpdate turns true, and the caller can read it once the popup is dismissed.
 */
package com.telrevo.powerline.widgt;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.ShootDataAdapter;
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

public class ShootDataPop extends PopupWindow implements View.OnClickListener {
    private RecyclerView mRv;
    private ShootDataAdapter mAdapter;
    /**
     * Starts false and becomes true after any confirmed delete; nothing resets it.
     */
    private boolean isUpdate;

    private String taskId;
    private String towerId;
    private String lineName;
    private String poleTypeId;
    private int flyType;

    private Context context;
    private TextView mTitleTv;
    private AlertDialog mDialog;

    /**
     * initView must run before initData, because initData writes into mTitleTv and mRv.
     */
    public ShootDataPop(Context context, String taskId, String towerId, String lineName, String poleTypeId,int flyType) {
        super();
        this.context = context;
        this.taskId = taskId;
        this.towerId = towerId;
        this.lineName = lineName;
        this.poleTypeId = poleTypeId;
        this.flyType = flyType;
        View view = View.inflate(context, R.layout.pop_shoot_data, null);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        // The width is three quarters of the screen, e.g. 1080 px gives (int) 810.0 = 810 px.
        setWidth((int) (DensityUtil.getWidthInPx(context) * 3.0f / 4.0f));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The colour 0 is fully transparent, so only the inflated layout's own background is
        // drawn.
        setBackgroundDrawable(new ColorDrawable(0));
        initView(view);
        initData();
    }

    private void initView(View view) {
        mTitleTv = view.findViewById(R.id.title_view);
        view.findViewById(R.id.delete_btn).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        mRv = view.findViewById(R.id.rv);
        mRv.setItemAnimator(null);

        // The grid has four vertical columns, with a 10 dp gap supplied by the item decoration.
        mRv.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        mRv.addItemDecoration(new GridItemDecoration(DensityUtil.dip2px(context, 10)));
        mRv.setItemAnimator(null);
    }

    private void initData() {
        mTitleTv.setText(lineName);
        Realm realm = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();

        ArrayList<ShootData> datas = new ArrayList<>();

        // A non-empty taskId selects task parameter rows for the current user, tower, pole type
        // and fly type that have status 0, newest time first.
        if (!TextUtils.isEmpty(taskId)) {
            RealmResults<RealmParamData> paramDatas = realm.where(RealmParamData.class)
                    .equalTo("taskId", taskId)
                    .equalTo("userId", userId)
                    .equalTo("towerId", towerId)
                    .equalTo("status", 0)
                    .equalTo("poleTypeId",poleTypeId)
                    .equalTo("flyType",flyType)
                    .sort("time", Sort.DESCENDING)
                    .findAll();
            // The detached copies are read only for name and time. obj takes the managed result at
            // the same index, which works because both lists keep the same order.
            List<RealmParamData> detachedDatas = realm.copyFromRealm(paramDatas);
            for (int i = 0; i < detachedDatas.size(); i++) {
                RealmParamData data = detachedDatas.get(i);
                ShootData shootData = new ShootData();
                shootData.name = data.towerPointName;
                shootData.time = data.createTime;
                // obj must be a managed object, because the delete path calls deleteFromRealm on
                // it.
                shootData.obj = paramDatas.get(i);
                datas.add(shootData);
            }
        } else {
            // Without a taskId, the rows are powerline parts that have an SD_index, match lineName
            // and have fly_date equal to poleTypeId, newest photo_Date first.
            RealmResults<powerlinePart> paramDatas = realm.where(powerlinePart.class)
                    .isNotNull("SD_index")
                    .equalTo("lineName", lineName)
                    .equalTo("fly_date", poleTypeId)
                    .sort("photo_Date", Sort.DESCENDING)
                    .findAll();

            List<powerlinePart> detachedDatas = realm.copyFromRealm(paramDatas);
            for (int i = 0; i < detachedDatas.size(); i++) {
                powerlinePart data = detachedDatas.get(i);
                ShootData shootData = new ShootData();
                // Removes the line-name prefix: partName "L1-05" with lineName "L1" gives "-05". A
                // partName shorter than lineName would make substring throw.
                shootData.name = data.getPartName().substring(data.getLineName().length());
                shootData.time = data.getDateCreated();
                shootData.obj = paramDatas.get(i);
                datas.add(shootData);
            }
        }
        mAdapter = new ShootDataAdapter(datas);
        mRv.setAdapter(mAdapter);
    }

    /**
     * Serves the popup's back and delete buttons as well as the confirm dialog's buttons, since
     * photoDeleteDialog registers this same listener on them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            dismiss();
        } else if (v.getId() == R.id.delete_btn) {
            // If nothing is selected, a toast appears and no dialog opens.
            if (mAdapter.getDeleteDatas().isEmpty()) {
                ToastUtil.showToastText("请选择你要删除的内容");
                return;
            }

            photoDeleteDialog();
        } else if (v.getId() == R.id.cancel_tv) {
            mDialog.dismiss();
        } else if (v.getId() == R.id.sure_tv) {  // 删除选中图片
            mDialog.dismiss();
            ArrayList<ShootData> deleteDatas = mAdapter.getDeleteDatas();
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                for (ShootData deleteData : deleteDatas) {
                    deleteData.obj.deleteFromRealm();
                }
                realm.commitTransaction();
            } finally {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            mAdapter.deleteDatas();
            isUpdate = true;
        }
    }

    /**
     * Builds the confirm dialog once and reuses it on later calls; its cancel and sure buttons
     * lead back to onClick.
     */
    private void photoDeleteDialog() {
        if (null == mDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_shoot_data_delete, null, false);
            builder.setView(view);

            mDialog = builder.create();

            view.findViewById(R.id.cancel_tv).setOnClickListener(this);
            view.findViewById(R.id.sure_tv).setOnClickListener(this);
        }
        mDialog.show();
        // The layout is set after show(), giving the dialog a width of 250 dp with its height
        // wrapped to the content.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(context, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Reports whether at least one delete was committed during this popup's life.
     */
    public boolean isUpdate() {
        return isUpdate;
    }
}
