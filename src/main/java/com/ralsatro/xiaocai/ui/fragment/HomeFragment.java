/*
 * Hosts the task screen: three tabs switch between child fragments held in one container, one
 * button asks to log out, and another closes the activity. The tab view last selected (mLastView)
 * and the child being shown (mCurrentFrg) are kept in step. initData selects the download tab on
 * the first start, onClick moves the selection, and showFragment adds each child once and
 * afterwards only hides and shows it. Activity results are passed on to whichever child is shown.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.ui.activity.LoginActivity;
import com.ralsatro.xiaocai.utils.DensityUtil;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView mDownloadTaskTv; //下载任务
    private TextView mFreeInspectTv; //自由巡检
    private TextView mTaskProgressTv; //进度

    private TextView mUserNameTv; //登陆人名称

    private View mLastView; //选中的任务挑选
    private AlertDialog mDialog;
    private TextView mCancelTv;
    private TextView mSureTv;

    private DownloadTaskFragment mDownloadTaskFrg;
    private FreeInspectFragment mFreeInspectFrg;
    private TaskProgressFragment mTaskProgressFrg;
    private BaseFragment mCurrentFrg;

    /**
     * The three children are created once with this fragment, so switching tabs reuses the same
     * instances and keeps their state.
     */
    public HomeFragment() {
        mDownloadTaskFrg = new DownloadTaskFragment();
        mFreeInspectFrg = new FreeInspectFragment();
        mTaskProgressFrg = new TaskProgressFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(inflater.getContext(), R.layout.fragment_task, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but initData does its work only while no tab has been chosen, so
        // returning to the screen keeps the current tab.
        initData();
    }

    private void initView(View view) {
        mDownloadTaskTv = view.findViewById(R.id.download_task_tv);
        mFreeInspectTv = view.findViewById(R.id.free_inspect_tv);
        mTaskProgressTv = view.findViewById(R.id.task_progress_tv);
        mUserNameTv = view.findViewById(R.id.user_name_tv);

        mDownloadTaskTv.setOnClickListener(this);
        mFreeInspectTv.setOnClickListener(this);
        mTaskProgressTv.setOnClickListener(this);

        view.findViewById(R.id.out_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut();
            }
        });
        view.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void loginOut() {
        // The dialog and its two buttons are built once and reused on later calls.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_out, null, false);
            builder.setView(view);
            mDialog = builder.create();
            mCancelTv = view.findViewById(R.id.cancel_tv);
            mSureTv = view.findViewById(R.id.sure_tv);
        }
        mCancelTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mDialog.show();

        // Width is set to 250 dp converted to pixels once the dialog is showing, with height
        // wrapping its content.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
    }

    private void initData() {
        // mLastView is null only before the first tab is selected, so this block runs once per
        // view: it shows the user's real name and adds the download task child.
        if (mLastView == null) {
            mUserNameTv.setText(XiaoCaiApp.getInstance().getXiaoCaiData().getUserRealName());

            mDownloadTaskTv.setSelected(true);
            mLastView = mDownloadTaskTv;
            showFragment(mDownloadTaskFrg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_task_tv
                || v.getId() == R.id.free_inspect_tv
                || v.getId() == R.id.task_progress_tv) {
            // Tapping the tab that is already selected does nothing, which also keeps showFragment
            // from hiding and showing the same child.
            if (v.isSelected()) {
                return;
            }
            if (mLastView != null) {
                mLastView.setSelected(false);
            }
            v.setSelected(true);
            BaseFragment baseFragment = getFragment(v);
            showFragment(baseFragment);
            mLastView = v;
        } else if (v.getId() == R.id.cancel_tv) {
            mDialog.dismiss();
        } else if (v.getId() == R.id.sure_tv) {
            mDialog.dismiss();
            XiaoCaiApp.getInstance().clearData();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }

    }

    private BaseFragment getFragment(View v) {
        if (v.getId() == R.id.download_task_tv) {
            return mDownloadTaskFrg;
        } else if (v.getId() == R.id.free_inspect_tv) {
            return mFreeInspectFrg;
        } else if (v.getId() == R.id.task_progress_tv) {
            return mTaskProgressFrg;
        }
        // Null for any other view; onClick only calls this for the three tab ids.
        return null;
    }

    /**
     * fragment 显示和隐藏
     */
    private void showFragment(BaseFragment fragment) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        //需要判断是否已经添加过
        if (!fragment.isAdded()) {
            if (mCurrentFrg != null) {
                transaction.hide(mCurrentFrg);
            }
            transaction.add(R.id.task_content_ly, fragment).commit();
        } else {
            // This branch relies on mCurrentFrg being set, which holds because a child can only be
            // already added after some child has been shown.
            transaction.hide(mCurrentFrg).show(fragment).commit();
        }
        mCurrentFrg = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the shown child. For example, DownloadTaskFragment reloads when
        // CreateTaskActivity returns OK while its tab is shown. Requires that initData has already
        // shown a child.
        mCurrentFrg.onActivityResult(requestCode, resultCode, data);
    }
}
