/*
 * Builds a pre-flight check popup that lists the KML placemarks from AutoFlyPrepareWindowsPT and
 * shows live readings: return-home height, RTK solution, battery, storage and estimated flight
 * time. The constructor inflates the layout, wires the list adapter, close button and
 * slide-to-confirm control, then calls initFlyController. That method registers DJI SDK callbacks
 * that post text changes to the UI thread. Finishing the slide either hands the popup to a
 * registered OnWayPointStatusListener or, when the context is an AutoFlyActivity, starts the
 * waypoint mission and updates that activity's control widget. The listener must be set before the
 * slide finishes, and show displays the popup.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinalwb.slidetoconfirmlib.ISlideListener;
import com.chinalwb.slidetoconfirmlib.SlideToConfirm;
import com.telrevo.powerline.AutoFlyActivity;
import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.widgt.AutoFlyPrepareWindowsPT;
import com.yanzhenjie.permission.bean.RowDataLocal;

import dji.common.battery.BatteryState;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.StorageState;
import dji.common.error.DJIError;
import dji.common.flightcontroller.RTKState;
import dji.common.util.CommonCallbacks;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.RTK;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJISDKManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okgo.utils.HttpUtils;

public class PreFlyCheckPopwindow {

    /**
     * Cached by getWaypointMissionOperator. It stays null until that method runs, and its null
     * check also gates the flight-time text in initFlyController.
     */
    private WaypointMissionOperator missionOperator;
    private PopupWindow popupWindow;
    private Context mContext;
    private View popupView;
    private TextView power, sd,fly_time,RTH_alt,rtk_state;
    private ImageView closeBtn;
    private Battery battery;
    private Camera camera;
    private RTK rtk;
    private ListView wayPoint_list;
    /**
     * When set, takes over the slide-done action in place of the built-in mission start.
     */
    private OnWayPointStatusListener onWayPointStatusListener;

    /**
     * Taken once at construction and handed to the adapter, which keeps this same reference.
     */
    private  ArrayList<RowDataLocal> placeMarkList;
    private FlightController flightController;

    private WayPointAdapter wayPointAdapter;

    public AutoFlyActivity.AutoFlyState autoFlyState;

   /**
    * Called when the slide completes. It receives the popup so the receiver decides when to
    * dismiss it, because this class does not dismiss it on that path.
    */
   public interface OnWayPointStatusListener{
      void onReadyStart(PopupWindow popupWindow);
   }

    public void setOnWayPointStatusListener(OnWayPointStatusListener onWayPointStatusListener) {
        this.onWayPointStatusListener = onWayPointStatusListener;
    }

    public PreFlyCheckPopwindow(Context mContext) {
        this.mContext = mContext;
        popupWindow = new PopupWindow(mContext);
        popupView = LayoutInflater.from(mContext).inflate(R.layout.preflyinspection, null);
        flightController = BaseConnection.getFlightController();

        popupWindow.setContentView(popupView);
        // Width is a fixed 1500 pixels, while the height fills the parent.
        popupWindow.setWidth(1500);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#88000000"));
        popupWindow.setBackgroundDrawable(dw);
        // With a background drawable set, focusable plus outside-touchable lets a tap outside the
        // popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        wayPoint_list = (ListView) popupView.findViewById(R.id.waypoint_list);

        placeMarkList = AutoFlyPrepareWindowsPT.getKmlPlaceMarkList();

        wayPointAdapter = new WayPointAdapter(mContext,placeMarkList);
        wayPoint_list.setAdapter(wayPointAdapter);

        RTH_alt = (TextView) popupView.findViewById(R.id.rth_alt);
        power = (TextView) popupView.findViewById(R.id.power);
        sd = (TextView) popupView.findViewById(R.id.sd);
        rtk_state = (TextView) popupView.findViewById(R.id.rtk_state);
        fly_time = (TextView) popupView.findViewById(R.id.fly_time);
        closeBtn = (ImageView) popupView.findViewById(R.id.auto_fly_load_kml_close_pop);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                releaseCallbacks();
            }
        });

        // The slide callbacks other than onSlideDone only log. onSlideDone is where the popup
        // either delegates or starts the mission.
        SlideToConfirm slideToConfirm = (SlideToConfirm)popupView.findViewById(R.id.slide_button);
        slideToConfirm.setSlideListener(new ISlideListener() {
            @Override
            public void onSlideStart() {
                Log.w("XX", "on start !! ");
            }

            @Override
            public void onSlideMove(float v) {
                Log.w("XX", "on move !! == " + v);
            }

            @Override
            public void onSlideCancel() {
                Log.w("XX", "on cancel !! ");
            }

            @Override
            public void onSlideDone() {
                Log.w("XX", "on Done!!");
                // A registered listener takes precedence: the mission is not started here and the
                // popup is not dismissed here.
                if (onWayPointStatusListener!=null){
                  onWayPointStatusListener.onReadyStart(popupWindow);
                }else{
                    // Without a listener, the mission starts only when mContext is itself an
                    // AutoFlyActivity. Any other context makes the finished slide do nothing.
                    final AutoFlyActivity autoFlyActivity = getActivity(mContext);
                    if(null != autoFlyActivity){
                        // Starts whatever mission the SDK's waypoint operator holds, and this call
                        // also caches that operator in missionOperator.
                        getWaypointMissionOperator().startMission(new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                Log.i("AutoFlyActivity", "Mission Start: " + (djiError == null ? "Successfully" : djiError.getDescription()));
                                // A null error means success and sets the widget state to START;
                                // otherwise it becomes STOP. The button is refreshed in both cases
                                // so it matches the outcome.
                                if(null == djiError){
                                    if( null != getActivity(mContext)) {
                                        autoFlyActivity.autoFlyControlWidget.autoFlyState = AutoFlyActivity.AutoFlyState.START;
                                    }
                                }else{
                                    autoFlyActivity.autoFlyControlWidget.autoFlyState = AutoFlyActivity.AutoFlyState.STOP;
                                }
                                autoFlyActivity.autoFlyControlWidget.updateButtonState();
                            }
                        });
                        // Dismissed as soon as the start request is sent, before onResult arrives,
                        // so the result only shows through the activity's widget.
                        popupWindow.dismiss();
                    }
                }
            }
        });
        initFlyController();
    }

    /**
     * Centres the popup with no offset. The window and view are kept in fields, so show can be
     * called again after a dismissal.
     */
    public void show(){
        initFlyController();
        popupWindow.update();
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns the context only when it is an AutoFlyActivity instance itself. A wrapper around
     * one, or null, yields null.
     */
    public static AutoFlyActivity getActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof AutoFlyActivity) {
            return (AutoFlyActivity) context;
        }
        return null;
    }

    /**
     * Each DJI component is fetched from BaseConnection and skipped when null, so a missing
     * component's view keeps the layout's default text. Every callback posts its text change
     * through HttpUtils.runOnUiThread, because Android views may only be changed on the UI thread.
     */
    private void initFlyController() {

        flightController = BaseConnection.getFlightController();

        battery = BaseConnection.getBatteryInstance();

        camera = BaseConnection.getCameraInstance();

        if (flightController != null) {
            Log.e("flightController", "iniDji");

            // A single read. On failure the height text is left unchanged.
            flightController.getGoHomeHeightInMeters(new CommonCallbacks.CompletionCallbackWith<Integer>() {
                @Override
                public void onSuccess(final Integer integer) {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RTH_alt.setText("返航高度设置： " + String.valueOf(integer) + "米");
                        }
                    });
                }
                @Override
                public void onFailure(DJIError djiError) {

                }
            });//返航高度回调

            // The RTK callback is registered only when the aircraft reports RTK support. Each
            // update overwrites the text with the current positioning solution.
            if (flightController.isRTKSupported()) {
                flightController.getRTK().setStateCallback(new RTKState.Callback() {
                    @Override
                    public void onUpdate(final RTKState rtkState) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rtk_state.setText("RTK定位精度： " + String.valueOf(rtkState.getPositioningSolution()));
                            }
                        });
                    }
                });//RTK状态回调
            }
        }

        if (battery != null) {
            // Repeating callback. Each update replaces the text with the remaining charge; for
            // example, 87 gives a line ending in 87%.
            battery.setStateCallback(new BatteryState.Callback() {
                @Override
                public void onUpdate(final BatteryState batteryState) {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            power.setText("电池电量剩余： " + batteryState.getChargeRemainingInPercent() + "%");
                        }
                    });
                }
            });//电池电量回调
        }

        if (camera != null) {
            camera.setStorageStateCallBack(new StorageState.Callback() {
                @Override
                public void onUpdate(final StorageState storageState) {
                    // Only SD card and internal storage are shown. Both write to the same sd view,
                    // so whichever reports last is what the user sees. Other storage locations
                    // leave the text unchanged.
                    if (storageState.getStorageLocation() == SettingsDefinitions.StorageLocation.SDCARD) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sd.setText("SD卡剩余： " + storageState.getRemainingSpaceInMB() + "MB");
                            }
                        });
                    } else if (storageState.getStorageLocation() == SettingsDefinitions.StorageLocation.INTERNAL_STORAGE) {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sd.setText("机身闪存剩余： " + storageState.getRemainingSpaceInMB() + "MB");
                            }
                        });
                    }
                }
            });//存储剩余空间回调
        }

        // Fetches and caches the operator through getWaypointMissionOperator; when it is null the
        // text keeps its default.
        if (getWaypointMissionOperator() != null) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The total from calculateTotalTime is divided by 60 for the minutes label;
                    // for example, 750 becomes 12.5.
                    fly_time.setText("预计飞行时间： " + (missionOperator.getLoadedMissionBuilder().calculateTotalTime().floatValue() / 60.0F) + "分钟");
                }
            });
        }//预计飞行时间
    }

    private void releaseCallbacks() {
        if (flightController != null && flightController.isRTKSupported()) {
            flightController.getRTK().setStateCallback(null);
        }
        if (battery != null) {
            battery.setStateCallback(null);
        }
        if (camera != null) {
            camera.setStorageStateCallBack(null);
        }
    }

    /**
     * Fetches the SDK's waypoint operator on first use and returns the same one afterwards.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (missionOperator == null) {
            missionOperator = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        }
        return missionOperator;
    }

   /**
    * Row adapter for the placemark list. Each row shows the guide name, absolute height, latitude,
    * longitude and serial number of one RowDataLocal.
    */
   class WayPointAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<RowDataLocal> mlist;

        /**
         * These hold only the views of the row built last, because each getView call overwrites
         * them.
         */
        private TextView aircraftLatText;
        private TextView aircraftLonText;
        private TextView aircraftAltText;
        private TextView serialNumberText;

        WayPointAdapter(Context context, List<RowDataLocal> list)
        {
            mContext = context;

            mlist = new ArrayList<RowDataLocal>();

            // A null list leaves the empty list in place, so getCount returns 0 instead of
            // throwing.
            if(list!=null){
                mlist = list;
            }

        }
        @Override
        public int getCount()
        {
            return mlist.size();
        }

        @Override
        public Object getItem(int i)
        {
            return mlist.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.waypoint_listitem,null);

            // 保留小数点后六位
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // Latitude and longitude keep at most six decimals and drop trailing zeros; for
            // example, 114.05781234 prints as 114.057812 and 30.5 as 30.5. Separators follow the
            // default locale.
            numberFormat.setMaximumFractionDigits(6);

            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);

            tv_name.setText(mlist.get(i).firstGuideName);

            aircraftLatText = (TextView)itemView.findViewById(R.id.fly_lat);
            aircraftLonText = (TextView)itemView.findViewById(R.id.fly_lon);
            aircraftAltText = (TextView)itemView.findViewById(R.id.attitude);
            serialNumberText = (TextView)itemView.findViewById(R.id.fly_speed);

            aircraftAltText.setText("高程："+mlist.get(i).absoluteH);
            aircraftLatText.setText("纬度："+numberFormat.format(mlist.get(i).latitude));
            aircraftLonText.setText("经度："+numberFormat.format(mlist.get(i).longitude));
            serialNumberText.setText("编号："+mlist.get(i).serialNumber);

            return itemView;
        }


    }
}
