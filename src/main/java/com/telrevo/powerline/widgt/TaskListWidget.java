/*
 * Drives an on-screen inspection panel with two modes. In the first, it lists the photo guide
 * items for the current pole: each shot counts down and moves a highlighted row. When the fly type
 * is 2, it controls an automatic waypoint mission instead. Pole, task and fly-type setters feed
 * state into the list, which is rebuilt from the pole's flightGuide JSON plus the photo records
 * stored in Realm. DJI key updates supply the remote's custom buttons, RTK status and aircraft
 * model; the model picks the waypoint V1 or V2 operator, whose listeners move the AutoFlyState
 * machine that updateButtonState mirrors in the buttons. The companion widgets must be injected
 * before the setters that use them run.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.Listener.ItemDragCallback;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.Listener.OnItemDobleClickListener;
import com.telrevo.powerline.Listener.OnItemDragListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.GroupWaiteExcuteAdapter;
import com.telrevo.powerline.adapter.TaskListAdapter;
import com.telrevo.powerline.adapter.WaiteExecuteTipAdapter;
import com.ralsatro.xiaocai.bean.GroupWaiteExcuteData;
import com.ralsatro.xiaocai.bean.RouteData;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.RowDataLocal;
import com.yanzhenjie.permission.bean.powerlineNc;
import com.yanzhenjie.permission.bean.powerlinePart;
import com.yanzhenjie.permission.utils.DialogUtil;
import com.yanzhenjie.permission.weight.CenterSmoothScroller;

import dji.common.error.DJIError;
import dji.common.error.DJIWaypointV2Error;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.mission.waypointv2.WaypointV2ExecutionProgress;
import dji.common.mission.waypointv2.WaypointV2MissionDownloadEvent;
import dji.common.mission.waypointv2.WaypointV2MissionExecutionEvent;
import dji.common.mission.waypointv2.WaypointV2MissionState;
import dji.common.mission.waypointv2.WaypointV2MissionUploadEvent;
import dji.common.product.Model;
import dji.common.remotecontroller.HardwareState;
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.ProductKey;
import dji.keysdk.RemoteControllerKey;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.mission.waypoint.WaypointV2MissionOperator;
import dji.sdk.mission.waypoint.WaypointV2MissionOperatorListener;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click listener for every clickable view in the inflated layout, and onClick
 * dispatches by view id. Companion widgets (FlyInfoWidget, AutoFlyReadyWidget, PreFlyCheckWidget)
 * arrive only through setters. setFlyType, setData_model, shootPhoto and the mission listeners
 * dereference them without checks, so they must be set before any of those run.
 */
public class TaskListWidget extends FrameLayoutWidget implements View.OnClickListener {

    /**
     * Mission button states. INIT and STOP both show only the prepare button. READY_TO_START is
     * entered when an upload reaches READY_TO_EXECUTE. START, RESUME and PAUSE follow successful
     * start, resume and pause callbacks. Any failed SDK call falls back to STOP.
     */
    protected enum AutoFlyState {
        INIT, READY_TO_START, START, PAUSE, RESUME, STOP
    }

    private ImageView mAutflyStartIv;
    private ImageView mAutoflyPauseIv;
    private ImageView mAutoflyStopIv;
    private ImageView mAutoflyPrepareIv;

    private View mMainLy;
    private LinearLayout mTaskListContentLy;
    private LinearLayout mAutoFlyLy;
    private ImageView mIconThumb;
    private TextView mTitleTv;
    private RecyclerView mRv;
    /**
     * Side popup for the route. Its title is refreshed with volt-line-pole names whenever the pole
     * changes, and during automatic flight it highlights the waypoint row just reached.
     */
    private RoutePop routePop;

    /**
     * Companion that prepares and uploads automatic routes. It supplies the RowDataLocal rows and
     * yaw entries used to track mission progress and completion.
     */
    private AutoFlyReadyWidget mAutoFlyPrepareWindowsPT;
    private AlertDialog mChooseDialog;
    private RecyclerView dialogRv;
    private TextView dialogTitleTv;
    /**
     * Task group currently shown. showExcutes writes the working pole list back into it before
     * switching to another group.
     */
    private WaiteExcuteData excuteData;
    private String taskId;
    /**
     * All task groups. Tapping the title opens the group chooser only when this holds more than
     * one entry.
     */
    private ArrayList<WaiteExcuteData> excuteDataList;
    /**
     * A value of 2 selects the automatic mission panel, and any other value the manual guide list.
     * Only 0 shows the clear-records control, saves guide progress back into the pole JSON, and
     * lets the remote's custom buttons move the selection.
     */
    private int mFlyType;
    private String mLineName;
    private Button routeInfoBtn;

    private LinearLayout cleanPhotoRecoderLy;

    private LinearLayout mSwitchFlightguide;

    private LinearLayoutManager mLayoutManager;
    /**
     * Backing list shared with mAdapter and the drag callback. setMdata_model clears and refills
     * this same instance, so after the first setData_model the adapter keeps pointing at it.
     */
    private List<powerlineNc> mData_model;
    private TaskListAdapter mAdapter;

    private String mFlyDate;
    /**
     * Working copy of the current group's poles. setPolesList clears and refills it; the field
     * itself is never replaced.
     */
    private List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> mPolesList = new ArrayList<>();
    /**
     * Index into mPolesList of the pole being worked on. showPoloes finds it with indexOf on the
     * chosen pole.
     */
    private int mPolesIndex;
    /**
     * Set true by every error-free execution event. Set false when an upload becomes ready and in
     * setPolesIndex. While true, setFlyType stops the mission and detaching the widget clicks
     * stop.
     */
    private boolean isDoingAutoFly;

    private OnChangeFlightListener mOnChangeFlightListener;

    private FlyInfoWidget mFlyInfoWidget;
    private PreFlyCheckWidget mPreFlyCheckPopwindow;

    /**
     * Waypoint row most recently reached in automatic flight. shootPhoto advances its photoIndex.
     * Cleared when setFlyType switches to a non-automatic type.
     */
    private RowDataLocal mRowDataLocal;
    private AutoFlyState mAutoFlyState;
    private WaypointMissionOperator operator;
    private WaypointMissionOperatorListener mOperatorListener;
    private WaypointV2MissionOperator waypointV2MissionOperator;
    private WaypointV2MissionOperatorListener waypointV2MissionOperatorListener;
    private OnAutoFlightListener onAutoFlightListener;
    private OnGroupChangeListener onGroupChangeListener;

    /**
     * Keys registered in initKey. transformValue stores their latest values in the fields below,
     * which stay null until the first update arrives.
     */
    private ProductKey modelNameKey;
    private FlightControllerKey rtkSolutionKey;
    private FlightControllerKey rtkIsConnectedKey;
    private RemoteControllerKey c1Key;
    private RemoteControllerKey c2Key;

    private PositioningSolution rtkSolution;
    private Boolean rtkIsCon;
    private Model modelName;
    private HardwareState.Button c1Btn;
    private HardwareState.Button c2Btn;

    /**
     * Selected row of the manual list. shootPhoto reads it to know which guide item was just
     * photographed, and the remote buttons move it.
     */
    private int handlePosition;
    private ArrayList<FlightGuide> mFlightGuideDatas;
    /**
     * Photos taken in the current automatic mission. It is reset to 0 when an upload becomes ready
     * and is compared with the yaw entry count to detect completion.
     */
    private int mAutoPosition;
    /**
     * Pending V1 completion task, kept so onDetachedFromWindow can remove it before it fires.
     */
    private Runnable finishRunnable;

    /**
     * Pole type captured from the ready widget when an upload becomes ready; setFlyType resets it
     * to null.
     */
    private String autoPoleTypeId;

    /**
     * Returns no appearance object; the layout is inflated by hand in initView instead.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    public TaskListWidget(Context context) {
        this(context, null);
    }

    public TaskListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExcuteData(WaiteExcuteData excuteData) {
        this.excuteData = excuteData;
    }

    public void setExcuteDataList(ArrayList<WaiteExcuteData> excuteDataList) {
        this.excuteDataList = excuteDataList;
    }

    /**
     * Invoked by the FrameLayoutWidget base during construction. It inflates the layout, routes
     * every clickable view to onClick and installs drag reordering on the list. It starts in INIT,
     * so only the prepare button is visible.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // Inflated without attaching and then added explicitly, so mMainLy holds the inflated root
        // whose background the thumb toggle and setFlyType change.
        mMainLy = LayoutInflater.from(getContext()).inflate(R.layout.widget_task_list, this, false);
        addView(mMainLy);

        mIconThumb = (ImageView) findViewById(R.id.icon_thumb);
        mIconThumb.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTitleTv.setHorizontallyScrolling(true);
        mTitleTv.setOnClickListener(this);

        mTaskListContentLy = (LinearLayout) findViewById(R.id.task_ly);

        cleanPhotoRecoderLy = (LinearLayout) findViewById(R.id.clean_photo_recoder_ly);
        cleanPhotoRecoderLy.setOnClickListener(this);

        mSwitchFlightguide = (LinearLayout) findViewById(R.id.switch_flightguide);
        mSwitchFlightguide.setOnClickListener(this);

        mRv = (RecyclerView) findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(mLayoutManager);
        // A drag reorders mData_model and then animates the same move in the adapter. This uses
        // mAdapter and mData_model, which exist only after setData_model, so rows can be dragged
        // only once data has been set.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemDragCallback(new OnItemDragListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                data_relc(mData_model, fromPosition, toPosition);
                mAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }));
        helper.attachToRecyclerView(mRv);

        mAutoFlyLy = (LinearLayout) findViewById(R.id.auto_fly_ly);
        mAutoflyStopIv = (ImageView) findViewById(R.id.autofly_stop);
        mAutoflyPrepareIv = (ImageView) findViewById(R.id.autofly_prepare);
        mAutflyStartIv = (ImageView) findViewById(R.id.autfly_start);
        mAutoflyPauseIv = (ImageView) findViewById(R.id.autofly_pause);

        routeInfoBtn = (Button) findViewById(R.id.route);
        routeInfoBtn.setOnClickListener(this);
        routePop = new RoutePop(context);

        mAutoflyStopIv.setOnClickListener(this);
        mAutoflyPrepareIv.setOnClickListener(this);
        mAutflyStartIv.setOnClickListener(this);
        mAutoflyPauseIv.setOnClickListener(this);

        mAutoFlyState = AutoFlyState.INIT;
        updateButtonState();

    }

    /**
     * Moves one element from fromPosition to toPosition by swapping neighbours step by step,
     * shifting everything in between by one. For example, [A,B,C,D] moved from 0 to 2 swaps (0,1)
     * then (1,2), giving [B,C,A,D]. Moved from 2 to 0, it gives [C,A,B,D]. Equal positions leave
     * the list unchanged.
     */
    private void data_relc(List<powerlineNc> model, int fromPosition, int toPosition) {

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(model, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(model, i, i - 1);
            }
        }

    }

    /**
     * Makes the given list the adapter's backing data and attaches a new adapter. An empty list
     * hides the clear control and returns before the first item is read and before the click
     * listeners are attached. Otherwise the first item's name becomes the route name, so
     * mFlyInfoWidget must already be set.
     */
    public void setData_model(final List<powerlineNc> data_model) {

        mData_model = data_model;
        mAdapter = new TaskListAdapter(mData_model);
        mRv.setAdapter(mAdapter);

        if (data_model.isEmpty()) {
            cleanPhotoRecoderLy.setVisibility(View.GONE);
            return;
        }
        if (mFlyType == 0) {
            cleanPhotoRecoderLy.setVisibility(View.VISIBLE);
        }
        powerlineNc data = mAdapter.getItemData(0);
        mFlyInfoWidget.setRouteName("R：" + data.get_file_name());

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembers the tapped row so shootPhoto and the remote buttons continue from it.
                handlePosition = position;
                scrollPosition(position);
            }
        });
        mAdapter.setOnItemDobleClickListener(new OnItemDobleClickListener() {
            @Override
            public void onItemDoubleClick(View view, int position) {
                // Reads from the list passed to setData_model, which is the same instance the
                // adapter and drag callback use. Only rows whose name contains one of the two
                // marker substrings open the editor.
                powerlineNc nc = data_model.get(position);
                if (nc.get_file_name().contains("避雷") || nc.get_file_name().contains("支柱")) {
                    editGuide(nc);
                }
            }
        });
    }

    /**
     * Shows a dialog to rename the row, change its photo count or delete it. For a row backed by a
     * FlightGuide, it edits that guide's num, resets its taken count to 0 and copies the name to
     * the row. For a plain row, it sets both count and total to the new number, so the remaining
     * count restarts at the total.
     */
    private void editGuide(powerlineNc nc) {

        View view = View.inflate(getContext(), R.layout.dialog_guide_edite, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        final EditText nameEdit = (EditText) view.findViewById(R.id.name_edit);
        final EditText numEdit = (EditText) view.findViewById(R.id.num_edit);
        View deleteLineView = view.findViewById(R.id.delete_line_v);
        TextView deleteBtn = (TextView) view.findViewById(R.id.delete_btn);
        TextView addBtn = (TextView) view.findViewById(R.id.add_btn);
        TextView closeBtn = (TextView) view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        nameEdit.setText(nc.get_file_name());
        // Prefills with the guide's target num, or with the row total when there is no guide.
        numEdit.setText((nc.getFlightGuide() != null ? nc.getFlightGuide().num : nc.getTotal()) + "");
        deleteLineView.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the selection is on the last row or beyond it, the selection is reset to the
                // top before removal, so the selected index stays inside the shorter list. For
                // example, with 4 rows and index 3 selected, deleting any row moves the selection
                // to 0.
                if (mAdapter.getSelectIndex() >= mData_model.size() - 1) {
                    mAdapter.setSelectIndex(0);
                    handlePosition = 0;
                }
                mData_model.remove(nc);
                mAdapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    ToastUtil.showToastText("名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(numEdit.getText())) {
                    ToastUtil.showToastText("数量不能为空");
                    return;
                }
                // A count of 0 is rejected, so an edited row always asks for a nonzero number of
                // photos.
                if (Integer.parseInt(numEdit.getText().toString()) == 0) {
                    ToastUtil.showToastText("数量不能为0");
                    return;
                }
                if (nc.getFlightGuide() != null) {
                    nc.getFlightGuide().num = Integer.parseInt(numEdit.getText().toString());
                    // Resetting count to 0 treats the guide as having no photos taken yet,
                    // whatever Realm holds for it.
                    nc.getFlightGuide().count = 0;
                    nc.getFlightGuide().name = nameEdit.getText().toString();
                    nc.set_file_name(nc.getFlightGuide().name);
                } else {
                    int num = Integer.parseInt(numEdit.getText().toString());
                    nc.setCount(num);
                    nc.setTotal(num);
                    nc.set_file_name(nameEdit.getText().toString());
                }
                mAdapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // Width is applied after show(), once the dialog window exists. Clearing the window
        // background leaves the inflated layout to draw its own.
        alertDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(null);
    }

    public void setFlightGuideDatas(ArrayList<FlightGuide> flightGuide) {
        mFlightGuideDatas = flightGuide;
    }

    public ArrayList<FlightGuide> getFlightGuideDatas() {
        return mFlightGuideDatas;
    }

    public void setOnChangeFlightListener(OnChangeFlightListener onChangeFlightListener) {
        mOnChangeFlightListener = onChangeFlightListener;
    }

    /**
     * Told the pole index and the line name whenever the user switches to another pole or task
     * group.
     */
    public interface OnChangeFlightListener {
        void onChangeFlight(int polesIndex, String lineName);
    }


    public void setOnAutoFlightListener(OnAutoFlightListener onAutoFlightListener) {
        this.onAutoFlightListener = onAutoFlightListener;
    }

    /**
     * Notified each time an uploaded mission reaches READY_TO_EXECUTE, after totals and the check
     * window have been filled.
     */
    public interface OnAutoFlightListener {
        void onStart();
    }

    public void setOnGroupChangeListener(OnGroupChangeListener onGroupChangeListener) {
        this.onGroupChangeListener = onGroupChangeListener;
    }

    /**
     * Notified with the newly chosen task group after showExcutes has loaded its first pole.
     */
    public interface OnGroupChangeListener {
        void onGroupeChange(WaiteExcuteData excuteData);
    }

    /**
     * Makes position the selected row: shows its name in FlyInfoWidget, redraws the whole list
     * with the new highlight and smooth-scrolls with CenterSmoothScroller. It does not change
     * handlePosition; callers set that themselves.
     */
    private void scrollPosition(int position) {

        powerlineNc data = mAdapter.getItemData(position);
        mFlyInfoWidget.setRouteName("R：" + data.get_file_name());
        mAdapter.setSelectIndex(position);
        mAdapter.notifyDataSetChanged();
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(getContext());
        smoothScroller.setTargetPosition(position);
        mLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Advances the selection by one row, stopping at the last row. It first resyncs handlePosition
     * from getPosition. For example, with 5 rows and handlePosition 4, next becomes 5, which is
     * not below 5, so nothing scrolls and the selection stays at 4.
     */
    public void nextPosition() {
        int next = getPosition();
        handlePosition = next;
        if (mAdapter != null) {
            next = next + 1;
            if (next < mAdapter.getItemCount()) {
                scrollPosition(next);
                handlePosition = next;
            }
        }
    }

    /**
     * Moves the selection back one row and stops at row 0. For example, from row 0, next becomes
     * -1 and nothing scrolls.
     */
    public void lastPosition() {
        int next = getPosition();
        handlePosition = next;
        if (mAdapter != null) {
            next = next - 1;
            if (next >= 0) {
                scrollPosition(next);
                handlePosition = next;
            }
        }
    }

    public void setLineName(String lineName) {
        mLineName = lineName;
        mTitleTv.setText(mLineName);
    }

    public void setFlyDate(String flyDate) {
        mFlyDate = flyDate;
    }

    /**
     * Selects a pole and clears isDoingAutoFly, so a following setFlyType will not stop a mission.
     * The popup title comes from whatever mPolesList holds at this moment. showExcutes sets the
     * correct title again after it loads the new list.
     */
    public void setPolesIndex(int polesIndex) {
        isDoingAutoFly = false;
        mPolesIndex = polesIndex;
        if (mPolesList != null && !mPolesList.isEmpty()) {
            WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(polesIndex);
            routePop.setTitleName(poles.voltName + "-" + poles.lineName + "-" + poles.poleName);
        }
    }

    /**
     * Copies the poles into the working list instead of keeping the caller's list. A null or empty
     * argument leaves it empty. The switch-pole control appears only when there are at least two
     * poles, since the chooser excludes the current one.
     */
    public void setPolesList(List<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> polesList) {

        mPolesList.clear();
        if (polesList != null && polesList.size() > 0) {
            mPolesList.addAll(polesList);
        }

        if (polesList != null && polesList.size() > 1) {
            mSwitchFlightguide.setVisibility(VISIBLE);
        } else {
            mSwitchFlightguide.setVisibility(GONE);
        }

    }

    /**
     * Switches between the manual guide list and the automatic mission controls, then reloads data
     * for the current pole. For types other than 2, it rebuilds the guide rows from the pole's
     * flightGuide JSON, takes counts from Realm and resets the selection; if a mission is in
     * progress it also sets STOP and asks the operator for the aircraft model to stop. For type 2,
     * it offers to load the pole's saved route.
     */
    public void setFlyType(int flyType) {

        mFlyType = flyType;
        autoPoleTypeId = null;
        mMainLy.setBackgroundColor(Color.parseColor("#55DCDCDC"));

        // The clear-records control is visible only when rows exist and the fly type is 0.
        cleanPhotoRecoderLy.setVisibility(mData_model != null && !mData_model.isEmpty() && flyType == 0 ? View.VISIBLE : View.GONE);

        if (flyType != 2) {
            mTaskListContentLy.setVisibility(View.VISIBLE);
            mAutoFlyLy.setVisibility(View.GONE);
            mFlyInfoWidget.hideOrShowProTv(View.GONE);
            handlePosition = 0;
            if (mPolesList != null && !mPolesList.isEmpty()) {
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                Type type = new TypeToken<ArrayList<FlightGuide>>() {
                }.getType();
                ArrayList<FlightGuide> flightGuides;
                // A pole with no stored guide JSON gets an empty list rather than a parse attempt.
                if (TextUtils.isEmpty(poles.flightGuide)) {
                    flightGuides = new ArrayList<>();
                } else {
                    flightGuides = GsonUtil.parseStringToList(poles.flightGuide, type);
                }
                // Counts must be filled before tsForm builds the rows, because each row keeps a
                // reference to its guide and reads its count from there.
                hanldeFlightGuides(flightGuides, poles);
                mFlightGuideDatas = flightGuides;
                setMdata_model(tsForm(flightGuides));
            }
            // Leaving automatic mode drops the current waypoint row, so shootPhoto has nothing to
            // advance.
            mRowDataLocal = null;
            if (isDoingAutoFly) {
                mAutoFlyState = AutoFlyState.STOP;
                updateButtonState();
                // The aircraft model decides which operator API is used. Both stop calls pass no
                // callback, so the state shows STOP before the aircraft responds.
                if (Model.MATRICE_300_RTK.equals(modelName)) {
                    if (getWaypointV2MissionOperator() != null) {
                        getWaypointV2MissionOperator().stopMission(null);
                    }
                } else {
                    if (getWaypointMissionOperator() != null) {
                        getWaypointMissionOperator().stopMission(null);
                    }
                }
            }
        } else {
            mAutoFlyLy.setVisibility(View.VISIBLE);
            mTaskListContentLy.setVisibility(View.GONE);
            mFlyInfoWidget.hideOrShowProTv(View.VISIBLE);
            if (mPolesList != null && !mPolesList.isEmpty()) {
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                // Only poles that carry saved route data get the prompt. The confirm callback runs
                // later and uses the pole captured here.
                if (!TextUtils.isEmpty(poles.uavModelData)) {
                    DialogUtil.shwoTipWithCancel(getContext(), "是否加载当前自主巡检的内容呢？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Type type = new TypeToken<ArrayList<RouteData>>() {
                            }.getType();
                            ArrayList<RouteData> list = GsonUtil.parseStringToList(poles.uavModelData, type);
                            // A usable route needs at least two points. Shorter or unparsable data
                            // shows a toast instead of opening the ready window.
                            if (list != null && list.size() >= 2) {
                                mAutoFlyPrepareWindowsPT.loadNetRouteData(list, poles.uavModelData);
                                mAutoFlyPrepareWindowsPT.show();
                            } else {
                                ToastUtil.showToastText("航线不可用");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Dispatches every click by view id. The title opens the group chooser, the thumb folds the
     * active panel, and the mission buttons call the V1 or V2 operator depending on the aircraft
     * model. Each start, resume and pause callback posts to the UI thread before changing
     * mAutoFlyState; any error sets STOP and shows the error's description.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_tv) {
            if (excuteDataList != null && excuteDataList.size() > 1) {
                showExcutes();
            }
        } else if (v.getId() == R.id.icon_thumb) {
            // Toggles only the panel for the current fly type and always hides the other one. The
            // background is tinted when the panel was hidden, meaning it is now being shown, and
            // made transparent when it was visible.
            int visibility;
            if (mFlyType != 2) {
                visibility = mTaskListContentLy.getVisibility();
                mTaskListContentLy.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                mAutoFlyLy.setVisibility(View.GONE);
            } else {
                visibility = mAutoFlyLy.getVisibility();
                mAutoFlyLy.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                mTaskListContentLy.setVisibility(View.GONE);
            }
            mMainLy.setBackgroundColor(visibility != View.VISIBLE ?
                    Color.parseColor("#55DCDCDC") : Color.parseColor("#00000000"));
        } else if (v.getId() == R.id.switch_flightguide) {
            showPoloes();
        } else if (v.getId() == R.id.autofly_prepare) {
            // The prepare window opens only while FlyInfoWidget reports a fixed RTK point;
            // otherwise a toast is shown.
            if (mFlyInfoWidget.isFixPoint()) {
                mAutoFlyPrepareWindowsPT.show();
            } else {
                ToastUtil.showToastText("RTK定位中");
            }
        } else if (v.getId() == R.id.autfly_start) {
            // From READY_TO_START, the button first shows the pre-flight check, and only its
            // onReadyStart actually starts the mission. From PAUSE, the same button resumes:
            // recoverMission on V2, resumeMission on V1. In any other state the click does
            // nothing.
            if (mAutoFlyState == AutoFlyState.READY_TO_START) {
                mPreFlyCheckPopwindow.setOnWayPointStatusListener(new PreFlyCheckWidget.OnWayPointStatusListener() {
                    @Override
                    public void onReadyStart() {
                        if (Model.MATRICE_300_RTK.equals(modelName)) {
                            if (getWaypointV2MissionOperator() != null) {
                                getWaypointV2MissionOperator().startMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                                    @Override
                                    public void onResult(final DJIWaypointV2Error djiError) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (djiError == null) {
                                                    mAutoFlyState = AutoFlyState.START;
                                                } else {
                                                    mAutoFlyState = AutoFlyState.STOP;
                                                    DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                                }
                                                updateButtonState();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            if (getWaypointMissionOperator() != null) {
                                getWaypointMissionOperator().startMission(new CommonCallbacks.CompletionCallback() {
                                    @Override
                                    public void onResult(final DJIError djiError) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (djiError == null) {
                                                    mAutoFlyState = AutoFlyState.START;
                                                } else {
                                                    mAutoFlyState = AutoFlyState.STOP;
                                                    DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                                }
                                                updateButtonState();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        // The check window is dismissed straight after the start request is sent,
                        // before its result arrives.
                        mPreFlyCheckPopwindow.dismiss();
                    }
                });
                mPreFlyCheckPopwindow.show();
            } else if (mAutoFlyState == AutoFlyState.PAUSE) {
                if (Model.MATRICE_300_RTK.equals(modelName)) {
                    if (getWaypointV2MissionOperator() != null) {
                        getWaypointV2MissionOperator().recoverMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                            @Override
                            public void onResult(final DJIWaypointV2Error djiError) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (djiError == null) {
                                            mAutoFlyState = AutoFlyState.RESUME;
                                        } else {
                                            mAutoFlyState = AutoFlyState.STOP;
                                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                        }
                                        updateButtonState();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (getWaypointMissionOperator() != null) {
                        getWaypointMissionOperator().resumeMission(new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(final DJIError djiError) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (djiError == null) {
                                            mAutoFlyState = AutoFlyState.RESUME;
                                        } else {
                                            mAutoFlyState = AutoFlyState.STOP;
                                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                        }
                                        updateButtonState();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        } else if (v.getId() == R.id.autofly_pause) {
            // Pause uses interruptMission on V2 and pauseMission on V1. Success moves to PAUSE,
            // which makes the start button act as resume.
            if (Model.MATRICE_300_RTK.equals(modelName)) {
                if (getWaypointV2MissionOperator() != null) {
                    getWaypointV2MissionOperator().interruptMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                        @Override
                        public void onResult(final DJIWaypointV2Error djiError) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (djiError == null) {
                                        mAutoFlyState = AutoFlyState.PAUSE;
                                    } else {
                                        mAutoFlyState = AutoFlyState.STOP;
                                        DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                    }
                                    updateButtonState();
                                }
                            });
                        }
                    });
                }
            } else {
                if (getWaypointMissionOperator() != null) {
                    getWaypointMissionOperator().pauseMission(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(final DJIError djiError) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (djiError == null) {
                                        mAutoFlyState = AutoFlyState.PAUSE;
                                    } else {
                                        mAutoFlyState = AutoFlyState.STOP;
                                        DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                    }
                                    updateButtonState();
                                }
                            });
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.autofly_stop) {
            // Stop sets STOP whatever error the callback reports, and changes the state without
            // posting. updateButtonState posts its own view changes, so the buttons still change
            // on the UI thread.
            if (Model.MATRICE_300_RTK.equals(modelName)) {
                getWaypointV2MissionOperator().stopMission(new CommonCallbacks.CompletionCallback<DJIWaypointV2Error>() {
                    @Override
                    public void onResult(DJIWaypointV2Error djiError) {
                        mAutoFlyState = AutoFlyState.STOP;
                        updateButtonState();
                    }
                });
            } else {
                if (getWaypointMissionOperator() != null) {
                    getWaypointMissionOperator().stopMission(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            mAutoFlyState = AutoFlyState.STOP;
                            updateButtonState();
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.route) {
            // Opens the route popup anchored to the left edge of the parent view.
            routePop.showAtLocation((View) getParent(), Gravity.LEFT, 0, 0);
        } else if (v.getId() == R.id.clean_photo_recoder_ly) {
            // When poles are loaded, clearing requires at least one guide row; without poles this
            // check is skipped.
            if (mPolesList != null && mPolesList.size() > 0) {
                if (mFlightGuideDatas == null || mFlightGuideDatas.isEmpty()) {
                    ToastUtil.showToastText("当前没有航线");
                    return;
                }
            }
            // After confirmation, deletes the stored photo records and resets every row's
            // progress. With poles, RealmParamData records matching user, task, pole and fly type
            // 0 are deleted. Without poles, powerlinePart records matching the line name and fly
            // date that have no task ID are deleted.
            DialogUtil.shwoTipWithCancel(getContext(), "是否清除拍照的记录呢？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handlePosition = 0;
                    Realm mRealm = Realm.getDefaultInstance();
                    if (mPolesList != null && mPolesList.size() > 0) {
                        WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
                        RealmResults<RealmParamData> all = mRealm.where(RealmParamData.class)
                                .equalTo("userId", userId)
                                .equalTo("taskId", taskId)
                                .equalTo("towerId", poles.poleId)
                                .equalTo("flyType", 0).findAll();
                        mRealm.beginTransaction();
                        all.deleteAllFromRealm();
                        mRealm.commitTransaction();
                    } else {
                        RealmResults<powerlinePart> all = mRealm.where(powerlinePart.class)
                                .equalTo("lineName", mLineName)
                                .isNull("taskID")
                                .equalTo("fly_date", mFlyDate)
                                .findAll();
                        mRealm.beginTransaction();
                        all.deleteAllFromRealm();
                        mRealm.commitTransaction();
                    }
                    mRealm.close();
                    if (mData_model != null && !mData_model.isEmpty()) {
                        for (powerlineNc nc : mData_model) {
                            if (nc.getFlightGuide() != null) {
                                // Guide rows count up from 0 toward num, and plain rows count down
                                // from total, so the reset differs: count 0 for guides, count
                                // equal to total for plain rows.
                                nc.getFlightGuide().count = 0;
                            } else {
                                nc.setCount(nc.getTotal());
                            }
                        }
                        scrollPosition(0);
                    }
                    // Only the taken-photo counter goes back to 0; the total shown is left as it
                    // was.
                    mFlyInfoWidget.setCountPh(0);
                }
            });
        }
    }

    /**
     * Lists the other task groups, one entry per distinct task ID excluding the current one,
     * sorted by createTime ascending. Choosing an entry saves the current pole's progress into the
     * group being left, loads the chosen group's first pole, rebuilds the rows and totals, and
     * notifies both listeners.
     */
    private void showExcutes() {

        initChooseDialog();
        dialogTitleTv.setText("请选择任务组");
        ArrayList<GroupWaiteExcuteData> datas = new ArrayList<>();
        for (int i = 0; i < excuteDataList.size(); i++) {
            WaiteExcuteData d = excuteDataList.get(i);
            if (!TextUtils.equals(d.mTaskId, excuteData.mTaskId)) {
                // true while no group with this task id has been added yet
                boolean isContain = true;
                for (GroupWaiteExcuteData data : datas) {
                    if (TextUtils.equals(data.excuteData.mTaskId, d.mTaskId)) {
                        isContain = false;
                        break;
                    }
                }
                if (!isContain) {
                    continue;
                }
                GroupWaiteExcuteData data = new GroupWaiteExcuteData();
                // The label joins creation time, voltage name and line name with hyphens, taken
                // from the first group seen for that task ID.
                data.name = d.createTime + "-" + d.poles.voltName + "-" + d.poles.lineName;
                data.excuteData = d;
                datas.add(data);
            }
        }
        Collections.sort(datas, new Comparator<GroupWaiteExcuteData>() {
            @Override
            public int compare(GroupWaiteExcuteData o1, GroupWaiteExcuteData o2) {
                // Times must match yyyy-MM-dd HH:mm:ss. If either time fails to parse, the pair
                // compares as equal.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long t1, t2;
                try {
                    t1 = sd.parse(o1.excuteData.createTime).getTime();
                    t2 = sd.parse(o2.excuteData.createTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }
                return Long.compare(t1, t2);
            }
        });
        GroupWaiteExcuteAdapter adapter = new GroupWaiteExcuteAdapter(datas);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mChooseDialog.dismiss();
                int totalGuide = 0;
                int countGuide = 0;
                handlePosition = 0;
                // For fly type 0, guide progress is serialized back into the current pole's JSON,
                // so it is restored when that pole is loaded again.
                if (mFlyType == 0) {
                    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                    poles.flightGuide = GsonUtil.objectToStr(mFlightGuideDatas);
                }
                // Writes the working pole list, including any updated JSON, back into the group
                // being left.
                excuteData.businessRes.data.data.poles.clear();
                excuteData.businessRes.data.data.poles.addAll(mPolesList);
                GroupWaiteExcuteData data = datas.get(position);
                WaiteExcuteData d = data.excuteData;
                setExcuteData(d);
                // The new group always starts at its first pole, and the line after setPolesList
                // reads that pole, so the chosen group needs at least one.
                setPolesIndex(0);
                setPolesList(d.businessRes.data.data.poles);
                final WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                // setTaskId must run before hanldeFlightGuides, because the Realm query there
                // filters by taskId.
                setTaskId(d.mTaskId);
                Type type = new TypeToken<ArrayList<FlightGuide>>() {
                }.getType();
                ArrayList<FlightGuide> flightGuides;
                if (TextUtils.isEmpty(poles.flightGuide)) {
                    flightGuides = new ArrayList<>();
                } else {
                    flightGuides = GsonUtil.parseStringToList(poles.flightGuide, type);
                }
                hanldeFlightGuides(flightGuides, poles);
                mFlightGuideDatas = flightGuides;
                setMdata_model(tsForm(flightGuides));
                // Guide rows add num to the total and count to the taken number. Plain rows add
                // total, and total minus the remaining count. For example, a guide with num 4 and
                // count 1 plus a plain row with total 3 and count 2 gives a total of 7 and 2
                // taken.
                for (powerlineNc nc : mData_model) {
                    if (nc.getFlightGuide() != null) {
                        totalGuide += nc.getFlightGuide().num;
                        countGuide += nc.getFlightGuide().count;
                    } else {
                        totalGuide += nc.getTotal();
                        countGuide += nc.getTotal() - nc.getCount();
                    }
                }
                mFlyInfoWidget.setTotalPh(totalGuide);
                mFlyInfoWidget.setCountPh(countGuide);
                routePop.setTitleName(poles.voltName + "-" + poles.lineName + "-" + poles.poleName);
                // The title joins voltage and pole names with no separator, unlike the hyphenated
                // popup title.
                setLineName(poles.voltName + poles.poleName);
                if (onGroupChangeListener != null) {
                    onGroupChangeListener.onGroupeChange(d);
                }

                if (mOnChangeFlightListener != null) {
                    mOnChangeFlightListener.onChangeFlight(mPolesIndex, mLineName);
                }
            }
        });
        dialogRv.setAdapter(adapter);
        mChooseDialog.show();
        mChooseDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mChooseDialog.getWindow().setBackgroundDrawable(null);

    }

    /**
     * Sets each guide's count to the number of stored photos for it. Counts are reset to 0 first.
     * Realm records for this user, task, pole, fly type and pole type, with status 0 and an image
     * name, are copied out and deduplicated by filterData. Each one increments the guide whose
     * name equals its towerPointName. Records matching no guide are ignored, and a name shared by
     * two guides counts toward both.
     */
    private void hanldeFlightGuides(ArrayList<FlightGuide> flightGuides,
                                    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {

        Realm mRealm = Realm.getDefaultInstance();
        for (FlightGuide data : flightGuides) {
            data.count = 0;
        }
        // copyFromRealm returns detached objects, so the loop below reads plain copies rather than
        // live Realm objects.
        List<RealmParamData> list = mRealm.copyFromRealm(mRealm.where(RealmParamData.class)
                .equalTo("userId", XiaoCaiApp.getInstance().getXiaoCaiData().getUserId())
                .equalTo("taskId", taskId)
                .equalTo("towerId", poles.poleId)
                .equalTo("flyType", mFlyType)
                .equalTo("poleTypeId", poles.poleTypeId)
                .equalTo("status", 0)
                .isNotNull("imgName")
                .findAll());
        mRealm.close();

        // Logs the pole name and the number of matching records before deduplication.
        Log.v("HAHA", poles.poleName + "--" + list.size());
        ArrayList<RealmParamData> paramDatas = filterData(list);
        for (FlightGuide guide : flightGuides) {

            for (RealmParamData realmParamData : paramDatas) {
                if (!TextUtils.isEmpty(realmParamData.imgName) &&
                        TextUtils.equals(guide.name, realmParamData.towerPointName)) {
                    guide.count++;
                }
            }

        }

    }

    /**
     * Drops repeated records. A record is kept only if no kept record has both the same
     * towerPointName and the same time. For example, records (P1,100), (P1,100), (P1,200) keep
     * (P1,100) and (P1,200). The first record is added without parsing; every later comparison
     * parses time with parseLong, so time must hold a valid long.
     */
    private ArrayList<RealmParamData> filterData(List<RealmParamData> paramDatas) {
        ArrayList<RealmParamData> datas = new ArrayList<>();
        for (RealmParamData data : paramDatas) {
            if (datas.isEmpty()) {
                datas.add(data);
            } else {
                boolean isCon = false;
                for (RealmParamData data1 : datas) {

                    if (TextUtils.equals(data1.towerPointName, data.towerPointName) &&
                            Math.abs(Long.parseLong(data.time) - Long.parseLong(data1.time)) == 0) {
                        isCon = true;
                        break;
                    }

                }

                if (!isCon) {
                    datas.add(data);
                }
            }
        }
        return datas;
    }

    /**
     * Lists every pole except the current one and switches to the chosen one. The chosen pole is
     * located in mPolesList with indexOf, so the adapter must return the same pole objects it was
     * given. When fly type is 0, progress for the pole being left is saved into its JSON first.
     */
    private void showPoloes() {
        initChooseDialog();
        dialogTitleTv.setText("请选择你要待执行的任务");
        ArrayList<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> poles1 = new ArrayList<>();
        for (int i = 0; i < mPolesList.size(); i++) {
            if (i != mPolesIndex) {
                poles1.add(mPolesList.get(i));
            }
        }
        Collections.sort(poles1, new Comparator<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles>() {
            @Override
            public int compare(WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles o1, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles o2) {
                // Orders the poles by their sort field, smallest first.
                return o1.sort - o2.sort;
            }
        });
        WaiteExecuteTipAdapter adapter = new WaiteExecuteTipAdapter(poles1);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mChooseDialog.dismiss();
                int totalGuide = 0;
                int countGuide = 0;
                handlePosition = 0;
                if (mFlyType == 0) {
                    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = mPolesList.get(mPolesIndex);
                    poles.flightGuide = GsonUtil.objectToStr(mFlightGuideDatas);
                }
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles data = adapter.getItemData(position);
                mPolesIndex = mPolesList.indexOf(data);
                Type type = new TypeToken<ArrayList<FlightGuide>>() {
                }.getType();
                ArrayList<FlightGuide> flightGuides;
                if (TextUtils.isEmpty(data.flightGuide)) {
                    flightGuides = new ArrayList<>();
                } else {
                    flightGuides = GsonUtil.parseStringToList(data.flightGuide, type);
                }
                hanldeFlightGuides(flightGuides, data);
                mFlightGuideDatas = flightGuides;
                setMdata_model(tsForm(flightGuides));
                for (powerlineNc nc : mData_model) {
                    if (nc.getFlightGuide() != null) {
                        totalGuide += nc.getFlightGuide().num;
                        countGuide += nc.getFlightGuide().count;
                    } else {
                        totalGuide += nc.getTotal();
                        countGuide += nc.getTotal() - nc.getCount();
                    }
                }
                mFlyInfoWidget.setTotalPh(totalGuide);
                mFlyInfoWidget.setCountPh(countGuide);
                routePop.setTitleName(data.voltName + "-" + data.lineName + "-" + data.poleName);
                setLineName(data.voltName + data.poleName);
                // The ready widget also receives the new pole, so a later route load or task ID
                // change uses it.
                mAutoFlyPrepareWindowsPT.setPoles(mPolesList.get(mPolesIndex));
                if (mOnChangeFlightListener != null) {
                    mOnChangeFlightListener.onChangeFlight(mPolesIndex, mLineName);
                }
            }
        });
        dialogRv.setAdapter(adapter);
        mChooseDialog.show();
        mChooseDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mChooseDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Builds the chooser dialog once and reuses it. Both choosers then only replace its title and
     * adapter before showing it.
     */
    private void initChooseDialog() {
        if (mChooseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = View.inflate(getContext(), R.layout.dialog_waite_execute, null);
            builder.setView(view);
            dialogRv = (RecyclerView) view.findViewById(R.id.rv);
            dialogTitleTv = (TextView) view.findViewById(R.id.title_tv);
            dialogRv.setLayoutManager(new LinearLayoutManager(getContext()));
            dialogRv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mChooseDialog = builder.create();
        }
    }

    public void setFlyInfoWidget(FlyInfoWidget flyInfoWidget) {
        mFlyInfoWidget = flyInfoWidget;
    }

    /**
     * Replaces the rows in place: it clears the shared list, refills it, resets the selection to 0
     * and hands the list back to the adapter. It relies on mAdapter and mData_model from an
     * earlier setData_model. A null list leaves the rows empty, and the route name changes only
     * when a first row exists.
     */
    private void setMdata_model(List<powerlineNc> data_model) {
        cleanPhotoRecoderLy.setVisibility(data_model != null && !data_model.isEmpty() && mFlyType == 0 ? View.VISIBLE : View.GONE);
        mData_model.clear();
        if (data_model != null) {
            mData_model.addAll(data_model);
        }
        mAdapter.setSelectIndex(0);
        mAdapter.restoreAllData(mData_model);
        powerlineNc data = mAdapter.getItemData(0);
        if (data != null) {
            mFlyInfoWidget.setRouteName("R：" + data.get_file_name());
        }
        mRv.scrollToPosition(0);
    }

    /**
     * Builds one row per guide, carrying its num, name and id. Each row keeps the guide object
     * itself, which is also an element of mFlightGuideDatas, so count changes on a row's guide
     * show up in the data that gets saved back to JSON.
     */
    private List<powerlineNc> tsForm(List<FlightGuide> flightGuides) {
        List<powerlineNc> powerlineNcList = new ArrayList<>();
        for (int i = 0; i < flightGuides.size(); i++) {
            powerlineNc powerlineNc = new powerlineNc(flightGuides.get(i).num, flightGuides.get(i).name);
            powerlineNc.setId(flightGuides.get(i).id);
            powerlineNc.setFlightGuide(flightGuides.get(i));
            powerlineNcList.add(powerlineNc);
        }
        return powerlineNcList;
    }

    public void loadAutoFlyData(String taskId) {
        mAutoFlyPrepareWindowsPT.loadData(taskId);
    }

    /**
     * Maps mAutoFlyState to the visible mission buttons. The work is posted so callers on any
     * thread can call it, and the state is read when the runnable runs, not when it is queued.
     */
    public void updateButtonState() {
        post(new Runnable() {
            @Override
            public void run() {
                // The prepare button stays visible in READY_TO_START so the route can be prepared
                // again before starting. The route button appears in every state except INIT and
                // STOP.
                switch (mAutoFlyState) {
                    case INIT:
                    case STOP:
                        mAutoflyPrepareIv.setVisibility(View.VISIBLE);
                        mAutflyStartIv.setVisibility(View.GONE);
                        mAutoflyStopIv.setVisibility(View.GONE);
                        mAutoflyPauseIv.setVisibility(View.GONE);
                        routeInfoBtn.setVisibility(GONE);
                        break;

                    case READY_TO_START:
                        mAutoflyPrepareIv.setVisibility(View.VISIBLE);
                        mAutflyStartIv.setVisibility(View.VISIBLE);
                        mAutoflyStopIv.setVisibility(View.GONE);
                        mAutoflyPauseIv.setVisibility(View.GONE);
                        routeInfoBtn.setVisibility(View.VISIBLE);
                        break;

                    case START:
                    case RESUME:
                        mAutoflyPrepareIv.setVisibility(View.GONE);
                        mAutflyStartIv.setVisibility(View.GONE);
                        mAutoflyStopIv.setVisibility(View.VISIBLE);
                        mAutoflyPauseIv.setVisibility(View.VISIBLE);
                        routeInfoBtn.setVisibility(View.VISIBLE);
                        break;

                    case PAUSE:
                        mAutoflyPrepareIv.setVisibility(View.GONE);
                        mAutflyStartIv.setVisibility(View.VISIBLE);
                        mAutoflyStopIv.setVisibility(View.VISIBLE);
                        mAutoflyPauseIv.setVisibility(View.GONE);
                        routeInfoBtn.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Records one photo. In manual mode it uses the row at handlePosition. Guide rows compute the
     * remaining number as num minus count, and count itself is not changed here. Plain rows
     * decrement count when it is above 0, so a row already at 0 is left alone. In fly type 2, it
     * advances photoIndex and mAutoPosition on the current waypoint row, shows the next yaw
     * entry's name if one exists, and checks for completion.
     */
    public void shootPhoto() {
        if (mFlyType != 2) {
            int position = handlePosition;
            final powerlineNc nc = mData_model.get(position);
            if (nc.getFlightGuide() != null) {
                // For example, num 3 and count 3 gives 0, which moves the selection on. A count
                // above num gives a negative value, and nothing happens.
                int count = nc.getFlightGuide().num - nc.getFlightGuide().count;
                if (count >= 0) {
                    scrollCount(count, position);
                }
            } else {
                // For example, a plain row with count 1 drops to 0 and the selection moves to the
                // next row.
                int count = nc.getCount();
                if (count > 0) {
                    count--;
                    nc.setCount(count);
                    scrollCount(count, position);
                }
            }
        } else {
            if (mRowDataLocal != null) {
                mRowDataLocal.photoIndex += 1;
                mAutoPosition += 1;
                if (mRowDataLocal.yawData != null && mRowDataLocal.yawData.size() > mRowDataLocal.photoIndex) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            routePop.selectAutoData(mRowDataLocal);
                            mFlyInfoWidget.setRouteName("R：" + mRowDataLocal.yawData.get(mRowDataLocal.photoIndex).guideListName);
                        }
                    });
                }
                // The row's index in the ready widget's list serves as the waypoint position for
                // the completion check.
                finishTask(mAutoFlyPrepareWindowsPT.getRowDataLocals().indexOf(mRowDataLocal));
            }
        }
    }

    /**
     * Redraws the photographed row. When its count has reached 0 and a next row exists, it also
     * selects the next row. handlePosition changes immediately, while the redraw and the scroll
     * are posted to the UI thread. On the last row, a count of 0 only redraws it.
     */
    private void scrollCount(int count, int position) {
        if (count == 0) {
            // For example, with 3 rows, position 1 moves on to 2, while position 2 gives 3, which
            // is clamped back to 2, so it stays.
            int next = position + 1;
            if (next >= mData_model.size()) {
                next = position;
            }
            if (next != position) {
                handlePosition = next;
                final int finalNextPosition = next;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(position);
                        scrollPosition(finalNextPosition);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(position);
                    }
                });
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Unregisters both operator listeners and removes the pending V1 completion task. If a mission
     * is flying, it clicks stop before calling the base class, while the views still exist.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (getWaypointMissionOperator() != null && mOperatorListener != null) {
            getWaypointMissionOperator().removeListener(mOperatorListener);
        }
        if (getWaypointV2MissionOperator() != null && waypointV2MissionOperatorListener != null) {
            getWaypointV2MissionOperator().removeWaypointListener(waypointV2MissionOperatorListener);
        }
        if (finishRunnable != null) {
            removeCallbacks(finishRunnable);
        }
        if (isDoingAutoFly) {
            // performClick runs the stop branch of onClick synchronously.
            mAutoflyStopIv.performClick();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Registers the keys with the base widget. Each update is delivered to transformValue and then
     * to updateWidget.
     */
    @Override
    public void initKey() {
        c1Key = RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_1);
        c2Key = RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_2);
        rtkIsConnectedKey = FlightControllerKey.createRTKKey(FlightControllerKey.IS_RTK_CONNECTED);
        rtkSolutionKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_POSITIONING_SOLUTION);
        modelNameKey = ProductKey.create(ProductKey.MODEL_NAME);
        addDependentKey(c1Key);
        addDependentKey(c2Key);
        addDependentKey(rtkIsConnectedKey);
        addDependentKey(rtkSolutionKey);
        addDependentKey(modelNameKey);
    }

    /**
     * Casts each new value to the type of its key and stores it; updates for other keys are
     * ignored.
     */
    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        if (djiKey.equals(c1Key)) {
            c1Btn = (HardwareState.Button) newValue;
        } else if (djiKey.equals(c2Key)) {
            c2Btn = (HardwareState.Button) newValue;
        } else if (djiKey.equals(rtkIsConnectedKey)) {
            rtkIsCon = (Boolean) newValue;
        } else if (djiKey.equals(rtkSolutionKey)) {
            rtkSolution = (PositioningSolution) newValue;
        } else if (djiKey.equals(modelNameKey)) {
            modelName = (Model) newValue;
        }
    }


    /**
     * Runs after every key update. A clicked C1 moves the selection forward and a clicked C2 moves
     * it back, both only in fly type 0. A model update creates the matching operator right away,
     * so its listener is registered before any mission is uploaded.
     */
    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(c1Key) && c1Btn != null && c1Btn.isClicked() && mFlyType == 0) {
            nextPosition();
        }
        if (djiKey.equals(c2Key) && c2Btn != null && c2Btn.isClicked() && mFlyType == 0) {
            lastPosition();
        }

        if (djiKey.equals(modelNameKey)) {
            if (modelName.equals(Model.MATRICE_300_RTK)) {
                getWaypointV2MissionOperator();
            } else {
                getWaypointMissionOperator();
            }
        }
    }

    /**
     * Manual modes report the selected row; fly type 2 reports the number of photos taken in the
     * mission.
     */
    public int getPosition() {
        if (mFlyType != 2) {
            return handlePosition;
        } else {
            return mAutoPosition;
        }
    }

    /**
     * Installs the ready widget. When it reports a clean, the state returns to INIT and only the
     * prepare button remains.
     */
    public void setAutoFlyPrepareWindowsPT(AutoFlyReadyWidget autoFlyPrepareWindowsPT) {
        mAutoFlyPrepareWindowsPT = autoFlyPrepareWindowsPT;
        mAutoFlyPrepareWindowsPT.setOnAutoFlyReadyListener(new AutoFlyReadyWidget.OnAutoFlyReadyListener() {
            @Override
            public void onClean() {
                mAutoFlyState = AutoFlyState.INIT;
                updateButtonState();
            }
        });
    }

    public void setPreFlyCheckPopwindow(PreFlyCheckWidget preFlyCheckPopwindow) {
        mPreFlyCheckPopwindow = preFlyCheckPopwindow;
    }

    public String getAutoPoleTypeId() {
        return autoPoleTypeId;
    }

    /**
     * Stores the task ID used by the Realm queries. When poles are loaded, it also passes the ID
     * and the current pole to the ready widget, which must therefore be set by then.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
        if (mPolesList != null && !mPolesList.isEmpty()) {
            mAutoFlyPrepareWindowsPT.setTaskId(taskId);
            mAutoFlyPrepareWindowsPT.setPoles(mPolesList.get(mPolesIndex));
        }
    }

    /**
     * Moves the highlight back to the first row and redraws the list without touching any counts.
     */
    public void refreshAllData() {
        if (mAdapter != null) {
            mAdapter.setSelectIndex(0);
            mAdapter.notifyDataSetChanged();
            mRv.scrollToPosition(0);
        }
    }

    /**
     * Fetches the V1 operator from the SDK on first use and registers its listener once; later
     * calls return the cached operator. It returns null while the SDK manager or mission control
     * is unavailable, and the next call tries again.
     */
    public WaypointMissionOperator getWaypointMissionOperator() {
        if (operator == null) {
            DJISDKManager djiSdkManager = DJISDKManager.getInstance();
            if (djiSdkManager != null) {
                MissionControl missionControl = djiSdkManager.getMissionControl();
                if (missionControl != null) {
                    operator = missionControl.getWaypointMissionOperator();
                    if (operator != null) {
                        operator.addListener(mOperatorListener = new WaypointMissionOperatorListener() {
                            @Override
                            public void onDownloadUpdate(WaypointMissionDownloadEvent waypointMissionDownloadEvent) {

                            }

                            @Override
                            public void onUploadUpdate(final WaypointMissionUploadEvent uploadEvent) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // When an upload reaches READY_TO_EXECUTE, the state
                                        // becomes READY_TO_START and the photo counter resets.
                                        // Totals come from the ready widget's yaw entries and
                                        // rows, and the check window and route popup receive the
                                        // rows. The expected time comes from the loaded mission's
                                        // calculateTotalTime.
                                        if (uploadEvent.getCurrentState() != null) {
                                            //获取到上传成功后,预飞前参数采集,再开始
                                            if (uploadEvent.getCurrentState() == WaypointMissionState.READY_TO_EXECUTE) {
                                                isDoingAutoFly = false;
                                                mAutoFlyState = AutoFlyState.READY_TO_START;
                                                updateButtonState();
                                                mAutoPosition = 0;
                                                int totalPh = mAutoFlyPrepareWindowsPT.getYawSubDatas().size();
                                                mFlyInfoWidget.setTotalPh(totalPh);
                                                int totalPr = mAutoFlyPrepareWindowsPT.getRowDataLocals() != null ? mAutoFlyPrepareWindowsPT.getRowDataLocals().size() : 0;
                                                mFlyInfoWidget.setTotalPr(totalPr);
                                                mPreFlyCheckPopwindow.setDatas(mAutoFlyPrepareWindowsPT.getRowDataLocals());
                                                if (getWaypointMissionOperator() != null) {
                                                    mPreFlyCheckPopwindow.expectTime(getWaypointMissionOperator().getLoadedMissionBuilder().calculateTotalTime());
                                                }
                                                routePop.autoFlyInitData(mAutoFlyPrepareWindowsPT.getRowDataLocals());
                                                // isDoingAutoFly was cleared just above, so at this
                                                // point the pole type is always captured.
                                                if (!isDoingAutoFly) {
                                                    autoPoleTypeId = mAutoFlyPrepareWindowsPT.getAutoPoleTypeId();
                                                }
                                                if (onAutoFlightListener != null) {
                                                    onAutoFlightListener.onStart();
                                                }
                                            }
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onExecutionUpdate(final WaypointMissionExecutionEvent executionEvent) {
                                // Synchronized on the class object, so execution events update the
                                // shared row state one at a time.
                                synchronized (TaskListWidget.class) {
                                    // Losing the fixed RTK point while not paused triggers a pause
                                    // by clicking the pause button on the UI thread.
                                    if (!mFlyInfoWidget.isFixPoint() && mAutoFlyState != AutoFlyState.PAUSE) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAutoflyPauseIv.performClick();
                                            }
                                        });
                                    }
                                    if (executionEvent.getError() != null) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtil.shwoTip(getContext(), executionEvent.getError().getDescription());
                                            }
                                        });

                                    } else {
                                        isDoingAutoFly = true;
                                        WaypointExecutionProgress progress = executionEvent.getProgress();
                                        if (progress != null && progress.isWaypointReached) {
                                            // V1 uses targetWaypointIndex directly as the row
                                            // index. For example, reaching index 2 selects row 2
                                            // and the counter shows 3.
                                            int position = progress.targetWaypointIndex;
                                            if (mAutoFlyPrepareWindowsPT.getRowDataLocals() != null && !mAutoFlyPrepareWindowsPT.getRowDataLocals().isEmpty() && position < mAutoFlyPrepareWindowsPT.getRowDataLocals().size()) {
                                                mFlyInfoWidget.setCountPr(position + 1);
                                                // The posted runnables read mRowDataLocal when they
                                                // run, so they show whichever row is current at that
                                                // moment.
                                                mRowDataLocal = mAutoFlyPrepareWindowsPT.getRowDataLocals().get(position);
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        routePop.selectAutoData(mRowDataLocal);
                                                    }
                                                });
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mRowDataLocal.yawData != null && mRowDataLocal.yawData.size() > mRowDataLocal.photoIndex) {
                                                            mFlyInfoWidget.setRouteName("R：" + mRowDataLocal.yawData.get(mRowDataLocal.photoIndex).guideListName);
                                                        }
                                                    }
                                                });
                                            }
                                            // Called for every reached waypoint, including an
                                            // index outside the rows.
                                            finishTask(position);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onExecutionStart() {

                            }

                            @Override
                            public void onExecutionFinish(DJIError djiError) {

                            }

                        });

                    }
                }
            }
        }
        return operator;
    }

    /**
     * Schedules completion 3 seconds later when the last waypoint row is reached, all yaw photos
     * have been taken and the state is not STOP. For example, with 4 rows and 10 yaw entries it
     * triggers at position 3 once mAutoPosition is 10 or more. The runnable is kept in
     * finishRunnable so detaching can remove it.
     */
    private void finishTask(final int position) {
        if (position == mAutoFlyPrepareWindowsPT.getRowDataLocals().size() - 1 && mAutoPosition >= mAutoFlyPrepareWindowsPT.getYawSubDatas().size()
                && mAutoFlyState != AutoFlyState.STOP) {
            postDelayed(finishRunnable = new Runnable() {
                @Override
                public void run() {
                    finishRunnable = null;
                    mAutoFlyState = AutoFlyState.STOP;
                    updateButtonState();
                    ToastUtil.showToastQuickText("自主巡检任务完成");
                }
            }, 3000);
        }
    }

    /**
     * V2 counterpart of getWaypointMissionOperator, used when the model is MATRICE_300_RTK. Its
     * listener mirrors the V1 one, except that waypoint indices are shifted by one and the
     * expected time is computed here.
     */
    public WaypointV2MissionOperator getWaypointV2MissionOperator() {
        if (waypointV2MissionOperator == null) {
            DJISDKManager djiSdkManager = DJISDKManager.getInstance();
            if (djiSdkManager != null) {
                MissionControl missionControl = djiSdkManager.getMissionControl();
                if (missionControl != null) {
                    waypointV2MissionOperator = missionControl.getWaypointMissionV2Operator();
                    if (waypointV2MissionOperator != null) {
                        waypointV2MissionOperator.addWaypointEventListener(waypointV2MissionOperatorListener = new WaypointV2MissionOperatorListener() {
                            @Override
                            public void onDownloadUpdate(WaypointV2MissionDownloadEvent waypointMissionDownloadEvent) {

                            }

                            @Override
                            public void onUploadUpdate(final WaypointV2MissionUploadEvent uploadEvent) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (uploadEvent.getCurrentState() != null) {
                                            //获取到上传成功后,预飞前参数采集,再开始
                                            if (uploadEvent.getCurrentState() == WaypointV2MissionState.READY_TO_EXECUTE) {
                                                isDoingAutoFly = false;
                                                mAutoFlyState = AutoFlyState.READY_TO_START;
                                                updateButtonState();
                                                mAutoPosition = 0;
                                                int totalPh = mAutoFlyPrepareWindowsPT.getYawSubDatas().size();
                                                mFlyInfoWidget.setTotalPh(totalPh);
                                                int totalPr = mAutoFlyPrepareWindowsPT.getRowDataLocals() != null ? mAutoFlyPrepareWindowsPT.getRowDataLocals().size() : 0;
                                                mFlyInfoWidget.setTotalPr(totalPr);
                                                mPreFlyCheckPopwindow.setDatas(mAutoFlyPrepareWindowsPT.getRowDataLocals());
                                                // sum of the distances between consecutive waypoints
                                                float distance = 0;
                                                if (mAutoFlyPrepareWindowsPT.getRowDataLocals() != null) {
                                                    // Each pass takes row i, advances i, and adds the
                                                    // distance to the next row, so n rows contribute n-1
                                                    // legs. Latitude and longitude are stored as strings
                                                    // and parsed into doubles here.
                                                    for (int i = 0; i < mAutoFlyPrepareWindowsPT.getRowDataLocals().size(); ) {
                                                        RowDataLocal localData1 = mAutoFlyPrepareWindowsPT.getRowDataLocals().get(i);
                                                        i++;
                                                        if (i < mAutoFlyPrepareWindowsPT.getRowDataLocals().size()) {
                                                            RowDataLocal localData2 = mAutoFlyPrepareWindowsPT.getRowDataLocals().get(i);
                                                            float[] resultArr = new float[1];
                                                            Location.distanceBetween(Double.parseDouble(localData1.latitude), Double.parseDouble(localData1.longitude), Double.parseDouble(localData2.latitude), Double.parseDouble(localData2.longitude), resultArr);
                                                            distance += resultArr[0];
                                                        }
                                                    }
                                                }
                                                if (getWaypointV2MissionOperator() != null) {
                                                    // The expected time is the summed distance in metres
                                                    // divided by the mission's auto flight speed. For
                                                    // example, 600 m at 5 m/s gives 120.
                                                    float speed = getWaypointV2MissionOperator().getLoadedMission().getAutoFlightSpeed();
                                                    float time = distance / speed;
                                                    mPreFlyCheckPopwindow.expectTime(time);
                                                }
                                                routePop.autoFlyInitData(mAutoFlyPrepareWindowsPT.getRowDataLocals());
                                                if (!isDoingAutoFly) {
                                                    autoPoleTypeId = mAutoFlyPrepareWindowsPT.getAutoPoleTypeId();
                                                }
                                                if (onAutoFlightListener != null) {
                                                    onAutoFlightListener.onStart();
                                                }
                                            }
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onExecutionUpdate(final WaypointV2MissionExecutionEvent executionEvent) {
                                synchronized (TaskListWidget.class) {
                                    if (!mFlyInfoWidget.isFixPoint() && mAutoFlyState != AutoFlyState.PAUSE) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAutoflyPauseIv.performClick();
                                            }
                                        });
                                    }
                                    if (executionEvent.getError() != null) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtil.shwoTip(getContext(), executionEvent.getError().getDescription());
                                            }
                                        });

                                    } else {
                                        isDoingAutoFly = true;
                                        WaypointV2ExecutionProgress progress = executionEvent.getProgress();
                                        if (progress != null && progress.isWaypointReached()) {
                                            // V2 waypoint indices run one ahead of the rows. For
                                            // example, index 3 selects row 2 and the counter shows
                                            // 3.
                                            int position = progress.getTargetWaypointIndex() - 1;
                                            if (mAutoFlyPrepareWindowsPT.getRowDataLocals() != null && !mAutoFlyPrepareWindowsPT.getRowDataLocals().isEmpty() && position < mAutoFlyPrepareWindowsPT.getRowDataLocals().size()) {
                                                mFlyInfoWidget.setCountPr(position + 1);
                                                mRowDataLocal = mAutoFlyPrepareWindowsPT.getRowDataLocals().get(position);
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        routePop.selectAutoData(mRowDataLocal);
                                                    }
                                                });
                                                post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mRowDataLocal.yawData != null && mRowDataLocal.yawData.size() > mRowDataLocal.photoIndex) {
                                                            mFlyInfoWidget.setRouteName("R：" + mRowDataLocal.yawData.get(mRowDataLocal.photoIndex).guideListName);
                                                        }
                                                    }
                                                });
                                            }
                                            // Same completion rule as finishTask, but this
                                            // runnable is not stored in finishRunnable. Instead it
                                            // checks isAttachedToWindow when it runs and returns
                                            // early if the widget has been detached.
                                            if (position == mAutoFlyPrepareWindowsPT.getRowDataLocals().size() - 1 && mAutoPosition >= mAutoFlyPrepareWindowsPT.getYawSubDatas().size()
                                                    && mAutoFlyState != AutoFlyState.STOP) {
                                                postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isAttachedToWindow()) {
                                                            return;
                                                        }
                                                        mAutoFlyState = AutoFlyState.STOP;
                                                        updateButtonState();
                                                        ToastUtil.showToastQuickText("自主巡检任务完成");
                                                    }
                                                }, 3000);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onExecutionStart() {

                            }

                            @Override
                            public void onExecutionStopped() {

                            }

                            @Override
                            public void onExecutionFinish(DJIWaypointV2Error djiWaypointV2Error) {

                            }

                        });

                    }
                }
            }
        }
        return waypointV2MissionOperator;
    }
}
