/*
 * Builds and runs a full-screen settings popup for a connected aircraft, with a column of tab
 * icons that each reveal one settings panel. The constructor first asks the flight controller and
 * remote controller for their current values, which arrive asynchronously into fields. It then
 * inflates the layout and wires every control. Each control writes its changes straight back to
 * the aircraft and updates the same fields, which act as the cache that every toggle is compared
 * against. show() reloads the custom unlock zone list before displaying, height edits are
 * debounced through one shared Runnable, and live-stream start and stop are reported to the host
 * through OnLiveStreamChangelistener.
 */
package com.telrevo.powerline.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.FlyZoneAdapter;
import com.telrevo.powerline.application.BaseApplication;
import com.telrevo.powerline.application.BaseConnection;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.DB.TinyDB;

import dji.common.error.DJIError;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.flyzone.CustomUnlockZone;
import dji.common.flightcontroller.flyzone.UnlockedZoneGroup;
import dji.common.remotecontroller.AircraftMappingStyle;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.sdkmanager.LiveStreamManager;
import dji.ux.widget.RadarWidget;

import java.util.Arrays;
import java.util.List;

import okgo.utils.HttpUtils;

/**
 * Owns one PopupWindow and the view tree inflated into it. It must be built with an Activity
 * context, because InitPopWindow casts mContext to Activity to find the radar widget in the host
 * screen, and getFlyZones casts it again to build the list adapter.
 */
public class DJISettingPopwindow {
    private Context mContext;
    private PopupWindow popupWindow;
    private View popupView;

    private ImageView close_pop;
    private TextView text_title;

    /**
     * Cache of the aircraft's connection-loss behavior. The UNKNOWN default stays in place until
     * the getter callback in initFlyController succeeds or the user picks a spinner entry.
     */
    private ConnectionFailSafeBehavior mConnectionFailSafeBehavior = ConnectionFailSafeBehavior.UNKNOWN;//失联行为：悬停 降落 返航
    /**
     * Cache of the remote controller's stick mapping. It is filled by initRemoteController and
     * used to preselect rocker_mode_edit, with UNKNOWN meaning no preselection.
     */
    private AircraftMappingStyle mappingStyle = AircraftMappingStyle.UNKNOWN;  // 遥控器摇杆模式

    /**
     * Both heights start at 0 and are overwritten by aircraft callbacks. They are also overwritten
     * by flightControl, which stores them after clamping to 500.
     */
    private int safe_return_height = 0,max_flight_height = 0; //安全返航高度 最大飞行高度
    private boolean max_flight_height_edited = false;
    /**
     * Cached assistant flags. Each checkbox handler compares the new checked state with one of
     * these, so a repeated state sends nothing to the aircraft.
     */
    boolean ActiveObstacleAvoidanceEnabled,LandingProtectionEnabled,RTHObstacleAvoidanceEnabled;
    /**
     * radarEnable mirrors the persisted "radar" preference in TinyDB. mSmartReturnToHome starts
     * true until the aircraft reports its real value.
     */
    private boolean radarEnable = true,mSmartReturnToHome=true;

    private Spinner ConnectionFailSafeBehavior_Setting;//遥控失联行为
    private Spinner rocker_mode_edit;
    private CheckBox enable_lower_visual_positioning_radio,//降落保护
            display_radar_radio,//雷达显示开关
            return_obstacle_detection_radio,//返航过程中避障感知
            open_visual_avoidance_radio,//视觉避障
            lower_power_intelligent_return_radio;

    private EditText safe_return_height_edit;
    private EditText max_flight_height_edit;

    private ImageView general_setting,//一般设置
            aircraft_setting,//飞行器设置
            perception_setting,//感知设置
            remote_control_setting,//遥控器设置
            image_transmission_setting,//图传设置
            battery_setting,//电池设置
            ptz_camera_setting,//云台相机设置
            rtk_setting;//RTK设置

    private RelativeLayout web_socket,live_streaming;
    private ProgressBar progress_tip;

    private LinearLayout general_setting_layout, aircraft_setting_layout, perception_setting_layout, remote_control_setting_layout, image_transmission_setting_layout, battery_setting_layout, ptz_camera_setting_layout, rtk_setting_layout , mFlyZoneLy;
    private RecyclerView mFlyZoneRv;
    public OnLiveStreamChangelistener onLiveStreamChangelistener;
    private RadarWidget radarWidget;
    private String playurl;
    private LiveStreamManager liveStreamManager;
    private ImageView flyZone_setting;

    /**
     * sysHander is created on the constructor's thread and schedules the debounced height write.
     * handler is never assigned here.
     */
    private Handler sysHander;
    private Handler handler;
    private RemoteController remoteController;
    private FlightController flightController;
    /**
     * Local key-value store. It holds only the radar visibility flag under the key "radar".
     */
    TinyDB tinydb;

    /**
     * The order matters. The popup must exist before InitPopWindow configures it, and the two init
     * calls run first so their asynchronous reads are already requested. The controls are still
     * seeded from whatever the fields hold at that moment, which is either a callback result that
     * has already arrived or the field's initializer.
     */
    public DJISettingPopwindow(Context context) {
        mContext = context;
        // A no-argument Handler binds to the calling thread's Looper, so the constructor must run
        // on a thread that has one, such as the main thread.
        sysHander = new Handler();
        tinydb = new TinyDB(mContext);
        popupWindow = new PopupWindow(mContext);
        initFlyController();//初始化飞控
        initRemoteController();//初始化遥控器
        InitPopWindow();
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and passing null stops the
     * notifications.
     */
    public void setOnLiveStreamChangelistener(OnLiveStreamChangelistener onLiveStreamChangelistener) {
        this.onLiveStreamChangelistener = onLiveStreamChangelistener;
    }

    //初始化遥控器
    private void initRemoteController() {
        // When no remote controller is connected, nothing is requested and mappingStyle stays
        // UNKNOWN.
        remoteController = BaseConnection.getRemoteControllerInstance();
        if (remoteController != null) {
            // The result arrives asynchronously and only updates the field. A failure is ignored,
            // which leaves the previous value in place.
            remoteController.getAircraftMappingStyle(new CommonCallbacks.CompletionCallbackWith<AircraftMappingStyle>() {
                @Override
                public void onSuccess(AircraftMappingStyle style) {
                    mappingStyle = style;
                }

                @Override
                public void onFailure(DJIError djiError) {
                }
            });
        }
    }

    //初始化飞控
    private void initFlyController() {
        // A null controller skips every read below. All the defaults then remain, and the checkbox
        // handlers later disable themselves on first touch.
        flightController = BaseConnection.getFlightController();
        if (null != flightController) {
            Log.e("flightController", "iniDji");
            // Each getter below follows the same pattern: on success, store the value in its cache
            // field; on failure, keep the field's current value. None of them touches the UI.
            flightController.getGoHomeHeightInMeters(new CommonCallbacks.CompletionCallbackWith<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    safe_return_height = integer;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            flightController.getMaxFlightHeight(new CommonCallbacks.CompletionCallbackWith<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    max_flight_height = integer;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            // The active obstacle avoidance flag is requested here and again further down. Both
            // callbacks write the same field, so whichever answer arrives last wins.
            flightController.getFlightAssistant().getActiveObstacleAvoidanceEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    ActiveObstacleAvoidanceEnabled = aBoolean;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            flightController.getFlightAssistant().getLandingProtectionEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    LandingProtectionEnabled = aBoolean;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            flightController.getFlightAssistant().getRTHObstacleAvoidanceEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    RTHObstacleAvoidanceEnabled = aBoolean;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            flightController.getSmartReturnToHomeEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    mSmartReturnToHome = aBoolean;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            // The behavior stored here is what the ConnectionFailSafeBehavior spinner uses for its
            // initial selection, if it arrives before InitPopWindow runs.
            flightController.getConnectionFailSafeBehavior(new CommonCallbacks.CompletionCallbackWith<ConnectionFailSafeBehavior>() {
                @Override
                public void onSuccess(ConnectionFailSafeBehavior connectionFailSafeBehavior) {
                    mConnectionFailSafeBehavior = connectionFailSafeBehavior;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
            flightController.getFlightAssistant().getActiveObstacleAvoidanceEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    ActiveObstacleAvoidanceEnabled = aBoolean;
                }

                @Override
                public void onFailure(DJIError djiError) {

                }

            });
        }
    }

    //显示弹框
    public void show() {
        // Reloads the unlock zones on every show, so the list reflects the aircraft's current
        // state. The list is filled asynchronously after the popup is already visible.
        getFlyZones();
        // update() applies any pending size or flag changes before showAtLocation displays the
        // popup against the END edge, at full width and height.
        popupWindow.update();
        popupWindow.showAtLocation(popupView, Gravity.END, 0, 0);
    }

    /**
     * Inflates the layout, finds every control, seeds it from the cache fields and attaches its
     * listener, then sizes and configures the PopupWindow. Tab listeners refer to layout and icon
     * fields that are assigned further down, which works only because those listeners run after
     * this method has finished.
     */
    private void InitPopWindow() {
        popupView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_setting, null);
        //禁飞区View
        mFlyZoneLy = popupView.findViewById(R.id.fly_zone_ly);
        mFlyZoneRv = popupView.findViewById( R.id.fly_zone_rv);
        progress_tip =  popupView.findViewById(R.id.progress_tip);

        // Lets the user rerun the whole load-and-sync chain in getFlyZones without closing the
        // popup.
        popupView.findViewById( R.id.refresh_data_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFlyZones();
            }
        });

        mFlyZoneRv.setLayoutManager(new LinearLayoutManager(mContext));
        // The list gets vertical dividers drawn with a plain white drawable.
        DividerItemDecoration decor = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decor.setDrawable(new ColorDrawable(Color.WHITE));
        mFlyZoneRv.addItemDecoration(decor);

        display_radar_radio = (CheckBox) popupView.findViewById(R.id.display_radar_radio);
        // The radar widget lives in the host Activity's layout, not in the popup. This line
        // therefore throws if mContext is not an Activity, or if that Activity's layout has no
        // R.id.radarWidget.
        radarWidget = (RadarWidget) ((Activity)mContext).findViewById(R.id.radarWidget);
        // The persisted preference decides both the widget's visibility now and the checkbox state
        // set later.
        radarEnable = tinydb.getBoolean("radar");
        if(radarEnable)
            radarWidget.setVisibility(View.VISIBLE);
        else
            radarWidget.setVisibility(View.GONE);
        text_title=(TextView) popupView.findViewById(R.id.text_title);
        close_pop=(ImageView) popupView.findViewById(R.id.close_pop);
        close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and isShowing checks make a second tap, or a tap while the popup is
                // hidden, do nothing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        web_socket=(RelativeLayout) popupView.findViewById(R.id.web_socket);
        web_socket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is prefilled, but the positive button never reads txtUrl. It only
                // starts the application's WebSocket service with a fixed user argument.
                final EditText txtUrl = new EditText(mContext);
                txtUrl.setText("ws://www.server.example/websocket");
                new AlertDialog.Builder(mContext).setTitle("请输入服务器地址").setView(txtUrl).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, "连接服务器...", Toast.LENGTH_LONG).show();
                        BaseApplication.getIntance().startWebSocketService("demo_user");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel both closes any existing connection and dismisses the dialog, so
                        // Cancel is also how the user disconnects.
                        BaseApplication.getIntance().getWebSocketService().closeConnect();
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        live_streaming=(RelativeLayout) popupView.findViewById(R.id.live_streaming);
        live_streaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText txtUrl = new EditText(mContext);
                new AlertDialog.Builder(mContext).setTitle("直播").setMessage("请输入直播地址").setView(txtUrl).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty address stops the flow before any stream manager lookup. The
                        // user is prompted again and the dialog closes.
                        if(TextUtils.isEmpty(txtUrl.getText())) {
                            Toast.makeText(mContext,"请输入直播地址",Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(mContext,"开始直播!",Toast.LENGTH_LONG).show();
                        playurl=txtUrl.getText().toString();
                        // The manager is fetched on every confirm rather than cached earlier,
                        // because it is only available once an aircraft is connected. A null
                        // result aborts with a toast.
                        liveStreamManager=BaseConnection.getliveStreamManager();
                        if(null==liveStreamManager) {
                            Toast.makeText(mContext,"请连接飞行器!",Toast.LENGTH_LONG).show();
                            return;
                        }
                        // When a stream is already running, the new URL is stored in playurl but
                        // not applied, and the listener is not notified.
                        if(!liveStreamManager.isStreaming()){
                            // startStream runs on a new thread to keep the blocking start off the
                            // UI thread. As a result, the listener's true callback also arrives on
                            // that worker thread, and only when the start succeeded.
                            new Thread(){
                                @Override
                                public void run() {
                                    liveStreamManager.setLiveUrl(playurl);
                                    liveStreamManager.setVideoEncodingEnabled(true);
                                    int result = liveStreamManager.startStream();
                                    if (result == 0 && null != onLiveStreamChangelistener)
                                        onLiveStreamChangelistener.OnLiveStreamChange(true);
                                }
                            }.start();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only reports false to the listener. The stream manager is not
                        // touched here, so a running stream keeps going.
                        if (null != onLiveStreamChangelistener)
                            onLiveStreamChangelistener.OnLiveStreamChange(false);
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        //safe_return_height_edit
        safe_return_height_edit = popupView.findViewById(R.id.safe_return_height_edit);
        // Shows the cached return height, which is 0 if the aircraft has not answered yet.
        safe_return_height_edit.setText(String.valueOf(safe_return_height));
        safe_return_height_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is a debounce. Every edit cancels the pending write and reposts it 2000 ms
                // later. For example, typing 1, 2 and 0 within two seconds produces a single
                // write, two seconds after the 0. Clearing the field cancels the write without
                // scheduling a new one.
                sysHander.removeCallbacks(flightControl);
                if (!"".equals(s.toString().trim())) {
                    sysHander.postDelayed(flightControl, 2000);
                }
            }
        });
        //max_flight_height_edit
        max_flight_height_edit = popupView.findViewById(R.id.max_flight_height_edit);
        max_flight_height_edit.setText(String.valueOf(max_flight_height));
        max_flight_height_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same Runnable as the return-height field, so editing either field later
                // writes the return height and, once this field was edited, the maximum height.
                max_flight_height_edited = true;
                sysHander.removeCallbacks(flightControl);
                if (!"".equals(s.toString().trim())) {
                    sysHander.postDelayed(flightControl, 2000);
                }
            }
        });
        //open_visual_avoidance_radio
        open_visual_avoidance_radio = (CheckBox) popupView.findViewById(R.id.open_visual_avoidance_radio);
        // The checkbox is seeded before its listener is attached, so this setChecked does not send
        // anything to the aircraft.
        open_visual_avoidance_radio.setChecked(ActiveObstacleAvoidanceEnabled);
        open_visual_avoidance_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a flight controller, the first toggle disables the checkbox instead of
                // writing. The visible check state has already flipped by then.
                if (flightController != null) {
                    // The cache is updated before the write, and the result of the write is
                    // ignored. After a failed write, the field therefore still holds the requested
                    // state.
                    if (isChecked != ActiveObstacleAvoidanceEnabled) {
                        ActiveObstacleAvoidanceEnabled = isChecked;
                        // One checkbox drives two assistant settings with the same value:
                        // collision avoidance and active obstacle avoidance.
                        flightController.getFlightAssistant().setCollisionAvoidanceEnabled(isChecked, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                            }
                        });
                        flightController.getFlightAssistant().setActiveObstacleAvoidanceEnabled(isChecked, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                            }
                        });
                    }
                } else {
                    open_visual_avoidance_radio.setEnabled(false);
                }
            }
        });
        //enable_lower_visual_positioning_radio
        enable_lower_visual_positioning_radio = (CheckBox) popupView.findViewById(R.id.enable_lower_visual_positioning_radio);
        // Seeded from the landing protection cache; the listener below uses the same compare,
        // cache and write pattern as the checkbox above.
        enable_lower_visual_positioning_radio.setChecked(LandingProtectionEnabled);
        enable_lower_visual_positioning_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (flightController != null) {
                    if (isChecked != LandingProtectionEnabled) {
                        LandingProtectionEnabled = isChecked;
                        flightController.getFlightAssistant().setLandingProtectionEnabled(isChecked, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                            }
                        });
                    }
                } else {
                    enable_lower_visual_positioning_radio.setEnabled(false);
                }
            }
        });
        //return_obstacle_detection_radio
        return_obstacle_detection_radio = (CheckBox) popupView.findViewById(R.id.return_obstacle_detection_radio);
        return_obstacle_detection_radio.setChecked(RTHObstacleAvoidanceEnabled);
        // Same pattern for obstacle avoidance during return to home: skip when unchanged, cache,
        // write, ignore the result, and disable the control when there is no flight controller.
        return_obstacle_detection_radio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (flightController != null) {
                if (isChecked != RTHObstacleAvoidanceEnabled) {
                    RTHObstacleAvoidanceEnabled = isChecked;
                    flightController.getFlightAssistant().setRTHObstacleAvoidanceEnabled(isChecked, djiError -> {
                    });
                }
            } else {
                return_obstacle_detection_radio.setEnabled(false);
            }
        });
        //display_radar_radio
        display_radar_radio.setChecked(radarEnable);
        // The radar toggle is purely local. It changes the host widget's visibility, the cache,
        // and the "radar" preference, so the choice survives the next construction. It works even
        // when no aircraft is connected.
        display_radar_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radarWidget.setVisibility(View.VISIBLE);
                    radarEnable = true;
                    tinydb.putBoolean("radar",true);
                } else {
                    radarWidget.setVisibility(View.GONE);
                    radarEnable = false;
                    tinydb.putBoolean("radar",false);
                }
            }
        });

        //lower_power_intelligent_return_radio
        lower_power_intelligent_return_radio = (CheckBox) popupView.findViewById(R.id.lower_power_intelligent_return_radio);
        lower_power_intelligent_return_radio.setChecked(mSmartReturnToHome);
        // Writes the smart return-to-home flag using the same compare-then-cache pattern as the
        // other aircraft checkboxes.
        lower_power_intelligent_return_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (flightController != null) {
                    if (isChecked != mSmartReturnToHome) {
                        mSmartReturnToHome = isChecked;
                        flightController.setSmartReturnToHomeEnabled(mSmartReturnToHome, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                            }
                        });
                    }
                } else {
                    lower_power_intelligent_return_radio.setEnabled(false);
                }
            }
        });

        //ConnectionFailSafeBehavior_Setting
        ConnectionFailSafeBehavior_Setting = (Spinner) popupView.findViewById(R.id.ConnectionFailSafeBehavior);
        // An anonymous ArrayAdapter subclass recolors the collapsed item's text to white. The
        // entries come from the FailSafeBehavior string array, in HOVER, LANDING, GO_HOME order to
        // match the switch below.
        ArrayAdapter<String> failSafeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mContext.getResources().getStringArray(R.array.FailSafeBehavior)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                //这里view实际就是spinner item的内容
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(Color.WHITE);      //这里修改颜色
                }
                return view;
            }
        };
        ConnectionFailSafeBehavior_Setting.setAdapter(failSafeAdapter);
        // The selection is the behavior's place in the HOVER, LANDING, GO_HOME order of the
        // switch below; UNKNOWN selects nothing.
        int failSafePosition = Arrays.asList(ConnectionFailSafeBehavior.HOVER, ConnectionFailSafeBehavior.LANDING, ConnectionFailSafeBehavior.GO_HOME).indexOf(mConnectionFailSafeBehavior);
        if (failSafePosition >= 0) {
            ConnectionFailSafeBehavior_Setting.setSelection(failSafePosition, true);
        }
        ConnectionFailSafeBehavior_Setting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int select, long id) {
                // Position 0 maps to HOVER, 1 to LANDING and 2 to GO_HOME. Any other position
                // keeps the previous cached behavior, and that behavior is still sent to the
                // aircraft.
                if (flightController != null) {
                    switch (select) {
                        case 0: {
                            mConnectionFailSafeBehavior = ConnectionFailSafeBehavior.HOVER;
                            break;
                        }
                        case 1: {
                            mConnectionFailSafeBehavior = ConnectionFailSafeBehavior.LANDING;
                            break;
                        }
                        case 2: {
                            mConnectionFailSafeBehavior = ConnectionFailSafeBehavior.GO_HOME;
                            break;
                        }
                        default:
                            break;
                    }

                    // Every selection is written, even one equal to the cached value, and the
                    // result is ignored.
                    flightController.setConnectionFailSafeBehavior(mConnectionFailSafeBehavior, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //rocker_mode_edit
        rocker_mode_edit = (Spinner) popupView.findViewById(R.id.rocker_mode_edit);
        // Same white-text adapter, filled from the rocker_mode string array.
        ArrayAdapter<String> rockerModeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mContext.getResources().getStringArray(R.array.rocker_mode)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                //这里view实际就是spinner item的内容
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(Color.WHITE);      //这里修改颜色
                }
                return view;
            }
        };
        rocker_mode_edit.setAdapter(rockerModeAdapter);
        // The spinner position is value() minus 1. For example, a style whose value() is 2 selects
        // position 1. The adapter is attached first, so the position exists when it is set.
        if (mappingStyle != AircraftMappingStyle.UNKNOWN) {
            rocker_mode_edit.setSelection(mappingStyle.value() - 1, true);
        }

        rocker_mode_edit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int select, long id) {
                // Without a remote controller, a selection changes only the spinner and nothing is
                // written.
                if (remoteController != null) {
                    switch (select) {
                        case 0: {
                            mappingStyle = AircraftMappingStyle.STYLE_1;
                            break;
                        }
                        case 1: {
                            mappingStyle = AircraftMappingStyle.STYLE_2;
                            mappingStyle = AircraftMappingStyle.STYLE_2;
                            break;
                        }
                        case 2: {
                            mappingStyle = AircraftMappingStyle.STYLE_3;
                            break;
                        }
                        default:
                            break;
                    }
                    // Whatever mappingStyle holds after the switch is sent to the remote
                    // controller on every selection, and the result is ignored.
                    remoteController.setAircraftMappingStyle(mappingStyle, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Every tab listener below follows the same rule: set the title, make exactly one panel
        // VISIBLE and the other eight GONE, and give every icon its normal image except the
        // selected one. Adding a tab means adding its panel and icon to every listener.
        general_setting = (ImageView) popupView.findViewById(R.id.general_setting);
        general_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.general_setting));
                general_setting_layout.setVisibility(View.VISIBLE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.GONE);
                // The selected general tab is marked with the camera_wifi_connected image, while
                // the other tabs use the settings image for this icon.
                general_setting.setImageResource(R.mipmap.camera_wifi_connected);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        aircraft_setting = (ImageView) popupView.findViewById(R.id.aircraft_setting);
        aircraft_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.flight__setting));
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.VISIBLE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.GONE);
                general_setting.setImageResource(R.mipmap.settings);
                // For the aircraft tab, the highlight again reuses the camera_wifi_connected image
                // instead of the drone icon.
                aircraft_setting.setImageResource(R.mipmap.camera_wifi_connected);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        perception_setting = (ImageView) popupView.findViewById(R.id.perception_setting);
        perception_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.perception_setting));
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.VISIBLE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.GONE);
                general_setting.setImageResource(R.mipmap.settings);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.camera_wifi_connected);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        remote_control_setting = (ImageView) popupView.findViewById(R.id.remote_control_setting);
        remote_control_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.remote_control_setting));
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.VISIBLE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.GONE);
                general_setting.setImageResource(R.mipmap.settings);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.camera_wifi_connected);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        image_transmission_setting = (ImageView) popupView.findViewById(R.id.image_transmission_setting);
        image_transmission_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.image_transmission_setting));
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.VISIBLE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.GONE);
                general_setting.setImageResource(R.mipmap.settings);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.camera_wifi_connected);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        battery_setting = (ImageView) popupView.findViewById(R.id.battery_setting);
        battery_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.battery_setting));
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.VISIBLE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.GONE);
                general_setting.setImageResource(R.mipmap.settings);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.camera_wifi_connected);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        ptz_camera_setting = (ImageView) popupView.findViewById(R.id.ptz_camera_setting);
        ptz_camera_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.ptz_camera_setting));
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.VISIBLE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.GONE);
                general_setting.setImageResource(R.mipmap.settings);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera_wifi_connected);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        rtk_setting = (ImageView) popupView.findViewById(R.id.rtk_setting);
        rtk_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_title.setText(mContext.getResources().getString(R.string.rtk_setting));
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.VISIBLE);
                mFlyZoneLy.setVisibility(View.GONE);
                general_setting.setImageResource(R.mipmap.settings);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                // The RTK tab is the only one with a dedicated hover image, setting_rtk_hover_ic,
                // instead of the shared highlight image.
                rtk_setting.setImageResource(R.mipmap.setting_rtk_hover_ic);
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set);
            }
        });

        // Assigned after the other tab listeners were created; those listeners read this field
        // only when clicked, by which time it is set.
        flyZone_setting =  popupView.findViewById(R.id.fly_zone_set);
        flyZone_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This title is a literal string rather than a string resource like the other
                // tabs.
                text_title.setText("禁飞区域");
                general_setting_layout.setVisibility(View.GONE);
                aircraft_setting_layout.setVisibility(View.GONE);
                perception_setting_layout.setVisibility(View.GONE);
                remote_control_setting_layout.setVisibility(View.GONE);
                image_transmission_setting_layout.setVisibility(View.GONE);
                battery_setting_layout.setVisibility(View.GONE);
                ptz_camera_setting_layout.setVisibility(View.GONE);
                rtk_setting_layout.setVisibility(View.GONE);
                mFlyZoneLy.setVisibility(View.VISIBLE);
                general_setting.setImageResource(R.mipmap.settings);
                aircraft_setting.setImageResource(R.mipmap.drone);
                perception_setting.setImageResource(R.mipmap.signal_acoustic);
                remote_control_setting.setImageResource(R.mipmap.kongzhiqi);
                image_transmission_setting.setImageResource(R.mipmap.picture);
                battery_setting.setImageResource(R.mipmap.battery);
                ptz_camera_setting.setImageResource(R.mipmap.camera);
                rtk_setting.setImageResource(R.mipmap.setting_rtk_nor_ic);
                // Fly-zone selection is marked with its own fly_zone_set_select image.
                flyZone_setting.setImageResource(R.mipmap.fly_zone_set_select);
            }
        });


        // The panel lookups come after the listeners that use them. This is only valid because the
        // listeners cannot fire until this method returns.
        general_setting_layout = (LinearLayout) popupView.findViewById(R.id.general_setting_layout);
        aircraft_setting_layout = (LinearLayout) popupView.findViewById(R.id.aircraft_setting_layout);
        perception_setting_layout = (LinearLayout) popupView.findViewById(R.id.perception_setting_layout);
        remote_control_setting_layout = (LinearLayout) popupView.findViewById(R.id.remote_control_setting_layout);
        image_transmission_setting_layout = (LinearLayout) popupView.findViewById(R.id.image_transmission_setting_layout);
        battery_setting_layout = (LinearLayout) popupView.findViewById(R.id.battery_setting_layout);
        ptz_camera_setting_layout = (LinearLayout) popupView.findViewById(R.id.ptz_camera_setting_layout);
        rtk_setting_layout = (LinearLayout) popupView.findViewById(R.id.rtk_setting_layout);

        popupWindow.setContentView(popupView);
        // Full-screen size with a tinted translucent background. A background drawable is set
        // along with outside-touch dismissal, so touches outside the content close the popup.
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //点击外部关闭
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Runs a chain of four asynchronous steps: check support, read the loaded unlocked zone
     * groups, sync them to the aircraft, then read back the aircraft's custom unlock zones and
     * show them. On an aircraft without custom unlock zone support nothing happens, the spinner
     * never appears, and the list keeps its old adapter.
     */
    private void getFlyZones() {
        if (DJISDKManager.getInstance().getFlyZoneManager().isCustomUnlockZoneSupported()) {
            // Shows the spinner before the chain starts. Every terminal branch below, success or
            // failure, hides it again on the UI thread.
            progress_tip.setVisibility(View.VISIBLE);
            DJISDKManager.getInstance().getFlyZoneManager().getLoadedUnlockedZoneGroups(new CommonCallbacks.CompletionCallbackWith<List<UnlockedZoneGroup>>() {
                @Override
                public void onSuccess(List<UnlockedZoneGroup> unlockedZoneGroups) {
                    // The group list received here is not read. The sync is what pushes the loaded
                    // groups to the aircraft, and only a null error lets the chain continue.
                    DJISDKManager.getInstance().getFlyZoneManager()
                            .syncUnlockedZoneGroupToAircraft(new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    if (djiError == null) {
                                        // successfully.
                                        DJISDKManager.getInstance().getFlyZoneManager()
                                                .getCustomUnlockZonesFromAircraft(new CommonCallbacks.CompletionCallbackWith<List<CustomUnlockZone>>() {
                                                    @Override
                                                    public void onSuccess(List<CustomUnlockZone> customUnlockZones) {
                                                        // SDK callbacks may arrive off the main thread, so
                                                        // every view change is posted through
                                                        // HttpUtils.runOnUiThread.
                                                        HttpUtils.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progress_tip.setVisibility(View.GONE);
                                                                ToastUtil.showToastText("加载禁飞区域成功");
                                                                // A fresh adapter replaces the previous one on each
                                                                // successful load, so a refresh never appends
                                                                // duplicate rows.
                                                                FlyZoneAdapter adapter = new FlyZoneAdapter((Activity) mContext, customUnlockZones);
                                                                mFlyZoneRv.setAdapter(adapter);
                                                            }
                                                        });

                                                    }

                                                    @Override
                                                    public void onFailure(DJIError djiError) {
                                                        HttpUtils.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progress_tip.setVisibility(View.GONE);
                                                                ToastUtil.showToastText("加载禁飞区域失败");
                                                            }
                                                        });
                                                    }
                                                });
                                    } else {
                                        // failed, show the error description.
                                        HttpUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress_tip.setVisibility(View.GONE);
                                                // A failed sync shows the SDK's own error
                                                // description instead of the generic failure text.
                                                ToastUtil.showToastText(djiError.getDescription());
                                            }
                                        });

                                    }
                                }
                            });
                }

                @Override
                public void onFailure(DJIError djiError) {
                    // Failure to read the loaded groups ends the chain here, and neither the sync
                    // nor the read-back runs.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_tip.setVisibility(View.GONE);
                            ToastUtil.showToastText("加载禁飞区域失败");
                        }
                    });
                }
            });
        }
    }

    // 延迟写入返航高度和最大飞行高度，上限500米
    private Runnable flightControl = new Runnable() {
        @Override
        public void run() {
            // The Runnable is scheduled on sysHander but still hops to the UI thread before
            // reading the EditTexts.
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is written without a flight controller. The pending write is then
                    // simply dropped, with no message.
                    if (flightController != null) {
                        try {
                            // Each height is capped at 500. For example, 650 writes 500 and caches
                            // 500, while 120 writes and caches 120. Values of 500 or less,
                            // including 0 or negative input, pass through unchanged. Write results
                            // go to a null callback and are not checked.
                            if (Integer.parseInt(safe_return_height_edit.getText().toString()) > 500) {
                                flightController.setGoHomeHeightInMeters(500, null);
                                safe_return_height = 500;
                            } else {
                                flightController.setGoHomeHeightInMeters(Integer.parseInt(safe_return_height_edit.getText().toString()), null);
                                safe_return_height = Integer.parseInt(safe_return_height_edit.getText().toString());
                            }
                            // The return height is handled first. If the return-height text is not
                            // a number, the exception skips both writes; if only the max-height
                            // text is bad, the return height has already been written.
                            if (max_flight_height_edited) {
                                if (Integer.parseInt(max_flight_height_edit.getText().toString()) > 500) {
                                    flightController.setMaxFlightHeight(500, null);
                                    max_flight_height = 500;
                                } else {
                                    flightController.setMaxFlightHeight(Integer.parseInt(max_flight_height_edit.getText().toString()), null);
                                    max_flight_height = Integer.parseInt(max_flight_height_edit.getText().toString());
                                }
                            }
                        } catch (NumberFormatException e) {
                            // 输入为空或不是数字时不写入
                        }
                    }
                }
            });
        }
    };

    /**
     * Simulates a tap on the RTK tab, running its click listener to switch the popup to the RTK
     * panel. It depends on InitPopWindow having run, which the constructor guarantees.
     */
    public void selectRTK() {
        rtk_setting.performClick();
    }

    /**
     * Callback to the host about live streaming. It receives true after the stream start succeeds
     * on a worker thread, and false on the UI thread when the dialog is cancelled.
     */
    public interface OnLiveStreamChangelistener {
        public void OnLiveStreamChange(boolean isStarted);
    }
}
