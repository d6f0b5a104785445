/*
 * Builds a flight-controller settings panel: set the home point, go-home height, max flight
 * height, flight-radius limit and connection fail-safe behaviour. initKey registers one
 * FlightControllerKey per setting. Incoming SDK values are cached in fields by transformValue and
 * copied into the matching view by updateWidget. User edits go out through KeyManager.setValue,
 * and each field only changes on screen when the SDK reports a new value. Failure callbacks are
 * posted to the main thread through postUI, which shows the error and, for text fields, restores
 * the last reported value.
 */
package com.telrevo.powerline.widgt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.SubData;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.ArrayList;

/*
* 控制模块
* */
public class FlightControlWidget extends FrameLayoutWidget implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Tapping pointPlaneTv or pointHumanTv moves the home point, either to the aircraft's current
     * position or to the phone's map location.
     */
    private TextView pointPlaneTv;
    private TextView pointHumanTv;
    private EditText fanhangEt;
    private EditText heightEt;
    /**
     * limitDistanceCheckLy is the click target; limitDistanceCheck only mirrors the reported
     * enabled state and is never toggled here directly.
     */
    private FrameLayout limitDistanceCheckLy;
    private CheckBox limitDistanceCheck;
    /**
     * limitDitanceLy holds the radius input and is visible only while the radius limit is reported
     * as enabled.
     */
    private LinearLayout limitDitanceLy;
    private EditText limitDistanceEt;
    private FrameLayout shikongLy;
    private TextView shikongTv;
    /**
     * Popup listing the selectable fail-safe behaviours; its item labels come from getBehaviorStr.
     */
    private ListPop behaviorPop;

    private LocationCoordinate2D mHomeLoca;//设置飞机属性的经纬度
    private LocationCoordinate3D mLoca;//实时数据的经纬度
    /**
     * Read by setHomeLocation(1); while it is null that option only shows a toast and sends
     * nothing.
     */
    public static AMapLocation currentLocationMap;

    /**
     * Bound to the main looper so SDK callback failures can touch views and show dialogs; set to
     * null on detach, after which postUI drops work.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public FlightControlWidget(Context context) {
        this(context, null);
    }

    public FlightControlWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlightControlWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false and then calling addView adds the layout exactly once
        // as a child of this widget.
        View view = inflater.inflate(R.layout.widget_flight_control, this, false);
        addView(view);

        pointPlaneTv = findViewById(R.id.point_plane_tv);
        pointPlaneTv.setOnClickListener(this);
        pointHumanTv = findViewById(R.id.point_human_tv);
        pointHumanTv.setOnClickListener(this);

        fanhangEt = findViewById(R.id.fanhang_et);
        fanhangEt.setOnEditorActionListener(this);
        heightEt = findViewById(R.id.height_et);
        heightEt.setOnEditorActionListener(this);

        limitDistanceCheckLy = findViewById(R.id.limit_distance_check_ly);
        limitDistanceCheck = findViewById(R.id.limit_distance_check);
        limitDistanceCheckLy.setOnClickListener(this);
        limitDitanceLy = findViewById(R.id.limit_ditance_ly);
        limitDistanceEt = findViewById(R.id.limit_distance_et);
        limitDistanceEt.setOnEditorActionListener(this);
        shikongLy = findViewById(R.id.shikong_ly);
        shikongTv = findViewById(R.id.shikong_tv);
        shikongLy.setOnClickListener(this);

        behaviorPop = new ListPop(context);
        // Choosing an item sends its enum to the aircraft; shikongTv is not changed here and
        // updates only when the SDK reports the new behaviour.
        behaviorPop.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SubData subData = behaviorPop.getItemData(position);
                setKeyValue(shikongKey, subData.data, shikongTv);
            }
        });
        // UNKNOWN is left out so only concrete behaviours can be chosen, and each label matches
        // the text updateWidget writes into shikongTv, which selectData later uses to preselect an
        // item.
        ConnectionFailSafeBehavior[] behaviors = ConnectionFailSafeBehavior.getValues();
        if (behaviors != null) {
            ArrayList<SubData> list = new ArrayList<>();
            for (ConnectionFailSafeBehavior behavior : behaviors) {
                if (behavior != ConnectionFailSafeBehavior.UNKNOWN) {
                    SubData subData = new SubData();
                    subData.data = behavior;
                    subData.name = getBehaviorStr(behavior);
                    list.add(subData);
                }
            }
            behaviorPop.setDatas(list);
        }
    }

    /**
     * Created once in initKey. transformValue and updateWidget match keys by reference (==), so
     * these same instances must be used everywhere.
     */
    private FlightControllerKey homeLocationKey;
    private FlightControllerKey aircraftLocationKey;
    private FlightControllerKey fanhangKey;
    private FlightControllerKey heightKey;
    private FlightControllerKey limitEableKey;
    private FlightControllerKey limitDistanceKey;
    private FlightControllerKey shikongKey;
    private FlightControllerKey isFlyKey;

    @Override
    public void initKey() {
        // Each key is added as a dependent key so its value changes reach transformValue and
        // updateWidget.
        homeLocationKey = FlightControllerKey.create(FlightControllerKey.HOME_LOCATION);
        addDependentKey(homeLocationKey);
        aircraftLocationKey = FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION);
        addDependentKey(aircraftLocationKey);

        fanhangKey = FlightControllerKey.create(FlightControllerKey.GO_HOME_HEIGHT_IN_METERS);
        addDependentKey(fanhangKey);
        heightKey = FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_HEIGHT);
        addDependentKey(heightKey);

        limitEableKey = FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_RADIUS_ENABLED);
        addDependentKey(limitEableKey);
        limitDistanceKey = FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_RADIUS);
        addDependentKey(limitDistanceKey);

        shikongKey = FlightControllerKey.create(FlightControllerKey.CONNECTION_FAIL_SAFE_BEHAVIOR);
        addDependentKey(shikongKey);

        isFlyKey = FlightControllerKey.create(FlightControllerKey.IS_FLYING);
        addDependentKey(isFlyKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Only caches the value and touches no views. Each cast relies on the value type of the
        // matching key; unmatched keys are ignored.
        if (homeLocationKey == key) {
            mHomeLoca = (LocationCoordinate2D) value;
        } else if (aircraftLocationKey == key) {
            mLoca = (LocationCoordinate3D) value;
        } else if (fanhangKey == key) {
            fanhangValue = (Integer) value;
        } else if (heightKey == key) {
            heightValue = (Integer) value;
        } else if (limitEableKey == key) {
            limitEableValue = (Boolean) value;
        } else if (limitDistanceKey == key) {
            limitDistanceValue = (Integer) value;
        } else if (shikongKey == key) {
            shikongValue = (ConnectionFailSafeBehavior) value;
        } else if (isFlyKey == key) {
            isFly = (Boolean) value;
        }
    }

    /**
     * These stay null until the first value arrives; dispatchKeyEventPreIme checks for null before
     * restoring a field from them.
     */
    private Integer fanhangValue;
    private Integer heightValue;
    private Boolean limitEableValue;
    private Integer limitDistanceValue;
    private Boolean isFly;
    private ConnectionFailSafeBehavior shikongValue;

    @Override
    public void updateWidget(DJIKey key) {
        // Copies the cached value into its view. setKeyValue and the back-key handler also call
        // this to put back the last reported value after a failed or abandoned edit.
        if (fanhangKey == key) {
            fanhangEt.setText("" + fanhangValue);
        } else if (heightKey == key) {
            heightEt.setText("" + heightValue);
        } else if (limitEableKey == key) {
            limitDistanceCheck.setChecked(limitEableValue);
            // Shows the radius input only while the limit is enabled, e.g. a reported false hides
            // limitDitanceLy.
            limitDitanceLy.setVisibility(limitEableValue ? VISIBLE : GONE);
        } else if (limitDistanceKey == key) {
            limitDistanceEt.setText("" + limitDistanceValue);
        } else if (shikongKey == key) {
            shikongTv.setText(getBehaviorStr(shikongValue));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a KeyManager instance nothing can be sent, so every click only shows a toast.
        if (KeyManager.getInstance() == null) {
            ToastUtil.showToastText("不可用");
            return;
        }
        if (pointPlaneTv == v) {
            // 0 selects the aircraft position and 1 the phone position, as used in
            // setHomeLocation.
            setHomeLocation(0);
        } else if (pointHumanTv == v) {
            setHomeLocation(1);
        } else if (shikongLy == v) {
            // Preselects the entry whose label equals the currently shown behaviour, then sizes
            // the popup to match the row width.
            behaviorPop.selectData(shikongTv.getText().toString());
            behaviorPop.setWidth(shikongLy.getWidth());
            behaviorPop.showAsDropDown(shikongLy);
        } else if (limitDistanceCheckLy == v) {
            // Sends the opposite of the shown state, e.g. unchecked sends true. The checkbox flips
            // only when the SDK reports the new value back.
            KeyManager.getInstance().setValue(limitEableKey, !limitDistanceCheck.isChecked(), new SetCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(final DJIError djiError) {
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                        }
                    });
                }
            });
        }
    }

    //设置控制点
    private void setHomeLocation(int type) {
        // Needs both the aircraft and home coordinates plus an IS_FLYING value of true; if isFly
        // is still null or false, only the toast appears.
        if (mLoca == null || mHomeLoca == null || Math.abs(mHomeLoca.getLatitude()) < 0.001
                || Math.abs(mLoca.getLongitude()) < 0.001
                || isFly == null || !isFly) {
            ToastUtil.showToastText("当前无法拿到无人机经纬度，看看是否无人机已经起飞");
            return;
        }
        // The phone option also needs a map fix; until currentLocationMap is set, nothing is sent.
        if (type == 1 && currentLocationMap == null) {
            ToastUtil.showToastText("正在获取当前的位置");
            return;
        }

        LocationCoordinate2D locationCoordinate2D;
        // Only the horizontal position is used; the altitude of mLoca is dropped when building the
        // 2D coordinate.
        if (type == 0) {
            locationCoordinate2D = new LocationCoordinate2D(mLoca.getLatitude(), mLoca.getLongitude());
        } else {
            locationCoordinate2D = new LocationCoordinate2D(currentLocationMap.getLatitude(), currentLocationMap.getLongitude());
        }
        // A success toast is shown directly, but the failure dialog goes through postUI so it is
        // built on the main thread.
        KeyManager.getInstance().setValue(homeLocationKey, locationCoordinate2D, new SetCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToastText("设置成功");
            }

            @Override
            public void onFailure(final DJIError djiError) {
                postUI(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.shwoTip(getContext(), djiError.getDescription());
                    }
                });
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView editText, int actionId, KeyEvent keyEvent) {
        // Only the Done action is handled; other actions return false so normal IME handling
        // continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (fanhangEt == editText) {
                if (!TextUtils.isEmpty(fanhangEt.getText())) {
                    int fanhang = Integer.parseInt(fanhangEt.getText().toString());
                    // Go-home height must be 20–500 m. For example, 120 hides the keyboard, clears
                    // focus and sends 120. 600 shows a toast and returns true, leaving the
                    // keyboard and focus in place for correction.
                    if (fanhang >= 20 && fanhang <= 500) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                        }
                        editText.clearFocus();
                        setKeyValue(fanhangKey, Integer.valueOf(fanhangEt.getText().toString()), fanhangEt);
                    } else {
                        ToastUtil.showToastText("返航高度在20~500米之间");
                        return true;
                    }
                }
            } else if (heightEt == editText) {
                if (!TextUtils.isEmpty(heightEt.getText())) {
                    int height = Integer.parseInt(heightEt.getText().toString());
                    // Same 20–500 m rule and flow as the go-home height, applied to
                    // MAX_FLIGHT_HEIGHT.
                    if (height >= 20 && height <= 500) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                        }
                        editText.clearFocus();
                        setKeyValue(heightKey, Integer.valueOf(heightEt.getText().toString()), heightEt);
                    } else {
                        ToastUtil.showToastText("最大飞行高度在20~500米之间");
                        return true;
                    }
                }
            } else if (limitDistanceEt == editText) {
                if (!TextUtils.isEmpty(limitDistanceEt.getText())) {
                    int limitDistance = Integer.parseInt(limitDistanceEt.getText().toString());
                    // Radius limit range is 15–8000 m, e.g. 10 is rejected with a toast and 1000
                    // is sent.
                    if (limitDistance >= 15 && limitDistance <= 8000) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                        }
                        editText.clearFocus();
                        setKeyValue(limitDistanceKey, Integer.valueOf(limitDistanceEt.getText().toString()), limitDistanceEt);
                    } else {
                        ToastUtil.showToastText("限制距离在15~8000米之间");
                        return true;
                    }
                }
            }
            // Done is consumed even when the field is empty; in that case nothing is sent and the
            // keyboard stays open.
            return true;
        }
        return false;
    }

    /**
     * Shared writer for popup and text-field edits. On failure it posts a refresh of the same key,
     * so the field reverts to the last cached value before the error dialog appears.
     */
    private void setKeyValue(final DJIKey djiKey, Object value, TextView textView) {
        if (KeyManager.getInstance() != null) {
            KeyManager.getInstance().setValue(djiKey, value, new SetCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showToastText("设置成功");
                }

                @Override
                public void onFailure(final DJIError djiError) {
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            updateWidget(djiKey);
                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                        }
                    });
                }
            });
        } else {
            ToastUtil.showToastText("不可用");
        }
    }

    /**
     * Produces the labels used both in the popup and in shikongTv. Any behaviour other than the
     * three handled ones, including UNKNOWN, gets the fallback label.
     */
    private String getBehaviorStr(ConnectionFailSafeBehavior behavior) {
        if (behavior == ConnectionFailSafeBehavior.HOVER) {
            return "悬停";
        } else if (behavior == ConnectionFailSafeBehavior.LANDING) {
            return "降落";
        } else if (behavior == ConnectionFailSafeBehavior.GO_HOME) {
            return "返航";
        }
        return "未知";
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Intercepts Back before the IME consumes it. The focused field loses focus and gets its
        // last reported value back, discarding unsent typing. For example, typing 300 into
        // heightEt and pressing Back restores heightValue.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Assumes the widget's context is an Activity, since the focused view is looked up
                // from it.
                View view = ((Activity) getContext()).getCurrentFocus();
                if (view instanceof EditText) {
                    view.clearFocus();
                }
                if (view == fanhangEt && fanhangValue != null) {
                    updateWidget(fanhangKey);
                } else if (view == heightEt && heightValue != null) {
                    updateWidget(heightKey);
                } else if (view == limitDistanceEt && limitDistanceValue != null) {
                    updateWidget(limitDistanceKey);
                }
            }
        }
        // Always delegates afterwards, so Back still closes the keyboard as usual.
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the handler makes later postUI calls from pending SDK callbacks do nothing once
        // the view is gone.
        uiHandler = null;
        super.onDetachedFromWindow();
    }

    /**
     * Runs the task on the main thread only while a handler is present; after detach the runnable
     * is silently dropped.
     */
    private void postUI(Runnable runnable) {
        Handler handler = uiHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }
}
