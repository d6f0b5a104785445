/*
 * Task screen with four tabs: unclaimed, waiting to execute, waiting to report, and reported. Each
 * tab is a fragment held in a field and given the task id from the intent. The tab TextViews use
 * their selected state to mark the current tab, and mLastView tracks that tab. showFragment adds
 * each fragment the first time it is shown and later only hides or shows it, so mCurrentFrg always
 * names the fragment on screen. The guide button opens GuideActivity for a result, which is passed
 * on to the waiting-to-execute fragment.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.bean.LightTaskData;
import com.ralsatro.xiaocai.ui.fragment.AlreadyReportFragment;
import com.ralsatro.xiaocai.ui.fragment.UnclaimedFragment;
import com.ralsatro.xiaocai.ui.fragment.WaiteExecuteFragment;
import com.ralsatro.xiaocai.ui.fragment.WaiteReportFragment;

public class LightListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the LightTaskData extra. It is required, because initData reads its fields without a
     * null check.
     */
    public static final String TASK_DATA = "light_data";

    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mUnclaimedTv;//未领取
    private TextView mWaiteExecuteTv;//待执行
    private TextView mWaiteReportTv;//待上报
    private TextView mAlreadyReportTv;//已上报
    /**
     * Tab view that is currently selected; it is deselected when another tab is chosen.
     */
    private View mLastView;
    private UnclaimedFragment mUnclaimedFrag = new UnclaimedFragment();
    private WaiteExecuteFragment mWaiteExecuteFrag  = new WaiteExecuteFragment();
    private WaiteReportFragment mWaiteReportFra  = new WaiteReportFragment();
    private AlreadyReportFragment mAlreadyReportFrag  = new AlreadyReportFragment();
    /**
     * Fragment currently shown; showFragment hides it before showing the next one.
     */
    private BaseFragment mCurrentFrg;

    private Button guideBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, super.onCreate restores the old fragments into the container, while
        // the fields above hold new instances. Removing the restored ones keeps them from stacking
        // under the new ones.
        if (savedInstanceState != null) {
            FragmentTransaction restoredFt = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.light_content_ly) {
                    restoredFt.remove(f);
                }
            }
            restoredFt.commit();
        }
        setContentView(R.layout.activity_light_list);
        initView();
        initData();
    }

    /**
     * 获取views
     */
    private void initView(){
        mBackIv = findViewById(R.id.back_iv);
        mTitleTv = findViewById(R.id.title_tv);
        mUnclaimedTv = findViewById(R.id.unclaimed_tv);
        mWaiteExecuteTv = findViewById(R.id.waite_execute_tv);
        mWaiteReportTv = findViewById(R.id.waite_report_tv);
        mAlreadyReportTv = findViewById(R.id.already_report_tv);
        mBackIv.setOnClickListener(this);
        mUnclaimedTv.setOnClickListener(this);
        mWaiteExecuteTv.setOnClickListener(this);
        mWaiteReportTv.setOnClickListener(this);
        mAlreadyReportTv.setOnClickListener(this);

        guideBtn = findViewById(R.id.guide_btn);
        guideBtn.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取需要执行的任务
        LightTaskData data = (LightTaskData) getIntent().getSerializableExtra(TASK_DATA);
        // The task name becomes the title, and all four fragments get the task id before any of
        // them is shown.
        mTitleTv.setText(data.name);
        mUnclaimedFrag.setTaskId(data.taskId);
        mWaiteExecuteFrag.setTaskId(data.taskId);
        mWaiteReportFra.setTaskId(data.taskId);
        mAlreadyReportFrag.setTaskId(data.taskId);
        // 设置默认显示
        if(data.type == 0){
            // Task type 0 opens on the waiting-to-execute tab, and type 1 opens on the unclaimed
            // tab.
            mLastView = mWaiteExecuteTv;
            showFragment(mWaiteExecuteFrag);
        } else if(data.type == 1){
            mLastView = mUnclaimedTv;
            showFragment(mUnclaimedFrag);
        }
        // Requires type 0 or 1, since any other value leaves mLastView null at this point.
        mLastView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_iv){
            finish();
        } else if(v.getId() == R.id.unclaimed_tv
                || v.getId() == R.id.waite_execute_tv
                || v.getId() == R.id.waite_report_tv
                || v.getId() == R.id.already_report_tv ){
            // Tapping the tab that is already selected returns early, so no fragment transaction
            // runs.
            if(v.isSelected()){
                return;
            }
            if(mLastView != null){
                mLastView.setSelected(false);
            }
            v.setSelected(true);
            // getFragment returns null only for ids outside the four tabs, and this branch allows
            // only those four.
            showFragment(getFragment(v));
            mLastView = v;
        } else if (v.getId() == R.id.guide_btn) {
            // Request code 1001; the result comes back through onActivityResult below.
            startActivityForResult(new Intent(this, GuideActivity.class), 1001);
        }
    }

    /**
     * 设置显示界面
     * @param frg
     */
    private void showFragment(BaseFragment frg){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment can be added only by an earlier call to this method, and that call set
        // mCurrentFrg, so it is non-null here.
        if(frg.isAdded()){
            ft.hide(mCurrentFrg).show(frg).commit();
        } else {
            if(mCurrentFrg != null){
                ft.hide(mCurrentFrg);
            }
            // On first display the fragment is added to light_content_ly. The previous one is
            // hidden rather than removed, so each tab keeps its view state.
            ft.add(R.id.light_content_ly,frg).commit();
        }
        mCurrentFrg = frg;
    }

    /**
     * 根据id设置相应的fragment
     * @param v
     * @return
     */
    private BaseFragment getFragment(View v){
        if(v.getId() == R.id.unclaimed_tv){
            return mUnclaimedFrag;
        } else if(v.getId() == R.id.waite_execute_tv){
            return mWaiteExecuteFrag;
        } else if(v.getId() == R.id.waite_report_tv){
            return mWaiteReportFra;
        } else if(v.getId() == R.id.already_report_tv){
            return mAlreadyReportFrag;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on only while the waiting-to-execute tab is visible; the other tabs
        // never receive it.
        if (mWaiteExecuteFrag.isVisible()) {
            mWaiteExecuteFrag.onActivityResult(requestCode, resultCode, data);
        }
    }
}
