/*
 * Shows an auto-flight status panel. The constructor inflates a table layout, looks up its text
 * views and, when a KeyManager is available, subscribes to the flight-controller aircraft
 * location, home location and X/Y/Z velocity keys. Key callbacks only store values into fields,
 * and nothing is drawn until updateStatusPlane runs. That method renders the public fields, so
 * callers must assign them first and then call it. It posts its work to the UI thread, so it may
 * be called from any thread.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import okgo.utils.HttpUtils;

/**
 * 描述：自动飞行信息显示widget
 */

public class AutoFlyStatusWidget extends TableLayout {
    /**
     * Public progress and position values written by callers; updateStatusPlane reads them as they
     * are when its runnable executes on the UI thread.
     */
    public int totalPhotoCnt = 0;
    public int photoCurInd = 0;
    public int totalWaypointCnt = 0;
    public int waypointCurInd = 0;
    public String waypointCurName = "";
    public float alt = 0f;
    public double lat = 0;
    public double lon = 0;
    public float Vx = 0f;
    public float Vy = 0f;
    public float Vz = 0f;

    /**
     * Home coordinates from the HOME_LOCATION key and current aircraft position from
     * AIRCRAFT_LOCATION, both written by keyListener; the panel text comes from the public fields,
     * not from these.
     */
    private double takeoffAircraftLat = 0;
    private double takeoffAircraftLon = 0;
    private double curAircraftLat = 0;
    private double curAircraftLon = 0;
    private float curAircraftAlt = 0f;

    private View view;
    public KeyManager keyManager;

    // 飞机当前信息
    private TextView aircraftLatText;
    private TextView aircraftLonText;
    private TextView aircraftAltText;
    private TextView photoProgText;
    private TextView waypointProgText;
    private TextView waypointNameText;
    private TextView mVerVoTv;
    private TextView mHorVoTv;
    private TextView mDistanceFromHomeTv;

    /**
     * Speeds in m/s and distance in metres, as labelled by updateStatusPlane, which prints each
     * with two decimals.
     */
    public double verVo;
    public double horVo;
    public double  distance;

    public AutoFlyStatusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the panel's rows become children of this TableLayout and
        // findViewById below can reach them.
        view = LayoutInflater.from(context).inflate(R.layout.auto_fly_status_panel, this, true);

        aircraftLatText = (TextView)findViewById(R.id.fly_lat_text);
        aircraftLonText = (TextView)findViewById(R.id.fly_lon_text);
        aircraftAltText = (TextView)findViewById(R.id.fly_alt_text);
        photoProgText = (TextView)findViewById(R.id.photo_prog_text);
        waypointProgText = (TextView)findViewById(R.id.waypoint_prog_text);
        waypointNameText = (TextView)findViewById(R.id.waypoint_name_text);
        mVerVoTv = (TextView) findViewById(R.id.vertical_velocity_tv);
        mHorVoTv = (TextView) findViewById(R.id.horizontal_velocity_tv);
        mDistanceFromHomeTv = (TextView) findViewById(R.id.distance_from_home_tv);

        // Without a KeyManager the widget still shows its views but receives no key updates; only
        // updateStatusPlane can change the text.
        keyManager = BaseConnection.getKeyManager();
        if (null == keyManager)
            return;

        // The key fields used here are declared below the constructor, but field initializers run
        // before the constructor body, so they already exist.
        keyManager.addListener(locationKey, keyListener);
        keyManager.addListener(VelocityXKey, velocityXListener = new KeyListener() {
            @Override
            public void onValueChange(Object oldValue, Object newValue) {
                // The instanceof check skips null and non-Float values, so the previous reading is
                // kept.
                if (newValue instanceof Float){
                    Vx = (Float) newValue;
                }
            }
        });
        keyManager.addListener(VelocityYKey, velocityYListener = new KeyListener() {
            @Override
            public void onValueChange(Object oldValue, Object newValue) {
                if (newValue instanceof Float){
                    Vy = (Float) newValue;
                }
            }
        });

        keyManager.addListener(VelocityZKey, velocityZListener = new KeyListener() {
            @Override
            public void onValueChange(Object oldValue, Object newValue) {
                if (newValue instanceof Float){
                    Vz = (Float) newValue;
                }
            }
        });
        // The home-location key shares keyListener with the aircraft-location key, and the
        // listener tells them apart by the type of the value.
        keyManager.addListener(homeLocation, keyListener);
    }

    DJIKey locationKey = FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION); // 飞行器坐标
    DJIKey VelocityXKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_X); // x轴方向速度
    DJIKey VelocityYKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_Y); // y轴方向速度
    DJIKey VelocityZKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_Z); // z轴方向速度
    // 返航点坐标
    DJIKey homeLocation = FlightControllerKey.create(FlightControllerKey.HOME_LOCATION);
    private String oldLocation;
    private KeyListener velocityXListener;
    private KeyListener velocityYListener;
    private KeyListener velocityZListener;
    private boolean listenersRemoved = false;

    KeyListener keyListener = new KeyListener() {
        @Override
        public void onValueChange(Object oldValue, Object newValue) {
            // A 2D coordinate comes from HOME_LOCATION and is kept as the take-off point.
            if(newValue instanceof LocationCoordinate2D)
            {
                LocationCoordinate2D coordinate2D=(LocationCoordinate2D)newValue;
                takeoffAircraftLat=coordinate2D.getLatitude();
                takeoffAircraftLon=coordinate2D.getLongitude();
                return;

            }
            // A 3D coordinate comes from AIRCRAFT_LOCATION and also carries altitude.
            if(newValue instanceof LocationCoordinate3D) {
                DecimalFormat df = new DecimalFormat("#.00000");
                LocationCoordinate3D locationCoordinate3D = (LocationCoordinate3D) newValue;
                curAircraftLat = locationCoordinate3D.getLatitude();
                curAircraftLon = locationCoordinate3D.getLongitude();
                curAircraftAlt = locationCoordinate3D.getAltitude();

                String location = "纬度：" + df.format(locationCoordinate3D.getLatitude()) + " " + "经度：" + df.format(locationCoordinate3D.getLongitude());
                if (location.equals(oldLocation)) {
                    return;
                }
            }
        }
    };

    /**
     * Only hides the progress row; updateStatusPlane keeps setting its text but never makes it
     * visible again.
     */
    public void hideProgress(){
        waypointProgText.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listenersRemoved && null != keyManager) {
            keyManager.addListener(locationKey, keyListener);
            keyManager.addListener(VelocityXKey, velocityXListener);
            keyManager.addListener(VelocityYKey, velocityYListener);
            keyManager.addListener(VelocityZKey, velocityZListener);
            keyManager.addListener(homeLocation, keyListener);
            listenersRemoved = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != keyManager) {
            keyManager.removeListener(keyListener);
            keyManager.removeListener(velocityXListener);
            keyManager.removeListener(velocityYListener);
            keyManager.removeListener(velocityZListener);
            listenersRemoved = true;
        }
        super.onDetachedFromWindow();
    }

    public void updateStatusPlane() {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the default locale, with at most six fraction digits and trailing zeros
                // dropped, e.g. 30.12345678 shows as 30.123457.
                NumberFormat f = NumberFormat.getNumberInstance();
                f.setMaximumFractionDigits(6);

                aircraftAltText.setText("高程：" + String.valueOf(alt) + "m");
                aircraftLatText.setText("纬度：" + f.format(lat));
                aircraftLonText.setText("经度：" + f.format(lon));
                photoProgText.setText("拍照点：" + String.valueOf(photoCurInd) + "/" + String.valueOf(totalPhotoCnt));
                waypointNameText.setText("航点：" + waypointCurName);
                waypointProgText.setText("进度：" + String.valueOf(waypointCurInd) + "/" + String.valueOf(totalWaypointCnt));

                // String.format uses the default locale, so values are rounded to two decimals
                // (3.456 shows 3.46) and the decimal separator can vary by locale.
                mHorVoTv.setText("水平速度：" + String.format("%.2f", horVo) + "m/s");
                mVerVoTv.setText("垂直速度：" + String.format("%.2f", verVo) + "m/s");
                mDistanceFromHomeTv.setText("距离：" + String.format("%.2f", distance) + "m");
            }
        });
    }
}
