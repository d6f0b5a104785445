/*
 * Shows a control panel for a waypoint flight with four image buttons (prepare, start, pause,
 * stop) and makes visible only those that fit the current autoFlyState. Prepare opens an
 * AutoFlyPreparePopwindow, which also supplies the photo count, line name, placemarks and KML
 * loading that the getters pass through. Start opens a pre-flight check popup when the state is
 * READY_TO_START, or resumes the mission when it is paused; pause and stop call the SDK's waypoint
 * mission operator. Each SDK callback may write a new autoFlyState and then calls updateButtonState,
 * which applies the visibility changes inside HttpUtils.runOnUiThread. Because autoFlyState is
 * public, outside code may set it, but it must then call updateButtonState for the buttons to
 * follow.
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
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.KmlPlaceMark;
import com.telrevo.powerline.utils.AutoFlyPreparePopwindow;
import com.telrevo.powerline.utils.PreFlyCheckPopwindow;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.List;

import okgo.utils.HttpUtils;

public class AutoFlyControlWidget extends LinearLayout  {

    private Context mContext;
    private View view;
    private ImageView btnAutoFlyStart;
    private ImageView btnAutoFlyStop;
    private ImageView btnAutoFlyPause;
    private ImageView btnAutoFlyPrepare;
    /**
     * Cached waypoint mission operator, filled lazily by getWaypointMissionOperator; it stays null
     * until a pause, resume or stop first needs it.
     */
    private WaypointMissionOperator instance;

    private PreFlyCheckPopwindow preFlyCheckPopwindow;
    /**
     * Drives which buttons are shown. Assigning it alone changes no view, so every writer must
     * call updateButtonState afterwards.
     */
    public AutoFlyActivity.AutoFlyState autoFlyState;

    private AutoFlyPreparePopwindow autoFlyPreparePopwindow;

    public AutoFlyControlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.auto_fly_control_panel, this, true);
        mContext = context;

        btnAutoFlyStart =(ImageView) findViewById(R.id.autfly_start);
        btnAutoFlyStop = (ImageView) findViewById(R.id.autofly_stop);
        btnAutoFlyPause =(ImageView) findViewById(R.id.autofly_pause);
        btnAutoFlyPrepare =(ImageView) findViewById(R.id.autofly_prepare);

        // Starting in INIT means only the prepare button shows until something moves the state to
        // READY_TO_START.
        autoFlyState = AutoFlyActivity.AutoFlyState.INIT;
        updateButtonState();

        // Built once and reused for every prepare click; the instance getters below read from this
        // same popup.
        autoFlyPreparePopwindow = new AutoFlyPreparePopwindow(mContext);
        initButtons();
    }


    public int getPhotoCnt(){
        return autoFlyPreparePopwindow.getPhotoCnt();
    }

    public String getLineName(){
        return autoFlyPreparePopwindow.lineName;
    }

    /**
     * Unlike the other getters, this calls a static method on AutoFlyPreparePopwindow rather than
     * going through this widget's instance.
     */
    public List<KmlPlaceMark> getKmlPlaceMarkList(){
        return AutoFlyPreparePopwindow.getKmlPlaceMarkList();
    }

    public void loadKml(String path){
        autoFlyPreparePopwindow.loadKml(path);
    }


    /**
     * INIT and STOP show prepare only, READY_TO_START adds start, START and RESUME show stop and
     * pause, and PAUSE shows start (acting as resume) and stop. Any other state leaves visibility
     * unchanged.
     */
    public void updateButtonState(){

        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (autoFlyState){
                    case INIT:
                    case STOP:
                        btnAutoFlyPrepare.setVisibility(View.VISIBLE);
                        btnAutoFlyStart.setVisibility(View.GONE);
                        btnAutoFlyStop.setVisibility(View.GONE);
                        btnAutoFlyPause.setVisibility(View.GONE);
                        break;
                    case READY_TO_START:
                        btnAutoFlyPrepare.setVisibility(View.VISIBLE);
                        btnAutoFlyStart.setVisibility(View.VISIBLE);
                        btnAutoFlyStop.setVisibility(View.GONE);
                        btnAutoFlyPause.setVisibility(View.GONE);
                        break;
                    case START:
                    case RESUME:
                        btnAutoFlyPrepare.setVisibility(View.GONE);
                        btnAutoFlyStart.setVisibility(View.GONE);
                        btnAutoFlyStop.setVisibility(View.VISIBLE);
                        btnAutoFlyPause.setVisibility(View.VISIBLE);
                        break;
                    case PAUSE:
                        btnAutoFlyPrepare.setVisibility(View.GONE);
                        btnAutoFlyStart.setVisibility(View.VISIBLE);
                        btnAutoFlyStop.setVisibility(View.VISIBLE);
                        btnAutoFlyPause.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initButtons() {
        btnAutoFlyPrepare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                autoFlyPreparePopwindow.show();
            }
        });

        btnAutoFlyStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // In READY_TO_START this click only opens a fresh pre-flight check popup, and the
                // mission is not started here. In PAUSE it resumes the mission; in any other state
                // the click does nothing.
                if (autoFlyState == AutoFlyActivity.AutoFlyState.READY_TO_START) {

                    preFlyCheckPopwindow = new PreFlyCheckPopwindow(mContext);
                    preFlyCheckPopwindow.show();
                }else if(autoFlyState == AutoFlyActivity.AutoFlyState.PAUSE){
                    getWaypointMissionOperator()
                            .resumeMission(new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    // A failed resume leaves the mission paused, so the panel
                                    // stays on the paused layout instead of falling back to
                                    // showing prepare only.
                                    if (error == null) {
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
            public void onClick(View view) {
                getWaypointMissionOperator()
                        .pauseMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError error) {
                        // The same rule applies to pause: on an error the state stays START
                        // or RESUME rather than becoming STOP.
                        if(error == null) {
                            autoFlyState = AutoFlyActivity.AutoFlyState.PAUSE;
                        }else{
                            Log.i("AutoFlyActivity", "Mission Pause: " + error.getDescription());
                        }
                        updateButtonState();
                    }
                });
            }
        });

        btnAutoFlyStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getWaypointMissionOperator()
                        .stopMission(new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError error) {
                                // The error text is only logged; STOP is set only when the SDK
                                // reported no error.
                                Log.i("AutoFlyActivity", "Mission Stop: " + (error == null ? "Successfully" : error.getDescription()));
                                if (error == null) {
                                    autoFlyState = AutoFlyActivity.AutoFlyState.STOP;
                                }
                                updateButtonState();
                            }
                        });
            }
        });
    }

    public WaypointMissionOperator getWaypointMissionOperator() {
        // Fetched from DJISDKManager on first use and cached, so every later call returns this
        // same operator.
        if (instance == null) {
            instance = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        }
        return instance;
    }

}
