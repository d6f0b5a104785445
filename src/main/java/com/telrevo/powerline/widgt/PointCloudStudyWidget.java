/*
 * Lets the operator build a list of inspection towers for a power-line route and shows it in a
 * RecyclerView and on an AMap as numbered markers joined by a polyline. Towers are added mainly by
 * pressing remote-controller button C1 in flight, and C2 asks to delete the last one.
 * Flight-controller and remote-controller keys are registered in initKey, their latest values are
 * cached in fields by transformValue, and updateWidget acts on them. The towers list is shared by
 * the adapter, the map drawing, the add/edit dialog and the confirm dialog, so each change must be
 * followed by notifyDataSetChanged and, for the map, drawLineAndPoint. Hosts must call setaMap and
 * setAutoFlyStateWidget before the map or auto-fly paths can run.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.PointAdapter;
import com.ralsatro.xiaocai.bean.SheetData;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.weight.SheetDialog;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.bean.Tower;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.remotecontroller.HardwareState;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.RemoteControllerKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointCloudStudyWidget extends FrameLayoutWidget implements View.OnClickListener {
    private ArrayList<Tower> towers;
    private RecyclerView rv;
    private PointAdapter adapter;
    private View mMainLy;
    private ImageView mThumbIconIv;
    private Button autoFlyBtn, cleanBtn, routeInfoBtn;
    private RoutePop routePop;
    private AlertDialog mDialog;
    private TextView mMsgTv, mCancelTv, mSureTv;
    //区分是什么动作
    private int type;
    /**
     * Value of type meaning the confirm dialog's OK button removes only the last tower.
     */
    private final static int TYPE_HANDLE_DATA = 1000;
    /**
     * Value of type meaning the confirm dialog's OK button clears every tower and resets the
     * reference point.
     */
    private final static int TYPE_CLEAN_DATA = 1001;
    /**
     * Reference point of the last accepted waypoint, used by isAccordDisTance. A latitude of 0
     * counts as "no reference yet" in setData.
     */
    private double mLatitude, mLongitude, mH;//纬度、经度、高度
    private Float mTakeOffH;//起飞点高度
    private ImageView iconThumb;
    private RTKState rtkState;
    private TextView rtkTipTv;
    private PositioningSolution rtkSolution;
    private AutoFlyStateWidget autoFlyStateWidget;
    private String name;
    private LinearLayout controlLy;
    private HardwareState.Button c1Btn, c2Btn;
    private LocationCoordinate3D mLoca;
    /**
     * Both stay null until the SDK reports a value; getIsFly treats null as not flying.
     */
    private Boolean isFly, rtkIsCon;
    private com.amap.api.maps.model.Polyline polyline;
    /**
     * Markers now on the map. They are destroyed and rebuilt on every redraw so that their numbers
     * follow the list order.
     */
    private ArrayList<Marker> markers;
    private FlightControllerKey isFlyKey, rtkStateKey, rtkSolutionKey, aircraftLocationKey,
            rtkIsConnectedKey,
            takeoffLocationAltitudeKey;
    private RemoteControllerKey c1Key, c2Key;
    private FlyInfoWidget flyInfoWidget;
    private AMap aMap;


    public PointCloudStudyWidget(Context context) {
        this(context, null);
    }

    public PointCloudStudyWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointCloudStudyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        initViewData();
    }

    @Override
    public void initKey() {
        // Every key added here has its new values passed to transformValue and then updateWidget,
        // so each key needs a matching branch in both methods.
        isFlyKey = FlightControllerKey.create(FlightControllerKey.IS_FLYING);
        addDependentKey(isFlyKey);
        rtkStateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);
        addDependentKey(rtkStateKey);
        c1Key = RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_1);
        addDependentKey(c1Key);
        c2Key = RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_2);
        addDependentKey(c2Key);
        rtkSolutionKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_POSITIONING_SOLUTION);
        addDependentKey(rtkSolutionKey);
        rtkIsConnectedKey = FlightControllerKey.createRTKKey(FlightControllerKey.IS_RTK_CONNECTED);
        addDependentKey(rtkIsConnectedKey);
        takeoffLocationAltitudeKey = FlightControllerKey.create(FlightControllerKey.TAKEOFF_LOCATION_ALTITUDE);
        addDependentKey(takeoffLocationAltitudeKey);
        aircraftLocationKey = FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION);
        addDependentKey(aircraftLocationKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // These branches only cache the value; all reactions happen in updateWidget.
        if (isFlyKey == key) {
            isFly = (Boolean) value;
        } else if (rtkStateKey == key) {
            rtkState = (RTKState) value;
        } else if (c1Key == key) {
            c1Btn = (HardwareState.Button) value;
        } else if (c2Key == key) {
            c2Btn = (HardwareState.Button) value;
        } else if (rtkSolutionKey == key) {
            rtkSolution = (PositioningSolution) value;
        } else if (rtkIsConnectedKey == key) {
            rtkIsCon = (Boolean) value;
        }


        // Takeoff altitude and aircraft location are kept only so that a later C1 press can
        // prefill a new tower with them.
        if (key.equals(takeoffLocationAltitudeKey)) {
            mTakeOffH = (Float) value;
        } else if (key.equals(aircraftLocationKey)) {
            mLoca = (LocationCoordinate3D) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        // While the widget is hidden, for example after switching to the auto-fly panel, C1 and C2
        // presses are ignored.
        if (getVisibility() == GONE) {
            return;
        }
        if (key.equals(c1Key)) {
            // A tower is offered only while flying and only once both location and takeoff
            // altitude have arrived; otherwise the press does nothing.
            if (c1Btn.isClicked() && getIsFly()) {
                if (mLoca != null && mTakeOffH != null) {
                    // Position -1 makes addPoint create a new tower at the aircraft's position,
                    // prefilling the height field with the aircraft altitude.
                    addPoint(mLoca.getLatitude(), mLoca.getLongitude(), mLoca.getAltitude(), (float) mTakeOffH, -1);
                }

            }
        } else if (key.equals(c2Key)) {
            // C2 does not delete directly; it opens the confirm dialog, which removes the last
            // tower only if confirmed.
            if (c2Btn.isClicked()) {
                removeWCount();
            }
        }
    }

    /**
     * 判断是否是固定解：RTK正在使用且定位为固定解
     */
    private boolean isFixPoint() {
        return rtkState != null && rtkState.isRTKBeingUsed() &&
                rtkState.getPositioningSolution() == PositioningSolution.FIXED_POINT;
    }


    /**
     * Builds the layout, the action sheet, the tower list and the shared confirm dialog. It must
     * run before any key update, because updateWidget and removeWCount use adapter and mDialog.
     */
    private void initViewData() {
        markers = new ArrayList<>();
        towers = new ArrayList<>();
        mMainLy = LayoutInflater.from(getContext()).inflate(R.layout.point_cloud_study_widget, this, false);
        addView(mMainLy);
        View chooseBtn = findViewById(R.id.choose_task_tv);
        chooseBtn.setOnClickListener(new View.OnClickListener() {
            private SheetDialog dialog;

            @Override
            public void onClick(View v) {
                // The sheet dialog is created on the first click and reused afterwards; its items
                // and listener are reset on every click.
                if (dialog == null) {
                    dialog = new SheetDialog(getContext());
                }
                ArrayList<SheetData> list = new ArrayList<>();
                SheetData data = new SheetData();
                data.name = "倒序排列";
                list.add(data);

                SheetData data1 = new SheetData();
                data1.name = "自主巡检";
                list.add(data1);

                dialog.setData("选择操作", list);
                dialog.setOnItemClickListen(new SheetDialog.OnItemClickListen() {
                    @Override
                    public void onItemClick(int position, SheetData data) {
                        // Entry 0 reverses the route order. The list, the adapter and the map
                        // numbering are refreshed together, so tower 0 becomes the old last tower.
                        if (0 == position) {
                            Collections.reverse(towers);
                            adapter.notifyDataSetChanged();
                            drawLineAndPoint();
                        } else {
                            // Any other entry hands control to the auto-fly panel;
                            // autoFlyStateWidget must already have been set.
                            setVisibility(GONE);
                            autoFlyStateWidget.setVisibility(VISIBLE);
                        }
                    }
                });
                dialog.show();
            }
        });
        iconThumb = (ImageView) findViewById(R.id.icon_thumb);


        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.map_route_line, null));
        rv.addItemDecoration(itemDecoration);


        adapter = new PointAdapter(towers);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A Button inside a row asks only for a map redraw, while a tap anywhere else on
                // the row opens the edit dialog for that tower.
                if (v.getClass() == Button.class) {
                    drawLineAndPoint();
                } else {
                    // The coordinate arguments are dummies here, since the edit path keeps the
                    // tower's own position. The height field gets "-1.00" first, but the stored
                    // tower height then overwrites it.
                    addPoint(-1, -1, -1, -1, position);
                }
            }
        });
        rv.setAdapter(adapter);

        routePop = new RoutePop(context);

        View dialogView = View.inflate(getContext(), R.layout.dialog_study_tip, null);
        mMsgTv = (TextView) dialogView.findViewById(R.id.msg_tv);
        // One dialog serves both delete actions; callers set type and the message text before
        // showing it.
        mDialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .create();
        mCancelTv = (TextView) dialogView.findViewById(R.id.cancel_tv);
        mCancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mSureTv = (TextView) dialogView.findViewById(R.id.sure_tv);
        mSureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The branch runs on the type set by whichever action opened the dialog.
                if (type == TYPE_HANDLE_DATA) {
                    towers.remove(towers.size() - 1);
                } else if (type == TYPE_CLEAN_DATA) {
                    // Zeroing the reference point lets the next setData call seed it again.
                    mLatitude = 0;
                    mLongitude = 0;
                    towers.clear();
                }
                adapter.notifyDataSetChanged();
                drawLineAndPoint();
            }
        });

    }

    /**
     * Removes padding and all minimum sizes so the button shrinks to its content.
     */
    private void clearBtnStyle(Button btn) {
        btn.setPadding(0, 0, 0, 0);
        btn.setMinimumHeight(0);
        btn.setMinimumWidth(0);
        btn.setMinHeight(0);
        btn.setMinWidth(0);
    }

    //删除航点
    public void removeWCount() {
        // With no towers there is nothing to remove, so no dialog is shown.
        if (towers.size() == 0) {
            return;
        }
        type = TYPE_HANDLE_DATA;
        mSureTv.setTextColor(Color.RED);
        mMsgTv.setText("您是否要删除航点呢？");
        mDialog.show();
        // The window size is set after show so that the 250dp width is not replaced by the
        // dialog's default window layout.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);

    }

    /**
     * 判断与上一个航点的距离是否足够，足够时记录该点
     */
    public boolean isAccordDisTance(double tmpLati, double tmpLong, double h, boolean isAuto) {
        boolean isOk = false;
        if (towers.size() == 0) {
            isOk = true;
            mLongitude = tmpLong;
            mLatitude = tmpLati;
            mH = h;
        } else {
            float[] results = new float[1];
            Location.distanceBetween(mLatitude, mLongitude, tmpLati, tmpLong, results);
            // Accepts the point when either the horizontal distance in metres or the height
            // difference exceeds 0.5. Example: same latitude and longitude with a 0.3 height gap
            // gives max(0, 0.3) = 0.3, which is rejected; a 0.6 gap is accepted and becomes the
            // new reference.
            if (Math.max(results[0], Math.abs(mH - h)) > 0.5) {
                mLongitude = tmpLong;
                mLatitude = tmpLati;
                mH = h;
                isOk = true;
            } else if (!isAuto) {
                // The toast is posted to the view's thread, and automatic checks (isAuto) reject
                // silently.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("两个航点距离不能太近");
                    }
                });
            }
        }
        return isOk;
    }

    public void setData(double tmpLati, double tmpLong, double h) {
        // Only seeds the reference point when none is set, meaning it was never set or was
        // cleared; an existing reference is left alone.
        if (mLatitude == 0) {
            mLongitude = tmpLong;
            mLatitude = tmpLati;
            mH = h;
        }
    }

    public void showCalculatContent(double tmpLati, double tmpLong, double h) {
        float results[] = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, tmpLati, tmpLong, results);
    }

    @Override
    public void onClick(View v) {
        if (v == mThumbIconIv) {

        } else if (v == routeInfoBtn) {
            //航线信息
            routePop.showAtLocation((View) getParent(), Gravity.START, 0, 0);
        } else if (v == cleanBtn) {
            //清空
            type = TYPE_CLEAN_DATA;
            mSureTv.setTextColor(Color.RED);
            mMsgTv.setText("您确定要删除所有的航点呢？");
            mDialog.show();
            mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setBackgroundDrawable(null);
        } else if (v == autoFlyBtn) {
            //跳到自动起飞界面
            setVisibility(GONE);
            autoFlyStateWidget.setVisibility(VISIBLE);
        }

    }


    /**
     * 隐藏或显示缩略图标
     */
    public void hideOrShowThumbIcon(int status) {
        // status is a View visibility constant such as VISIBLE or GONE.
        iconThumb.setVisibility(status);
    }

    public Boolean getIsFly() {
        // Gives true only for Boolean.TRUE, so a null value reads as not flying.
        return isFly == Boolean.TRUE;
    }

    public void setRtkTipTv(TextView rtkTipTv) {
        this.rtkTipTv = rtkTipTv;
    }

    public void setName(String name) {
        // The first non-empty name wins; later calls are ignored.
        if (!TextUtils.isEmpty(this.name)) {
            return;
        }
        this.name = name;
    }

    /**
     * 添加线和点
     */
    private void drawLineAndPoint() {
        List<LatLng> points = new ArrayList<LatLng>();
        // Old markers and the old polyline are removed first, so an empty list leaves a clear map.
        for (Marker marker : markers) {
            marker.destroy();
        }

        markers.clear();

        if (polyline != null) {
            polyline.remove();
        }
        if (towers.isEmpty()) {
            return;
        }
        // A single tower gets only a marker, because a polyline needs at least two points.
        if (towers.size() > 1) {
            for (int i = 0; i < towers.size(); i++) {
                Tower tower = towers.get(i);
                points.add(new LatLng(tower.lat, tower.lon));
            }
            polyline = aMap.addPolyline(new PolylineOptions().
                    addAll(points)
                    .width(10)
                    .color(Color.parseColor("#CD5C5C")));
        }

        for (int i = 0; i < towers.size(); i++) {
            Tower tower = towers.get(i);
            LatLng latLng = new LatLng(tower.lat, tower.lon);
            MarkerOptions markerOptions = new MarkerOptions();
            // Markers are labelled with their zero-based list index, so the first tower shows 0.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getNumBitmap(i)));
            //定义Maker坐标点
            markerOptions.position(latLng);
            Marker marker = aMap.addMarker(markerOptions);
            markers.add(marker);

        }


    }


    /**
     * 获取每个序号的图
     */

    private Bitmap getNumBitmap(int i) {
        // Draws the index text centred on a rounded turquoise badge. The bitmap size is the text
        // bounds plus 20 px on each axis.
        String content = i + "";
        Rect rect = new Rect();
        int textWidth = 0, textHeight;
        int radius = 25;
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(20);
        p.setColor(Color.parseColor("#696969"));
        p.getTextBounds(content, 0, content.length(), rect);
        textWidth = rect.width();
        textHeight = rect.height();
        int width = textWidth + 20;
        int height = textHeight + 20;
        // Small labels are squared up to 50×50. Example: bounds of 12×15 pad to 32×35, whose max
        // of 35 is at most 50, giving a 50×50 badge. If either padded side exceeds 50, the padded
        // size is kept as is.
        if (Math.max(width, height) <= 50) {
            width = height = 50;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        //背景
        Paint bg = new Paint();
        bg.setAntiAlias(true);
        bg.setStyle(Paint.Style.FILL);
        bg.setColor(Color.parseColor("#40E0D0"));
        RectF rectF = new RectF();
        rectF.left = 0f;
        rectF.top = 0f;
        rectF.right = width;
        rectF.bottom = height;
        c.drawRoundRect(rectF, radius, radius, bg);

        //获取x,y
        c.translate(width / 2, height / 2);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        c.drawText(content, -textWidth / 2, Math.abs(fontMetrics.ascent + fontMetrics.descent) / 2, p);
        return bmp;
    }


    public void setaMap(AMap aMap) {
        this.aMap = aMap;
    }

    public void setAutoFlyStateWidget(AutoFlyStateWidget autoFlyStateWidget) {
        this.autoFlyStateWidget = autoFlyStateWidget;

    }

    /**
     * 添加或编辑一个巡检点
     */
    private void addPoint(double m_latitude, double m_longitude, float height, float takeoffH, int position) {
        // Opens the form for adding a tower (position -1, using the given coordinates and takeoff
        // height) or for editing the tower at position. The list and the map change only when the
        // user confirms.
        View view = LayoutInflater.from(context).inflate(R.layout.newline_, null);

        final EditText editTextName = (EditText) view.findViewById(R.id.editTextName);
        final EditText editTextNumEditText = (EditText) view.findViewById(R.id.editTextNum);
        final EditText towerAlt = (EditText) view.findViewById(R.id.tower_lat);
        final EditText addHEt = (EditText) view.findViewById(R.id.add_h);
        Button button = (Button) view.findViewById(R.id.comfim);
        Button cancel = (Button) view.findViewById(R.id.cancel);


        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        dialog.setView(view);
        // A height of 0 leaves the field empty so that the user has to type one in.
        if (height != 0) {
            towerAlt.setText(String.format("%.2f", height));
        }

        // In edit mode the fields are filled from the stored tower, replacing any prefill above.
        if (position != -1) {
            Tower tower = towers.get(position);
            editTextName.setText(tower.subName);
            editTextNumEditText.setText(tower.vlevel);
            towerAlt.setText(String.format("%.2f", tower.alt));
            addHEt.setText(String.format("%.2f", tower.targetH));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptiness is checked, then the height texts must parse as numbers.
                if (editTextName.getText().toString().equals("")) {
                    ToastUtil.showToastText("请输入线路名称");
                    return;
                } else if (editTextNumEditText.getText().toString().equals("")) {
                    ToastUtil.showToastText("请输入线路杆号");
                    return;
                } else if (towerAlt.getText().toString().equals("")) {
                    ToastUtil.showToastText("请输入杆塔高度");
                    return;
                }
                try {
                    Double.parseDouble(towerAlt.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showToastText("请输入杆塔高度");
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(addHEt.getText())) {
                        Double.parseDouble(addHEt.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showToastText("请输入增加高度");
                    return;
                }
                if (position == -1) {

                    Tower tower1 = new Tower();
                    tower1.lon = m_longitude;
                    tower1.lat = m_latitude;
                    // The display name joins the line name and pole number, so "A" and "12" give
                    // "A#12".
                    tower1.name = editTextName.getText() + "#" + editTextNumEditText.getText();
                    tower1.vlevel = editTextNumEditText.getText().toString();
                    tower1.subName = editTextName.getText().toString();
                    tower1.alt = Double.parseDouble(towerAlt.getText().toString());
                    tower1.altitude = takeoffH;
                    // An empty extra-height field is stored as 0.
                    tower1.targetH = TextUtils.isEmpty(addHEt.getText()) ? 0 : Double.parseDouble(addHEt.getText().toString());
                    towers.add(tower1);
                } else {
                    // Editing keeps the tower's latitude, longitude and takeoff altitude; only the
                    // form fields are rewritten.
                    Tower tower1 = towers.get(position);
                    tower1.name = editTextName.getText() + "#" + editTextNumEditText.getText();
                    tower1.vlevel = editTextNumEditText.getText().toString();
                    tower1.subName = editTextName.getText().toString();
                    tower1.alt = Double.parseDouble(towerAlt.getText().toString());
                    tower1.targetH = TextUtils.isEmpty(addHEt.getText()) ? 0 : Double.parseDouble(addHEt.getText().toString());
                    towers.set(position, tower1);
                }
                Log.v("HAHA", towers.size() + "----");
                adapter.notifyDataSetChanged();
                // Both the list and the map are refreshed before the form closes.
                drawLineAndPoint();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Returns the live list, so callers' changes also change what this widget shows and draws.
     */
    public ArrayList<Tower> getTowers() {
        return towers;
    }

    /**
     * Builds one RowDataLocal per tower, in list order, with the name and with latitude and
     * longitude as strings.
     */
    public ArrayList<RowDataLocal> getRouteInfoDatas() {
        ArrayList<RowDataLocal> infos = new ArrayList<>();
        for (int i = 0; i < towers.size(); i++) {
            Tower info = towers.get(i);
            RowDataLocal routeBean = new RowDataLocal();
            routeBean.firstGuideName = info.name;
            routeBean.longitude = String.valueOf(info.lon);
            routeBean.latitude = String.valueOf(info.lat);
            routeBean.absoluteH = String.valueOf(info.altitude + info.alt);
            infos.add(routeBean);
        }
        return infos;
    }


    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

}
