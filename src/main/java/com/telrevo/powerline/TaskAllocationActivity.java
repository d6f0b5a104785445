/*
 * Sets up an inspection flight: the operator picks a date, line name, pole number, voltage level
 * and tower type, then FlyTaskActivity is started with those values as extras, or an unfinished
 * task stored in Realm is resumed. Values come from tower taps on the map reported by
 * AMapConfiguration, from list dialogs that share the alertDialog field, and from a free-text
 * dialog. All of them land in the shared fields nme, num, vot, Taxing, realmData and fly_date,
 * which the start button checks. While an aircraft is connected, a flight controller callback
 * moves the camera to the drone until a home point is set. A TinyDB flag chooses power-line mode,
 * with selectable types and voltages, or distribution mode, with fixed 10kV values.
 */
package com.telrevo.powerline;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.dji.mapkit.core.maps.DJIMap;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.adapter.HistoryAdapter;
import com.telrevo.powerline.application.BaseConnection;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.bean.ShowDialogBean;
import com.telrevo.powerline.utils.AMapConfiguration;
import com.ralsatro.xiaocai.ui.activity.GuideActivity;
import com.yanzhenjie.permission.DB.TinyDB;
import com.telrevo.powerline.bean.PowerLineLatlng;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.powerlinePart;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.products.Aircraft;
import dji.sdk.useraccount.UserAccountManager;
import dji.ux.widget.MapWidget;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskAllocationActivity extends BaseActivity implements AMap.OnMapClickListener {

    /**
     * Tag used only by the lifecycle log calls below.
     */
    private static final String TAG = "SettingActivity";

    private Context mContext;
    private MapWidget mapView;
    private AMap aMap;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Labels for the resume-task dialog, each built as lineName-flyDate; cleared and rebuilt on
     * every showClickDialog call.
     */
    private List<String> sFileOpMenuArray = new ArrayList<>();
    private LinearLayout left_layout;
    private TextView inspection_mode;
    private TextView name_of_tower_pole;
    private TextView pole_number;
    private TextView voltage_level;
    private TextView tower_type;
    private TextView aircraft_status;
    private TextView user_status;
    private TextView inspection_date;
    private TextView special_lifting;
    private TextView start_flying;
    private TextView add;
    /**
     * The resume-task list dialog from showClickDialog; its confirm handler dismisses this field
     * once the task is launched.
     */
    private android.app.AlertDialog dialog;
    /**
     * Screen size, read once in onCreate and used to size the resume-task dialog.
     */
    private DisplayMetrics dm;
    /**
     * True until the first flight controller update that reports a home point; onResume sets it
     * back to true.
     */
    private Boolean isFirst = true;
    private DatePickerDialog dateDialog;
    /**
     * Line or tower name; must be non-null before a flight can start.
     */
    private String nme;
    /**
     * Voltage label such as "110kV"; preset to "10kV" in distribution mode.
     */
    private String vot;
    /**
     * Pole number, taken from the part after '#' in a tower name or typed in by hand.
     */
    private String num;
    /**
     * Inspection date as yyyyMMdd; set to today in inidatePicker, so the start check for a missing
     * date only fires if that setup is skipped.
     */
    private String fly_date;
    /**
     * Tower type index: 0 to 3 for the four built-in types, 4 in distribution mode.
     */
    private int Taxing;
    /**
     * Rows shown in the resume-task dialog; click positions index into this list.
     */
    private List<ShowDialogBean> mList = new ArrayList<>();
    /**
     * Line data; when it is non-null, it is saved to TinyDB under "xianlu" before a new task
     * starts.
     */
    private List<PowerLineLatlng> xianlu;
    TinyDB tinydb;
    /**
     * Starts at 181, outside the valid latitude and longitude range, until the first flight
     * controller update overwrites it.
     */
    private double droneLocationLat = 181, droneLocationLng = 181;//无人机位置
    /**
     * Last position the camera was moved to; at 0.0 the first real fix is always far enough away
     * to move the camera.
     */
    private double preAircraftLat = 0.0;//无人机上次位置
    private double preAircraftLon = 0.0;//无人机上次位置
    private FlightController mFlightController;
    /**
     * Custom tower types loaded from Realm when the type list opens; ShowTaxDialog maps list
     * position p greater than 3 to dataList index p-4.
     */
    private List<TownerRealmData> dataList;
    /**
     * Custom type chosen in ShowTaxDialog, or null for a built-in type; its flight guide goes to
     * the task only when it is set.
     */
    private TownerRealmData realmData;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private AMapConfiguration aMapConfiguration;
    /**
     * Read from TinyDB in onCreate; false switches the screen to distribution mode in initView.
     */
    private boolean ispowerLinemode = true;
    FlyZoneManager flyZoneManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the display metrics must be read before any dialog uses dm, and
        // setContentView must run before any findViewById.
        super.onCreate(savedInstanceState);
        mContext =this;
        tinydb =new TinyDB(this);
        ispowerLinemode = tinydb.getBoolean("ispowerLinemode");
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(R.layout.activity_task_allocation);

        mapView = findViewById(R.id.map);
        MapWidget.OnMapReadyListener mapReadyListener = new MapWidget.OnMapReadyListener() {
            @Override
            public void onMapReady(DJIMap map) {
                // Keeps the AMap once the widget reports it ready; iniMap also fetches it directly
                // if this has not run yet.
                aMap=(AMap)map.getMap();
            }
        };
        mapView.initAMap(mapReadyListener);
        // Forwards the saved state so the map widget can restore what onSaveInstanceState stored.
        mapView.onCreate(savedInstanceState);
        mapView.setHomeVisible(true);
        mapView.setMapCenterLock(MapWidget.MapCenterLock.NONE);
        // Runs before initView because the tower-click callback writes into the text views, which
        // must exist by the time a tower can be tapped.
        iniMap();
        initView();
        // Must come after initView, because it sets text on inspection_date, which is only found
        // there.
        inidatePicker();
        getPlaneLocation();
        refreshSDKRelativeUI();
    }
    /**
     * 显示当前定位位置
     */
    private void enableMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Follow mode without re-centring, so the blue dot moves but the camera stays where the
        // drone-follow code puts it.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏默认定位按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }
    private void iniMap(){
        // onMapReady may not have run yet, so the map is fetched directly from the widget; the
        // click listener is only registered on this path.
        if(aMap == null)
        {
            aMap = (AMap)mapView.getMap().getMap();
            aMap.setOnMapClickListener(this);
        }
        // AMapConfiguration draws towers on this map and reports taps through the listener below.
        aMapConfiguration = new AMapConfiguration(TaskAllocationActivity.this, aMap);
        aMapConfiguration.setOnTowerClickedListener(new AMapConfiguration.OnTowerClickedListener() {////点击电塔回调结果
            @Override
            public void onTowerClicked(ArrayList<Tower> towerList) {
                // One tower is filled in directly; several towers at the tap point open a chooser
                // instead.
                if (towerList.size() == 1) {
                    String towerName = towerList.get(0).name;
                    // A name like "LineA#12" is split into nme "LineA" and num "12".
                    if (towerName.contains("#") && towerName.split("#").length > 1) {
                        String[] split = towerName.split("#");
                        vot = towerList.get(0).vlevel;
                        nme = split[0];
                        num = split[1];
                        name_of_tower_pole.setText(nme);
                        pole_number.setText(num);
                        voltage_level.setText(towerList.get(0).vlevel);
                    }else {
                            // Without '#' only the name and voltage are set; num keeps its
                            // previous value, so the user is asked to type it.
                            vot = towerList.get(0).vlevel;
                            nme = towerName;
                            name_of_tower_pole.setText(nme);
                            voltage_level.setText(towerList.get(0).vlevel);
                            showToast("获取线路杆号失败！请手动填入");
                        }
                } else {
                    ShownmeDialog(towerList);
                }
            }
        });
    }

    private void initView() {
        left_layout =findViewById(R.id.left_layout);
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back area simply closes the screen.
                finish();
            }
        });

        aircraft_status = findViewById(R.id.aircraft_status);
        user_status = findViewById(R.id.user_status);

        special_lifting = findViewById(R.id.special_lifting);
        special_lifting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClickDialog();
            }
        });

        add = findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        inspection_date = findViewById(R.id.inspection_date);
        name_of_tower_pole = findViewById(R.id.name_of_tower_pole);
        voltage_level = findViewById(R.id.voltage_level);
        pole_number = findViewById(R.id.pole_number);
        pole_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        tower_type = findViewById(R.id.tower_type);

        findViewById(R.id.custom_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskAllocationActivity.this, GuideActivity.class);
                startActivity(intent);
            }
        });

        name_of_tower_pole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        // Only power-line mode makes type and voltage selectable; distribution mode fixes both
        // below.
        if (ispowerLinemode) {
            tower_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The four built-in types must stay first and in this order, because
                    // ShowTaxDialog maps positions 0 to 3 to Taxing 0 to 3 and subtracts 4 for
                    // custom entries.
                    List<String> types =new ArrayList<>();
                    types.add("单回路直线");
                    types.add("单回路耐张");
                    types.add("双回路直线");
                    types.add("双回路耐张");
                    Realm realm = Realm.getDefaultInstance();
                    // Loads custom tower types stored under the fixed id shown; copyFromRealm
                    // detaches them so they can be used outside the Realm instance.
                    RealmResults<TownerRealmData> townerRealmDataRealmResults = realm.where(TownerRealmData.class)
                            .equalTo("id", "10086abc")
                            .findAll();
                    dataList = realm.copyFromRealm(townerRealmDataRealmResults);
                    realm.close();
                    for (int i = 0; i < dataList.size(); i++) {
                        types.add(dataList.get(i).getTypeName());
                    }
                    ShowTaxDialog(types);
                }
            });

            voltage_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> voltages =new ArrayList<>();
                    voltages.add("220kV");
                    voltages.add("110kV");
                    voltages.add("35kV");

                    ShowvotDialog(voltages);
                }
            });
        }
        else {
            // Distribution mode: fixed labels and Taxing 4, and no click handlers on type or
            // voltage.
            tower_type.setText("配电巡检模式");
            voltage_level.setText("10kV");
            vot ="10kV";
            Taxing =4;
        }

        start_flying = findViewById(R.id.start_flying);
        start_flying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first missing value, so only one
                // message shows per tap.
                if (fly_date == null) {
                    showToast("请选择时间");
                }else if (vot == null) {
                    showToast("请选择电压等级");
                } else if (num == null) {
                    showToast("请输入杆塔编号");
                } else if (nme == null) {
                    showToast("请输入杆塔名称");
                } else {
                    // The line data is handed over through TinyDB, not the intent.
                    if (xianlu != null) {
                        tinydb.putListObject_("xianlu",xianlu);
                    }

                    Intent intent = new Intent(TaskAllocationActivity.this, FlyTaskActivity.class);
                    intent.putExtra("nme", nme);
                    intent.putExtra("num", num);
                    intent.putExtra("vot", vot);
                    intent.putExtra("Taxing", Taxing);
                    intent.putExtra("date", fly_date);
                    // Only a custom type picked in ShowTaxDialog carries a flight guide.
                    if (realmData != null) {
                        intent.putExtra("flightGuide", realmData.getFlightGuide());
                    }
                    // Marks a new task, unlike showClickDialog, which stores false to resume an
                    // old one.
                    tinydb.putBoolean("new_task",true);
                    startActivity(intent);
                }
            }
        });
    }

    private void inidatePicker() {
        // Today's date is the picker's starting value.
        Calendar ca = Calendar.getInstance();
        year     = ca.get(Calendar.YEAR);
        monthOfYear = ca.get(Calendar.MONTH);
        dayOfMonth  = ca.get(Calendar.DAY_OF_MONTH);

        dateDialog = new DatePickerDialog(TaskAllocationActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The month from the picker is zero-based, so 1 is added; month index 0 and
                    // day 5 give "Y-1-5", which is parsed with yyyy-MM-dd and formatted again as
                    // "Y0105" with zero padding.
                    fly_date = year+"-"+(month+1)+"-"+dayOfMonth;
                    Date date = format.parse(fly_date);
                    DateFormat format1 = new SimpleDateFormat("yyyyMMdd");
                    fly_date =format1.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                inspection_date.setText(fly_date);
            }
        }, year, monthOfYear, dayOfMonth);

        inspection_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });
        DateFormat format = new SimpleDateFormat("yyyyMMdd");

        // Shows today's date and copies it into fly_date, so a date is always set even if the
        // picker is never opened.
        inspection_date.setText(format.format(new Date()));
        fly_date = inspection_date.getText().toString();
    }

    private void getPlaneLocation(){
        // The flight controller is only taken from a connected Aircraft; otherwise
        // mFlightController keeps its previous value, which may be null.
        BaseProduct product = BaseConnection.getProductInstance();
        if (product != null && product.isConnected()) {
            if (product instanceof Aircraft) {
                mFlightController = ((Aircraft) product).getFlightController();
            }
        }

        if(mFlightController!=null) {
            // The state callback runs off the UI thread; toasts from this path go through
            // showToast, which posts to the main looper.
            mFlightController.setStateCallback(new FlightControllerState.Callback() {
                @Override
                public void onUpdate(FlightControllerState flightControllerState) {
                    droneLocationLat = flightControllerState.getAircraftLocation().getLatitude();
                    droneLocationLng = flightControllerState.getAircraftLocation().getLongitude();
                    // Once a home point exists, the first such update calls initAssets, which
                    // removes this callback; the rest of that update still runs.
                    if (flightControllerState.isHomeLocationSet()) {//返航点设置了可更新
                        if (isFirst == true) {
                            isFirst = false;
                            initAssets();
                        }
                    }
                    // A zero latitude or longitude is treated as no fix, and the camera is not
                    // moved.
                    if (droneLocationLat != 0 && droneLocationLng != 0) {
                        double  distance_lat = Math.abs(droneLocationLat - preAircraftLat);//lat差值的绝对值
                        double  distance_lng = Math.abs(droneLocationLng - preAircraftLon);//lng差值的绝对值
                        // The camera only moves when either axis changes by more than 0.001
                        // degrees; a change from 30.0000 to 30.0005 is ignored, and a change to
                        // 30.0015 moves it.
                        if (distance_lat > 0.001 || distance_lng > 0.001) {//与之前的点位置相差较大
                            preAircraftLat = droneLocationLat;//重新赋值
                            preAircraftLon = droneLocationLng;

                            // The drone reports GPS coordinates, which are converted to the map's
                            // coordinate system before the camera moves.
                            CoordinateConverter converter = new CoordinateConverter(mContext);
                            converter.from(CoordinateConverter.CoordType.GPS);
                            // sourceLatLng待转换坐标
                            converter.coord(new LatLng(droneLocationLat,droneLocationLng));
                            final LatLng desLatLng = converter.convert();

                            // Zoom level 15, centred on the converted drone position.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(desLatLng, 15));
                                }
                            });
                        }
                    }
                }
            });
        }

    }

    public void initAssets() {//停止接收飞控状态回调
        // Clearing the callback ends the camera following until getPlaneLocation attaches a new
        // one.
        mFlightController.setStateCallback(null);
    }
    private void showToast(final String toastMsg) {
        // Posting to the main looper lets this be called from SDK callback threads as well as the
        // UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns null when the point falls outside the box in outOfChina; otherwise it adds an offset
     * in degrees to the GPS coordinate.
     */
    public LatLng transform(double gpsLatitude, double gpsLongitude) {
        // 如果不在中国境内
        if (outOfChina(gpsLatitude, gpsLongitude)) {
            return null;
        }
        // The polynomial offsets are evaluated relative to the fixed reference point 35 latitude,
        // 105 longitude.
        double tempLatitude = gpsLatitude - 35;
        double tempLongitude = gpsLongitude - 105;
        double dLatitude = transformLat(tempLongitude, tempLatitude);
        double dLongitude = transformLon(tempLongitude, tempLatitude);
        double radLatitude = gpsLatitude / 180 * pi;
        double magic = Math.sin(radLatitude);
        // magic becomes 1 - ee·sin²(lat), the common term of both ellipsoid radii below.
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature a(1-ee)/magic^1.5 to turn the latitude
        // offset from metres into degrees.
        dLatitude = (dLatitude * 180) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
        // Divides by the prime vertical radius a/sqrt(magic) times cos(lat), the length of a
        // parallel's radius, to turn the longitude offset into degrees.
        dLongitude = (dLongitude * 180) / (semiMajorAxis / sqrtMagic * Math.cos(radLatitude) * pi);
        double mglat = gpsLatitude + dLatitude;
        double mglng = gpsLongitude + dLongitude;
        return new LatLng(mglat,mglng);
    }

    private  double transformLat(double x, double y) {
        // The x argument is the relative longitude and y the relative latitude; the result is an
        // offset in metres that is later scaled to degrees.
        double ret = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
        ret += (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3;
        ret += (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
        return ret;
    }

    private  double transformLon(double x, double y) {
        // Same structure as transformLat, with the longitude terms weighted instead.
        double ret = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
        ret += (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3;
        ret += (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
        return ret;
    }
    static final double pi = 3.1415926535897932384626; // π
    static final double semiMajorAxis = 6378245.0; // 长轴
    static final double ee = 0.00669342162296594323; // 偏心率平方


    /**
     * Map taps are ignored here; tower selection comes from the AMapConfiguration callback.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Removes later duplicates in place and keeps the first occurrence; [a,b,a,c,b] becomes
     * [a,b,c] after index 2 and then index 3 are removed.
     */
    private static List removeDuplicate(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            // Walks backwards from the end, so a removal only shifts elements that have already
            // been checked.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }
    //弹出选择已经标定过的杆塔
    private void showClickDialog() {
        try {
            sFileOpMenuArray.clear();
            View view = (LayoutInflater.from(mContext)).inflate(R.layout.dialog_file_operate_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            TextView title = (TextView) view.findViewById(R.id.title);

            Realm realm = Realm.getDefaultInstance();
            // Only parts with no task id count as unfinished, and each one is listed as
            // lineName-flyDate.
            RealmResults<powerlinePart> partResults =
                    realm.where(powerlinePart.class).findAll();
            List<powerlinePart>data = realm.copyFromRealm(partResults);
            realm.close();
            for (powerlinePart part : data) {
                if (part.getTaskID() ==null) {
                    sFileOpMenuArray.add(part.getLineName()+"-"+part.getFly_date());
                }
            }

            title.setText(getResources().getString(R.string.inspection_progress));
            mList.clear();
            // With no unfinished parts, the dialog still opens with its title but without an
            // adapter.
            if (sFileOpMenuArray.size() != 0) {
                sFileOpMenuArray = removeDuplicate(sFileOpMenuArray);
                for (String label : sFileOpMenuArray) {
                    ShowDialogBean dialogBean = new ShowDialogBean();
                    dialogBean.setName(label);
                    mList.add(dialogBean);
                }
                HistoryAdapter historyAdapter = new HistoryAdapter(mList);
                historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        AlertDialog.Builder alterDialog = new AlertDialog.Builder(TaskAllocationActivity.this);
                        alterDialog.setTitle("提示").setIcon(R.mipmap.ic_launcher).setMessage("是否继续进行飞行任务？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Splits the label at its last '-': the part before is the line
                                // name and the part after is the date, as the label was built.
                                String label = mList.get(position).getName();
                                String lineName = label.substring(0, label.lastIndexOf("-"));
                                String date = label.substring(label.lastIndexOf("-") + 1);
                                tinydb.putBoolean("new_task",false);
                                Intent intent = new Intent(TaskAllocationActivity.this, FlyTaskActivity.class);
                                intent.putExtra("lineName", lineName);
                                intent.putExtra("date", date);
                                startActivity(intent);
                                // dialog holds the list dialog created further down in this
                                // method, so it is already set by the time a row can be tapped.
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null);
                        alterDialog.create().show();
                    }
                });
                listView.setAdapter(historyAdapter);
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext, R.style.show_dialog);
            builder.setCancelable(true);
            builder.setView(view);
            dialog = builder.create();
            dialog.show();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // Sized from the screen width only: on a 1920 px wide screen the dialog is 768 px wide
            // and 640 px tall.
            p.width = (dm.widthPixels * 2 / 5);
            p.height = (dm.widthPixels / 3);
            dialog.getWindow().setAttributes(p); //设置生效

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询电塔数据
     */
    public void ShownmeDialog(ArrayList<Tower> towerList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.powerline_list, null);
        ListView listview = (ListView) v.findViewById(R.id.formcustomspinner_list);
        List<String> list = new ArrayList<>();
        // Rows show only the part of each name before '#'.
        for (Tower tower : towerList){
            list.add(tower.name.split("#")[0]);
        }
        listview.setAdapter(new MyAdapter(TaskAllocationActivity.this, list));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same splitting rules as the single-tower case in iniMap.
                if (towerList.get(position).name.contains("#") && towerList.get(position).name.split("#").length > 1) {
                    String[] split = towerList.get(position).name.split("#");
                    vot = towerList.get(position).vlevel;
                    nme = split[0];
                    num = split[1];
                    name_of_tower_pole.setText(nme);
                    pole_number.setText(num);
                    voltage_level.setText(vot);
                }else {
                    vot = towerList.get(position).vlevel;
                    voltage_level.setText(vot);
                    nme = towerList.get(position).name;
                    name_of_tower_pole.setText(nme);
                    showToast("获取线路杆号失败！请手动填入");
                }
                // alertDialog is shared by all list dialogs; the latest one created is the one
                // dismissed.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        builder = new AlertDialog.Builder(TaskAllocationActivity.this);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // The map widget must get the destroy call so its map resources are released with the
        // activity.
        mapView.onDestroy();
        if (mFlightController != null) {
            // Removes the state callback so the flight controller stops calling back into this
            // finished activity.
            mFlightController.setStateCallback(null);
            mFlightController = null;
        }
        super.onDestroy();
    }

    /**
     * 更新添加无人机状态
     */
    private void refreshSDKRelativeUI() {
        BaseProduct mProduct = BaseConnection.getProductInstance();
        // The labels only change when a connected product reports a model; otherwise they keep
        // their old text.
        if (null != mProduct && mProduct.isConnected() && mProduct.getModel() != null) {
            aircraft_status.setText("" + mProduct.getModel().getDisplayName());
            //获取大疆用户账号状态
            UserAccountManager.getInstance().getLoggedInDJIUserAccountName(new CommonCallbacks.CompletionCallbackWith<String>() {
                @Override
                public void onSuccess(final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            user_status.setText(s);
                        }
                    });
                }

                @Override
                public void onFailure(DJIError djiError) {

                }});
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map widget keep its state for the mapView.onCreate call on re-creation.
        mapView.onSaveInstanceState(outState);
    }
    /**
     * BroadcastReceiver for receiving the state of aircraft.
     */
    BroadcastReceiver mbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a connected aircraft triggers a refresh; a disconnect leaves the current labels
            // and callback as they are.
            if(BaseConnection.isAircraftConnected()) {
                // Takes the controller again and attaches a new state callback, because the
                // product instance may have changed.
                getPlaneLocation();
                refreshSDKRelativeUI();
            }
        }
    };
    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("connection_change");
        // Registered here and unregistered in onPause, so the two calls stay paired across each
        // resume and pause.
        registerReceiver(mbroad, filter);
        // Resetting lets the next home-point update stop the camera following again after each
        // resume.
        isFirst = true;
        // aMap is already set by iniMap in onCreate, which runs before the first onResume.
        enableMyLocation();//显示当前定位位置
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes low-memory events on to the map widget.
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        unregisterReceiver(mbroad);
        // Turns off the location layer while paused; enableMyLocation turns it back on in
        // onResume.
        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
    }
    /**
     * 查询杆号
     */
    public void ShownumDialog(final List<String> list) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.powerline_list, null);
        ListView listview = (ListView) v.findViewById(R.id.formcustomspinner_list);

        listview.setAdapter(new MyAdapter(TaskAllocationActivity.this, list));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] split = list.get(position).split("#");
                vot = "10kV";
                nme = split[0];
                num = split[1];
                name_of_tower_pole.setText(nme);
                pole_number.setText(num);
                voltage_level.setText("10kV");

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        builder = new AlertDialog.Builder(TaskAllocationActivity.this);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.show();
    }
    //得到该线路的杆号
    private List<String> getnum() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < xianlu.size(); i++) {
            if (xianlu.get(i).get_file_name().equals(nme)) {
                list.add(xianlu.get(i).getCount());
            }
        }
        return list;
    }
    /**
     * 手动添加线路名称和杆号
     */
    protected void showAddDialog() {
        // Used for both the name and number fields; both are prefilled with the current nme and
        // num.
        View outerView = LayoutInflater.from(this).inflate(R.layout.newline, null);
        final EditText editTextName = (EditText) outerView.findViewById(R.id.editTextName);
        final EditText editTextNumEditText = (EditText) outerView.findViewById(R.id.editTextNum);
        Button btComfim = (Button) outerView.findViewById(R.id.comfim);
        Button btCancel = (Button) outerView.findViewById(R.id.cancel);

        editTextName.setText(nme);
        editTextNumEditText.setText(num);
        final android.app.AlertDialog addDialog = new android.app.AlertDialog.Builder(this).create();
        addDialog.setView(outerView);
        btComfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty before anything is saved; vot, Taxing and
                // realmData stay as they are.
                if (editTextName.getText().toString().equals("")) {
                    showToast("请输入线路名称");
                } else if (editTextNumEditText.getText().toString().equals("")) {
                    showToast("请输入线路杆号");
                } else {
                    nme = editTextName.getText().toString();
                    num = editTextNumEditText.getText().toString();
                    name_of_tower_pole.setText(nme);
                    pole_number.setText(num);
                    addDialog.dismiss();

                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });
        addDialog.show();
    }

    /***
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mlist ;

        public MyAdapter(Context context, List<String> list) {
            mContext = context;
            mlist =new ArrayList<>();
            mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.powerline_listitem, null);
            TextView textView = (TextView) v.findViewById(R.id.tv_name);
            textView.setText(mlist.get(position));
            return v;
        }
    }
    /**
     * 查询电压等级
     */
    public void ShowvotDialog(final List<String> list) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.powerline_list, null);
        ListView listview = (ListView) v.findViewById(R.id.formcustomspinner_list);

        listview.setAdapter(new MyAdapter(TaskAllocationActivity.this, list));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                voltage_level.setText(list.get(position));
                vot = list.get(position);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        builder = new AlertDialog.Builder(TaskAllocationActivity.this);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * 查询杆型
     */
    public void ShowTaxDialog(final List<String> list) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.powerline_list, null);
        ListView listview = (ListView) v.findViewById(R.id.formcustomspinner_list);

        listview.setAdapter(new MyAdapter(TaskAllocationActivity.this, list));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 are the fixed built-in types, which set Taxing and the label.
                switch (position){
                    case 0:Taxing =0;
                        tower_type.setText("单回路直线");
                        break;
                    case 1:Taxing =1;
                        tower_type.setText("单回路耐张");
                        break;
                    case 2:Taxing =2;
                        tower_type.setText("双回路直线");
                        break;
                    case 3:Taxing =3;
                        tower_type.setText("双回路耐张");
                        break;
                }
                // Later positions are custom types: with four built-ins first, position 5 picks
                // dataList index 1; choosing a built-in type clears realmData.
                if (position > 3 ){
                    realmData = dataList.get(position-4);
                    tower_type.setText(realmData.getTypeName());
                }else {
                    realmData =null;
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        builder = new AlertDialog.Builder(TaskAllocationActivity.this);
        builder.setView(v);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Lists fly zone names only; the rows have no click handler.
     */
    public void showFlyZoneDialog(List<FlyZoneInformation> infos) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.powerline_list, null);
        ListView listview = (ListView) v.findViewById(R.id.formcustomspinner_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < infos.size();i++) {

            names.add(infos.get(i).getName());
        }
        listview.setAdapter(new MyAdapter(TaskAllocationActivity.this, names));

        builder = new AlertDialog.Builder(TaskAllocationActivity.this);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.show();
    }
    private boolean outOfChina(double lat, double lng) {
        // A point on one of the bounds counts as inside; the longitude is checked first, then the
        // latitude.
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }
}
