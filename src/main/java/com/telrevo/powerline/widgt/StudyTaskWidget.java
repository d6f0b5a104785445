/*
 * Records a route while the aircraft is flown by hand. Each accepted position becomes a tagged
 * point that can hold up to five photo entries, and points are shown as counters, a
 * distance/height readout and rows in a RoutePop list. Telemetry keys feed transformValue, which
 * only caches the latest values; updateWidget then reacts to the custom buttons, adding a point on
 * the first and asking to delete the last on the second. mDatas and routeInfoDatas hold one entry
 * per point, while mLatitude, mLongitude and mH hold the reference point used for spacing checks
 * and the readout. oldData rebuilds all of this from stored Realm records, the clear and delete
 * paths remove those records, and the row list can be exported as JSON.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.StudyTaskData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.DateUtil;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.common.model.LocationCoordinate2D;
import dji.common.remotecontroller.HardwareState;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.RemoteControllerKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class StudyTaskWidget extends FrameLayoutWidget implements View.OnClickListener {
    /**
     * Value stored in type when the confirm dialog is opened to delete the last point; the confirm
     * handler acts only when type equals it.
     */
    private static final int TYPE_HANDLE_DATA = 1000;
    private static final int TYPE_CONTINUE = 1001;
    private Button routeInfoBtn, importRouteBtn, cleanBtn;
    private RoutePop routePop;
    /**
     * Tag of the most recent point. The confirm-delete handler uses it to find Realm rows, then
     * steps it back to the previous tag.
     */
    private String mStudyFlyTag;

    private View mStudyInfoLy;
    private ImageView mThumbIconIv;
    private TextView mWTv, mHTv, mPTv, mDTv, mDValueTv, mHValueTv;
    private TextView mWValueTv, mPValueTv;
    private View mMainLy;
    private FlightControllerKey rtkStateKey, isFlyKey, takeOffKey;
    private RTKState rtkState;
    private Boolean isFly;
    private String titleName;
    /**
     * One entry per recorded point in creation order, holding its tag and photo count. The last
     * entry receives new photos and is the first one deleted.
     */
    private ArrayList<StudyTaskData> mDatas = new ArrayList<>();
    private RemoteControllerKey c1Key, c2Key;
    private HardwareState.Button c1Btn, c2Btn;
    private FlightControllerKey aircraftLocationKey;
    private LocationCoordinate3D mLoca;
    private List<RealmParamData> mParamDataList;
    /**
     * Rows shown in RoutePop and exported. oldData builds them index-aligned with mDatas, and yaw
     * entries are always appended to the last row.
     */
    private ArrayList<RowDataLocal> routeInfoDatas = new ArrayList<>();
    private AlertDialog mDialog;
    private TextView mCancelTv, mSureTv, mMsgTv;
    private int type;
    private String taskId;
    private String towerId;
    private String poleTypeId;
    private OnStudyTaskListen onStudyTaskListen;
    private OnOldDataListen mOnOldDataListen;
    private OnDeleteDataListen mDeleteDataListen;
    private int flyType;
    /**
     * Reference point: the last accepted point, or the first fixed RTK position seen in flight. A
     * latitude of exactly 0 is treated as not yet set.
     */
    private double mLongitude;
    private double mLatitude;
    private double mH;
    /**
     * Displayed counters: mWCount follows the number of points in mDatas, and mPCount follows the
     * sum of their imageCount values.
     */
    private int mWCount;
    private int mPCount;

    /**
     * Takeoff altitude from telemetry. oldData uses it to turn a stored absolute height into a
     * relative one when no fixed RTK solution is available.
     */
    private Float takeOffH;


    public StudyTaskWidget(@NonNull Context context) {
        this(context, null);
    }

    public StudyTaskWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyTaskWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Delegates to the private initView, which inflates the layout and prepares the shared confirm
     * dialog.
     */
    @Override
    public void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        initView();
    }

    /**
     * Creates the telemetry keys and registers each as a dependency, so their values reach
     * transformValue and updateWidget.
     */
    @Override
    public void initKey() {
        isFlyKey = FlightControllerKey.create(FlightControllerKey.IS_FLYING);
        rtkStateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);
        c1Key = RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_1);
        c2Key = RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_2);
        aircraftLocationKey = FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION);
        takeOffKey = FlightControllerKey.create(FlightControllerKey.TAKEOFF_LOCATION_ALTITUDE);

        addDependentKey(isFlyKey);
        addDependentKey(rtkStateKey);
        addDependentKey(c1Key);
        addDependentKey(c2Key);
        addDependentKey(aircraftLocationKey);
        addDependentKey(takeOffKey);

    }

    /**
     * Caches each incoming value by key. Each cast assumes its key yields the matching type; a
     * different type throws ClassCastException. All reactions live in updateWidget.
     */
    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        if (djiKey.equals(isFlyKey)) {
            isFly = (Boolean) o;
        } else if (djiKey.equals(rtkStateKey)) {
            rtkState = (RTKState) o;
        } else if (djiKey.equals(c1Key)) {
            c1Btn = (HardwareState.Button) o;
        } else if (djiKey.equals(c2Key)) {
            c2Btn = (HardwareState.Button) o;
        } else if (djiKey.equals(aircraftLocationKey)) {
            mLoca = (LocationCoordinate3D) o;
        } else if (djiKey.equals(takeOffKey)) {
            takeOffH = (Float) o;
        }

    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // In mode 1, while flying with a fixed RTK solution, the first fix becomes the reference
        // point if none is set. This gives the distance readout an origin before any point is
        // recorded.
        if (flyType == 1 && getIsFly() && isFixPoint()) {
            LocationCoordinate2D fusionMobileStationLocation = rtkState.getFusionMobileStationLocation();
            if (0 == mLatitude) {
                mLatitude = fusionMobileStationLocation.getLatitude();
                mLongitude = fusionMobileStationLocation.getLongitude();
            }

        }
        // A click on the first custom button records a point at the current fused RTK position. It
        // needs flight and a fixed solution; otherwise only a toast is shown.
        if (djiKey.equals(c1Key)) {
            if (c1Btn.isClicked() && flyType == 1) {
                if (getIsFly() && isFixPoint()) {
                    LocationCoordinate2D fusionMobileStationLocation = rtkState.getFusionMobileStationLocation();
                    float fusionMobileStationAltitude = rtkState.getFusionMobileStationAltitude();
                    // calculat returns null when the point is too close to the reference, and then
                    // nothing is added.
                    String tag = calculat(fusionMobileStationLocation.getLatitude(), fusionMobileStationLocation.getLongitude(), fusionMobileStationAltitude, false);
                    if (onStudyTaskListen != null && !TextUtils.isEmpty(tag)) {
                        onStudyTaskListen.onAddTag(tag);
                        RowDataLocal rowDataLocal = new RowDataLocal();
                        // The row position is the list size before insertion, so positions run 0,
                        // 1, 2 as rows are appended.
                        rowDataLocal.position = routeInfoDatas.size();
                        rowDataLocal.latitude = fusionMobileStationLocation.getLatitude() + "";
                        rowDataLocal.longitude = fusionMobileStationLocation.getLongitude() + "";
                        rowDataLocal.firstGuideName = "航线";
                        // Numeric addition runs before string concatenation. For altitude 12.5 and
                        // takeoff altitude 30.0 the stored string is "42.5"; oldData later
                        // subtracts the takeoff altitude to recover the relative height.
                        rowDataLocal.absoluteH = fusionMobileStationAltitude + rtkState.getTakeOffAltitude() + "";
                        routeInfoDatas.add(rowDataLocal);
                        routePop.setData(routeInfoDatas);
                    }

                } else {
                    ToastUtil.showToastText("RTK定位完毕并起飞，才能使用");
                }
            }
        } else if (djiKey.equals(c2Key)) {
            // The second custom button opens the delete-last-point dialog, which returns at once
            // when the counter is zero.
            if (flyType == 1 && c2Btn.isClicked()) {
                removeWCount(null);
            }

        }
        // Once a reference exists, every key update refreshes the distance and height readout
        // against it.
        if (flyType == 1 && getIsFly() && 0 != mLatitude && isFixPoint()) {
            float fusionMobileStationAltitude = rtkState.getFusionMobileStationAltitude();
            LocationCoordinate2D fusionMobileStationLocation = rtkState.getFusionMobileStationLocation();
            showCalculatContent(fusionMobileStationLocation.getLatitude(), fusionMobileStationLocation.getLongitude(), fusionMobileStationAltitude);
        }
    }

    /**
     * True only when the state is non-null, RTK is in use and the solution is FIXED_POINT. The
     * position-based actions in updateWidget check this first.
     */
    private boolean isFixPoint() {
        return rtkState != null && rtkState.isRTKBeingUsed() && rtkState.getPositioningSolution() == PositioningSolution.FIXED_POINT;
    }

    /**
     * Also forwards the title to RoutePop; titleName becomes the prefix of the export file name.
     */
    public void setRouteTitleName(String routeName) {
        this.titleName = routeName;
        routePop.setTitleName(titleName);
    }

    /**
     * Records a point for a photo, checking only that an RTK state exists, not flight or the fix.
     * Returns the new tag, or null when there is no state or the point is too close. Unlike the
     * button path, it sets no row position and does not call onStudyTaskListen. It passes
     * isTakePhoto, so the too-close toast is suppressed and one photo is counted.
     */
    public String handlePhotoTag() {
        if (null != rtkState) {
            LocationCoordinate2D fusionMobileStationLocation = rtkState.getFusionMobileStationLocation();
            float fusionMobileStationAltitude = rtkState.getFusionMobileStationAltitude();
            String tag = calculat(fusionMobileStationLocation.getLatitude(), fusionMobileStationLocation.getLongitude(), fusionMobileStationAltitude, true);
            if (!TextUtils.isEmpty(tag)) {
                RowDataLocal rowDataLocal = new RowDataLocal();
                rowDataLocal.latitude = fusionMobileStationLocation.getLatitude() + "";
                rowDataLocal.longitude = fusionMobileStationLocation.getLongitude() + "";
                rowDataLocal.firstGuideName = "航线";
                rowDataLocal.absoluteH = fusionMobileStationAltitude + rtkState.getTakeOffAltitude() + "";
                routeInfoDatas.add(rowDataLocal);
                routePop.setData(routeInfoDatas);

            }
            return tag;
        } else {
            return null;
        }
    }


    /**
     * Inflates the widget layout, wires the click targets and builds one reusable confirm dialog
     * whose confirm action depends on type.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.study_task_widgt, this, false);
        addView(rootView);
        mMainLy = rootView;
        mStudyInfoLy = findViewById(R.id.study_info_ly);
        mThumbIconIv = findViewById(R.id.icon_thumb);
        mThumbIconIv.setOnClickListener(this);
        mWTv = findViewById(R.id.w_tv);
        mPTv = findViewById(R.id.p_tv);
        mWValueTv = findViewById(R.id.w_value_tv);
        mPValueTv = findViewById(R.id.p_value_tv);
        mHTv = findViewById(R.id.h_tv);
        mHValueTv = findViewById(R.id.h_value_tv);
        mDTv = findViewById(R.id.d_tv);
        mDValueTv = findViewById(R.id.d_value_tv);
        routeInfoBtn = findViewById(R.id.route);
        routeInfoBtn.setOnClickListener(this);
        importRouteBtn = findViewById(R.id.import_route);
        importRouteBtn.setOnClickListener(this);
        cleanBtn = findViewById(R.id.clean_btn);
        cleanBtn.setOnClickListener(this);
        routePop = new RoutePop(context);
        View inflate = View.inflate(getContext(), R.layout.dialog_study_tip, null);
        mMsgTv = inflate.findViewById(R.id.msg_tv);
        mDialog = new AlertDialog.Builder(getContext()).setView(inflate).create();
        mCancelTv = inflate.findViewById(R.id.cancel_tv);
        mCancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mSureTv = inflate.findViewById(R.id.sure_tv);
        mSureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm handler for deleting the last point. The counters, mDatas, the stored
                // Realm rows and the last route row are all rolled back together.
                mDialog.dismiss();
                if (type == TYPE_HANDLE_DATA) {
                    mWCount--;
                    // Assumes mDatas is non-empty; removeWCount opens this dialog only when
                    // mWCount is non-zero.
                    StudyTaskData studyTaskData = mDatas.get(mDatas.size() - 1);
                    mDatas.remove(studyTaskData);
                    mWValueTv.setText(mWCount + "");
                    mPCount -= studyTaskData.imageCount;
                    mPValueTv.setText(mPCount + "");
                    String tag = null;
                    // The tag before the deleted point becomes current, or null if no point is
                    // left.
                    if (!mDatas.isEmpty()) {
                        tag = mDatas.get(mDatas.size() - 1).tag;
                    }
                    Realm realm = Realm.getDefaultInstance();
                    String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                    // Matches only rows of the current tag for this user, task, tower and pole
                    // type with flyType 1 and status 0. The query must run before mStudyFlyTag is
                    // reassigned below.
                    RealmResults<RealmParamData> realmParamData = realm.where(RealmParamData.class).equalTo("userId", userId)
                            .equalTo("taskId", taskId)
                            .equalTo("towerId", towerId)
                            .equalTo("poleTypeId", poleTypeId)
                            .equalTo("flyTag", mStudyFlyTag)
                            .equalTo("flyType", 1)
                            .equalTo("status", 0).findAll();
                    // Realm writes must run inside a transaction, so the delete is wrapped in
                    // begin and commit.
                    realm.beginTransaction();
                    realmParamData.deleteAllFromRealm();
                    realm.commitTransaction();
                    realm.close();


                    mStudyFlyTag = tag;
                    if (onStudyTaskListen != null) {
                        onStudyTaskListen.onRemoveTag(tag);
                    }
                    // Drops the last route row, if any, and refreshes the popup.
                    if (!routeInfoDatas.isEmpty()) {
                        routeInfoDatas.remove(routeInfoDatas.size() - 1);
                        routePop.setData(routeInfoDatas);
                    }
                }
            }
        });
    }

    /**
     * Sets both counters and their labels through post, so the fields change only when the
     * runnable runs on the UI thread.
     */
    public void setData(final int w, final int p) {
        post(new Runnable() {
            @Override
            public void run() {
                mWCount = w;
                mPCount = p;
                mWValueTv.setText(w + "");
                mPValueTv.setText(p + "");
            }
        });
    }

    /**
     * Like setData, but only for the point counter; the value is applied later on the UI thread.
     */
    public void setWCount(final int w) {
        post(new Runnable() {
            @Override
            public void run() {
                mWCount = w;
                mWValueTv.setText(mWCount + "");
            }
        });
    }

    /**
     * Appends a point entry for tag with no photos and increments the counter immediately; only
     * the label update is posted.
     */
    public void addWCount(String tag) {
        mWCount++;
        StudyTaskData studyTaskData = new StudyTaskData();
        studyTaskData.tag = tag;
        mDatas.add(studyTaskData);
        post(new Runnable() {
            @Override
            public void run() {
                mWValueTv.setText(mWCount + "");
            }
        });
    }

    /**
     * Shows the confirm dialog for deleting the last point and does nothing when mWCount is zero.
     * The window is sized to 250 dp wide with wrapped height, and its default background is
     * removed.
     */
    public void removeWCount(OnDeleteDataListen onDeleteDataListen) {
        if (mWCount == 0) {
            return;
        }
        type = TYPE_HANDLE_DATA;
        mSureTv.setTextColor(Color.RED);
        mMsgTv.setText("删除航点会连同拍摄的点的数据一起删除，您是否确定要删除？");
        mDialog.show();
        mDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);
        mDeleteDataListen = onDeleteDataListen;
    }

    /**
     * Checks whether the last point can take another photo, allowing at most five. With imageCount
     * 5, the test 5 + 1 > 5 refuses; with 4 it accepts. The count is read now, while the increment
     * or the toast is posted to the UI thread. Returns true when accepted, and requires mDatas to
     * be non-empty.
     */
    public boolean addPCount() {
        boolean isFiveCount = mDatas.get(mDatas.size() - 1).imageCount+1 > 5;
        post(new Runnable() {
            @Override
            public void run() {
                StudyTaskData studyTaskData = mDatas.get(mDatas.size() - 1);
                if (isFiveCount) {
                    ToastUtil.showToastText("航点拍摄的内容不能超过5个");
                } else {
                    mPCount++;
                    mPValueTv.setText(mPCount + "");
                    studyTaskData.imageCount++;
                }
            }
        });
        return !isFiveCount;
    }

    /**
     * Appends a pitch/yaw entry from the record to the last route row, creating its list on first
     * use; requires at least one row.
     */
    public void handleRowDataLocalDtoData(RealmParamData realmParamData) {
        RowDataLocal.YawDataDTO yawDataDTO = new RowDataLocal.YawDataDTO();
        yawDataDTO.guideListName = realmParamData.towerPointName;
        yawDataDTO.gimbalPitch = realmParamData.pitch;
        yawDataDTO.uavYaw = realmParamData.yaw;
        RowDataLocal rowDataLocal = routeInfoDatas.get(routeInfoDatas.size() - 1);
        if (rowDataLocal.yawData == null) {
            rowDataLocal.yawData = new ArrayList<>();
        }
        rowDataLocal.yawData.add(yawDataDTO);
        routePop.setData(routeInfoDatas);
    }

    /**
     * On the UI thread, decrements the photo counter and the last point's imageCount, stopping
     * when the counter is already zero.
     */
    public void removePCount() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mPCount == 0) {
                    return;
                }
                mPCount--;
                mPValueTv.setText(mPCount + "");
                StudyTaskData studyTaskData = mDatas.get(mDatas.size() - 1);
                studyTaskData.imageCount--;
            }
        });
    }

    /**
     * Decides whether a new point is far enough from the reference and, if so, makes it the new
     * reference. The first point is always accepted. Otherwise the larger of the ground distance
     * and the height difference must exceed 0.5: 0.3 apart and 0.4 higher gives 0.4 and is
     * refused, while 0.3 apart and 0.8 higher gives 0.8 and is accepted.
     */
    public boolean isAccordDisTance(double latitude, double longitude, double h, final boolean isTakePhoto) {
        boolean isAccord = false;
        if (mDatas.size() == 0) {
            isAccord = true;
            this.mLongitude = longitude;
            this.mLatitude = latitude;
            this.mH = h;
        } else {
            float[] results2D = new float[1];
            Location.distanceBetween(this.mLatitude, this.mLongitude, latitude, longitude, results2D);
            double dS = Math.abs(mH - h);
            double maxD = Math.max(results2D[0], dS);
            if (maxD > 0.5) {
                isAccord = true;
                this.mLongitude = longitude;
                this.mLatitude = latitude;
                this.mH = h;
            } else {
                // The too-close toast appears only for manual points; photo-triggered calls stay
                // silent.
                if (!isTakePhoto) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastQuickText("两个航点距离不能太近");
                        }
                    });
                }
            }
        }
        return isAccord;
    }

    /**
     * For an accepted point, creates a random tag, makes it current and counts it; for a photo it
     * also counts one image against it. Returns the tag, or null when isAccordDisTance refuses the
     * point.
     */
    public String calculat(double latitude, double longitude, double h, boolean isTakePhoto) {
        if (isAccordDisTance(latitude, longitude, h, isTakePhoto)) {
            String tag = UUID.randomUUID().toString();
            mStudyFlyTag = tag;
            addWCount(mStudyFlyTag);
            if (isTakePhoto) {
                addPCount();
            }
            return mStudyFlyTag;
        } else {
            return null;
        }

    }

    /**
     * Sets the reference point only if none exists yet, that is, while mLatitude is exactly 0.
     */
    public void setData(double latitude, double longitude, double H) {
        if (0 == mLatitude) {
            this.mLongitude = longitude;
            this.mLatitude = latitude;
            this.mH = H;
        }
    }

    /**
     * Shows the ground distance from the reference and the height relative to mH, both to two
     * decimals; for example, h 15.3 with mH 10.0 shows 5.30.
     */
    public void showCalculatContent(double latitude, double longitude, double h) {
        float[] results2D = new float[1];
        Location.distanceBetween(this.mLatitude, this.mLongitude, latitude, longitude, results2D);
        mDValueTv.setText(String.format("%.2f", results2D[0]));
        mHValueTv.setText(String.format("%.2f", h - mH));
    }


    /**
     * Handles the thumbnail toggle, the route popup, the export and the clear action.
     */
    @Override
    public void onClick(View v) {
        if (v == mThumbIconIv) {
            // visibility is read before toggling, so every line below uses the old state. When the
            // panel was visible, everything is hidden and the background becomes transparent.
            int visibility = mStudyInfoLy.getVisibility();
            mStudyInfoLy.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            mMainLy.setBackgroundColor(visibility == View.VISIBLE ? 0 : Color.parseColor("#55668B8B"));
            routeInfoBtn.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            importRouteBtn.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            cleanBtn.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == routeInfoBtn) {
            routePop.showAtLocation((View) getParent(), Gravity.START, 0, 0);
        } else if (v == importRouteBtn) {
            // Export writes routeInfoDatas as JSON into a power_lineDta folder on external
            // storage. The file is named after the route title and the current time, and the
            // file-browser route is then opened on that folder.
            if (routeInfoDatas.isEmpty()) {
                ToastUtil.showToastText("没有数据");
                return;
            }
            if (isSDKPermission(getContext())) {
                File file = new File(Environment.getExternalStorageDirectory(), "power_lineDta");
                if (!file.exists()) {
                    file.mkdirs();
                } else {
                    // A plain file occupying the folder's name is replaced by a directory.
                    if (file.isFile()) {
                        file.delete();
                        file.mkdirs();
                    }
                }
                String json = GsonUtil.objectToStr(routeInfoDatas);
                Date date = new Date();
                String dateTime = DateUtil.dateToStr(date, "yyyy-MM-dd-HH-mm-ss");
                File exportFile = new File(file, titleName + "-" + dateTime + ".data");
                if (exportFile.exists()) {
                    exportFile.delete();
                }
                try {
                    FileWriter fileWriter = new FileWriter(exportFile);
                    try {
                        fileWriter.write(json);
                    } finally {
                        fileWriter.close();
                    }
                    ToastUtil.showToastText("导出成功");
                    ARouter.getInstance()
                            .build("/amaze/file")
                            .withString("pathAR", exportFile.getParent())
                            .navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastText("导出失败");
                }

            } else {
                // Without storage permission it only requests it, so export must be tapped again
                // after the permission is granted.
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            }
        } else if (cleanBtn == v) {
            // Clear action finds all status 0, flyType 1 records for this user, task and tower,
            // across every pole type. After confirmation it deletes them and resets the counters,
            // route rows, readout and reference point.
            final Realm realm = Realm.getDefaultInstance();
            final boolean isEmpty = cleanQuery(realm).findAll().isEmpty();
            realm.close();
            if (!isEmpty) {
                DialogUtil.shwoTipWithCancel(getContext(), "是否要清除航线呢？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Realm cleanRealm = Realm.getDefaultInstance();
                        cleanRealm.beginTransaction();
                        cleanQuery(cleanRealm).findAll().deleteAllFromRealm();
                        cleanRealm.commitTransaction();
                        cleanRealm.close();
                        mWCount = 0;
                        mPCount = 0;
                        mDatas.clear();
                        routeInfoDatas.clear();
                        routePop.setData(routeInfoDatas);
                        mWValueTv.setText("0");
                        mPValueTv.setText("0");
                        mDValueTv.setText("0.00");
                        mHValueTv.setText("0.00");
                        // Zeroing mLatitude marks the reference as unset, so updateWidget or
                        // setData can pick a new one.
                        mLatitude = 0;
                        mLongitude = 0;
                        mH = 0;
                        if (onStudyTaskListen != null) {
                            onStudyTaskListen.cleanAllData();
                        }
                        ToastUtil.showToastText("删除成功");
                    }
                });
            } else {
                ToastUtil.showToastText("没有数据");
            }
        }
    }

    /**
     * The clear action's records in realm: status 0 and flyType 1 for this user, task and tower.
     */
    private RealmQuery<RealmParamData> cleanQuery(Realm realm) {
        return realm.where(RealmParamData.class).equalTo("userId", XiaoCaiApp.getInstance().getXiaoCaiData().getUserId())
                .equalTo("taskId", taskId)
                .equalTo("towerId", towerId)
                .equalTo("flyType", 1)
                .equalTo("status", 0);
    }

    /**
     * Removes duplicate records and keeps the first of each. A record is dropped when an earlier
     * kept record has the same towerPointName and the same non-empty time, parsed as a long. Two
     * records of one point both timed 1000 keep only the first; records with an empty time are
     * always kept. A non-empty time must be a decimal number, or parseLong throws. The cost is
     * quadratic in the list size.
     */
    private List<RealmParamData> filterData(List<RealmParamData> tempRealmParamDataList) {
        List<RealmParamData> realmParamData = new ArrayList<>();
        for (int i = 0; i < tempRealmParamDataList.size(); i++) {
            RealmParamData paramData = tempRealmParamDataList.get(i);
            if (realmParamData.isEmpty()) {
                realmParamData.add(paramData);
            } else {
                boolean haveSameTime = false;
                for (RealmParamData data : realmParamData) {
                    if (!TextUtils.isEmpty(paramData.time) && !TextUtils.isEmpty(data.time) && TextUtils.equals(data.towerPointName, paramData.towerPointName)) {
                        long paramLong = Long.parseLong(paramData.time);
                        long longValue = Long.parseLong(data.time);
                        long distant = paramLong - longValue;
                        long val = Math.abs(distant);
                        if (val == 0) {
                            haveSameTime = true;
                            break;
                        }
                    }
                }
                if (!haveSameTime) {
                    realmParamData.add(paramData);
                }
            }
        }

        return realmParamData;
    }

    /**
     * 判断有无储存权限
     */
    private boolean isSDKPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED || writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rebuilds the widget from stored records when a task is reopened. It resets lists and
     * counters and keeps task, tower and pole type for later deletes. It then loads status 0,
     * flyType 1 records that have a flyTag, drops duplicates and groups them by flyTag in
     * first-seen order. Each new tag gets one StudyTaskData and one route row at the same index,
     * and every record with an image name adds a yaw entry and one photo.
     */
    public void oldData(String taskId, String towerId, String poleName, OnOldDataListen onOldDataListen) {
        if (null != mParamDataList) {
            mParamDataList.clear();
        }
        routeInfoDatas.clear();
        mDatas.clear();
        int rowData = 0;
        int wSum = 0;
        int pSum = 0;
        mWCount = wSum;
        mPCount = pSum;
        mPValueTv.setText("0");
        mWValueTv.setText("0");
        this.taskId = taskId;
        this.towerId = towerId;
        this.poleTypeId = poleName;
        mOnOldDataListen = onOldDataListen;

        Realm realm = Realm.getDefaultInstance();
        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        List<RealmParamData> tempRealmParamDataList = realm.where(RealmParamData.class).equalTo("poleTypeId", poleName).equalTo("userId", userId)
                .equalTo("taskId", taskId).equalTo("towerId", towerId).equalTo("status", 0).equalTo("flyType", 1).isNotNull("flyTag").findAll();
        // copyFromRealm detaches the results, so filterData and the loop below work on plain
        // objects.
        mParamDataList = realm.copyFromRealm(tempRealmParamDataList);
        realm.close();
        mParamDataList = filterData(mParamDataList);


        ArrayList<String> tags = new ArrayList<>();
        // Example: records tagged A, A, B, where the first and third have images, give two points.
        // A has 1 photo, B has 1, and pSum is 2. The first branch and the new-tag branch build a
        // point the same way.
        for (RealmParamData realmParamData : mParamDataList) {
            if (tags.isEmpty()) {
                RowDataLocal rowDataLocal = new RowDataLocal();
                rowDataLocal.position = rowData++;
                rowDataLocal.firstGuideName = "航点";
                rowDataLocal.absoluteH = realmParamData.absoluteH;
                rowDataLocal.latitude = realmParamData.latitude;
                rowDataLocal.longitude = realmParamData.longitude;
                routeInfoDatas.add(rowDataLocal);


                tags.add(realmParamData.flyTag);
                StudyTaskData studyTaskData = new StudyTaskData();
                studyTaskData.tag = realmParamData.flyTag;
                if (!TextUtils.isEmpty(realmParamData.imgName)) {
                    rowDataLocal.yawData = new ArrayList<>();
                    RowDataLocal.YawDataDTO yawDataDTO = new RowDataLocal.YawDataDTO();
                    yawDataDTO.guideListName = realmParamData.towerPointName;
                    // Pitch and yaw are truncated to int here, while handleRowDataLocalDtoData
                    // copies them without a cast.
                    yawDataDTO.gimbalPitch = (int) realmParamData.pitch;
                    yawDataDTO.uavYaw = (int) realmParamData.yaw;
                    rowDataLocal.yawData.add(yawDataDTO);

                    studyTaskData.imageCount++;
                    pSum = pSum + 1;
                }

                mDatas.add(studyTaskData);
            } else {
                if (tags.contains(realmParamData.flyTag)) {
                    int index = tags.indexOf(realmParamData.flyTag);
                    StudyTaskData studyTaskData = mDatas.get(index);
                    RowDataLocal rowDataLocal = routeInfoDatas.get(index);
                    if (!TextUtils.isEmpty(realmParamData.imgName)) {
                        studyTaskData.imageCount++;
                        pSum = pSum + 1;

                        if (rowDataLocal.yawData == null) {
                            rowDataLocal.yawData = new ArrayList<>();
                        }
                        RowDataLocal.YawDataDTO yawDataDTO = new RowDataLocal.YawDataDTO();
                        yawDataDTO.guideListName = realmParamData.towerPointName;
                        yawDataDTO.gimbalPitch = (int) realmParamData.pitch;
                        yawDataDTO.uavYaw = (int) realmParamData.yaw;
                        rowDataLocal.yawData.add(yawDataDTO);
                    }
                } else {
                    RowDataLocal rowDataLocal = new RowDataLocal();
                    rowDataLocal.position = rowData++;
                    rowDataLocal.firstGuideName = "航点";
                    rowDataLocal.absoluteH = realmParamData.absoluteH;
                    rowDataLocal.latitude = realmParamData.latitude;
                    rowDataLocal.longitude = realmParamData.longitude;
                    routeInfoDatas.add(rowDataLocal);
                    tags.add(realmParamData.flyTag);

                    StudyTaskData studyTaskData = new StudyTaskData();
                    if (!TextUtils.isEmpty(realmParamData.imgName)) {
                        rowDataLocal.yawData = new ArrayList<>();
                        RowDataLocal.YawDataDTO yawDataDTO = new RowDataLocal.YawDataDTO();
                        yawDataDTO.guideListName = realmParamData.towerPointName;
                        yawDataDTO.gimbalPitch = (int) realmParamData.pitch;
                        yawDataDTO.uavYaw = (int) realmParamData.yaw;
                        rowDataLocal.yawData.add(yawDataDTO);

                        studyTaskData.imageCount++;
                        pSum = pSum + 1;
                    }

                    studyTaskData.tag = realmParamData.flyTag;
                    mDatas.add(studyTaskData);
                }
            }
        }

        routePop.setData(routeInfoDatas);
        if (mOnOldDataListen != null) {
            if (!mDatas.isEmpty()) {
                StudyTaskData studyTaskData = mDatas.get(mDatas.size() - 1);
                mStudyFlyTag = studyTaskData.tag;
                mOnOldDataListen.oldData(mStudyFlyTag);
            }
        }
        // The last filtered record becomes the reference point. Its stored absolute height minus
        // the takeoff altitude gives mH, the inverse of how points are saved. With neither a fixed
        // RTK state nor a takeoff altitude, mH keeps its earlier value.
        if (!mDatas.isEmpty()) {
            RealmParamData realmParamData = mParamDataList.get(mParamDataList.size() - 1);
            mLongitude = Double.parseDouble(realmParamData.longitude);
            mLatitude = Double.parseDouble(realmParamData.latitude);
            if (isFixPoint()) {
                mH = Float.parseFloat(realmParamData.absoluteH) - rtkState.getTakeOffAltitude();
            } else if (takeOffH != null) {
                mH = Float.parseFloat(realmParamData.absoluteH) - takeOffH;
            }
        } else {
            mLongitude = 0;
            mLatitude = 0;
            mH = 0;
        }
        // setData posts the final counts, so the labels move from the 0 set above to the totals
        // once the UI thread runs it.
        setData(mDatas.size(), pSum);
    }

    public void hideOrShowThumbIcon(int visibility) {
        mThumbIconIv.setVisibility(visibility);
    }

    public void setOnStudyTaskListen(OnStudyTaskListen onStudyTaskListen) {
        this.onStudyTaskListen = onStudyTaskListen;
    }


    /**
     * Callbacks for the tag lifecycle: onAddTag after a button-recorded point, onRemoveTag with
     * the new current tag (possibly null) after a delete, and cleanAllData after a clear.
     */
    public interface OnStudyTaskListen {
        void onAddTag(String tag);

        void onRemoveTag(String tag);

        void cleanAllData();
    }

    /**
     * Receives the last restored tag after oldData, and only when at least one point exists.
     */
    public interface OnOldDataListen {
        void oldData(String lastTag);
    }

    public interface OnDeleteDataListen {
        void deleteData(String tag);
    }

    /**
     * Returns true only when the cached value is Boolean.TRUE, so it is false before any value
     * arrives.
     */
    public Boolean getIsFly() {
        return isFly == Boolean.TRUE;
    }

    /**
     * Only flyType 1 enables the button handling and the readout in updateWidget.
     */
    public void setFlyType(int flyType) {
        this.flyType = flyType;
    }

    /**
     * Supplies no appearance object; the widget inflates its own layout in initView.
     */
    @Nullable
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }
}
