/*
 * Builds an RTK settings panel for the aircraft. It subscribes to four flight-controller RTK keys:
 * transformValue caches each incoming value in a field, and updateWidget then refreshes the
 * matching views. The reference-station source decides which sections are visible and whether the
 * network RTK service is started or stopped. Clicks write keys back, toggle maintain-accuracy
 * mode, pick a source or coordinate system from drop-down lists, or submit custom NTRIP settings.
 * The RTK and network-provider handles are fetched lazily and cached, SDK callback results reach
 * views through a main-looper handler, and detaching clears that handler and removes the state
 * listener.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.bean.SubData;
import com.telrevo.powerline.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.rtk.CoordinateSystem;
import dji.common.flightcontroller.rtk.NetworkServiceChannelState;
import dji.common.flightcontroller.rtk.NetworkServicePlan;
import dji.common.flightcontroller.rtk.NetworkServicePlansState;
import dji.common.flightcontroller.rtk.NetworkServiceSettings;
import dji.common.flightcontroller.rtk.NetworkServiceState;
import dji.common.flightcontroller.rtk.ReferenceStationSource;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.RTK;
import dji.sdk.network.RTKNetworkServiceProvider;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.ArrayList;
import java.util.List;

public class RTKWidget extends FrameLayoutWidget implements View.OnClickListener{

    /**
     * Bound to the main looper so every SDK callback result is applied on the UI thread via
     * postUI; onDetachedFromWindow sets it to null, after which postUI drops anything new until
     * onAttachedToWindow restores it.
     */
    private Handler uiHandler =new Handler(Looper.getMainLooper());
    private FrameLayout netLy;
    private View netLineV;
    private View bottomV;
    /**
     * The four keys are created in initKey; transformValue and updateWidget compare each incoming
     * key against these fields to decide which value arrived.
     */
    private FlightControllerKey rtkEableKey;
    private FlightControllerKey rtkSourceKey;
    private FlightControllerKey rtkStateKey;
    private FlightControllerKey rtkIsConnectedKey;
    /**
     * Latest values for the subscribed keys, written in transformValue and read in updateWidget,
     * valueHandle and onClick; each stays null until its key first reports.
     */
    private Boolean rtkIsCon;
    private Boolean rtkEable;
    private ReferenceStationSource rtkSource;
    private RTKState rtkState;
    private LinearLayout rtkInfoSetLy;
    private FrameLayout rtkLocationLy;
    private CheckBox rtkLocationCheck;
    private FrameLayout rtkMaintainLy;
    private CheckBox rtkMaintainCheck;
    private LinearLayout rtkmiantainParentLy;
    private View rtkmiantainParentLineV;
    private FrameLayout rtkServiceLy;
    private TextView rtkServiceTv;
    private LinearLayout taocanLy;
    private LinearLayout planListLy;
    private LinearLayout rtkZuobiaoLy;
    private FrameLayout rtkZuobiaoValueLy;
    private TextView rtkZuobiaoTv;
    /**
     * Cached by getRTK once a flight controller returns one; while it is null every getRTK call
     * retries.
     */
    private RTK rtk;
    private LinearLayout customSetLy;
    private TextView customNetSet;
    private EditText mHostEt;
    private EditText mPortEt;
    private EditText mUserEt;
    private EditText mPasswordEt;
    private EditText mPointEt;
    /**
     * Cached by getProvider on first success; callback keeps the state listener registered there
     * so onDetachedFromWindow can remove the same instance.
     */
    private RTKNetworkServiceProvider provider;
    private NetworkServiceState.Callback callback;
    private TextView rtkStatusTv;
    private LinearLayout rtkStatusInfoLy;

    private TextView planeLaTv;
    private TextView planeLoTv;
    private TextView planeHTv;
    private TextView rtkLaTv;
    private TextView rtkLoTv;
    private TextView rtkHTv;

    private TextView planeGpsTv;
    private TextView planeBeidouTv;
    private TextView planeGloTv;
    private TextView planeGalTv;
    private TextView rtkGpsTv;
    private TextView rtkBeidouTv;
    private TextView rtkGloTv;
    private TextView rtkGalTv;

    public RTKWidget(Context context) {
        this(context,null,0);
    }

    public RTKWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RTKWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_set_rtk, this, false);
        addView(view);
        netLy = findViewById(R.id.net_ly);
        netLineV = findViewById(R.id.net_line_v);
        bottomV = findViewById(R.id.bottom_line_v);

        rtkInfoSetLy= findViewById(R.id.rtk_set_info_ly);
        rtkLocationLy = findViewById(R.id.rtk_location_ly);
        rtkLocationLy.setOnClickListener(this);
        rtkLocationCheck = findViewById(R.id.rtk_location_check);
        rtkMaintainLy = findViewById(R.id.rtk_rtkmaintain_ly);
        rtkMaintainLy.setOnClickListener(this);
        rtkMaintainCheck = findViewById(R.id.rtk_rtkmaintain_check);
        rtkmiantainParentLy = findViewById(R.id.rtk_rtkmaintain_parent_ly);
        rtkmiantainParentLineV = findViewById(R.id.rtk_rtkmaintain_line_v);
        rtkServiceLy = findViewById(R.id.rtk_service_ly);
        rtkServiceTv = findViewById(R.id.rtk_service_tv);
        rtkServiceLy.setOnClickListener(this);
        taocanLy = findViewById(R.id.taocan_ly);
        planListLy = findViewById(R.id.plan_list_ly);
        rtkZuobiaoLy = findViewById(R.id.rtk_zuobiao_ly);
        rtkZuobiaoValueLy = findViewById(R.id.rtk_zuobiao_value_ly);
        rtkZuobiaoTv = findViewById(R.id.rtk_zuobiao_tv);
        rtkZuobiaoValueLy.setOnClickListener(this);

        customSetLy = findViewById(R.id.custom_set_ly);
        customNetSet = findViewById(R.id.custom_net_set);
        customNetSet.setOnClickListener(this);
        customNetSet.setOnClickListener(this);

        rtkStatusTv = findViewById(R.id.rtk_status_tv);
        rtkStatusInfoLy = findViewById(R.id.rtk_status_info_ly);

        planeLaTv= findViewById(R.id.plane_la_tv);
        planeLoTv= findViewById(R.id.plane_lo_tv);
        planeHTv= findViewById(R.id.plane_h_tv);
        rtkLaTv= findViewById(R.id.rtk_la_tv);
        rtkLoTv= findViewById(R.id.rtk_lo_tv);
        rtkHTv= findViewById(R.id.rtk_h_tv);

        planeGpsTv= findViewById(R.id.plane_gps_tv);
        planeBeidouTv= findViewById(R.id.plane_beidou_tv);
        planeGloTv= findViewById(R.id.plane_glo_tv);
        planeGalTv= findViewById(R.id.plane_gal_tv);
        rtkGpsTv= findViewById(R.id.rtk_gps_tv);
        rtkBeidouTv= findViewById(R.id.rtk_beidou_tv);
        rtkGloTv= findViewById(R.id.rtk_glo_tv);
        rtkGalTv= findViewById(R.id.rtk_gal_tv);
        // Each form row is an included layout with name_tv and value_et; the port row uses the
        // number input class to match the Integer.parseInt in onClick.
        mHostEt= initItemView(R.id.host, "NTRIP Host:", InputType.TYPE_CLASS_TEXT);
        mPortEt= initItemView(R.id.port, "Port:", InputType.TYPE_CLASS_NUMBER);
        mUserEt= initItemView(R.id.user, "User:", InputType.TYPE_CLASS_TEXT);
        mPasswordEt= initItemView(R.id.password, "Password:", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPointEt= initItemView(R.id.mountpoint, "Mountpoint:", InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Reads the provider's current coordinate system. UNKNOWN or a failed read falls back to
     * setCoor(CGCS2000), which labels the row and starts the service on success. A known value is
     * labelled here and the service is started directly. handleSource calls this only while the
     * coordinate label is empty, so a coordinate system is settled before the first network start.
     */
    private void rtkCoor() {
        if (getProvider() != null){
            provider.getNetworkServiceCoordinateSystem(new CommonCallbacks.CompletionCallbackWith<CoordinateSystem>() {
                @Override
                public void onSuccess(CoordinateSystem coordinateSystem) {
                    // Example: a fresh provider reporting UNKNOWN ends as label "CGCS2000" plus a
                    // service start, but only if setCoor's write succeeds.
                    if (coordinateSystem == CoordinateSystem.UNKNOWN){
                        setCoor(CoordinateSystem.CGCS2000);
                    }else {
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                rtkZuobiaoTv.setText(coordinateSystem.name());
                            }
                        });
                        // Called from the SDK callback thread without posting, because it only
                        // talks to the provider; its error dialog is posted inside
                        // startRTKSeivice.
                        startRTKSeivice();
                    }
                }

                @Override
                public void onFailure(DJIError djiError) {
                    setCoor(CoordinateSystem.CGCS2000);
                }
            });
        }
    }

    /**
     * Looks up the row container by id, then its name_tv and value_et children; both must exist in
     * the included layout or the calls on them throw.
     */
    private EditText initItemView(int id, String label, int inputType){
        TextView textView = findViewById(id).findViewById(R.id.name_tv);
        textView.setText(label);
        EditText editText = findViewById(id).findViewById(R.id.value_et);
        editText.setInputType(inputType);
        return editText;
    }

    @Override
    public void initKey() {
        rtkEableKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_ENABLED);
        addDependentKey(rtkEableKey);

        rtkSourceKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_REFERENCE_STATION_SOURCE);
        addDependentKey(rtkSourceKey);
        rtkStateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);
        addDependentKey(rtkStateKey);
        rtkIsConnectedKey = FlightControllerKey.createRTKKey(FlightControllerKey.IS_RTK_CONNECTED);
        addDependentKey(rtkIsConnectedKey);
    }

    @Override
    public void transformValue(Object object, DJIKey key) {
        if (key.equals(rtkEableKey)){
            // RTK模块开关状态.：true为RTK可用，false为RTK不可用
            rtkEable = (Boolean) object;
        }else if (key.equals(rtkSourceKey)){
            //基站源
            rtkSource = (ReferenceStationSource) object;
        }else if (key.equals(rtkStateKey)){
            // The whole state object is kept; valueHandle reads positions, altitudes and satellite
            // counts from it.
            rtkState = (RTKState) object;
        }else if (key.equals(rtkIsConnectedKey)){
            rtkIsCon = (Boolean) object;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(rtkEableKey)){
            // The check box mirrors the enabled key; onClick writes the opposite of this checked
            // state.
            rtkLocationCheck.setChecked(rtkEable);
        }else if (djiKey.equals(rtkSourceKey)){
            //基站源
            rtkServiceTv.setText(getRtkSourceStr(rtkSource));
            handleSource(rtkSource);
        }else if (djiKey.equals(rtkStateKey)){
            valueHandle();
        }else if (djiKey.equals(rtkIsConnectedKey)){
            // Becoming connected redraws nothing here; the values come back with the next
            // RTK_STATE update.
            if(!rtkIsCon){
                valueHandle();
            }
        }
        getRTK();
        getProvider();
    }

    /**
     * The first call that obtains an RTK object caches it and queries maintain-accuracy mode once.
     * On success it sets the check box and reveals the maintain row and its divider. On failure
     * the row keeps its layout visibility. Later calls return the cached object without querying
     * again.
     */
    private RTK getRTK() {
        if (rtk == null){
            FlightController flightController = BaseConnection.getFlightController();
            if (flightController != null){
                rtk = flightController.getRTK();
                if (rtk != null){
                    rtk.getRTKMaintainPositioningAccuracyModeEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    rtkMaintainCheck.setChecked(aBoolean);
                                    rtkmiantainParentLy.setVisibility(VISIBLE);
                                    rtkmiantainParentLineV.setVisibility(VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onFailure(DJIError djiError) {
                        }
                    });
                }
            }
        }
        return rtk;
    }

    /**
     * Maps the three offered sources to display labels, with anything else, including null,
     * falling back to the default. onClick matches these same labels against rtkServiceTv to mark
     * the current choice.
     */
    private String getRtkSourceStr(ReferenceStationSource source){
        String str = "未知";
        if (source == ReferenceStationSource.NONE){
            str = "无";
        }else if (source == ReferenceStationSource.NETWORK_RTK){
            str = "网络";
        }else if (source == ReferenceStationSource.CUSTOM_NETWORK_SERVICE){
            str = "自定义网络";
        }
        return str;
    }
    /**
     * When not connected, all fourteen fields are set to "N/A" and it returns before touching
     * rtkState. Otherwise it needs a cached state. Latitude and longitude get six decimals and
     * altitude one: 22.5431234 shows "22.543123" and 35.27f shows "35.3". String.format uses the
     * default locale, so the decimal separator follows the device.
     */
    private void valueHandle() {
        if (!Boolean.TRUE.equals(rtkIsCon)){
            planeLaTv.setText("N/A");
            planeLoTv.setText("N/A");
            planeHTv.setText("N/A");
            rtkLaTv.setText("N/A");
            rtkLoTv.setText("N/A");
            rtkHTv.setText("N/A");

            planeGpsTv.setText("N/A");
            planeBeidouTv.setText("N/A");
            planeGloTv.setText("N/A");
            planeGalTv.setText("N/A");
            rtkGpsTv.setText("N/A");
            rtkBeidouTv.setText("N/A");
            rtkGloTv.setText("N/A");
            rtkGalTv.setText("N/A");
            return;
        }
        if (rtkState == null)
            return;

        LocationCoordinate2D fusionMobileStationLocation = rtkState.getFusionMobileStationLocation();
        float mobileStationAltitude = rtkState.getMobileStationAltitude();
        planeLaTv.setText(String.format("%.6f", fusionMobileStationLocation.getLatitude()));
        planeLoTv.setText(String.format("%.6f", fusionMobileStationLocation.getLongitude()));
        planeHTv.setText(String.format("%.1f", mobileStationAltitude));

        LocationCoordinate2D baseStationLocation = rtkState.getBaseStationLocation();
        float baseStationAltitude = rtkState.getBaseStationAltitude();
        rtkLaTv.setText(String.format("%.6f", baseStationLocation.getLatitude()));
        rtkLoTv.setText(String.format("%.6f", baseStationLocation.getLongitude()));
        rtkHTv.setText(String.format("%.1f", baseStationAltitude));

        // Aircraft counts come from mobile-station receiver 1 and base counts from the
        // base-station receiver, one line per constellation.
        planeGpsTv.setText(String.valueOf(rtkState.getMobileStationReceiver1GPSInfo().getSatelliteCount()));
        planeBeidouTv.setText(String.valueOf(rtkState.getMobileStationReceiver1BeiDouInfo().getSatelliteCount()));
        planeGloTv.setText(String.valueOf(rtkState.getMobileStationReceiver1GLONASSInfo().getSatelliteCount()));
        planeGalTv.setText(String.valueOf(rtkState.getMobileStationReceiver1GalileoInfo().getSatelliteCount()));
        rtkGpsTv.setText(String.valueOf(rtkState.getBaseStationReceiverGPSInfo().getSatelliteCount()));
        rtkBeidouTv.setText(String.valueOf(rtkState.getBaseStationReceiverBeiDouInfo().getSatelliteCount()));
        rtkGloTv.setText(String.valueOf(rtkState.getBaseStationReceiverGLONASSInfo().getSatelliteCount()));
        rtkGalTv.setText(String.valueOf(rtkState.getBaseStationReceiverGalileoInfo().getSatelliteCount()));
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (rtkLocationLy == view){
            // This branch never touches the check box itself; the box changes only when
            // updateWidget receives the new enabled value.
            setKeyValue(rtkEableKey,!rtkLocationCheck.isChecked());
        }else if (rtkMaintainLy == view){
            // getRTK may fetch the handle now; if it is still null, the user is told to retry and
            // nothing is sent.
            if (getRTK() == null){
                ToastUtil.showToastText("获取不到RTK,请重试");
                return;
            }
            // Requests the opposite of the current box. No key feeds this mode, so on success the
            // box is flipped locally. On error the description is shown and the box stays as it
            // was. Both outcomes are posted because the callback may arrive off the UI thread.
            rtk.setRTKMaintainPositioningAccuracyModeEnabled(!rtkMaintainCheck.isChecked(), new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            if (djiError == null){
                                rtkMaintainCheck.setChecked(!rtkMaintainCheck.isChecked());
                            }else {
                                ToastUtil.showToastText(djiError.getDescription());
                            }
                        }
                    });
                }
            });
        }else if (rtkServiceLy == view){
            // Lists the three sources and marks the one whose label equals the current source
            // text; for example, a shown "网络" marks NETWORK_RTK. Choosing an item writes the
            // source key, and the panel reacts only when updateWidget receives the new value.
            ReferenceStationSource[] sources = {ReferenceStationSource.NONE, ReferenceStationSource.NETWORK_RTK,ReferenceStationSource.CUSTOM_NETWORK_SERVICE};
            ArrayList<SubData> list = new ArrayList<>();
            for (ReferenceStationSource source : sources){
                SubData subData = new SubData();
                subData.name = getRtkSourceStr(source);
                subData.data = source;
                subData.isSelect = TextUtils.equals(rtkServiceTv.getText(),subData.name);
                list.add(subData);
            }
            ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    SubData itemData = listPop.getItemData(position);
                    setKeyValue(rtkSourceKey,itemData.data);
                }
            });
            listPop.setDatas(list);
            // The popup takes the row's width and opens directly below it.
            listPop.setWidth(rtkServiceLy.getWidth());
            listPop.showAsDropDown(rtkServiceLy);
        }else if(rtkZuobiaoValueLy == view){
            ArrayList<SubData> list = new ArrayList<>();
            // Only WGS84 and CGCS2000 are offered; the current one is matched by comparing the
            // enum name with the label text.
            CoordinateSystem[] coordinateSystems = {CoordinateSystem.WGS84, CoordinateSystem.CGCS2000};
            for (CoordinateSystem system : coordinateSystems){
                SubData subData = new SubData();
                subData.name = system.name();
                subData.data = system;
                subData.isSelect = TextUtils.equals(rtkZuobiaoTv.getText(),subData.name);
                list.add(subData);
            }
            ListPop listPop = new ListPop(getContext());
            listPop.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    SubData itemData = listPop.getItemData(position);
                    // setCoor applies the choice; the label changes and the service restarts only
                    // if the provider accepts it.
                    setCoor((CoordinateSystem) itemData.data);
                }
            });
            listPop.setDatas(list);
            listPop.setWidth(rtkZuobiaoValueLy.getWidth());
            listPop.showAsDropDown(rtkZuobiaoValueLy);
        }else if(customNetSet == view){
            // Checks the five fields in form order and stops at the first empty one, naming it in
            // a toast.
            if (TextUtils.isEmpty(mHostEt.getText())){
                ToastUtil.showToastText("请填写NTRIP Host");
                return;
            }

            if (TextUtils.isEmpty(mPortEt.getText())){
                ToastUtil.showToastText("请填写Port");
                return;
            }

            if (TextUtils.isEmpty(mUserEt.getText())){
                ToastUtil.showToastText("请填写User");
                return;
            }

            if (TextUtils.isEmpty(mPasswordEt.getText())){
                ToastUtil.showToastText("请填写Password");
                return;
            }

            if (TextUtils.isEmpty(mPointEt.getText())){
                ToastUtil.showToastText("请填写Mountpoint");
                return;
            }

            RTKNetworkServiceProvider provider = getProvider();
            if (provider != null){
                NetworkServiceSettings.Builder builder = new NetworkServiceSettings.Builder();
                builder.ip(mHostEt.getText().toString());
                // A port that is not an int, such as a value above 2147483647, gets the same prompt
                // as an empty one.
                try {
                    builder.port(Integer.parseInt(mPortEt.getText().toString()));
                } catch (NumberFormatException e) {
                    ToastUtil.showToastText("请填写Port");
                    return;
                }
                builder.userName(mUserEt.getText().toString());
                builder.password(mPasswordEt.getText().toString());
                builder.mountPoint(mPointEt.getText().toString());
                // The success toast follows this call directly. Errors from the following service
                // start appear in the dialog posted by startRTKSeivice.
                provider.setCustomNetworkSettings(builder.build());
                ToastUtil.showToastText("设置成功");
                startRTKSeivice();
            }else{
                ToastUtil.showToastText("请重试");
            }
        }
    }

    /**
     * Writes one key through KeyManager, with a toast on success and a dialog carrying the error
     * description on failure, both posted. onClick uses it for the enabled and source keys.
     */
    private void setKeyValue(DJIKey key, Object value){
        KeyManager.getInstance().setValue(key, value, new SetCallback() {
            @Override
            public void onSuccess() {
                postUI(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("设置成功");
                    }
                });
            }

            @Override
            public void onFailure(@NonNull DJIError djiError) {
                postUI(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.shwoTip(getContext(),djiError.getDescription());
                    }
                });
            }
        });
    }

    /**
     * There are three branches. NETWORK_RTK shows the plan and coordinate rows, hides the custom
     * form and starts the service, resolving the coordinate system first if its label is still
     * empty. CUSTOM_NETWORK_SERVICE shows the form instead and starts only with valid saved
     * settings. Anything else hides the whole network section and stops the service.
     */
    private void handleSource(ReferenceStationSource source) {
        if (source== ReferenceStationSource.NETWORK_RTK){
            taocanLy.setVisibility(VISIBLE);
            rtkZuobiaoLy.setVisibility(VISIBLE);
            customSetLy.setVisibility(GONE);
            rtkStatusInfoLy.setVisibility(VISIBLE);
            netLy.setVisibility(VISIBLE);
            netLineV.setVisibility(VISIBLE);
            // The cast assumes netLineV sits in a LinearLayout; a zero top margin butts the line
            // against the rows above, while the custom branch uses 10dp.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) netLineV.getLayoutParams();
            layoutParams.topMargin = 0;
            netLineV.setLayoutParams(layoutParams);
            bottomV.setVisibility(VISIBLE);

            CharSequence text = rtkZuobiaoTv.getText();
            if (TextUtils.isEmpty(text)){
                rtkCoor();
            }else{
                startRTKSeivice();
            }
        }else if (source== ReferenceStationSource.CUSTOM_NETWORK_SERVICE){
            netLy.setVisibility(VISIBLE);
            taocanLy.setVisibility(GONE);
            rtkZuobiaoLy.setVisibility(GONE);
            customSetLy.setVisibility(VISIBLE);
            rtkStatusInfoLy.setVisibility(VISIBLE);

            netLineV.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) netLineV.getLayoutParams();
            // Converts 10dp to pixels for the current display density.
            layoutParams.topMargin = DensityUtil.dip2px(getContext(),10);
            netLineV.setLayoutParams(layoutParams);
            bottomV.setVisibility(VISIBLE);

            RTKNetworkServiceProvider provider = getProvider();
            if (provider != null){
                NetworkServiceSettings customNetworkSettings = provider.getCustomNetworkSettings();
                // Only valid saved settings are copied into the form and started. Otherwise the
                // fields keep whatever was typed, and the service stays stopped until the form is
                // submitted.
                if (customNetworkSettings != null && customNetworkSettings.isValid()){
                    mHostEt.setText(customNetworkSettings.getServerAddress());
                    // The port int becomes text through string concatenation.
                    mPortEt.setText(customNetworkSettings.getPort()+"");
                    mUserEt.setText(customNetworkSettings.getUserName());
                    mPasswordEt.setText(customNetworkSettings.getPassword());
                    mPointEt.setText(customNetworkSettings.getMountPoint());
                    startRTKSeivice();
                }else{
                    stopRTKSeivice();
                }
            }else{
                ToastUtil.showToastText("请重试");
            }



        }else{
            netLy.setVisibility(GONE);
            netLineV.setVisibility(GONE);
            rtkStatusInfoLy.setVisibility(GONE);
            bottomV.setVisibility(GONE);

            // Reached for NONE and for any other value, including a null source.
            stopRTKSeivice();
        }
    }

    /**
     * Success is silent; only an error is shown. Connection progress is reported separately
     * through the state callback registered in getProvider.
     */
    private void startRTKSeivice() {
        if (getProvider() != null){
            provider.startNetworkService(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(final DJIError djiError) {
                    if (djiError != null){
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.shwoTip(getContext(),djiError.getDescription());
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * Mirrors startRTKSeivice: it does nothing without a provider and shows only errors.
     */
    private void stopRTKSeivice() {
        if (getProvider() != null){
            provider.stopNetworkService(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(final DJIError djiError) {
                    if (djiError != null){
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.shwoTip(getContext(),djiError.getDescription());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * On success the label is set and the service restarted. On failure only a dialog appears and
     * the label is unchanged, so if it was empty, the next NETWORK_RTK update runs rtkCoor again.
     */
    void setCoor(final CoordinateSystem system){
        if (getProvider() != null){
            provider.setNetworkServiceCoordinateSystem(system, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError == null){
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                rtkZuobiaoTv.setText(system.name());
                            }
                        });

                        startRTKSeivice();
                    }else {
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.shwoTip(getContext(),djiError.getDescription());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The null check makes posts after detach no-ops, because onDetachedFromWindow clears
     * uiHandler.
     */
    private void postUI(Runnable runnable){
        Handler handler = uiHandler;
        if (handler != null){
            handler.post(runnable);
        }

    }

    // Lazily fetches the network RTK provider and registers plan and state listeners on first access
    private RTKNetworkServiceProvider getProvider(){
        // The plan query and listener registration below happen only on the call that first
        // obtains a provider; every later call just returns the cached field.
        if (provider == null){
            DJISDKManager sdkManager = DJISDKManager.getInstance();
            if (sdkManager != null){
                provider = sdkManager.getRTKNetworkServiceProvider();
                if (provider != null){
                    provider.getNetworkServiceOrderPlans(new CommonCallbacks.CompletionCallbackWith<NetworkServicePlansState>() {
                        @Override
                        public void onSuccess(NetworkServicePlansState networkServicePlansState) {
                            List<NetworkServicePlan> plans = networkServicePlansState.getPlans();
                            // An empty list gets one null entry, so a single "无" row is drawn
                            // instead of nothing.
                            if (plans.isEmpty()){
                                plans.add(null);
                            }
                            // Each plan posts its own runnable that appends a 25dp text row and a
                            // 1dp gray divider to planListLy, which this class only ever appends
                            // to.
                            for (NetworkServicePlan plan : plans){
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView textView = new TextView(getContext());
                                        int rowHeight = DensityUtil.dip2px(getContext(), 25);
                                        planListLy.addView(textView,ViewGroup.LayoutParams.MATCH_PARENT,rowHeight);
                                        textView.setTextColor(Color.WHITE);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                                        textView.setGravity(Gravity.CENTER);
                                        // A real plan shows its name, activation date, "到" and
                                        // expiration date; the null placeholder shows "无".
                                        textView.setText(plan == null?"无":plan.getPlanName()+"："+plan.getActivationDate()+"到" +plan.getExpirationDate());
                                        View view = new View(getContext());
                                        view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.gray));
                                        planListLy.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),1));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(DJIError djiError) {
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed query hides the plan section, but handleSource sets
                                    // it visible again whenever the source reports NETWORK_RTK.
                                    taocanLy.setVisibility(GONE);
                                }
                            });
                        }
                    });
                    // Assigning inside the call keeps the listener in the callback field so
                    // onDetachedFromWindow can unregister it.
                    provider.addNetworkServiceStateCallback(callback = new NetworkServiceState.Callback() {
                        @Override
                        public void onNetworkServiceStateUpdate(NetworkServiceState networkServiceState) {
                            String finalRtkStatus;
                            NetworkServiceChannelState channelState = networkServiceState.getChannelState();
                            // The four known channel states map to fixed messages, and any other
                            // state falls back to its enum toString.
                            if (channelState == NetworkServiceChannelState.DISCONNECTED){
                                finalRtkStatus = "已断开连接！";
                            }else if(channelState == NetworkServiceChannelState.CONNECTING){
                                finalRtkStatus = "正在连接服务！";
                            }else if(channelState == NetworkServiceChannelState.TRANSMITTING){
                                finalRtkStatus = "已连接服务，正在传输数据！";
                            }else if(channelState == NetworkServiceChannelState.DISABLED){
                                finalRtkStatus = "已关闭服务！";
                            }else{
                                finalRtkStatus = channelState.toString();
                            }
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    rtkStatusTv.setText(finalRtkStatus);
                                }
                            });
                        }
                    });
                }
            }
        }
        return provider;
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
            if (provider != null && callback != null) {
                provider.addNetworkServiceStateCallback(callback);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        uiHandler= null;
        if (getProvider() != null){
            provider.removeNetworkServiceStateCallback(callback);
        }
        super.onDetachedFromWindow();
    }


}
