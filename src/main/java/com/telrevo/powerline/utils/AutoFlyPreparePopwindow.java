/*
 * Shows a popup that takes a KML route through to an uploaded DJI waypoint mission. The user picks
 * a file with pickFile, and loadKml takes a file path. readKml turns the first folder's waypoint
 * placemarks into a WaypointMission.Builder created by buildMission. uploadMission then loads and
 * uploads that mission through the cached WaypointMissionOperator. The speed bar and finish-action
 * spinner write fields that uploadMission re-applies to the builder just before building. The step
 * field and status text are shared state that every stage sets and updateUI renders on the UI
 * thread, showing the load button, the upload button or neither.
 */
package com.telrevo.powerline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amaze.filemanager.ui.activities.MainActivity;
import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.bean.KmlPlaceMark;
import com.telrevo.powerline.bean.PlaceType;

import dji.common.error.DJIError;
import dji.common.flightcontroller.RTKState;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionFlightPathMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.RTK;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJISDKManager;

import java.io.IOException;
import java.util.List;

import okgo.utils.HttpUtils;

import org.xml.sax.SAXException;

public class AutoFlyPreparePopwindow {
    private Context mContext;
    private PopupWindow popupWindow;
    private View popupView;
    private Button btnLoadKml;
    private Button btnUploadWaypoints;
    private SeekBar speedSeekBar;
    private Spinner onFinishSpinner;
    private ArrayAdapter<String> adapterOnFinishActions;

    private TextView wapPointCntText;
    private TextView autoFlySpeedText;
    private TextView photoCntText;
    private TextView statusText;

    /**
     * Indexed in step with actionsStr: spinner position n selects actions[n], so both arrays must
     * keep the same order and length.
     */
    private WaypointMissionFinishedAction[] actions = {
            WaypointMissionFinishedAction.NO_ACTION,
            WaypointMissionFinishedAction.GO_HOME,
            WaypointMissionFinishedAction.AUTO_LAND,
            WaypointMissionFinishedAction.GO_FIRST_WAYPOINT,
    };
    private static final String[] actionsStr = {"悬停", "自动返航", "原地降落", "返回航线起始点"};
    /**
     * Auto flight speed in m/s; the seek bar holds it times ten, so progress 45 means 4.5 m/s.
     */
    private float autoFlySpeed;
    private int wayPointCnt = 0;
    private int photoCnt = 0;
    private WaypointMissionHeadingMode waypointMissionHeadingMode = WaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
    private WaypointMissionFinishedAction waypointMissionFinishedAction = WaypointMissionFinishedAction.GO_HOME;
    /**
     * Static, so the builder made by the last buildMission call is the one every instance uploads;
     * it stays null until buildMission runs with a connected flight controller.
     */
    public static WaypointMission.Builder waypointMissionBuilder;

    private FlightController flightController;
    // RTK相关
    private RTK rtk;
    /**
     * Takeoff altitude reported by RTK, subtracted from every KML waypoint altitude; it stays 0
     * until the RTK callback sees a recorded takeoff altitude.
     */
    public float AttitudetoSea;
    public String lineName;
    private String status;
    /**
     * Placemarks of the last loaded folder, shared statically through getKmlPlaceMarkList; readKml
     * has already shifted their waypoint altitudes.
     */
    private static List<KmlPlaceMark> mPlaceMarkList;
    /**
     * Gate that readKml checks before each waypoint is added to the builder.
     */
    private boolean isRTKSianalReady = false;
    private RTKState.Callback rtkStateCallback;

    /**
     * Starts a fresh mission builder, replacing any earlier one and its waypoints; readKml calls
     * it before adding waypoints. When RTK is supported it also registers a callback that keeps
     * AttitudetoSea and isRTKSianalReady current.
     */
    private void buildMission() {
        flightController = BaseConnection.getFlightController();
        if (flightController != null) {
            if (flightController.isRTKSupported()) {
                rtkStateCallback = new RTKState.Callback() {
                    @Override
                    public void onUpdate(RTKState rtkState) {
                        // Only a recorded takeoff altitude marks RTK as ready; otherwise the
                        // status asks the user to wait for an RTK fix.
                        if (rtkState.isTakeoffAltitudeRecorded()){
                            AttitudetoSea = rtkState.getTakeOffAltitude();
                            isRTKSianalReady = true;
                        }else{
                            status = "路线上传失败：请等待RTK定位";
                            isRTKSianalReady = false;
                            updateUI();
                        }
                    }
                };
                flightController.getRTK().setStateCallback(rtkStateCallback);
            }
            // Without RTK support no update will arrive, so the gate opens here; with RTK it stays
            // as the callback last set it.
            isRTKSianalReady = isRTKSianalReady || !flightController.isRTKSupported();
            waypointMissionBuilder = new WaypointMission.Builder();
            // The speed set here is whatever the bar held at load time; uploadMission sets finish
            // action, heading and speed again before building.
            waypointMissionBuilder.finishedAction(waypointMissionFinishedAction)
                    .headingMode(waypointMissionHeadingMode)
                    .autoFlightSpeed(autoFlySpeed)
                    .maxFlightSpeed(15f)
                    .flightPathMode(WaypointMissionFlightPathMode.NORMAL);
        } else {
            // With no controller the builder is not replaced, so the gate is closed and readKml
            // stops before adding to null or the previous builder.
            isRTKSianalReady = false;
            status = "还未连接飞行器！";
            updateUI();
        }
    }


    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found, returning
     * null for a null context or for a chain that ends without one.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }


    /**
     * Inflates the popup layout and wires its controls; nothing appears until show() is called.
     */
    public AutoFlyPreparePopwindow(Context context) {
        mContext = context;
        popupWindow = new PopupWindow(mContext);
        popupView = LayoutInflater.from(mContext).inflate(R.layout.auto_fly_load_kml_popview, null);
        btnLoadKml = (Button) popupView.findViewById(R.id.btn_load_kml);
        btnUploadWaypoints = (Button) popupView.findViewById(R.id.btn_upload_waypoints);
        btnLoadKml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFile();
            }
        });

        btnUploadWaypoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadMission();
            }
        });



        speedSeekBar = (SeekBar) popupView.findViewById(R.id.fly_speed_seekBar);
        // Progress is in tenths of m/s, so 150 caps the bar at 15 m/s; setMin(10), which is 1 m/s,
        // exists only from API 26, so older devices can reach 0.
        speedSeekBar.setMax(150);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            speedSeekBar.setMin(10);
        }
        // autoFlySpeed is still 0 here, so the bar starts at its minimum.
        speedSeekBar.setProgress((int) autoFlySpeed * 10);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires when readKml calls setProgress, so the speed is always re-derived
                // from the integer progress; for example, 43 becomes 4.3.
                autoFlySpeed = progress / 10.0f;
                updateUI();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        onFinishSpinner = (Spinner) popupView.findViewById(R.id.on_finish_spinner);
        adapterOnFinishActions = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, actionsStr);
        adapterOnFinishActions.setDropDownViewResource(android.R.layout.simple_spinner_item);
        onFinishSpinner.setAdapter(adapterOnFinishActions);
        // Position 1 is GO_HOME, matching the field's initial value.
        onFinishSpinner.setSelection(1);
        onFinishSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                waypointMissionFinishedAction = actions[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        wapPointCntText = (TextView) popupView.findViewById(R.id.waypoint_cnt);
        autoFlySpeedText = (TextView) popupView.findViewById(R.id.fly_speed);
        photoCntText = (TextView) popupView.findViewById(R.id.photo_cnt);
        statusText = (TextView) popupView.findViewById(R.id.prepare_waypoints_status);

        popupWindow.setContentView(popupView);
        // The size is fixed in pixels and is not scaled by screen density.
        popupWindow.setWidth(1200);
        popupWindow.setHeight(800);
        // Translucent black background; with focusable and outside-touchable set, a tap outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        closeBtn = (ImageView) popupView.findViewById(R.id.auto_fly_load_kml_close_pop);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (flightController != null && flightController.isRTKSupported()) {
                    flightController.getRTK().setStateCallback(null);
                }
            }
        });
    }

    /**
     * Stage of the load-and-upload flow; updateUI maps each stage to button visibility.
     */
    enum Step {
        LOAD_KML,
        TO_UPLOAD,
        UPLOADING,
    }

    private ImageView closeBtn;

    private Step step = Step.LOAD_KML;

    public static List getKmlPlaceMarkList() {
        return mPlaceMarkList;
    }

    public int getPhotoCnt() {
        return photoCnt;
    }

    public void show() {
        // The RTK callback cleared on dismiss is set again while the popup shows.
        if (rtkStateCallback != null && flightController != null && flightController.isRTKSupported()) {
            flightController.getRTK().setStateCallback(rtkStateCallback);
        }
        popupWindow.update();
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens MainActivity for a result with request code 9999 and the backpath extra 8888; mContext
     * must be an Activity, or the cast throws ClassCastException.
     */
    public void pickFile(){
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("backpath", 8888);
        ((Activity)mContext).startActivityForResult(intent, 9999);
    }


    private WaypointMissionOperator missionOperator;

    /**
     * Fetched lazily from the SDK's mission control and cached for the later load, upload and
     * retry calls.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (missionOperator == null) {
            missionOperator = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        }
        return missionOperator;
    }

    /**
     * The upload is asynchronous and the callback reports the outcome. On failure it starts one
     * retry with no callback, so the retry's result never reaches the status text. In both cases
     * step returns to LOAD_KML.
     */
    private void uploadWayPointMission() {

        getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    Log.i("AutoFlyActivity", "Mission upload successfully!");
                    status = "路线上传成功！";
                } else {
                    Log.i("AutoFlyActivity", "Mission upload failed, error: " + djiError.getDescription() + " retrying...");
                    status = "路线上传失败：" + "uploadMission," + djiError.getDescription();
                    getWaypointMissionOperator().retryUploadMission(null);
                }
                step = Step.LOAD_KML;
                updateUI();
            }
        });
    }

    /**
     * Needs a builder from a successful readKml. It re-applies the finish action, heading mode and
     * current speed, so changes made after loading take effect. loadMission checks the mission
     * synchronously, and only then does the asynchronous upload start.
     */
    public void uploadMission() {
        waypointMissionBuilder.finishedAction(waypointMissionFinishedAction).headingMode(waypointMissionHeadingMode).autoFlightSpeed(autoFlySpeed);
        WaypointMission waypointMission = waypointMissionBuilder.build();
        DJIError djiError = getWaypointMissionOperator().loadMission(waypointMission);
        if (djiError == null) {
            status = "路线上传中...";
            step = Step.UPLOADING;
            uploadWayPointMission();
        } else {
            status = "路线上传失败：" + "loadMission," + djiError.getDescription();
            step = Step.LOAD_KML;
        }
        updateUI();
    }

    /**
     * Posted to the UI thread because SDK callbacks also call it; the Runnable reads the fields
     * when it runs, not when it is posted.
     */
    private void updateUI() {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                autoFlySpeedText.setText(String.valueOf(autoFlySpeed) + "m/s");
                wapPointCntText.setText(String.valueOf(wayPointCnt));
                photoCntText.setText(String.valueOf(photoCnt));
                statusText.setText(status);
                if (step == Step.LOAD_KML) {
                    btnLoadKml.setVisibility(View.VISIBLE);
                    btnUploadWaypoints.setVisibility(View.GONE);
                } else if (step == Step.TO_UPLOAD) {
                    btnLoadKml.setVisibility(View.GONE);
                    btnUploadWaypoints.setVisibility(View.VISIBLE);
                } else if (step == Step.UPLOADING) {
                    btnLoadKml.setVisibility(View.GONE);
                    btnUploadWaypoints.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Entry point for a chosen KML path, which is passed unchanged to readKml.
     */
    public void loadKml(String filePathName) {
        Log.i("AutoFly", "kml file name:" + filePathName);
        readKml(filePathName);
    }

    /**
     * Only the first folder is used. Counts are reset and a new builder is created before the
     * loop, so loading twice does not add to earlier waypoints. Parse errors are only printed, and
     * status and step stay as they were.
     */
    private void readKml(String fileName) {
        KMLUtil kmlUtil = new KMLUtil();
        try {
            kmlUtil.read(fileName);
            List<Waypoint> waypointList = kmlUtil.getWaypointList();
            // A missing or empty list ends the load without any status update.
            if (waypointList == null || waypointList.isEmpty()) {
                Log.i("AutoFlyActivity", "!!!!!!!!!!bad waypointList");
                return;
            }

            List<KmlFolder> kmlFolders = kmlUtil.getKmlFolderList();
            if (kmlFolders != null && kmlFolders.size() > 0) {
                KmlFolder kmlFolder = kmlFolders.get(0);
                lineName = kmlFolder.name;
                wayPointCnt = 0;
                photoCnt = 0;
                buildMission();
                mPlaceMarkList = kmlFolder.placeMarkList;
                for (KmlPlaceMark kmlPlaceMark : kmlFolder.placeMarkList) {
                    // Only WAYPOINT placemarks are counted and added; other types are skipped but
                    // remain in mPlaceMarkList.
                    if (kmlPlaceMark.type == PlaceType.WAYPOINT) {
                        wayPointCnt += 1;
                        if (kmlPlaceMark.isPhotoPoint) {
                            photoCnt += 1;
                        }
                        // 如果无RTK定位不上传kml
                        if (waypointMissionBuilder == null || !isRTKSianalReady){
                            status = "KML文件导入失败！";
                            step = Step.LOAD_KML;
                            updateUI();
                            return;
                        }
                        // Converts the KML altitude to one relative to takeoff: 150 m with a
                        // takeoff altitude of 100 m becomes 50 m. The placemark's own waypoint
                        // object is changed.
                        kmlPlaceMark.waypoint.altitude = kmlPlaceMark.waypoint.altitude-AttitudetoSea;
                        waypointMissionBuilder.addWaypoint(kmlPlaceMark.waypoint);
                        // Speeds below 0.000001 count as unset and fall back to 4.0 m/s; for
                        // example, 0 gives 4.0 and bar progress 40.
                        autoFlySpeed = kmlFolder.autoFlySpeed < 0.000001 ? 4.0f : kmlFolder.autoFlySpeed;
                        status = "KML文件导入成功！";
                        step = Step.TO_UPLOAD;
                        // Truncated to tenths: 4.37 gives progress 43, and the listener then sets
                        // autoFlySpeed to 4.3.
                        speedSeekBar.setProgress((int) (autoFlySpeed * 10));
                        updateUI();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
}
