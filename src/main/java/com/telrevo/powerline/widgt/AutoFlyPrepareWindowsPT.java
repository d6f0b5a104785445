/*
 * Builds and shows a popup that turns a route into a DJI waypoint mission and uploads it to the
 * aircraft. The route comes either from a file whose text is parsed by Gson into RowDataLocal
 * rows, or from a list of RouteData. Loading fills WaypointabsoluteH with one Waypoint per route
 * point, each carrying rotate, gimbal-pitch and photo actions for every yaw entry, and records
 * counts, guide names and yaw data for later lookup. uploadMission then builds a mission from the
 * finish action and speed chosen in the popup, shifts each altitude by AttitudetoSea, loads it
 * into the operator and uploads it asynchronously, while Step decides which button updateUI shows.
 * The static fields expose the latest load to other classes and are overwritten by each new
 * instance or load.
 */
package com.telrevo.powerline.widgt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amaze.filemanager.ui.activities.MainActivity;
import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.RowDataLocal;

import dji.common.error.DJIError;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointAction;
import dji.common.mission.waypoint.WaypointActionType;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionFlightPathMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.RTK;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJISDKManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import okgo.utils.HttpUtils;

public class AutoFlyPrepareWindowsPT {

    /**
     * Subtracted from every waypoint altitude in uploadMission; at the default 0 the altitudes go
     * up exactly as they were read.
     */
    public float AttitudetoSea = 0;
    /**
     * Tower of the first row, set only by readData.
     */
    public static String num;
    private WaypointMissionOperator instance;
    /**
     * Rows of the most recent load, replaced wholesale by readData and loadNetRouteData; null
     * until one of them runs.
     */
    public static ArrayList<RowDataLocal> mRoueDataLocal;
    public String lineName;
    /**
     * Set only when the voltage spinner reports a selection, so it holds the V_GRADE entry last
     * reported by that listener.
     */
    public static String vot;
    private String poleTypeId;

    /**
     * Drives button visibility in updateUI: LOAD_KML shows the load button, TO_UPLOAD shows the
     * upload button, UPLOADING hides both.
     */
    enum Step {
        LOAD_KML, TO_UPLOAD, UPLOADING
    }

    /**
     * Labels for the finish-action spinner; index i must describe actions[i], because the spinner
     * position indexes that array directly.
     */
    private static final String[] actionsStr = { //
            "悬停", //
            "自动返航", //
            "原地降落", //
            "返回航线起始点",//
    };
    private static final String[] V_GRADE = { //
            "220kV",//
            "110kV", //
            "35kV", //
    };
    private Context mContext;
    private PopupWindow popupWindow;
    private View popupView;
    private Button btnUploadWaypoints;
    private Button btnLoadKml;
    private Spinner onFinishSpinner;
    private SeekBar speedSeekBar;
    private Spinner mVGradeSp;
    private TextView wapPointCntText;
    private TextView autoFlySpeedText;
    private TextView photoCntText;
    private TextView statusText;
    private ImageView closeBtn;
    private String status;
    private Step step;
    private float autoFlySpeed;
    public static WaypointMission.Builder waypointMissionBuilder;
    /**
     * Same order as actionsStr, so spinner position 1 picks GO_HOME.
     */
    private WaypointMissionFinishedAction[] actions = new WaypointMissionFinishedAction[]{//
            WaypointMissionFinishedAction.NO_ACTION, //
            WaypointMissionFinishedAction.GO_HOME, //
            WaypointMissionFinishedAction.AUTO_LAND, //
            WaypointMissionFinishedAction.GO_FIRST_WAYPOINT};//
    private int wayPointCnt = 0;
    private ArrayAdapter<String> adapterOnFinishActions;
    private FlightController flightController;
    private int photoCnt = 0;
    private FlightGuide mFilghtguide;
    private RTK rtk;
    /**
     * Default GO_HOME agrees with the spinner's initial selection of position 1, so the mission
     * matches what the spinner displays before any change.
     */
    private WaypointMissionFinishedAction waypointMissionFinishedAction = WaypointMissionFinishedAction.GO_HOME;
    private WaypointMissionHeadingMode waypointMissionHeadingMode = WaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
    public static ArrayList<String> guideName;
    /**
     * One entry per photo in route order, so getYawData(i) returns the yaw data of the i-th photo;
     * readData adds entries only when mFilghtguide has been set.
     */
    private ArrayList<RouteData.YawSubData> mRouteYaws = new ArrayList<>();
    /**
     * Set only by initDJi from whether a flight controller exists at construction time;
     * uploadMission refuses to run while it is false.
     */
    private boolean isRTKSianalReady = false;
    /**
     * Waypoints of the current load in route order, shared by the load methods and uploadMission.
     */
    public ArrayList<Waypoint> WaypointabsoluteH;

    /**
     * Inflates the popup, wires every control and starts in LOAD_KML. initDJi runs last because it
     * calls updateUI, which writes to the text views and buttons found above.
     */
    public AutoFlyPrepareWindowsPT(Context context) {
        mContext = context;
        step = Step.LOAD_KML;
        popupWindow = new PopupWindow(mContext);
        popupView = LayoutInflater.from(mContext).inflate(
                R.layout.auto_fly_load_kml_popview, null);
        mVGradeSp = popupView.findViewById(R.id.v_value_sp);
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
        // Progress is tenths of a metre per second: the maximum 150 gives 15.0 m/s, and on API 26
        // and newer setMin(10) keeps the floor at 1.0 m/s.
        speedSeekBar.setMax(150);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            speedSeekBar.setMin(10);
        }
        // autoFlySpeed is still 0 here, so the bar starts at 0, or at its minimum of 10 where
        // setMin applied.
        speedSeekBar.setProgress((int) autoFlySpeed * 10);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress 45 becomes 4.5 m/s, which buildMission reads on the next upload.
                autoFlySpeed = progress / 10f;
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
        // getView is overridden so the closed spinner draws its label in white; drop-down rows
        // keep the default look.
        adapterOnFinishActions = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, actionsStr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(Color.WHITE);
                }
                return view;
            }
        };
        adapterOnFinishActions.setDropDownViewResource(android.R.layout.simple_spinner_item);
        onFinishSpinner.setAdapter(adapterOnFinishActions);
        onFinishSpinner.setSelection(1);
        onFinishSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only stored here; it reaches the mission when buildMission next runs.
                waypointMissionFinishedAction = actions[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same white-text adapter as above, for the voltage-grade spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, V_GRADE) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(Color.WHITE);
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        mVGradeSp.setAdapter(adapter);
        mVGradeSp.setSelection(0);
        mVGradeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                vot = V_GRADE[pos];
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
        // Fixed width of 1200 pixels; height follows the content.
        popupWindow.setWidth(1200);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.setFocusable(true); // 让popwindow获取焦点
        // Together with a background drawable, touches outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        closeBtn = (ImageView) popupView.findViewById(R.id.auto_fly_load_kml_close_pop);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // guideName is static, so constructing another popup empties the list other classes may be
        // reading.
        guideName = new ArrayList<>();
        WaypointabsoluteH= new ArrayList<>();
        initDJi();
    }

    /**
     * Unwraps nested ContextWrapper base contexts until an Activity is found; returns null for
     * null input or a chain with no Activity.
     */
    public static Activity getActivity(Context context) {
        if (null == context) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Returns the shared list itself, which is null before any load.
     */
    public static ArrayList<RowDataLocal> getKmlPlaceMarkList() {
        return mRoueDataLocal;
    }


    public int getPhotoCnt() {
        return photoCnt;
    }

    public void show() {
        popupWindow.update();
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * The chosen file is not returned here; it arrives in the host Activity's result for request
     * code 9999. mContext must be an Activity, or the cast throws ClassCastException.
     */
    public void pickFile() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("backpath", 8888);
        ((Activity) mContext).startActivityForResult(intent, 9999);
    }

    /**
     * A fresh builder per upload, so waypoints from an earlier upload are not carried over; finish
     * action and speed are read at call time. The maximum speed is fixed at 15 m/s, the top of the
     * speed bar.
     */
    private void buildMission() {
        waypointMissionBuilder = new WaypointMission.Builder().finishedAction(waypointMissionFinishedAction)
                .headingMode(waypointMissionHeadingMode)
                .autoFlightSpeed(autoFlySpeed)
                .maxFlightSpeed(15f)
                .flightPathMode(WaypointMissionFlightPathMode.NORMAL);
    }


    /**
     * Fetched lazily from the SDK on first use and cached, so all calls share one operator.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (instance == null) {
            instance = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        }
        return instance;
    }


    /**
     * The callback is not known to run on the UI thread, so the dismissal is posted there. Both
     * outcomes return step to LOAD_KML; on failure it also asks the operator to retry, with no
     * callback to report how that ends.
     */
    private void uploadWayPointMission() {
        getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    Log.i("AutoFlyActivity", "Mission upload successfully!");
                    status = "路线上传成功！";
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    });

                } else {
                    Log.i("AutoFlyActivity", "Mission upload failed, error: " + djiError.getDescription() + " retrying...");
                    status = "路线上传失败：uploadMission," + djiError.getDescription();
                    getWaypointMissionOperator().retryUploadMission(null);
                }
                step = Step.LOAD_KML;
                updateUI();
            }
        });
    }

    /**
     * Readiness reflects only whether a flight controller existed when this ran; a later
     * connection does not change it.
     */
    private void initDJi() {
        flightController = BaseConnection.getFlightController();
        if (flightController != null) {
            status = "飞行器已连接";
            isRTKSianalReady = true;
            updateUI();
        } else {
            status = "请连接飞行器";
            isRTKSianalReady = false;
            updateUI();
        }
    }


    /**
     * Builds, loads and uploads the mission from WaypointabsoluteH. If nothing is ready, only the
     * status text changes and step stays as it was.
     */
    public void uploadMission() {
        if (isRTKSianalReady) {
            buildMission();

            for (int i=0;i<WaypointabsoluteH.size();i++){
                // Converts each height in place: an absoluteH of 120.5 with AttitudetoSea 30 gives
                // 90.5 before the waypoint is added.
                WaypointabsoluteH.get(i).altitude-=AttitudetoSea;
                waypointMissionBuilder.addWaypoint(WaypointabsoluteH.get(i));
            }
            WaypointMission mission= waypointMissionBuilder.build();
            // loadMission checks the mission synchronously; only when it returns no error does the
            // asynchronous upload start.
            DJIError djiError = getWaypointMissionOperator().loadMission(mission);
            if (djiError == null) {
                status = "路线上传中...";
                step = Step.UPLOADING;
                uploadWayPointMission();
            } else {
                status = "路线上传失败：loadMission," + djiError.getDescription();
                step = Step.LOAD_KML;
            }
        } else {
            status = "RTK信号未准备好！";
        }
        updateUI();
    }


    /**
     * Posts to the UI thread so it can be called from SDK callbacks and the file-reading path
     * alike; it always redraws all counters, status and button visibility from the current fields.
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
     * Entry point for a file path chosen by the user; all work happens in readData.
     */
    public void loadData(String kmlPath) {
        Log.i("AutoFly", "kml file name:" + kmlPath);
        readData(kmlPath);
    }

    /**
     * Resets state first, then reads the whole file into one string and parses it as a list of
     * RowDataLocal. Any exception, such as a missing file or an unparsable number, is only
     * printed, leaving the cleared state and the old status.
     */
    private void readData(String kmlPath) {
        try (InputStreamReader inputReader = new InputStreamReader(new FileInputStream(kmlPath))) {
            // A new random id per load, exposed through getPoleTypeId.
            poleTypeId = UUID.randomUUID().toString();
            WaypointabsoluteH.clear();
            mRouteYaws.clear();
            photoCnt=0;
            guideName.clear();
            wayPointCnt = 0;
            BufferedReader bufferReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufferReader.readLine()) != null) Result += line;
            bufferReader.close();
            inputReader.close();
            Type type = new TypeToken<ArrayList<RowDataLocal>>() {
            }.getType();
            mRoueDataLocal = GsonUtil.parseStringToList(Result, type);
            // An empty list reports failure and leaves step unchanged, so the upload button stays
            // hidden.
            if (mRoueDataLocal.size() <= 0) {
                status = "文件导入失败！";
                updateUI();
                return;
            }
            // A name given earlier through setLineName wins over the first row's line.
            if (TextUtils.isEmpty(lineName)) {
                lineName = mRoueDataLocal.get(0).line;
            }
            num = mRoueDataLocal.get(0).tower;
            wayPointCnt = mRoueDataLocal.size();
            for (RowDataLocal rowData : mRoueDataLocal) {
                Waypoint waypoint = new Waypoint();
                // Altitude is parsed from text here and adjusted only at upload time.
                waypoint.altitude = Float.parseFloat(rowData.absoluteH);
                waypoint.coordinate = new LocationCoordinate2D(
                        Double.parseDouble(String.valueOf(rowData.latitude)),   //lat
                        Double.parseDouble(String.valueOf(rowData.longitude))); //lon

                // Each yaw entry adds three actions in this order: rotate, gimbal pitch, photo. A
                // point with two entries gets six actions, raises photoCnt by 2 and appends two
                // guide names.
                if (!rowData.yawData.isEmpty()) {
                    photoCnt += rowData.yawData.size();
                    for (int i = 0; i < rowData.yawData.size(); i++) {
                        if (mFilghtguide != null) {
                            RouteData.YawSubData yawSubData = new RouteData.YawSubData();
                            yawSubData.guideListId = "00000000000000000000000000000000";
                            yawSubData.guideListName = rowData.yawData.get(i).guideListName;
                            mRouteYaws.add(yawSubData);

                        }
                        // The cast truncates, so a yaw of 45.7 becomes 45.
                        WaypointAction wrAction = new WaypointAction(WaypointActionType.ROTATE_AIRCRAFT, (int) rowData.yawData.get(i).uavYaw);
                        waypoint.waypointActions.add(wrAction);
                        WaypointAction wpAction = new WaypointAction(WaypointActionType.GIMBAL_PITCH, (int) rowData.yawData.get(i).gimbalPitch);
                        waypoint.waypointActions.add(wpAction);
                        WaypointAction spAction = new WaypointAction(WaypointActionType.START_TAKE_PHOTO, 0);
                        waypoint.waypointActions.add(spAction);
                        guideName.add(rowData.yawData.get(i).guideListName);
                    }
                }
                WaypointabsoluteH.add(waypoint);
            }
            // Every load resets the speed to 4.0 m/s, which puts the seek bar at progress 40.
            autoFlySpeed = 4.0f;
            status = "文件导入成功！";
            step = Step.TO_UPLOAD;
            speedSeekBar.setProgress((int) (autoFlySpeed * 10f));
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts RouteData into both RowDataLocal rows and waypoints, then uploads at once, so the
     * user never sees the TO_UPLOAD button. A null or empty list returns before any state changes.
     */
    public void loadNetRouteData(ArrayList<RouteData> data) {
        if (data == null || data.isEmpty()) return;
        poleTypeId = UUID.randomUUID().toString();
        WaypointabsoluteH.clear();
        mRouteYaws.clear();
        guideName.clear();
        photoCnt = 0;
        // Rebuilt from the route so getKmlPlaceMarkList reflects this load as well.
        mRoueDataLocal = new ArrayList<>();

        for (RouteData routeData : data) {
            RowDataLocal rowData = new RowDataLocal();
            rowData.absoluteH = String.valueOf(routeData.absoluteH);
            rowData.latitude = String.valueOf(routeData.latitude);
            rowData.longitude = String.valueOf(routeData.longitude);
            rowData.firstGuideName = routeData.firstGuideName;
            rowData.serialNumber = routeData.serialNumber;

            mRoueDataLocal.add(rowData);
            Waypoint waypoint = new Waypoint();
            waypoint.altitude = Float.parseFloat(routeData.absoluteH);
            waypoint.coordinate = new LocationCoordinate2D(
                    Double.parseDouble(String.valueOf(routeData.latitude)),   //lat
                    Double.parseDouble(String.valueOf(routeData.longitude))); //lon
            // Always set, even with no yaw entries, so readers of the rows get an empty list
            // rather than null.
            rowData.yawData = new ArrayList<>();
            if (routeData.getYawSubDatas() != null && !routeData.getYawSubDatas().isEmpty()) {
                photoCnt += routeData.getYawSubDatas().size();

                RouteData.YawSubData yaw = null;
                for (int i = 0; i < routeData.getYawSubDatas().size(); i++) {
                    yaw = routeData.getYawSubDatas().get(i);
                    RowDataLocal.YawDataDTO yawData = new RowDataLocal.YawDataDTO();
                    yawData.gimbalPitch = yaw.gimbalPitch;
                    yawData.guideListName = yaw.guideListName;
                    yawData.uavYaw = (int) yaw.uavYaw;
                    rowData.yawData.add(yawData);
                    // The original yaw objects are kept, so getYawData returns them rather than
                    // the converted copies.
                    mRouteYaws.add(yaw);

                    WaypointAction wrAction = new WaypointAction(WaypointActionType.ROTATE_AIRCRAFT, (int) yaw.uavYaw);
                    waypoint.waypointActions.add(wrAction);
                    WaypointAction wpAction = new WaypointAction(WaypointActionType.GIMBAL_PITCH, (int) yaw.gimbalPitch);
                    waypoint.waypointActions.add(wpAction);
                    WaypointAction spAction = new WaypointAction(WaypointActionType.START_TAKE_PHOTO, 0);
                    waypoint.waypointActions.add(spAction);
                    guideName.add(yaw.guideListName);
                }
            }
            WaypointabsoluteH.add(waypoint);
        }
        // Counted from the converted rows, one per route point.
        wayPointCnt = mRoueDataLocal.size();
        autoFlySpeed = 4.0f;
        step = Step.TO_UPLOAD;
        speedSeekBar.setProgress((int) (autoFlySpeed * 10f));
        // Runs the same checks as the upload button, including the connection check from initDJi.
        uploadMission();
    }


    /**
     * Keeps only the first guide; null or empty input leaves the previous one. readData only
     * checks whether it is set.
     */
    public void setFilghtguide(ArrayList<FlightGuide> guides) {
        if (guides != null && !guides.isEmpty()) {
            mFilghtguide = guides.get(0);
        }
    }

    /**
     * index must be non-negative; an index past the end, or an empty list, gives null.
     */
    public RouteData.YawSubData getYawData(int index) {
        if (!mRouteYaws.isEmpty() && index < mRouteYaws.size()) {
            return mRouteYaws.get(index);
        }
        return null;
    }

    /**
     * Null until a load has run.
     */
    public String getPoleTypeId() {
        return poleTypeId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * Selects the entry equal to volName. An empty or unknown name leaves the spinner alone, and a
     * selection change updates vot through the spinner listener.
     */
    public void setVolName(String volName) {
        if (TextUtils.isEmpty(volName)) return;
        for (int i = 0; i < V_GRADE.length; i++) {
            if (TextUtils.equals(V_GRADE[i], volName)) {
                mVGradeSp.setSelection(i);
                return;
            }
        }
    }
}
