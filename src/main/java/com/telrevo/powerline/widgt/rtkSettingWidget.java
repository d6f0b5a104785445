/*
 * A settings panel for the aircraft's RTK positioning, built on the DJI SDK. The constructor
 * inflates the layout, wires an enable checkbox, a reference-source spinner, a coordinate-system
 * spinner and a custom NTRIP form, then registers for "connection_change" broadcasts and calls
 * checkRTK. checkRTK binds the flight controller and RTK once a connected aircraft supports RTK,
 * enables the controls and reads back the current state. SDK callbacks write the shared fields
 * rtkStatusStr and setNetTypeDone, and updateUI shows them on the UI thread. Choosing a source
 * calls setReferenceStationSource first and only then starts or stops the network service.
 */
package com.telrevo.powerline.widgt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.error.DJIError;
import dji.common.flightcontroller.rtk.CoordinateSystem;
import dji.common.flightcontroller.rtk.NetworkServicePlan;
import dji.common.flightcontroller.rtk.NetworkServicePlansState;
import dji.common.flightcontroller.rtk.NetworkServiceSettings;
import dji.common.flightcontroller.rtk.ReferenceStationSource;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.RTK;
import dji.sdk.network.RTKNetworkServiceProvider;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.List;

import okgo.utils.HttpUtils;

/**
 * Every control starts disabled and only becomes usable after checkRTK finds an RTK-capable,
 * connected aircraft; until rtk is set, the enable, disable and source handlers return without
 * doing anything.
 */
public class rtkSettingWidget extends LinearLayout{
    private View view;
    /**
     * Labels for rtkNetTypeSelector; positions 0, 1 and 2 map to ReferenceStationSource NONE,
     * NETWORK_RTK and CUSTOM_NETWORK_SERVICE in its listener, so order matters.
     */
    private static final String[] netType = {"无", "网络RTK", "自定义网络"};
    /**
     * Position 0 maps to CoordinateSystem.CGCS2000 and position 1 to WGS84 in the coordinate
     * listener and in initHanldeRTK's index.
     */
    private static final String[] coorType = {"C2000", "WGS84"};
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> coorAdapter;

    private Spinner rtkNetTypeSelector;
    private Spinner rtkCoorSelector;
    private CheckBox rtkLocationSwitch;
    private FlightController flightController;
    private TextView rtkStatus;
    private RelativeLayout rtkCoor;
    /**
     * Last status message, written by SDK callbacks on any thread and copied into rtkStatus only
     * by updateUI.
     */
    private String rtkStatusStr="";
    private RTK rtk;

    /**
     * Value most recently chosen in rtkCoorSelector, sent by setCoor and quoted in its status
     * message.
     */
    private CoordinateSystem coordinateSystem = CoordinateSystem.WGS84;
    private EditText mHostEt;
    private EditText mPortEt;
    private EditText mUserEt;
    private EditText mPasswordEt;
    private EditText mPointEt;
    private LinearLayout mCustomerLy;
    private TextView mSetUpTv;
    private LinearLayout mPlanListLy;

    /**
     * True once a network source was accepted and startNetworkService succeeded; updateUI uses it
     * to show or hide the coordinate row.
     */
    private boolean setNetTypeDone = false;
    private boolean mReceiverRegistered = false;
    /**
     * Order matters here: the form fields and spinners must exist before checkRTK runs at the end,
     * because it calls setSelection and setEnabled on them.
     */
    public rtkSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.setting_ui_rtk_setting_item, this, true);
        rtkLocationSwitch = (CheckBox) view.findViewById(R.id.rtk_location_switch);
        rtkNetTypeSelector = (Spinner) view.findViewById(R.id.rtk_net_selector);

        mCustomerLy = (LinearLayout) findViewById(R.id.custom_set_ly);

        // Each included row layout holds a name_tv label and a value_et field; initItemView fills
        // in the label and returns the field.
        mHostEt = initItemView(R.id.host, "NTRIP Host:", InputType.TYPE_CLASS_TEXT);
        mPortEt = initItemView(R.id.port, "Port:", InputType.TYPE_CLASS_NUMBER);
        mUserEt = initItemView(R.id.user, "User:", InputType.TYPE_CLASS_TEXT);
        mPasswordEt = initItemView(R.id.password, "Password:", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPointEt = initItemView(R.id.mountpoint, "Mountpoint:", InputType.TYPE_CLASS_TEXT);

        mSetUpTv = (TextView) findViewById(R.id.custom_net_set);
        mSetUpTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five fields are checked in form order, and only the first empty one produces
                // a toast, so nothing is sent until all are filled.
                if (TextUtils.isEmpty(mHostEt.getText())) {
                    ToastUtil.showToastText("请填写NTRIP Host");
                    return;
                }
                if (TextUtils.isEmpty(mPortEt.getText())) {
                    ToastUtil.showToastText("请填写Port");
                    return;
                }
                if (TextUtils.isEmpty(mUserEt.getText())) {
                    ToastUtil.showToastText("请填写User");
                    return;
                }
                if (TextUtils.isEmpty(mPasswordEt.getText())) {
                    ToastUtil.showToastText("请填写Password");
                    return;
                }
                if (TextUtils.isEmpty(mPointEt.getText())) {
                    ToastUtil.showToastText("请填写Mountpoint");
                    return;
                }
                // The settings are built only when both the SDK manager and its network service
                // provider exist; otherwise the user sees a failure toast.
                DJISDKManager djisdkManager = DJISDKManager.getInstance();
                if (djisdkManager != null) {
                    RTKNetworkServiceProvider networkServiceInstance = djisdkManager.getRTKNetworkServiceProvider();
                    if (networkServiceInstance != null) {
                        NetworkServiceSettings.Builder builder = new NetworkServiceSettings.Builder();
                        builder.ip(mHostEt.getText().toString());
                        // The port text comes from a number-only field and is parsed as a decimal
                        // int.
                        builder.port(Integer.parseInt(mPortEt.getText().toString()));
                        builder.userName(mUserEt.getText().toString());
                        builder.password(mPasswordEt.getText().toString());
                        builder.mountPoint(mPointEt.getText().toString());
                        // Called without a callback, so the success toast only confirms that the
                        // settings were handed to the provider.
                        networkServiceInstance.setCustomNetworkSettings(builder.build());
                        ToastUtil.showToastText("设置成功");
                    } else {
                        ToastUtil.showToastText("设置失败");
                    }
                } else {
                    ToastUtil.showToastText("设置失败");
                }
            }
        });
        mPlanListLy = (LinearLayout) view.findViewById(R.id.plan_list_ly);
        // Fires for user taps and for the programmatic setChecked in initHanldeRTK and enableRTK,
        // so a read-back can send the same enable or disable request again.
        rtkLocationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    enableRTK();
                } else {
                    disableRTK();
                }
            }
        });
        // Stays disabled until checkRTK confirms RTK support.
        rtkLocationSwitch.setEnabled(false);

        rtkCoorSelector = (Spinner)view.findViewById(R.id.rtk_coor_selector);
        rtkCoor = (RelativeLayout) view.findViewById(R.id.rtk_coor);


        // The closed spinner shows its item through getView, which is overridden here to draw the
        // text in white; drop-down rows keep the default style.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, netType) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v =  super.getView(position, convertView, parent);
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(Color.WHITE);
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rtkNetTypeSelector.setAdapter(adapter);
        rtkNetTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch shows the panel for its mode (plan list for network RTK, the
                // host/port form for the custom service) before asking the aircraft to switch
                // source.
                if (position == 0) {
                    mCustomerLy.setVisibility(GONE);
                    mPlanListLy.setVisibility(View.GONE);
                    setNetType(ReferenceStationSource.NONE);
                } else if (position == 1) {
                    mCustomerLy.setVisibility(GONE);
                    mPlanListLy.setVisibility(View.VISIBLE);
                    setNetType(ReferenceStationSource.NETWORK_RTK);
                } else if (position == 2) {
                    mPlanListLy.setVisibility(View.GONE);
                    mCustomerLy.setVisibility(View.VISIBLE);
                    setNetType(ReferenceStationSource.CUSTOM_NETWORK_SERVICE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Re-enabled in checkRTK, which also selects position 1, network RTK, by default.
        rtkNetTypeSelector.setEnabled(false);


        coorAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, coorType) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v =  super.getView(position, convertView, parent);
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(Color.WHITE);
                }
                return v;
            }
        };
        coorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rtkCoorSelector.setAdapter(coorAdapter);
        rtkCoorSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The coordinate system is sent on every selection, including the programmatic
                // ones from initHanldeRTK.
                if (position ==0) {
                    coordinateSystem = CoordinateSystem.CGCS2000;
                } else if (position ==1) {
                    coordinateSystem = CoordinateSystem.WGS84;
                }

               setCoor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        rtkStatus = (TextView) view.findViewById(R.id.rtk_status_text);

        // The receiver is registered on the given context, so it reruns checkRTK or clears state
        // whenever the "connection_change" action is broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("connection_change");
        context.registerReceiver(mbroad,filter);
        mReceiverRegistered = true;

        // Handles the case where the aircraft is already connected when the view is created, since
        // no broadcast may follow.
        checkRTK();
    }

    /**
     * Looks up itemId inside this widget and then the child views inside that row, so each row
     * layout must contain name_tv and value_et.
     */
    private EditText initItemView(int itemId, String text, int inputType) {
        TextView nametv = findViewById(itemId).findViewById(R.id.name_tv);
        nametv.setText(text);
        EditText editText = findViewById(itemId).findViewById(R.id.value_et);
        editText.setInputType(inputType);
        return editText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("connection_change");
            getContext().registerReceiver(mbroad, filter);
            mReceiverRegistered = true;
            checkRTK();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mReceiverRegistered) {
            getContext().unregisterReceiver(mbroad);
            mReceiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Safe to call from SDK callback threads because it posts the view updates to the UI thread
     * with HttpUtils.runOnUiThread.
     */
    void updateUI() {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rtkStatus.setText(rtkStatusStr);
                // The coordinate row is shown only after a network source has been started
                // successfully.
                if (setNetTypeDone) {
                    rtkCoor.setVisibility(View.VISIBLE);
                } else {
                    rtkCoor.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * flightController is kept from earlier calls, so after a disconnect the previous controller
     * is still checked unless a new connected aircraft replaces it.
     */
    void checkRTK() {
        BaseProduct baseProduct = BaseConnection.getProductInstance();
        // Only a connected Aircraft provides a flight controller; other products leave the field
        // unchanged.
        if (baseProduct != null && baseProduct.isConnected() && baseProduct instanceof Aircraft) {
            flightController = ((Aircraft) baseProduct).getFlightController();
        }

        if (flightController != null) {
            if (flightController.isRTKSupported()) {
                loadRtkPlanList();
                rtkStatus.setVisibility(View.VISIBLE);
                rtkLocationSwitch.setEnabled(true);
                rtkNetTypeSelector.setEnabled(true);
                // Selecting network RTK here triggers the source listener, which calls setNetType;
                // that call does nothing while rtk is still null.
                rtkNetTypeSelector.setSelection(1, true);
                rtkStatusStr = "设备支持RTK！";
                rtk = flightController.getRTK();
                // Reads the current coordinate system and enable state from the SDK so the
                // controls match the aircraft.
                initHanldeRTK();
            } else {
                rtkStatusStr = "设备不支持RTK！";
            }
            updateUI();
        }
    }

    /**
     * Syncs the UI with the device: the coordinate spinner is set from the provider's stored
     * system, and the checkbox from the RTK enable state.
     */
    private void initHanldeRTK() {
        DJISDKManager.getInstance().getRTKNetworkServiceProvider().getNetworkServiceCoordinateSystem(new CommonCallbacks.CompletionCallbackWith<CoordinateSystem>() {
            // The callback's index starts at 0 (CGCS2000); any result other than WGS84 keeps it at
            // 0, so for example CGCS2000 selects position 0.
            int index = 0;
            @Override
            public void onSuccess(CoordinateSystem coordinateSystem) {
                if (coordinateSystem == CoordinateSystem.WGS84) {
                    index = 1;
                }
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rtkCoorSelector.setSelection(index,true);
                    }
                });

            }

            @Override
            public void onFailure(DJIError djiError) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the read fails, WGS84 at position 1 is selected, which in turn
                        // calls setCoor with WGS84.
                        rtkCoorSelector.setSelection(1,true);
                    }
                });

            }
        });
        if (rtk != null) {
            // Turns on maintain-positioning-accuracy mode each time, with no callback to report
            // errors.
            rtk.setRTKMaintainPositioningAccuracyModeEnabled(true,null);
            // The result is applied by setChecked, which runs the checkbox listener again only
            // when the state actually changes.
            rtk.getRtkEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean rtkEnable) {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rtkLocationSwitch.setChecked(rtkEnable);
                        }
                    });

                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
        }

    }

    /**
     * Sends the chosen coordinateSystem to the network service provider; either result is written
     * into rtkStatusStr and then shown by updateUI.
     */
    void setCoor() {
        DJISDKManager.getInstance().getRTKNetworkServiceProvider().setNetworkServiceCoordinateSystem(coordinateSystem, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    Log.i("TaskAllocation","setNetworkServiceCoordinateSystem done!");
                    // Built from the field when the callback runs, so a later spinner change
                    // before the reply would show the newer value.
                    rtkStatusStr = "RTK坐标:" + coordinateSystem.toString()+ "设置成功！";

                } else {
                    Log.i("TaskAllocation","setNetworkServiceCoordinateSystem failed: " + djiError.getDescription());
                    rtkStatusStr = "RTK坐标:" + coordinateSystem.toString()+ "设置失败:" + djiError.getDescription();
                }
                updateUI();
            }
        });
    }
    /**
     * Asks the aircraft to turn RTK on; on success the static listener is told true and the status
     * text is updated, and on failure the status text changes and the checkbox is unchecked.
     */
    void enableRTK() {
        if (null == rtk) return;
        rtk.setRtkEnabled(true, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    // onRTKStateListen is static, so whichever listener was set last is notified,
                    // for every instance of this widget.
                    if (onRTKStateListen!=null){
                        onRTKStateListen.rtkState(true);
                    }

                    Log.i("TaskAllocation","enabled RTK done!");
                    // Keeps the checkbox checked after success; since it is usually checked
                    // already, the listener does not run again.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rtkLocationSwitch.setChecked(true);
                        }
                    });
                    rtkStatusStr ="RTK定位功能已打开！" ;

                } else {
                    Log.i("TaskAllocation","enabled RTK failed: " + djiError.getDescription());
                    rtkStatusStr ="RTK定位功能打开失败:" + djiError.getDescription();
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rtkLocationSwitch.setChecked(false);
                        }
                    });
                }
                updateUI();
            }
        });


    }

    /**
     * Mirrors enableRTK with false; the checkbox is not changed on either result.
     */
    void disableRTK() {
        if (null == rtk) return;
        rtk.setRtkEnabled(false, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    if (onRTKStateListen!=null){
                        onRTKStateListen.rtkState(false);
                    }
                    Log.i("TaskAllocation","disabled RTK done!");
                    rtkStatusStr ="RTK定位功能已关闭！" ;

                } else {
                    Log.i("TaskAllocation","disabled RTK failed: " + djiError.getDescription());
                    rtkStatusStr ="RTK定位功能关闭失败:" + djiError.getDescription();
                }
                updateUI();
            }
        });
    }

    /**
     * Starts the network RTK service with whatever reference source was set last; setNetTypeDone
     * follows the result, so a failed start hides the coordinate row.
     */
    void startRTK() {
        DJISDKManager.getInstance().getRTKNetworkServiceProvider().startNetworkService(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    Log.i("TaskAllocation", "RTK startNetworkService done!");
                    // Also set by setNetType before this call, so the flag is true only after both
                    // steps succeed.
                    setNetTypeDone = true;
                } else {
                    setNetTypeDone = false;
                    Log.i("TaskAllocation", "RTK startNetworkService failed:" + djiError.getDescription());
                }
                updateUI();
            }
        });
    }
    /**
     * Stops the network service and refreshes the UI; the flag was already cleared by setNetType.
     */
    void stopRTK() {
        DJISDKManager.getInstance().getRTKNetworkServiceProvider().stopNetworkService(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {

                if (djiError == null){
                    Log.i("TaskAllocation","RTK stopNetworkService done!");
                } else{
                    Log.i("TaskAllocation","RTK stopNetworkService failed:" + djiError.getDescription());
                }
                // Called on either result, so the status text and coordinate row are refreshed
                // even when stopping fails.
                updateUI();
            }
        });
    }

    /**
     * Starts or stops the network service only after the aircraft accepts the new source; if the
     * source change fails, only a log line is written and the flags and service stay as they were.
     */
    void setNetType(ReferenceStationSource netType) {
        if(null == rtk) return;
        rtk.setReferenceStationSource(netType,new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    Log.i("TaskAllocation","RTK setReferenceStationSource:" +netType.toString()+ " done!");
                    // Network RTK and the custom service both need the service running; the custom
                    // host, port and mount point must already have been sent through the form.
                    if (netType == ReferenceStationSource.NETWORK_RTK) {
                        setNetTypeDone = true;
                        startRTK();
                    } else if (netType == ReferenceStationSource.NONE) {
                        // Choosing NONE stops the service and clears the flag; updateUI runs later
                        // from stopRTK's callback.
                        stopRTK();
                        setNetTypeDone = false;
                    } else if (netType == ReferenceStationSource.CUSTOM_NETWORK_SERVICE) {
                        setNetTypeDone = true;
                        startRTK();
                    }
                } else {
                    Log.i("TaskAllocation","RTK setReferenceStationSource failed: " + djiError.getDescription());
                }
            }
        });
    }


    /**
     * Rechecks RTK when the aircraft reconnects; on disconnect it only clears the flag and hides
     * the coordinate row, leaving the controls enabled.
     */
    BroadcastReceiver mbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The incoming intent is not read; each broadcast leads to a fresh connection check
            // through BaseConnection.
            if (BaseConnection.isAircraftConnected()) {
                checkRTK();
            } else {
                setNetTypeDone = false;
                updateUI();
            }

        }
    };

    /**
     * 列出rtk服务计划
     */
    private void loadRtkPlanList() {
        // Loads the user's network RTK service plans and adds one text row per plan to
        // mPlanListLy; on failure the list stays empty.
        DJISDKManager instance = DJISDKManager.getInstance();
        if (instance != null) {
            RTKNetworkServiceProvider networkServiceProvider = instance.getRTKNetworkServiceProvider();
            if (networkServiceProvider != null) {
                networkServiceProvider.getNetworkServiceOrderPlans(new CommonCallbacks.CompletionCallbackWith<NetworkServicePlansState>() {
                    @Override
                    public void onSuccess(NetworkServicePlansState state) {
                        // Existing rows are removed from mPlanListLy first, so each successful
                        // checkRTK, for example after a reconnect, shows the plans only once.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPlanListLy.removeAllViews();
                            }
                        });
                        List<NetworkServicePlan> plans = state.getPlans();
                        for (NetworkServicePlan plan : plans) {
                            // The SDK callback may run off the UI thread, so each row is created
                            // and added through runOnUiThread.
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView tv = new TextView(getContext());
                                    // The row is added before its style and text are set; this
                                    // works because all of it runs in the same UI-thread task.
                                    mPlanListLy.addView(tv,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                    tv.setTextColor(Color.WHITE);
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                    tv.setText(plan.getPlanName() + "：" + plan.getActivationDate() + "到" + plan.getExpirationDate());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(DJIError djiError) {

                    }
                });
            }
        }
    }

    /**
     * Callback that enableRTK and disableRTK notify after a successful RTK enable-state change,
     * with the new state.
     */
    public interface OnRTKStateListen{
        void rtkState(boolean status);
    }

    /**
     * Static and shared by all instances, so setting it from any screen replaces the previous
     * listener.
     */
    public static OnRTKStateListen onRTKStateListen;
}
