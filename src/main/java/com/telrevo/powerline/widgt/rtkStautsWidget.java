/*
 * Shows RTK positioning details for a connected aircraft in a panel that stays hidden unless the
 * flight controller reports RTK support. The constructor inflates the layout, hides it, caches the
 * text views, registers for the "connection_change" broadcast and calls initRTK, and the receiver
 * repeats initRTK whenever an aircraft is connected. initRTK attaches two SDK callbacks. The RTK
 * state callback drives updateState, which rewrites every coordinate and satellite-count view on
 * the UI thread. The network service callback only stores a status message in rtkStatus, which
 * reaches the screen at the next state update.
 */
package com.telrevo.powerline.widgt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;

import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.rtk.NetworkServiceChannelState;
import dji.common.flightcontroller.rtk.NetworkServiceState;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.RTK;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import okgo.utils.HttpUtils;

public class rtkStautsWidget extends LinearLayout {
    private RTK rtk;
    private FlightController flightController;
    /**
     * Latest network service status message, written by the network service callback and copied
     * into rtkStatusText only inside updateState, so a channel change appears with the next RTK
     * state update; empty until the first network callback.
     */
    private String rtkStatus = "";
    private NetworkServiceState.Callback networkServiceStateCallback;
    private boolean receiverRegistered;

    private View view;
    /**
     * Views prefixed art show mobile station values and views prefixed rtk show base station
     * values, as filled in updateState.
     */
    private TextView rtkStatusText;
    private TextView artLatText;
    private TextView artLonText;
    private TextView artAltText;
    private TextView artGpsCntText;
    private TextView artBeidouCntText;
    private TextView artGlonassCntText;
    private TextView artGalileoCntText;
    private TextView rtkLatText;
    private TextView rtkLonText;
    private TextView rtkAltText;
    private TextView rtkGpsCntText;
    private TextView rtkBeidouCntText;
    private TextView rtkGlonassCntText;
    private TextView rtkGalileoCntText;
    public rtkStautsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true returns this LinearLayout itself, so view is the widget
        // and setting its visibility hides the whole widget.
        view = LayoutInflater.from(context).inflate(R.layout.setting_ui_rtk_status_item_layout, this, true);
        // Starts hidden; only initRTK makes it visible, and only after confirming RTK support.
        view.setVisibility(GONE);
        rtkStatusText = (TextView)view.findViewById(R.id.rtk_status_text);
        artLatText = (TextView)view.findViewById(R.id.art_lat_text);
        artLonText= (TextView)view.findViewById(R.id.art_lon_text);
        artAltText = (TextView)view.findViewById(R.id.art_alt_text);
        artGpsCntText = (TextView)view.findViewById(R.id.art_gps_cnt);
        artBeidouCntText = (TextView)view.findViewById(R.id.art_beidou_cnt);
        artGlonassCntText = (TextView)view.findViewById(R.id.art_glonass_cnt);
        artGalileoCntText = (TextView)view.findViewById(R.id.art_galileo_cnt);
        rtkLatText = (TextView)view.findViewById(R.id.rtk_lat_text);
        rtkLonText= (TextView)view.findViewById(R.id.rtk_lon_text);
        rtkAltText = (TextView)view.findViewById(R.id.rtk_alt_text);
        rtkGpsCntText = (TextView)view.findViewById(R.id.rtk_gps_cnt);
        rtkBeidouCntText = (TextView)view.findViewById(R.id.rtk_beidou_cnt);
        rtkGlonassCntText = (TextView)view.findViewById(R.id.rtk_glonass_cnt);
        rtkGalileoCntText = (TextView)view.findViewById(R.id.rtk_galileo_cnt);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("connection_change");
        // mbroad is a field initializer, which runs before this constructor body, so it is already
        // set when registered here.
        context.registerReceiver(mbroad, intentFilter);
        receiverRegistered = true;
        initRTK();
    }

    // Re-initialises RTK when the aircraft connection changes
    BroadcastReceiver mbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when BaseConnection reports an aircraft connected; other broadcasts with
            // this action leave the widget as it is.
            if (BaseConnection.isAircraftConnected())
                initRTK();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            getContext().registerReceiver(mbroad, new IntentFilter("connection_change"));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            getContext().unregisterReceiver(mbroad);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }
    /**
     * Copies one RTKState snapshot into the text views through String.valueOf, so a satellite
     * count of 12 appears as "12" and coordinates show as full double text.
     */
    void updateState(final RTKState rtkState){
        // Posted to the UI thread so the views are touched there whatever thread the SDK callback
        // arrives on; rtkState is final so the Runnable can read it later.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mobile station satellite counts come from receiver 1 info.
                artLatText.setText(String.valueOf(rtkState.getMobileStationLocation().getLatitude()));
                artLonText.setText(String.valueOf(rtkState.getMobileStationLocation().getLongitude()));
                artAltText.setText(String.valueOf(rtkState.getMobileStationAltitude()));
                artGpsCntText.setText(String.valueOf(rtkState.getMobileStationReceiver1GPSInfo().getSatelliteCount()));
                artBeidouCntText.setText(String.valueOf(rtkState.getMobileStationReceiver1BeiDouInfo().getSatelliteCount()));
                artGlonassCntText.setText(String.valueOf(rtkState.getMobileStationReceiver1GLONASSInfo().getSatelliteCount()));
                artGalileoCntText.setText(String.valueOf(rtkState.getMobileStationReceiver1GalileoInfo().getSatelliteCount()));
                rtkLatText.setText(String.valueOf(rtkState.getBaseStationLocation().getLatitude()));
                rtkLonText.setText(String.valueOf(rtkState.getBaseStationLocation().getLongitude()));
                rtkAltText.setText(String.valueOf(rtkState.getBaseStationAltitude()));
                rtkGpsCntText.setText(String.valueOf(rtkState.getBaseStationReceiverGPSInfo().getSatelliteCount()));
                rtkBeidouCntText.setText(String.valueOf(rtkState.getBaseStationReceiverBeiDouInfo().getSatelliteCount()));
                rtkGlonassCntText.setText(String.valueOf(rtkState.getBaseStationReceiverGLONASSInfo().getSatelliteCount()));
                rtkGalileoCntText.setText(String.valueOf(rtkState.getBaseStationReceiverGalileoInfo().getSatelliteCount()));
                // Shows whatever status the network callback stored last, possibly still the empty
                // initial value.
                rtkStatusText.setText(rtkStatus);
            }
        });
    }

    /**
     * Hides the widget when there is no product, the product is disconnected, there is no flight
     * controller or RTK is unsupported; a connected product that is not an Aircraft leaves
     * visibility unchanged. When RTK is supported it keeps the FlightController and RTK
     * references, shows the widget and registers both callbacks.
     */
    void initRTK(){
        BaseProduct product = BaseConnection.getProductInstance();
        if (product == null ||
                !product.isConnected()) {
            this.view.setVisibility(View.GONE);
        }else {
            if (product instanceof Aircraft) {
                flightController = ((Aircraft) product).getFlightController();
                if (flightController != null ) {
                    if (flightController.isRTKSupported()) {
                        rtk = flightController.getRTK();
                        view.setVisibility(VISIBLE);
                        // Each state update goes straight to updateState, which refreshes all
                        // fields at once.
                        rtk.setStateCallback(new RTKState.Callback() {
                            @Override
                            public void onUpdate(RTKState rtkState) {
                                updateState(rtkState);
                            }
                        });

                        // Maps each known channel state to a fixed status message, and any other
                        // state falls back to the enum's toString text; nothing is redrawn here.
                        if (networkServiceStateCallback != null) {
                            DJISDKManager.getInstance().getRTKNetworkServiceProvider().removeNetworkServiceStateCallback(networkServiceStateCallback);
                        }
                        networkServiceStateCallback = new NetworkServiceState.Callback() {
                            @Override
                            public void onNetworkServiceStateUpdate(NetworkServiceState networkServiceState) {
                                NetworkServiceChannelState rtkStatusState = networkServiceState.getChannelState();
                                if (rtkStatusState == NetworkServiceChannelState.DISCONNECTED) {
                                    rtkStatus = "已断开连接！";
                                } else if (rtkStatusState == NetworkServiceChannelState.CONNECTING) {
                                    rtkStatus = "正在连接服务！";
                                } else if (rtkStatusState == NetworkServiceChannelState.TRANSMITTING) {
                                    rtkStatus = "已连接服务，正在传输数据！";
                                } else if (rtkStatusState == NetworkServiceChannelState.DISABLED) {
                                    rtkStatus = "已关闭服务！";
                                } else {
                                    rtkStatus = rtkStatusState.toString();
                                }
                            }
                        };
                        DJISDKManager.getInstance().getRTKNetworkServiceProvider().addNetworkServiceStateCallback(networkServiceStateCallback);
                    } else {
                        this.view.setVisibility(View.GONE);
                    }
                } else {
                    this.view.setVisibility(View.GONE);
                }
            }
        }
    }
}
