/*
 * Hosts three task-list child fragments inside home_content_ly, switches among them by tab, and
 * shows a panel with the total and used size of a removable storage volume. On first start,
 * initData selects the waiting-execute tab and shows its child. After that, clicks on the three
 * tabs move the selected state and swap the visible child through showFragment, which keeps
 * mCurrentFrg pointing at the shown child. Activity results and the shown-again event are passed
 * on to mCurrentFrg. The storage panel is refreshed on first start, when it is tapped, and when
 * sdFileIsExite reports that a card exists.
 */
package com.ralsatro.xiaocai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.ui.activity.GuideActivity;
import com.ralsatro.xiaocai.utils.FormatUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TaskFragment extends BaseFragment implements View.OnClickListener {

    private Button guideBtn;
    /**
     * Tab view that is currently selected; it stays null until initData first runs, so it also
     * marks whether the first start has happened.
     */
    private View mLastView;
    private TextView waiteExecuteTv;
    private TextView waiteReportTv;
    private TextView reportTv;
    private FrameLayout homeContentLy;
    private LinearLayout spaceLy;

    private ProgressBar spaceProgress;
    private TextView totalTv;
    private TextView useTv;

    /**
     * The three children are created once with this fragment and reused; showFragment adds each on
     * first use and afterwards only hides and shows them.
     */
    private AllWaiteExcuteFragment allWaiteExcuteFragment = new AllWaiteExcuteFragment();
    private AllWaiteReportFragment allWaiteReportFragment = new AllWaiteReportFragment();
    private AllReportFragement allReportFragement = new AllReportFragement();
    /**
     * Child fragment now visible in home_content_ly; null until the first showFragment call.
     */
    private BaseFragment mCurrentFrg;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes of the root are not applied.
        return View.inflate(inflater.getContext(), R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        // Children restored by the child manager are dropped, since the fields hold new instances.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment f : getChildFragmentManager().getFragments()) {
                ft.remove(f);
            }
            ft.commit();
        }
    }

    private void initView(View view) {
        guideBtn = view.findViewById(R.id.guide_btn);
        waiteExecuteTv = view.findViewById(R.id.waite_execute_tv);
        waiteReportTv = view.findViewById(R.id.waite_report_tv);
        reportTv = view.findViewById(R.id.report_tv);
        homeContentLy = view.findViewById(R.id.home_content_ly);
        waiteExecuteTv.setOnClickListener(this);
        waiteReportTv.setOnClickListener(this);
        reportTv.setOnClickListener(this);
        guideBtn.setOnClickListener(this);

        spaceLy = view.findViewById(R.id.space_ly);
        spaceProgress = view.findViewById(R.id.space_progress);
        totalTv = view.findViewById(R.id.total_tv);
        useTv = view.findViewById(R.id.use_tv);

        spaceLy.setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void initData() {
        // onStart runs on every return to the foreground; the null check limits the default tab
        // selection and the storage read to the first start, so a tab chosen later stays selected.
        if (mLastView == null) {
            waiteExecuteTv.setSelected(true);
            mLastView = waiteExecuteTv;
            showFragment(allWaiteExcuteFragment);
            handleSdData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waite_execute_tv:
            case R.id.waite_report_tv:
            case R.id.report_tv:
                // Tapping the tab that is already selected does nothing, which also keeps
                // showFragment from hiding and showing the same child.
                if (v.isSelected()) {
                    return;
                }
                if (mLastView != null) {
                    mLastView.setSelected(false);
                }
                v.setSelected(true);
                showFragment(getFragment(v));
                mLastView = v;
                break;
            case R.id.guide_btn:
                // Request code 1001; the result comes back through onActivityResult and is passed
                // to the visible child.
                startActivityForResult(new Intent(getContext(), GuideActivity.class),1001);
                break;
            case R.id.space_ly:{
                handleSdData();
                break;
            }
            default:
                break;
        }
    }

    private BaseFragment getFragment(View v) {
        int viewId = v.getId();
        if (viewId == R.id.waite_execute_tv) {
            return allWaiteExcuteFragment;
        } else if (viewId == R.id.waite_report_tv) {
            return allWaiteReportFragment;
        } else if (viewId == R.id.report_tv) {
            return allReportFragement;
        } else {
            // Only reached for views other than the three tabs, and onClick never calls this
            // method for those.
            return null;
        }
    }

    private void showFragment(BaseFragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // On a child's first use, the previous child is hidden if there is one and the new child
        // is added to the container; later uses only toggle visibility, so each child keeps its
        // state while hidden.
        if (!fragment.isAdded()) {
            if (mCurrentFrg != null) {
                ft.hide(mCurrentFrg);
            }
            ft.add(R.id.home_content_ly, fragment).commit();
        } else {
            ft.hide(mCurrentFrg).show(fragment).commit();
        }
        mCurrentFrg = fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started here go only to the visible child, not to all three.
        mCurrentFrg.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment is shown again, the visible child gets the same shown event so it can
        // react as well.
        if(!hidden){
            mCurrentFrg.onHiddenChanged(false);
        }
    }

    /**
     * Lets the caller report whether a card is present: true re-reads the sizes, and false hides
     * the panel without touching storage.
     */
    public void sdFileIsExite(boolean isExite){
        if(isExite){
            handleSdData();
        }else{
            spaceLy.setVisibility(View.GONE);
        }
    }


    private void handleSdData() {
        File sdDir = getPhysicalExternalFilePathAboveMs();
        if(sdDir!=null){
            spaceLy.setVisibility(View.VISIBLE);
            long totalSize = sdDir.getTotalSpace();
            // Used size is total minus usable space; for example, a total of 64 GB with 16 GB
            // usable gives 48 GB used.
            long useSize = totalSize - sdDir.getUsableSpace();
            String total = FormatUtil.formatSdSize(totalSize);
            totalTv.setText(total);
            String use = FormatUtil.formatSdSize(useSize);
            useTv.setText(use);
            // The percentage is computed in float before the cast: 48 of 64 gives 0.75 times 100,
            // which is 75; if the volume reports zero total and zero used, 0/0 is NaN and the int
            // cast yields 0.
            spaceProgress.setProgress((int) (1.0f *useSize/totalSize*100));
        }else {
            spaceLy.setVisibility(View.GONE);
        }
    }

    /**
     * Uses reflection on the platform's per-user environment to get the current user's external
     * storage directories, and returns the first removable one, or null when none is removable or
     * any reflective step throws.
     */
    private File getPhysicalExternalFilePathAboveMs() {
        File sdCardDir = null;
        try {
            Class userEnvironmentClass = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDirs = userEnvironmentClass.getDeclaredMethod("getExternalDirs");
            //获得方法，设置可访问
            getExternalDirs.setAccessible(true);
            Method getUserIdMethod = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            //获得方法，设置可访问
            getUserIdMethod.setAccessible(true);
            // myUserId is static, so the receiver argument passed to invoke is ignored.
            int userId = (int) getUserIdMethod.invoke(UserHandle.class);
            Constructor userEnvironmentCon = userEnvironmentClass.getDeclaredConstructor(int.class);

            Object userEnvironmentObject = userEnvironmentCon.newInstance(userId);

            File[] files = (File[]) getExternalDirs.invoke(userEnvironmentObject);
            // The first removable directory wins, and non-removable storage is skipped.
            for (int i = 0; i < files.length; i++) {
                if(Environment.isExternalStorageRemovable(files[i])) {
                    sdCardDir = files[i];
                    break;
                }
            }

        } catch (Exception e) {
        }
        return sdCardDir;
    }
}
