/*
 * Shows live flight telemetry as an overlay. It subscribes to flight controller, gimbal, RTK and
 * go-home keys, caches each pushed value in transformValue, and then refreshes the matching text
 * views in updateWidget. Position, altitude and home distance come from the RTK fused station when
 * isFixPoint reports a fixed solution, and otherwise from the plain aircraft and home locations.
 * The public getters make the same choice, so callers see the same source as the display. Photo
 * and progress counters are set by callers and drawn on the UI thread through post. Once a
 * MapWidget is supplied, nearby fly zones are fetched and drawn, and a long click can append the
 * current position to a text file.
 */
package com.telrevo.powerline.widgt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.CoordinateConverter;
import com.dji.mapkit.core.models.DJILatLng;
import com.dji.mapkit.core.models.annotations.DJICircleOptions;
import com.dji.mapkit.core.models.annotations.DJIPolygonOptions;
import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.bean.FlyfrbBasePainter;
import com.telrevo.powerline.utils.RthdialogCountDown;
import com.ralsatro.xiaocai.utils.DateUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.common.flightcontroller.GoHomeAssessment;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.flightcontroller.SmartRTHState;
import dji.common.flightcontroller.flyzone.FlyZoneCategory;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.flightcontroller.flyzone.SubFlyZoneInformation;
import dji.common.flightcontroller.flyzone.SubFlyZoneShape;
import dji.common.gimbal.Attitude;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.GimbalKey;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.widget.MapWidget;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener: a click on the thumb icon toggles the detail rows, and the long-click
 * listener is registered only after a non-empty line name is set.
 */
public class FlyInfoWidget extends FrameLayoutWidget implements View.OnClickListener, View.OnLongClickListener {

    private TextView mLoTv;
    private TextView mLaTv;
    private TextView mHTv;
    private TextView mDhTv;
    private TextView mHsTv;
    private TextView mVsTv;
    private View mMainLy;
    private TextView mPhTv;
    private TextView mPrTv;
    private TextView mRTv;
    private ImageView mIconThumbIv;
    private FlightControllerKey takeoffLocationAltitudeKey;
    private FlightControllerKey homeLocationKey;
    private FlightControllerKey aircraftLocationKey;
    private FlightControllerKey velocityXKey;
    private FlightControllerKey velocityYKey;
    private FlightControllerKey velocityZKey;
    private GimbalKey attitudeInDegreesKey;
    private FlightControllerKey rtkStateKey;
    private FlightControllerKey goHomeKey;


    /**
     * Latest values pushed by the key subscriptions; each stays null until its key first reports,
     * so every reader must null-check before use.
     */
    private Float mTakeOffH;
    private LocationCoordinate2D mHomeLoca;
    private LocationCoordinate3D mLoca;
    private Float mVx, mVy, mVz;
    private Attitude gimAttitude;
    private FlightControllerKey flightYawKey;
    private Double flightYaw;
    private RTKState rtkState;
    private GoHomeAssessment goHome;
    private SweetAlertDialog rthDialog;
    /**
     * Created lazily on the first counting-down assessment and reused afterwards, so one countdown
     * instance serves every smart return-to-home prompt.
     */
    private RthdialogCountDown rthdialogCountDown;

    /**
     * Totals and counts behind the Ph and Pr rows; setting a total always resets its count to
     * zero.
     */
    private int mTotalPh;
    private int mCountPh;
    private int mTotalPr;
    private int mCountPr;
    /**
     * Set by setLineName; when non-empty it enables the long-click record feature and prefixes
     * each written record.
     */
    private String lineName;

    public FlyInfoWidget(Context context) {
        this(context, null, 0);
    }

    public FlyInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns no appearance object; the layout is inflated directly in initView instead.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }


    /**
     * The framework's init hook delegates to the private initView, which inflates the layout and
     * binds every text view used later.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        initView();
    }

    /**
     * Each key is kept in a field because transformValue and updateWidget identify incoming
     * updates by comparing against these same fields with equals; the RTK state key is built with
     * createRTKKey rather than create.
     */
    @Override
    public void initKey() {
        takeoffLocationAltitudeKey = FlightControllerKey.create(FlightControllerKey.TAKEOFF_LOCATION_ALTITUDE);
        addDependentKey(takeoffLocationAltitudeKey);
        homeLocationKey = FlightControllerKey.create(FlightControllerKey.HOME_LOCATION);
        addDependentKey(homeLocationKey);
        aircraftLocationKey = FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION);
        addDependentKey(aircraftLocationKey);
        velocityXKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_X);
        addDependentKey(velocityXKey);
        velocityYKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_Y);
        addDependentKey(velocityYKey);
        velocityZKey = FlightControllerKey.create(FlightControllerKey.VELOCITY_Z);
        addDependentKey(velocityZKey);
        attitudeInDegreesKey = GimbalKey.create(GimbalKey.ATTITUDE_IN_DEGREES);
        addDependentKey(attitudeInDegreesKey);
        flightYawKey = FlightControllerKey.create(FlightControllerKey.ATTITUDE_YAW);
        addDependentKey(flightYawKey);
        rtkStateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);
        addDependentKey(rtkStateKey);
        goHomeKey = FlightControllerKey.create(FlightControllerKey.GO_HOME_ASSESSMENT);
        addDependentKey(goHomeKey);
    }

    /**
     * Only caches the raw value, cast to the type each key delivers; display work happens in
     * updateWidget, which reads the fields set here.
     */
    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        if (djiKey.equals(takeoffLocationAltitudeKey)) {
            mTakeOffH = (Float) value;
        } else if (djiKey.equals(homeLocationKey)) {
            mHomeLoca = (LocationCoordinate2D) value;
        } else if (djiKey.equals(aircraftLocationKey)) {
            mLoca = (LocationCoordinate3D) value;
        } else if (djiKey.equals(velocityXKey)) {
            mVx = (Float) value;
        } else if (djiKey.equals(velocityYKey)) {
            mVy = (Float) value;
        } else if (djiKey.equals(velocityZKey)) {
            mVz = (Float) value;
        } else if (djiKey.equals(attitudeInDegreesKey)) {
            gimAttitude = (Attitude) value;
        } else if (djiKey.equals(flightYawKey)) {
            flightYaw = (Double) value;
        } else if (djiKey.equals(rtkStateKey)) {
            rtkState = (RTKState) value;
        } else if (djiKey.equals(goHomeKey)) {
            goHome = (GoHomeAssessment) value;
        }
    }

    /**
     * Refreshes only the rows affected by the key that changed.
     */
    @Override
    public void updateWidget(DJIKey djiKey) {
        // RTK and aircraft location updates share one branch because either can change which
        // position source is shown.
        if (djiKey.equals(rtkStateKey) || djiKey.equals(aircraftLocationKey)) {
            if (isFixPoint()) {
                // With a fixed RTK solution, the fused station position and altitude and the RTK
                // distance to home are shown directly.
                LocationCoordinate2D fusionMobileStationLocation = rtkState.getFusionMobileStationLocation();
                mLaTv.setText("La：" + String.format("%.6f", fusionMobileStationLocation.getLatitude()));
                mLoTv.setText("Lo：" + String.format("%.6f", fusionMobileStationLocation.getLongitude()));
                mHTv.setText("H：" + String.format("%.1f", rtkState.getFusionMobileStationAltitude()) + "m");
                float distanceToHomePoint = rtkState.getDistanceToHomePoint();
                mDhTv.setText("DH：" + String.format("%.1f", distanceToHomePoint) + "m");
            } else {
                // Otherwise falls back to GPS-based values; noRtkInfo does nothing until both the
                // home and aircraft locations have arrived.
                noRtkInfo();
            }
        } else if (djiKey.equals(velocityXKey) || djiKey.equals(velocityYKey)) {
            // Horizontal speed needs both components, so nothing is drawn until X and Y have each
            // reported at least once.
            if (mVx != null && mVy != null) {
                calculateH();
            }
        } else if (djiKey.equals(velocityZKey)) {
            mVsTv.setText("VS：" + String.format("%.1f", mVz) + "m/s");
        } else if (djiKey.equals(goHomeKey)) {
            // Only the counting-down state starts the prompt; other smart return-to-home states
            // are not handled here.
            if (goHome.getSmartRTHState() == SmartRTHState.COUNTING_DOWN) {
                if (rthdialogCountDown == null) {
                    rthdialogCountDown = new RthdialogCountDown(getContext());
                    // The listener forwards the user's choice to the flight controller through
                    // setValue: true on confirm, false on cancel.
                    rthdialogCountDown.setOnStateListen(new RthdialogCountDown.OnStateListen() {
                        @Override
                        public void onOk() {
                            setValue(true);
                        }

                        @Override
                        public void onCancel() {
                            setValue(false);
                        }
                    });
                }
                // startCount is called only after the previous countdown has ended, so repeated
                // counting-down updates do not restart a running prompt.
                if (rthdialogCountDown.isEnd()) {
                    rthdialogCountDown.startCount();
                }

            }
        }
    }

    /**
     * Fills the position rows from the non-RTK aircraft location and then computes the distance to
     * home. It returns early unless both home and aircraft positions are cached, which leaves the
     * previous text in place.
     */
    private void noRtkInfo() {
        if (mHomeLoca == null || mLoca == null)
            return;

        mLaTv.setText("La：" + String.format("%.6f", mLoca.getLatitude()));
        mLoTv.setText("Lo：" + String.format("%.6f", mLoca.getLongitude()));
        mHTv.setText("H：" + String.format("%.1f", mLoca.getAltitude()) + "m");
        calculateDistance();
    }

    /**
     * Sends the smart return-to-home decision to the flight controller obtained from
     * BaseConnection. The result callback may run off the UI thread, so any error dialog is shown
     * through post.
     */
    private void setValue(boolean confirm) {
        FlightController flightController = BaseConnection.getFlightController();
        if (flightController != null) {
            flightController.confirmSmartReturnToHomeRequest(confirm, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(final DJIError djiError) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (djiError != null) {
                                DialogUtil.shwoTip(getContext(), djiError.getDescription());
                            }
                        }
                    });
                }
            });
        } else {
            // Without a flight controller the choice cannot be sent, and only a toast is shown.
            ToastUtil.showToastText("拿不到飞行控制器");
        }

    }

    /**
     * Inflates with attachToRoot false and then adds the root explicitly, keeping it in mMainLy
     * for the background toggle in onClick; findViewById then searches the widget's own children.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_fly_info, this, false);
        mMainLy = rootView;
        addView(rootView);
        mIconThumbIv = (ImageView) findViewById(R.id.icon_thumb);
        mIconThumbIv.setOnClickListener(this);
        mLoTv = (TextView) findViewById(R.id.lo_tv);
        mLaTv = (TextView) findViewById(R.id.la_tv);
        mHTv = (TextView) findViewById(R.id.h_tv);
        mDhTv = (TextView) findViewById(R.id.dh_tv);
        mHsTv = (TextView) findViewById(R.id.hs_tv);
        mVsTv = (TextView) findViewById(R.id.vs_tv);
        mPhTv = (TextView) findViewById(R.id.ph_tv);
        mRTv = (TextView) findViewById(R.id.r_tv);
        mPrTv = (TextView) findViewById(R.id.pr_tv);
        // Makes the widget consume touches so that taps on the overlay are handled here.
        setClickable(true);

    }


    /**
     * Starts a new photo count: it resets the counter and shows 0 over the total, so
     * setTotalPh(12) displays 0/12.
     */
    public void setTotalPh(final int totalPh) {
        mTotalPh = totalPh;
        mCountPh = 0;
        // The text update is posted, so callers may invoke this from any thread.
        post(new Runnable() {
            @Override
            public void run() {
                mPhTv.setText("Ph：0/" + totalPh);
            }
        });

    }

    public int getTotalPh() {
        return mTotalPh;
    }

    /**
     * Overwrites the current count; the posted runnable reads mTotalPh when it runs, so the
     * denominator is whatever total is current at that moment.
     */
    public void setCountPh(final int mCountPh) {
        this.mCountPh = mCountPh;
        post(new Runnable() {
            @Override
            public void run() {
                mPhTv.setText("Ph：" + mCountPh + "/" + mTotalPh);
            }
        });
    }

    /**
     * Increments by one, for example from 3/12 to 4/12. The runnable reads the field when it runs,
     * so two quick calls may both display the later value.
     */
    public void addCountPh() {
        mCountPh = mCountPh + 1;
        post(new Runnable() {
            @Override
            public void run() {
                mPhTv.setText("Ph：" + mCountPh + "/" + mTotalPh);
            }
        });

    }


    /**
     * Same scheme as setTotalPh for the Pr row: the count is reset and 0/total is shown.
     */
    public void setTotalPr(final int totalPr) {
        mTotalPr = totalPr;
        mCountPr = 0;
        post(new Runnable() {
            @Override
            public void run() {
                mPrTv.setText("Pr：0/" + totalPr);
            }
        });

    }

    /**
     * Same scheme as setCountPh, reading mTotalPr when the posted runnable runs.
     */
    public void setCountPr(final int mCountPr) {
        this.mCountPr = mCountPr;
        post(new Runnable() {
            @Override
            public void run() {
                mPrTv.setText("Pr：" + mCountPr + "/" + mTotalPr);
            }
        });
    }

    /**
     * Location.distanceBetween writes the distance in meters into result[0]; the array is final so
     * the posted runnable can read it on the UI thread.
     */
    private void calculateDistance() {
        final float[] result = new float[1];
        Location.distanceBetween(mHomeLoca.getLatitude(), mHomeLoca.getLongitude(), mLoca.getLatitude(),
                mLoca.getLongitude(), result);
        post(new Runnable() {
            @Override
            public void run() {
                mDhTv.setText("DH：" + String.format("%.1f", result[0]) + "m");
            }
        });

    }

    /**
     * Horizontal speed is the magnitude of the X and Y velocity components, so vx 3 and vy 4 give
     * 5.0 m/s; vertical speed is shown separately.
     */
    private void calculateH() {
        double horizontalSpeed = Math.sqrt(mVx * mVx + mVy * mVy);

        mHsTv.setText("HS：" + String.format("%.1f", horizontalSpeed) + "m/s");
    }

    /**
     * Lets callers show or hide the Pr row with a View visibility constant.
     */
    public void hideOrShowProTv(int visibility) {
        mPrTv.setVisibility(visibility);
    }

    /**
     * Toggles all detail rows together, using the longitude row's current visibility as the
     * reference so every row flips the same way.
     */
    @Override
    public void onClick(View v) {
        if (v == mIconThumbIv) {
            int visibility = mLoTv.getVisibility();
            mLoTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mLaTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mHTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mDhTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mHsTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mVsTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mPhTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mRTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mPrTv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);

            // visibility holds the state before toggling: VISIBLE means the rows are now being
            // hidden, so the background goes transparent; otherwise it turns translucent grey.
            mMainLy.setBackgroundColor(visibility == View.VISIBLE ? Color.TRANSPARENT : Color.parseColor("#55DCDCDC"));
        }

    }

    /**
     * Returns a new coordinate built from the RTK fused station when the solution is fixed;
     * otherwise returns the cached aircraft location, which is null before the first update.
     */
    public LocationCoordinate3D getLoca() {
        if (isFixPoint()) {
            return new LocationCoordinate3D(rtkState.getFusionMobileStationLocation().getLatitude(),
                    rtkState.getFusionMobileStationLocation().getLongitude(), rtkState.getFusionMobileStationAltitude());
        } else {
            return mLoca;
        }
    }

    /**
     * RTK home point when fixed, otherwise the cached home location, which may still be null.
     */
    public LocationCoordinate2D getHomeLoca() {
        if (isFixPoint()) {
            return rtkState.getHomePointLocation();
        } else {
            return mHomeLoca;
        }
    }

    /**
     * Sums take-off altitude and relative altitude into a string, so a take-off of 50.0 plus 30.5
     * gives "80.5". It returns null when there is no RTK fix and either non-RTK value is missing.
     */
    public String getAbsoluteH() {
        if (isFixPoint()) {
            return String.valueOf(rtkState.getTakeOffAltitude() + rtkState.getFusionMobileStationAltitude());
        }
        if (mLoca != null && mTakeOffH != null)
            return String.valueOf(mLoca.getAltitude() + mTakeOffH);
        return null;
    }

    /**
     * Falls back to 0 when no source has reported. The non-RTK branch also requires an aircraft
     * location, not just the take-off altitude.
     */
    public float getTakeOffH() {
        if (isFixPoint()) {
            return rtkState.getTakeOffAltitude();
        }
        if (mLoca != null && mTakeOffH != null)
            return mTakeOffH;
        return 0;
    }

    /**
     * Gimbal pitch in degrees from the last attitude, or null before the gimbal has reported.
     */
    public Float getPitch() {
        if (gimAttitude != null) {
            return gimAttitude.getPitch();
        }
        return null;
    }

    /**
     * Aircraft yaw from the flight controller, or null until it is first reported.
     */
    public Double getYaw() {
        if (flightYaw != null) {
            return flightYaw;
        }
        return null;
    }

    /**
     * Sets the route row text directly, so it must be called on the UI thread.
     */
    public void setRouteName(String routeName) {
        mRTv.setText(routeName);
    }

    private CoordinateConverter mConverter;

    /**
     * Stores the map and then requests nearby fly zones; the order matters because the fly zone
     * callbacks draw on mMapV.
     */
    public void setMapV(MapWidget mapV) {
        mMapV = mapV;
        showNoflyZone();
    }

    private MapWidget mMapV;

    /**
     * Asks the fly zone manager for zones around the aircraft. If the manager is not yet
     * available, it schedules flyZoneRun to retry each second. Failures are ignored, so no zones
     * are drawn in that case.
     */
    private void showNoflyZone() {
        if (getFlyZoneManager() != null) {
            getFlyZoneManager().getFlyZonesInSurroundingArea(new CommonCallbacks.CompletionCallbackWith<ArrayList<FlyZoneInformation>>() {
                @Override
                public void onSuccess(ArrayList<FlyZoneInformation> flyZoneInformations) {
                    // Drawing is skipped when the map is not ready or no zones came back.
                    if (mMapV.getMap() != null && !flyZoneInformations.isEmpty()) {
                        drawNoFlyZoneMap(flyZoneInformations);
                    }
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
        } else {
            postDelayed(flyZoneRun, 1_000);
        }
    }

    /**
     * Supplies the height-to-color table and the stroke color used for polygon zones.
     */
    private FlyfrbBasePainter mNoFlyZonePainter = new FlyfrbBasePainter();

    /**
     * Posts to the UI thread because the success callback may arrive on another thread. A zone
     * with sub-zones is drawn per sub-zone, as a polygon or a circle; a zone without sub-zones is
     * drawn as one circle from its own coordinate and radius.
     */
    private void drawNoFlyZoneMap(final ArrayList<FlyZoneInformation> flyZoneInformations) {
        post(new Runnable() {
            @Override
            public void run() {
                for (FlyZoneInformation flyZoneInformation : flyZoneInformations) {
                    if (flyZoneInformation.getSubFlyZones() != null && flyZoneInformation.getSubFlyZones().length > 0) {
                        for (SubFlyZoneInformation subFlyZone : flyZoneInformation.getSubFlyZones()) {
                            if (subFlyZone.getShape() == SubFlyZoneShape.POLYGON) {
                                addPolygonMarker(subFlyZone.getVertices(), flyZoneInformation.getCategory(), subFlyZone.getMaxFlightHeight());
                            } else if (subFlyZone.getShape() == SubFlyZoneShape.CYLINDER) {
                                LocationCoordinate2D coordinate = subFlyZone.getCenter();
                                DJICircleOptions circleOptions = new DJICircleOptions();
                                circleOptions.radius(subFlyZone.getRadius());
                                circleOptions.center(new DJILatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                                //设置颜色样式
                                switch (flyZoneInformation.getCategory()) {
                                    // Stroke color depends on the zone category; categories not
                                    // listed keep the circle's default stroke.
                                    case WARNING:
                                        circleOptions.strokeColor(0xFF00ff00);
                                        break;
                                    case ENHANCED_WARNING:
                                        circleOptions.strokeColor(0xFF0000ff);
                                        break;
                                    case AUTHORIZATION:
                                        circleOptions.strokeColor(0xFFffff00);
                                        break;
                                    case RESTRICTED:
                                        circleOptions.strokeColor(0xFFff0000);
                                        break;
                                }
                                mMapV.getMap().addMarkerCircle(circleOptions);
                            }
                        }
                    } else {
                        LocationCoordinate2D coordinate = flyZoneInformation.getCoordinate();
                        DJICircleOptions circleOptions = new DJICircleOptions();
                        circleOptions.radius(flyZoneInformation.getRadius());
                        circleOptions.center(new DJILatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                        // Same category-to-stroke mapping as the sub-zone circles above.
                        switch (flyZoneInformation.getCategory()) {
                            case WARNING:
                                circleOptions.strokeColor(0xFF00ff00);
                                break;
                            case ENHANCED_WARNING:
                                circleOptions.strokeColor(0xFF0000ff);
                                break;
                            case AUTHORIZATION:
                                circleOptions.strokeColor(0xFFffff00);
                                break;
                            case RESTRICTED:
                                circleOptions.strokeColor(0xFFff0000);
                                break;
                        }
                        mMapV.getMap().addMarkerCircle(circleOptions);
                    }
                }
            }
        });
    }

    /**
     * Converts the vertices to map points and picks a fill color. The painter's color for the
     * zone's max flight height wins, then category colors for authorization and the warning kinds,
     * and otherwise the default limit fill. Returns without drawing when vertices is null.
     */
    private void addPolygonMarker(List<LocationCoordinate2D> vertices, FlyZoneCategory category, int maxHeight) {
        if (vertices == null) {
            return;
        }
        List<DJILatLng> polygonPointList = new ArrayList<>();
        for (LocationCoordinate2D vertice : vertices) {
            polygonPointList.add(new DJILatLng(vertice.getLatitude(), vertice.getLongitude()));
        }
        int color = getResources().getColor(R.color.limit_fill);
        if (mNoFlyZonePainter.getHeightToColor().get(maxHeight) != null) {
            color = mNoFlyZonePainter.getHeightToColor().get(maxHeight);
        } else if (category == FlyZoneCategory.AUTHORIZATION) {
            color = getResources().getColor(R.color.auth_fill);
        } else if (category == FlyZoneCategory.ENHANCED_WARNING || category == FlyZoneCategory.WARNING) {
            color = getResources().getColor(R.color.gs_home_fill);
        }
        // The stroke uses the painter's transparent color, so only the fill marks the zone.
        mMapV.getMap().addPolygon(new DJIPolygonOptions().addAll(polygonPointList).strokeColor(mNoFlyZonePainter.getColorTransparent())
                .fillColor(color));
    }

    /**
     * True only when RTK is in use and the solution is FIXED_POINT. Every RTK-versus-GPS choice in
     * this class goes through here, so any other solution uses the plain aircraft location.
     */
    public boolean isFixPoint() {
        return rtkState != null && rtkState.isRTKBeingUsed() && rtkState.getPositioningSolution() == PositioningSolution.FIXED_POINT;
    }

    /**
     * Caches the manager once the SDK returns one; while it returns null, each call asks again.
     */
    public FlyZoneManager getFlyZoneManager() {
        if (flyZoneManager == null) {
            flyZoneManager = DJISDKManager.getInstance().getFlyZoneManager();
        }
        return flyZoneManager;
    }

    private FlyZoneManager flyZoneManager;
    // Retries every second until the fly zone manager is available
    private Runnable flyZoneRun = new Runnable() {
        @Override
        public void run() {
            if (getFlyZoneManager() == null) {
                postDelayed(this, 1_000);
            } else {
                showNoflyZone();
                // removeCallbacks drops any other pending copy, so showNoflyZone runs once per
                // successful retry.
                removeCallbacks(this);
            }
        }
    };


    /**
     * Cancels a pending retry so the runnable does not keep posting after the widget leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flyZoneRun);
        super.onDetachedFromWindow();
    }

    /**
     * The long-click listener is attached only for a non-empty name; a later empty name does not
     * remove it.
     */
    public void setLineName(String lineName) {
        this.lineName = lineName;
        if (!TextUtils.isEmpty(lineName)) {
            this.setOnLongClickListener(this);
        }
    }

    /**
     * Records the current position. While the location is missing or NaN it shows a toast and
     * stops; otherwise it asks for confirmation and then appends one record to route.text in
     * external storage. Returns true so the long press is consumed in every case.
     */
    @Override
    public boolean onLongClick(View v) {
        final LocationCoordinate3D loca = getLoca();
        if (loca == null || Double.isNaN(loca.getLatitude()) || Double.isNaN(loca.getLongitude())) {
            ToastUtil.showToastQuickText("定位中");
            return true;
        }
        DialogUtil.shwoTip(getContext(), "是否要记录当前的杆塔坐标系", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isSDKPermission(getContext())) {
                    // A directory with the file's name is removed first so that FileWriter can
                    // create the file.
                    File file = new File(Environment.getExternalStorageDirectory(), "route.text");
                    if (file.isDirectory()) {
                        file.delete();
                    }
                    try {
                        // Append mode keeps earlier records; each record ends with tab characters
                        // rather than a newline, so records run together on one line.
                        FileWriter fileWriter = new FileWriter(file, true);
                        try {
                            fileWriter.append(lineName + "，经度:" + loca.getLongitude()
                                    + "，纬度:" + loca.getLatitude()
                                    + "，" + DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss") + "\t\t\t");
                        } finally {
                            fileWriter.close();
                        }
                        ToastUtil.showToastText("写入成功，SD卡上route.text");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastText("写入失败");
                    }
                } else {
                    // Without permission, the permission request is made and nothing is written;
                    // the user must long-press again after granting. The cast requires the
                    // widget's context to be an Activity.
                    ToastUtil.showToastText("请求sd卡的权限，在重复操作才能保存");
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);

                }
            }
        });
        return true;
    }

    /**
     * Before API 23 permissions are granted at install time, so this returns true; on later
     * versions it returns true if either storage permission is granted.
     */
    private boolean isSDKPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission
                .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
