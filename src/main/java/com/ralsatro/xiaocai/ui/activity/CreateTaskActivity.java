/*
 * Collects the fields of a new inspection task (patrol standard, start and end dates, voltage
 * grade, line, towers and a remark) through child activities started for result and a shared date
 * picker, then submits it in two chained network calls. Each picker result arrives in
 * onActivityResult, which stores the returned object in a field and writes its display text into
 * the matching TextView. That text then acts as the "already chosen" flag that onClick checks. The
 * line picker needs the chosen voltage code, and the tower picker needs both the voltage code and
 * the line id, so choices must be made in the order voltage, line, towers. On submit, the create
 * request runs first, and only a business code of "200" triggers the audit request, whose own
 * success closes the screen with RESULT_OK.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.AddTaskReq;
import com.ralsatro.xiaocai.bean.net.AddTaskRes;
import com.ralsatro.xiaocai.bean.net.CreateTaskReq;
import com.ralsatro.xiaocai.bean.net.CreateTaskRes;
import com.ralsatro.xiaocai.bean.net.LightHouseRes;
import com.ralsatro.xiaocai.bean.net.PatrolStandardListRes;
import com.ralsatro.xiaocai.bean.net.RouteLisRes;
import com.ralsatro.xiaocai.bean.net.VGradeRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.utils.DateUtil;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CreateTaskActivity extends BaseActivity implements View.OnClickListener, OnTimeSelectListener {

    /**
     * Request codes let onActivityResult tell which picker returned, so each of the four must be
     * distinct.
     */
    private static final int REQUEST_CODE_PATROL_STANDARD = 1000; //巡检规范
    private static final int REQUEST_CODE_V_GRADE = 1001; //电压等级
    private static final int REQUEST_CODE_PATROL_ROUTE = 1002; //巡检线路
    private static final int REQUEST_CODE_PATROL_LIGHT = 1003; //线路杆塔
    private ImageView mBackIv;
    private TextView mSubmitTv;
    private TextView mPatrolStandardValueTv; //巡检规范：
    private TextView mStartTimeValueTv; //开始时间：
    private TextView mEndTimeValueTv; //结束时间：
    private TextView mVGradeValueTv; //电压等级：
    private TextView mPatrolRouteValueTv; //巡检线路：
    private TextView mPatrolLightValueTv; //线路杆塔：
    private EditText mRemarkValueEt; //备注：
    /**
     * Objects returned by the pickers. submitData reads ids from them once the matching TextView
     * is non-empty, because onActivityResult fills the field and the text together.
     */
    private PatrolStandardListRes.BusinessRes.Data mPatrolStandData;
    private TimePickerView mTimePickerView;
    private VGradeRes.BusinessRes.Data mVGradeRes;
    private RouteLisRes.BusinessRes.Data mRouteDataRes;
    private ArrayList<LightHouseRes.BusinessRes.Data> mLightHouseDatas;
    /**
     * Tells the shared date picker which TextView it serves. onClick sets it just before
     * showTimeSelect, showTimeSelect reads it to preset the date, and onTimeSelect writes the
     * chosen date into it.
     */
    private TextView mLastTv;
    /**
     * The validation dialog is built on first use and reused, with only mDesTv's text changed per
     * message.
     */
    private AlertDialog mDialog;
    private TextView mDesTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);
        initView();
        initData();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);
        mPatrolStandardValueTv = (TextView) findViewById(R.id.patrol_standard_value_tv);
        mStartTimeValueTv = (TextView) findViewById(R.id.start_time_value_tv);
        mEndTimeValueTv = (TextView) findViewById(R.id.end_time_value_tv);
        mVGradeValueTv = (TextView) findViewById(R.id.v_grade_value_tv);
        mPatrolRouteValueTv = (TextView) findViewById(R.id.patrol_route_value_tv);
        mPatrolLightValueTv = (TextView) findViewById(R.id.patrol_light_value_tv);
        mRemarkValueEt = (EditText) findViewById(R.id.remark_value_et);


        // All eight views share this activity as their listener, and onClick dispatches on the
        // view id.
        mBackIv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        mPatrolStandardValueTv.setOnClickListener(this);
        mStartTimeValueTv.setOnClickListener(this);
        mEndTimeValueTv.setOnClickListener(this);
        mVGradeValueTv.setOnClickListener(this);
        mPatrolRouteValueTv.setOnClickListener(this);
        mPatrolLightValueTv.setOnClickListener(this);

    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        } else if (view.getId() == R.id.submit_tv) {
            if (TextUtils.isEmpty(mPatrolStandardValueTv.getText())) {
                showDialog("请选择巡检规范");
                return;
            }

            if (TextUtils.isEmpty(mStartTimeValueTv.getText())) {
                showDialog("请选择开始时间");
                return;
            }

            if (TextUtils.isEmpty(mEndTimeValueTv.getText())) {
                showDialog("请选择结束时间");
                return;
            }
            // Both texts are set in this class only by onTimeSelect through DateUtil.dateToStr, so
            // strToDate reads back the same format.
            Date startDate = DateUtil.strToDate(mStartTimeValueTv.getText().toString());
            Date endDate = DateUtil.strToDate(mEndTimeValueTv.getText().toString());
            // Only a start strictly after the end is rejected. A start and end on the same day
            // give equal times and pass.
            if (startDate.getTime() > endDate.getTime()) {
                showDialog("开始时间必须小于结束时间");
                return;
            }

            if (TextUtils.isEmpty(mVGradeValueTv.getText())) {
                showDialog("请选择电压等级");
                return;
            }

            if (TextUtils.isEmpty(mPatrolRouteValueTv.getText())) {
                showDialog("请选择巡检线路");
                return;
            }

            if (TextUtils.isEmpty(mPatrolLightValueTv.getText())) {
                showDialog("请选择线路杆塔");
                return;
            }

            submitData();
        } else if (view.getId() == R.id.patrol_standard_value_tv) {
            Intent intent = new Intent(this, PatrolStandardListActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PATROL_STANDARD);
        } else if (view.getId() == R.id.start_time_value_tv) {
            // Record the target field before opening the shared picker, because onTimeSelect fires
            // later and writes to whichever TextView was stored last.
            mLastTv = mStartTimeValueTv;
            showTimeSelect("开始时间");
        } else if (view.getId() == R.id.end_time_value_tv) {
            mLastTv = mEndTimeValueTv;
            showTimeSelect("结束时间");
        } else if (view.getId() == R.id.v_grade_value_tv) {
            Intent intent = new Intent(this, VGradeActivity.class);
            startActivityForResult(intent, REQUEST_CODE_V_GRADE);
        } else if (view.getId() == R.id.patrol_route_value_tv) {
            // The line list is requested by voltage code, so a voltage grade must be chosen first.
            // The empty-text check stands in for mVGradeRes having been set.
            if (TextUtils.isEmpty(mVGradeValueTv.getText())) {
                showDialog("请选择电压等级");
                return;
            }
            Intent intent = new Intent(this, RouteListActivity.class);
            intent.putExtra(RouteListActivity.V_GRADE_DATA, mVGradeRes.voltageCode);
            startActivityForResult(intent, REQUEST_CODE_PATROL_ROUTE);
        } else if (view.getId() == R.id.patrol_light_value_tv) {
            // The tower list needs both the voltage code and the line id, so both earlier choices
            // are checked before opening it.
            if (TextUtils.isEmpty(mVGradeValueTv.getText())) {
                showDialog("请选择电压等级");
                return;
            }
            if (TextUtils.isEmpty(mPatrolRouteValueTv.getText())) {
                showDialog("请选择巡检线路");
                return;
            }
            Intent intent = new Intent(this, LightHouseActivity.class);
            intent.putExtra(LightHouseActivity.V_GRADE_DATA, mVGradeRes.voltageCode);
            intent.putExtra(LightHouseActivity.ROUTE_DATA, mRouteDataRes.lineId);
            startActivityForResult(intent, REQUEST_CODE_PATROL_LIGHT);
        }
    }

    /**
     * Builds a CreateTaskReq whose sysParams field holds the nested SysParams object as a string
     * produced by GsonUtil.objectToStr. The whole request is then turned into a map for the
     * createTask call. The loading overlay shown here stays up until a failure branch below or the
     * callback in addTask stops it.
     */
    private void submitData() {
        showLoad("领取中...", Color.parseColor("#55778899"));

        CreateTaskReq createTaskReq = new CreateTaskReq();
        createTaskReq.systemCode = "SGUAV";
        CreateTaskReq.SysParams sysParams = new CreateTaskReq.SysParams();
        sysParams.apiUrl = "task/add";
        sysParams.businessCode = "";
        sysParams.paramData = new CreateTaskReq.SysParams.ParamData();
        sysParams.paramData.guideType = mPatrolStandData.guideTypeId; //巡检规程
        sysParams.paramData.inspCateId = "5b280dce3ddf4774b2cceebb2f4db13f"; //巡检类型
        sysParams.paramData.inspectionMode = "9b444c346c1ea0af016c1ea4d9d80003"; //巡检方式
        sysParams.paramData.collectState = "0";
        sysParams.paramData.projectId = "";
        sysParams.paramData.startTime = mStartTimeValueTv.getText().toString();
        sysParams.paramData.endTime = mEndTimeValueTv.getText().toString();

        sysParams.paramData.voltageId = mVGradeRes.voltageCode;
        sysParams.paramData.lineId = mRouteDataRes.lineId;
        sysParams.paramData.lineName = mRouteDataRes.lineName;
        // The executor is the logged-in user, taken from the app-wide XiaoCaiApp data.
        sysParams.paramData.executorId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        sysParams.paramData.executorName = XiaoCaiApp.getInstance().getXiaoCaiData().getUserRealName();

        // Joins the tower ids with commas and no trailing separator: ids A, B and C give "A,B,C".
        // The emptiness check on the buffer decides whether a comma goes before the next id.
        StringBuffer towerId = new StringBuffer();
        for (LightHouseRes.BusinessRes.Data lightHouseData : mLightHouseDatas) {
            if (TextUtils.isEmpty(towerId)) {
                towerId.append(lightHouseData.towerId);
            } else {
                towerId.append("," + lightHouseData.towerId);
            }
        }
        sysParams.paramData.towerId = towerId.toString();
        // Reuses the comma-joined names already shown in the tower TextView, which
        // onActivityResult built from the same list, so the names line up in order with the ids in
        // towerId.
        sysParams.paramData.towerName = mPatrolLightValueTv.getText().toString();
        sysParams.paramData.remark = mRemarkValueEt.getText().toString();

        // The nested parameters travel as JSON text inside the outer request rather than as
        // separate fields.
        createTaskReq.sysParams = GsonUtil.objectToStr(sysParams);

        HttpServiceHelper.getApi().createTask(getCancelTag(), GsonUtil.objectToMap(createTaskReq)).enqueue(new UAVCallback<CreateTaskRes>(this) {
            @Override
            public void finishResult(CreateTaskRes createTaskRes) {
                // Status is checked at two levels. BaseResponse.isSuccess judges the outer
                // envelope, whose error text is in gmmsMsg. Then businessRes.code "200" marks
                // business success. Only that path continues to addTask without stopping the
                // overlay, since addTask's callback stops it. Every other branch stops the overlay
                // here.
                if (BaseResponse.isSuccess(createTaskRes)) {
                    if (createTaskRes.businessRes == null) {
                        CreateTaskActivity.this.stopLoad();
                        ToastUtil.showToastText("创建失败");
                    } else if (TextUtils.equals("200", createTaskRes.businessRes.code)) {
                        CreateTaskActivity.this.addTask(createTaskRes);
                    } else {
                        CreateTaskActivity.this.stopLoad();
                        ToastUtil.showToastText(createTaskRes.businessRes.msg);
                    }
                } else {
                    CreateTaskActivity.this.stopLoad();
                    ToastUtil.showToastText(createTaskRes.gmmsMsg);
                }
            }
        });
    }

    /**
     * Second step: sends the new task's id and category name from the create response to
     * "task/taskAudit". It runs only after the create call returned business code 200. Its
     * callback always stops the overlay first, and only code 200 sets RESULT_OK and closes the
     * screen. Every other outcome shows a toast and leaves the form as filled in.
     */
    private void addTask(CreateTaskRes createTaskRes) {
        AddTaskReq addTaskReq = new AddTaskReq();
        addTaskReq.systemCode = "SGUAV";
        AddTaskReq.SysParams sysParams = new AddTaskReq.SysParams();
        sysParams.apiUrl = "task/taskAudit";
        sysParams.businessCode = "";
        sysParams.paramData = new AddTaskReq.SysParams.ParamData();
        sysParams.paramData.taskId = createTaskRes.businessRes.data.taskId;
        sysParams.paramData.taskType = createTaskRes.businessRes.data.inspCateName;
        addTaskReq.sysParams = GsonUtil.objectToStr(sysParams);

        HttpServiceHelper.getApi().addTask(getCancelTag(), GsonUtil.objectToMap(addTaskReq)).enqueue(new UAVCallback<AddTaskRes>(this) {
            @Override
            public void finishResult(AddTaskRes addTaskRes) {
                CreateTaskActivity.this.stopLoad();
                if (BaseResponse.isSuccess(addTaskRes)) {
                    if (addTaskRes.businessRes == null) {
                        ToastUtil.showToastText("数据错误");
                    } else if (TextUtils.equals(addTaskRes.businessRes.code, "200")) {
                        ToastUtil.showToastText("创建成功");
                        CreateTaskActivity.this.setResult(RESULT_OK);
                        CreateTaskActivity.this.finish();
                    } else {
                        ToastUtil.showToastText("创建失败");
                    }
                } else {
                    ToastUtil.showToastText(addTaskRes.gmmsMsg);
                }
            }
        });

    }

    /**
     * Results are read only on RESULT_OK, so a cancelled picker keeps the previous choice and
     * text. Each branch stores the returned Serializable extra and shows its display name, and
     * that text is what onClick's empty checks test later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_PATROL_STANDARD) {
                mPatrolStandData = (PatrolStandardListRes.BusinessRes.Data) data.getSerializableExtra("patrol_standard_result_data");
                mPatrolStandardValueTv.setText(mPatrolStandData.name);
            } else if (requestCode == REQUEST_CODE_V_GRADE) {
                mVGradeRes = (VGradeRes.BusinessRes.Data) data.getSerializableExtra("v_grade_result_data");
                mVGradeValueTv.setText(mVGradeRes.voltageName);
                // A line and towers chosen under an earlier voltage grade no longer apply.
                mPatrolRouteValueTv.setText("");
                mPatrolLightValueTv.setText("");
            } else if (requestCode == REQUEST_CODE_PATROL_ROUTE) {
                mRouteDataRes = (RouteLisRes.BusinessRes.Data) data.getSerializableExtra(RouteListActivity.ROUTE_LIST_RESULT_DATA);
                mPatrolRouteValueTv.setText(mRouteDataRes.lineName);
            } else if (requestCode == REQUEST_CODE_PATROL_LIGHT) {
                // The tower picker returns a list. Its names are joined the same comma way as the
                // ids in submitData, so towers named T1 and T2 show as "T1,T2".
                mLightHouseDatas = (ArrayList<LightHouseRes.BusinessRes.Data>) data.getSerializableExtra("light_house_result_data");
                StringBuffer sb = new StringBuffer();
                for (LightHouseRes.BusinessRes.Data d : mLightHouseDatas) {
                    if (TextUtils.isEmpty(sb)) {
                        sb.append(d.towerName);
                    } else {
                        sb.append("," + d.towerName);
                    }
                }
                mPatrolLightValueTv.setText(sb);
            }
        }
    }

    /**
     * The same picker serves both the start and end dates; only the title and the preset date
     * change on each call. It shows only year, month and day columns, cycles when scrolled, and is
     * limited to the range set below.
     */
    private void showTimeSelect(String title) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so (2000, 0, 1) is 1 January 2000 and (2099, 11, 31) is
        // 31 December 2099.
        startDate.set(2000, 0, 1);
        endDate.set(2099, 11, 31);
        // Built on first use with this activity as both context and OnTimeSelectListener. Later
        // calls keep the first build's range and columns.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerBuilder(this, this)
                    .isCyclic(true)
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setRangDate(startDate, endDate)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .isDialog(true)
                    .build();
        }
        mTimePickerView.setTitleText(title);

        // Presets today for an empty field; otherwise it parses the field's current text, so
        // reopening the picker shows the earlier choice.
        if (TextUtils.isEmpty(mLastTv.getText().toString())) {
            mTimePickerView.setDate(Calendar.getInstance());
        } else {
            Date d = DateUtil.strToDate(mLastTv.getText().toString());
            Calendar instance = Calendar.getInstance();
            instance.setTime(d);
            mTimePickerView.setDate(instance);
        }
        mTimePickerView.show();

    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Writes into whichever date TextView mLastTv was pointing at when the picker was opened.
        mLastTv.setText(DateUtil.dateToStr(date));
    }

    private void showDialog(String msg) {
        if (mDialog == null) {
            View view = View.inflate(this, R.layout.dialog_sure, null);
            mDesTv = view.findViewById(R.id.des_tv);
            view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
            mDialog = new AlertDialog.Builder(this).setView(view).create();
        }
        // Only the message text changes between calls, since the view and dialog are created once
        // above.
        mDesTv.setText(msg);
        mDialog.show();
        // Window size and background are set after show(), once the dialog window has been set up.
        // This fixes the width at 250dp converted to pixels, lets the height wrap the content, and
        // removes the window's own background drawable.
        mDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(null);

    }
}
