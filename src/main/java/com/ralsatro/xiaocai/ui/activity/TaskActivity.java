/*
 * Main task screen with four tabs that switch between fragments in one container, plus a logout
 * confirmation dialog. The four fragments are created together with the activity and added to the
 * container on first selection; after that, switching only hides the current fragment and shows
 * the chosen one, so each fragment keeps its state. mLastView and mCurrentFrg track the selected
 * tab and the visible fragment and change together in onClick. Confirming logout clears the app's
 * stored data, opens the login screen and finishes this activity.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.ui.fragment.DownloadTaskFragment;
import com.ralsatro.xiaocai.ui.fragment.FreeInspectFragment;
import com.ralsatro.xiaocai.ui.fragment.MyTaskFragment;
import com.ralsatro.xiaocai.ui.fragment.TaskProgressFragment;
import com.ralsatro.xiaocai.utils.DensityUtil;

public class TaskActivity extends BaseActivity implements View.OnClickListener {

    private TextView mUserNameTv;

    private TextView mMyTaskTv;
    private TextView mDownloadTaskTv;
    private TextView mFreeInspectTv;
    private TextView mTaskProgressTv;
    /**
     * Each fragment is created once per activity instance and reused across tab switches.
     */
    private MyTaskFragment mMyTaskFrg = new MyTaskFragment();
    private DownloadTaskFragment mDownloadTaskFrg = new DownloadTaskFragment();
    private FreeInspectFragment mFreeInspectFrg = new FreeInspectFragment();
    private TaskProgressFragment mTaskProgressFrg = new TaskProgressFragment();
    /**
     * Tab view that is currently marked selected; it is unselected when another tab is chosen.
     */
    private View mLastView;

    /**
     * Fragment currently shown; null until the first showFragment call.
     */
    private BaseFragment mCurrentFrg;

    private AlertDialog mDialog;
    private TextView mCancelTv;
    private TextView mSureTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        if (savedInstanceState != null) {
            // Fragments restored by the system are dropped; this instance adds its own.
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.task_content_ly) restored.remove(f);
            }
            restored.commitNow();
        }
        initView();
        initData();
    }

    private void initView() {
        mMyTaskTv = findViewById(R.id.my_task_tv);
        mDownloadTaskTv = findViewById(R.id.download_task_tv);
        mFreeInspectTv = findViewById(R.id.free_inspect_tv);
        mTaskProgressTv = findViewById(R.id.task_progress_tv);
        mUserNameTv = findViewById(R.id.user_name_tv);
        mMyTaskTv.setOnClickListener(this);
        mDownloadTaskTv.setOnClickListener(this);
        mFreeInspectTv.setOnClickListener(this);
        mTaskProgressTv.setOnClickListener(this);
        findViewById(R.id.out_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut();
            }
        });
    }


    private void loginOut() {
        // The dialog and its buttons are built on first use and reused; later calls only show the
        // dialog again.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_out, null, false);
            builder.setView(view);
            mDialog = builder.create();
            mCancelTv = view.findViewById(R.id.cancel_tv);
            mSureTv = view.findViewById(R.id.sure_tv);
        }
        // Both buttons send their clicks to onClick, which handles cancel and confirm.
        mCancelTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mDialog.show();
        // The width is set after show() so the dialog's own layout does not override it; 250dp is
        // converted to pixels for the screen's density.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Removing the window background leaves only the inflated layout's own background visible.
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    private void initData() {
        mUserNameTv.setText(XiaoCaiApp.getInstance().getXiaoCaiData().getUserRealName());
        // The first tab is marked selected and recorded in mLastView, so the first tap on another
        // tab can unselect it.
        mMyTaskTv.setSelected(true);
        mLastView = mMyTaskTv;
        showFragment(mMyTaskFrg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_task_tv
                || v.getId() == R.id.download_task_tv
                || v.getId() == R.id.free_inspect_tv
                || v.getId() == R.id.task_progress_tv) {

            // Tapping the tab that is already selected does nothing, which avoids hiding and
            // reshowing the same fragment.
            if (v.isSelected()) return;
            if (mLastView != null) mLastView.setSelected(false);
            v.setSelected(true);

            showFragment(getFragment(v));

            mLastView = v;
        } else if (v.getId() == R.id.cancel_tv) {
            mDialog.dismiss();
        } else if (v.getId() == R.id.sure_tv) {
            mDialog.dismiss();
            // Stored data is cleared before the login screen starts.
            XiaoCaiApp.getInstance().clearData();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Maps a tab view's id to its fragment and returns null for any other view.
     */
    private BaseFragment getFragment(View v) {
        if (v.getId() == R.id.my_task_tv) {
            return mMyTaskFrg;
        } else if (v.getId() == R.id.download_task_tv) {
            return mDownloadTaskFrg;
        } else if (v.getId() == R.id.free_inspect_tv) {
            return mFreeInspectFrg;
        } else if (v.getId() == R.id.task_progress_tv) {
            return mTaskProgressFrg;
        }
        return null;
    }

    private void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On first display, hide the previous fragment (there is none on the very first call) and
        // add the new one to the container.
        if (!fragment.isAdded()) {
            if (mCurrentFrg != null) transaction.hide(mCurrentFrg);
            transaction.add(R.id.task_content_ly, fragment).commit();
        } else {
            // The fragment was added earlier, so mCurrentFrg is non-null here because a fragment
            // was already shown; hide it and show the chosen one.
            transaction.hide(mCurrentFrg).show(fragment).commit();
        }
        // Recorded so the next switch knows which fragment to hide.
        mCurrentFrg = fragment;
    }

}
