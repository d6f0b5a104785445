/*
 * Control panel for waypoint missions that shows the prepare, start, pause and stop buttons
 * according to the autoFlyState field. The prepare button opens the AutoFlyPrepareWindowsPT
 * window, which holds the loaded KML data that the getters expose. Start opens the pre-flight
 * check window when the state is ready, or resumes a paused mission. Pause, resume and stop go
 * through the SDK waypoint mission operator, and each completion callback may set autoFlyState and
 * calls updateButtonState. READY_TO_START is never set here, so outside code must set the public
 * autoFlyState and then call updateButtonState for the buttons to follow.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrevo.powerline.AutoFlyActivity;
import com.telrevo.powerline.AutoFlyActivity.AutoFlyState;
import com.telrevo.powerline.R;
import com.telrevo.powerline.utils.PreFlyCheckPopwindow;
import com.yanzhenjie.permission.bean.RowDataLocal;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;

import okgo.utils.HttpUtils;

public class AutoFlyControlPT extends LinearLayout {

    private View view;
    private ImageView btnAutoFlyStart;//开始
    private ImageView btnAutoFlyStop;//停止
    private ImageView btnAutoFlyPrepare; //准备
    private PreFlyCheckPopwindow preFlyCheckPopwindow; //飞行前检查
    private ImageView btnAutoFlyPause;//暂停
    /**
     * Cached on first use by getWaypointMissionOperator and reused for every later mission
     * command.
     */
    private WaypointMissionOperator instance;
    private AutoFlyPrepareWindowsPT mAutoFlyPrepareWindowsPT; //选择kml文件

    private Context mContext;

    /**
     * Public and read by the start handler at click time, so any outside change decides what the
     * next start click does.
     */
    public AutoFlyState autoFlyState;

    public AutoFlyControlPT(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.auto_fly_control_panel, this, true);
        mContext = context;
        // 初始化按钮
        btnAutoFlyStart = (ImageView) findViewById(R.id.autfly_start);
        btnAutoFlyStop = (ImageView) findViewById(R.id.autofly_stop);
        btnAutoFlyPause = (ImageView) findViewById(R.id.autofly_pause);
        btnAutoFlyPrepare = (ImageView) findViewById(R.id.autofly_prepare);
        // 初始化状态
        autoFlyState = AutoFlyState.INIT;
        // The four buttons are looked up before this call because updateButtonState sets the
        // visibility of all of them.
        updateButtonState();

        // Created once and reused for every show and for all data getters, so the loaded data
        // survives between openings.
        mAutoFlyPrepareWindowsPT = new AutoFlyPrepareWindowsPT(mContext);

        initButtons();
    }


    public int getPhotoCnt() {
        return mAutoFlyPrepareWindowsPT.getPhotoCnt();
    }

    public String getLineName() {
        return mAutoFlyPrepareWindowsPT.lineName;
    }


    public ArrayList<RowDataLocal> getKmlPlaceMarkList() {
        // A static call on AutoFlyPrepareWindowsPT, so it does not go through
        // mAutoFlyPrepareWindowsPT.
        return AutoFlyPrepareWindowsPT.getKmlPlaceMarkList();
    }

    public AutoFlyPrepareWindowsPT getAutoFlyPrepareWindowsPT() {
        return mAutoFlyPrepareWindowsPT;
    }

    public void loadData(String kmlFile) {
        mAutoFlyPrepareWindowsPT.loadData(kmlFile);
    }

    public void updateButtonState() {
        // Posted to the UI thread because the SDK completion callbacks call this; autoFlyState is
        // read when the runnable runs, not when it is posted.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (autoFlyState) {
                    // INIT has no body and falls through to STOP, so both show only the prepare
                    // button; states with no case leave visibility unchanged.
                    case INIT: {
                    }
                    case STOP: {
                        btnAutoFlyPrepare.setVisibility(VISIBLE);
                        btnAutoFlyStart.setVisibility(GONE);
                        btnAutoFlyStop.setVisibility(GONE);
                        btnAutoFlyPause.setVisibility(GONE);
                        break;
                    }
                    // Ready state keeps prepare visible alongside start, so a different route can
                    // still be chosen before starting.
                    case READY_TO_START: {
                        btnAutoFlyPrepare.setVisibility(VISIBLE);
                        btnAutoFlyStart.setVisibility(VISIBLE);
                        btnAutoFlyStop.setVisibility(GONE);
                        btnAutoFlyPause.setVisibility(GONE);
                        break;
                    }
                    case START:
                    case RESUME: {
                        btnAutoFlyPrepare.setVisibility(GONE);
                        btnAutoFlyStart.setVisibility(GONE);
                        btnAutoFlyStop.setVisibility(VISIBLE);
                        btnAutoFlyPause.setVisibility(VISIBLE);
                        break;
                    }
                    // While paused, the start button acts as resume, and stop stays available.
                    case PAUSE: {
                        btnAutoFlyPrepare.setVisibility(GONE);
                        btnAutoFlyStart.setVisibility(VISIBLE);
                        btnAutoFlyStop.setVisibility(VISIBLE);
                        btnAutoFlyPause.setVisibility(GONE);
                        break;
                    }
                }
            }
        });
    }


    /**
     * Init button click events and listeners
     */
    private void initButtons() {
        btnAutoFlyPrepare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAutoFlyPrepareWindowsPT.show();
            }
        });

        btnAutoFlyStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //起飞前准备
                if (autoFlyState == AutoFlyState.READY_TO_START) {
                    // A new pre-flight check window is built on every click rather than reused.
                    preFlyCheckPopwindow = new PreFlyCheckPopwindow(mContext);
                    preFlyCheckPopwindow.show();
                } else if (autoFlyState == AutoFlyState.PAUSE) {
                    getWaypointMissionOperator().resumeMission(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            // A failed resume leaves the mission paused, so the panel stays on
                            // the paused layout.
                            if (djiError == null) {
                                autoFlyState = AutoFlyActivity.AutoFlyState.RESUME;
                            } else {
                                autoFlyState = AutoFlyActivity.AutoFlyState.PAUSE;
                            }
                            updateButtonState();
                        }
                    });
                }
            }
        });

        btnAutoFlyPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getWaypointMissionOperator().pauseMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        // A failed pause leaves the mission running, so the state stays as it
                        // was.
                        if (djiError == null) {
                            autoFlyState = AutoFlyActivity.AutoFlyState.PAUSE;
                        }
                        updateButtonState();
                    }
                });
            }
        });


        btnAutoFlyStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getWaypointMissionOperator().stopMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        // The state becomes STOP only when stopping succeeded; the error is
                        // only logged.
                        Log.i("AutoFlyActivity", "Mission Stop: " + (djiError == null ? "Successfully" : djiError.getDescription()));
                        if (djiError == null) {
                            autoFlyState = AutoFlyState.STOP;
                        }
                        updateButtonState();
                    }
                });
            }
        });
    }


    public WaypointMissionOperator getWaypointMissionOperator() {
        // Lazily fetched from the SDK manager on first use.
        if (instance == null) {
            instance = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        }
        return instance;
    }


}
