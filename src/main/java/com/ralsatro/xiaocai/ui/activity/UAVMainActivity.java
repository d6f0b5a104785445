/*
 * Hosts three bottom tabs (home, task and map) that swap fragments in one container. Each fragment
 * is added once and later only hidden or shown, so it keeps its state across switches. mCurrentFrg
 * records the visible fragment. It is used to hide that fragment on a switch, to forward activity
 * results and to gate storage broadcasts. A receiver for storage media events is registered when
 * the screen is set up and unregistered in onDestroy. Its mount and unmount events reach the task
 * fragment only while that fragment is showing.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseFragment;
import com.ralsatro.xiaocai.ui.fragment.HomeFragment;
import com.ralsatro.xiaocai.ui.fragment.TaskFragment;

/***
 * 首页
 */
public class UAVMainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout contentLy;
    private LinearLayout homeLy;
    private LinearLayout taskLy;
    private LinearLayout mapLy;
    /**
     * The selected tab view. It starts as homeLy and is updated after each switch.
     */
    private View mLastView;

    private HomeFragment homeFragment = new HomeFragment();
    private TaskFragment taskFragment = new TaskFragment();
    /**
     * Field initializers run when the activity object is constructed, before onCreate. So all
     * three fragment instances exist before any tab is shown.
     */
    private BaseFragment taskMapFragment = getMapTaskFragment();

    /**
     * The fragment now showing. It stays null until the first showFragment call, unless it is
     * taken from the fragments restored with a saved state.
     */
    private BaseFragment mCurrentFrg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreFragments();
        }
        setContentView(R.layout.activity_uav_main);
        initView();
        initData();
    }

    private void restoreFragments()
    {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getId() != R.id.content_ly) continue;
            if (taskMapFragment != null && f.getClass() == taskMapFragment.getClass()) taskMapFragment = (BaseFragment) f;
            else if (f instanceof HomeFragment) homeFragment = (HomeFragment) f;
            else if (f instanceof TaskFragment) taskFragment = (TaskFragment) f;
            else continue;
            if (!f.isHidden()) mCurrentFrg = (BaseFragment) f;
        }
    }

    private BaseFragment getMapTaskFragment()
    {
        try
        {
            // Loads the map fragment by class name through reflection. Any exception is caught and
            // printed, and null is returned.
            Class<?> clas = Class.forName("com.telrevo.powerline.fragment.TaskMapFragment");
            return (BaseFragment)clas.newInstance();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private void initView() {
        contentLy = findViewById(R.id.content_ly);
        homeLy = findViewById(R.id.home_ly);
        taskLy = findViewById(R.id.task_ly);
        mapLy = findViewById(R.id.map_ly);

        homeLy.setOnClickListener(this);
        taskLy.setOnClickListener(this);
        mapLy.setOnClickListener(this);
    }

    private void initData() {
        mLastView = homeLy;
        mLastView.setSelected(true);
        // Showing home first sets mCurrentFrg, which the hide calls of later switches rely on.
        showFragment(homeFragment);
        startListen();
    }


    private void startListen()
    {
        // Listens for storage media changes, although the receiver acts only on mounted and
        // unmounted events.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Media broadcasts carry a file-scheme data URI. An IntentFilter without a data scheme
        // only matches intents that have no data, so without this line these events would not
        // match.
        intentFilter.addDataScheme("file");
        registerReceiver(broadcastRec, intentFilter);
    }

    private final BroadcastReceiver broadcastRec = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
            {
                // The event is only passed on while the task tab is visible. Changes that happen
                // on other tabs are not delivered later.
                if (mCurrentFrg instanceof TaskFragment)
                    taskFragment.sdFileIsExite(true);
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
            {
                if (mCurrentFrg instanceof TaskFragment)
                    taskFragment.sdFileIsExite(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == homeLy || v == taskLy || v == mapLy) {
            // Tapping the tab that is already selected does not re-run the fragment transaction.
            if (v.isSelected()) {
                return;
            }
            if (mLastView != null) {
                mLastView.setSelected(false);
            }
            v.setSelected(true);
            BaseFragment newFragment = getFragment(v);
            showFragment(newFragment);
            mLastView = v;
        }
    }

    private BaseFragment getFragment(View v) {
        if (v == homeLy) {
            return homeFragment;
        } else if (v == taskLy) {
            return taskFragment;
        } else if (v == mapLy) {
            return taskMapFragment;
        }
        return null;
    }

    private void showFragment(BaseFragment newFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first time a fragment is shown it is added to content_ly, and the previous one is
        // hidden. After that, a switch only hides and shows, so fragment views are not recreated.
        if (!newFragment.isAdded()) {
            if (mCurrentFrg != null) {
                ft.hide(mCurrentFrg);
            }
            ft.add(R.id.content_ly, newFragment).commit();
        } else {
            ft.hide(mCurrentFrg).show(newFragment).commit();
        }
        mCurrentFrg = newFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come to the activity and are passed to the visible fragment, so a fragment that
        // started a request must still be visible when the result arrives.
        mCurrentFrg.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registerReceiver call in startListen, so the receiver does not outlive
        // the activity.
        unregisterReceiver(broadcastRec);
        super.onDestroy();
    }

}
