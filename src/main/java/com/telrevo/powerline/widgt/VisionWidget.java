/*
 * Shows a panel of checkbox rows for flight-assistant settings and keeps three of them in step
 * with the aircraft through the DJI key system. initKey creates the three keys and registers them
 * with the base widget. transformValue caches each incoming Boolean, and updateWidget copies the
 * cached value into the matching checkbox. A tap writes the opposite of the checkbox's current
 * state through KeyManager, and the checkbox flips only when that write succeeds; failures show a
 * dialog on the main thread. The lidar row has no key: it flips locally and reports through the
 * static listener.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.error.DJIError;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class VisionWidget  extends FrameLayoutWidget implements View.OnClickListener {
    /**
     * Failure callbacks from KeyManager are posted through this handler so the error dialog is
     * shown on the main thread; it is cleared on detach, after which postUI drops them.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private FrameLayout startLeidaLy,startVisionLy,startVisionLocationLy,fanhangZaaiLy;//激光雷达\视觉避障\视觉定位精降\返航避障
    private CheckBox startLeidaCheck,startVisionCheck,startVisionLocationCheck,fanhangZaaiCheck;//激光雷达\视觉避障\视觉定位精降\返航避障
    public VisionWidget(Context context) {
        this(context,null,0);
    }

    public VisionWidget(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VisionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated without attaching and then added explicitly, so the layout's root becomes a
        // child of this widget.
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_set_vision, this, false);
        addView(rootView);
        startVisionLy = findViewById(R.id.start_vision_ly);
        startVisionLy.setOnClickListener(this);
        startVisionCheck = findViewById(R.id.start_vision_check);
        startLeidaLy = findViewById(R.id.start_leida_ly);
        startLeidaLy.setOnClickListener(this);
        startLeidaCheck =findViewById(R.id.start_leida_check);
        startVisionLocationLy =findViewById(R.id.start_vision_location_ly);
        startVisionLocationLy.setOnClickListener(this);
        startVisionLocationCheck=findViewById(R.id.start_vision_location_check);
        fanhangZaaiLy = findViewById(R.id.fanhang_zaai_ly);
        fanhangZaaiCheck=findViewById(R.id.fanhang_zaai_check);
        fanhangZaaiLy.setOnClickListener(this);
    }


    /**
     * Created in initKey; transformValue and updateWidget match incoming keys against these exact
     * objects with ==.
     */
    private FlightControllerKey startVisionKey , startVisionLocationKey,fanhangZaaiKey;
    /**
     * Each Boolean stays null until transformValue receives a value for its key.
     */
    private Boolean startVisionValue, startVisionLocationValue ,fanhangZaaiValue;
    @Override
    public void initKey() {
        startVisionKey = FlightControllerKey.createFlightAssistantKey(FlightControllerKey.ACTIVE_OBSTACLE_AVOIDANCE_ENABLED);
        addDependentKey(startVisionKey);

        startVisionLocationKey =FlightControllerKey.createFlightAssistantKey(FlightControllerKey.LANDING_PROTECTION_ENABLED);
        addDependentKey(startVisionLocationKey);

        fanhangZaaiKey= FlightControllerKey.createFlightAssistantKey(FlightControllerKey.RTH_OBSTACLE_AVOIDANCE_ENABLED);
        addDependentKey(fanhangZaaiKey);
    }

    @Override
    public void transformValue(Object o, DJIKey key) {
        if (startVisionKey==key){
            startVisionValue = (Boolean) o;
        }
        else if (startVisionLocationKey==key){
            startVisionLocationValue= (Boolean) o;
        }else if (fanhangZaaiKey==key){
            fanhangZaaiValue =(Boolean) o;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (startVisionKey==key){
            startVisionCheck.setChecked(startVisionValue);
        }else if (startVisionLocationKey == key){
            startVisionLocationCheck.setChecked(startVisionLocationValue);
        }else if (fanhangZaaiKey==key){
            fanhangZaaiCheck.setChecked(fanhangZaaiValue);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a KeyManager instance no write can be made, so the tap only shows a toast and
        // changes nothing.
        if (KeyManager.getInstance()==null){
            ToastUtil.showToastText("不可用");
            return;
        }
        if (startVisionLy==v){//视觉避障
            // Both writes read the checkbox before either callback runs, so they send the same
            // Boolean: an unchecked box makes both send true. Only the second write passes the
            // checkbox, so only its success flips it.
            setKeyValue(FlightControllerKey.createFlightAssistantKey(FlightControllerKey.COLLISION_AVOIDANCE_ENABLED),!startVisionCheck.isChecked(),null);
            setKeyValue(startVisionKey,!startVisionCheck.isChecked(),startVisionCheck);
        }else if (startLeidaLy == v){
            // Lidar has no key here: the box flips at once and the new state goes to the static
            // listener, if one is set.
            startLeidaCheck.setChecked(!startLeidaCheck.isChecked());
            if (onLeiDaListen!=null){
                onLeiDaListen.onUpdate(startLeidaCheck.isChecked());
            }
        }else if (startVisionLocationLy== v){
            setKeyValue(startVisionLocationKey,!startVisionLocationCheck.isChecked(),startVisionLocationCheck);
        }else if (fanhangZaaiLy == v){
            setKeyValue(fanhangZaaiKey,!fanhangZaaiCheck.isChecked(),fanhangZaaiCheck);
        }

    }

    /**
     * On success this toasts and toggles checkBox rather than setting it to value, so callers must
     * pass the inverse of its current state; a null checkBox leaves the UI untouched.
     */
    private void setKeyValue(DJIKey key,Object value, CheckBox checkBox){
        KeyManager.getInstance().setValue(key, value, new SetCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToastText("设置成功");
                if (checkBox!=null){
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    });
                }
            }

            @Override
            public void onFailure(final DJIError djiError) {
                postUI(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.shwoTip(getContext(),djiError.getDescription());
                    }
                });
            }
        });
    }

    private void postUI(Runnable runnable){
        Handler handler = uiHandler;
        if (handler!=null){
            handler.post(runnable);
        }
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
        // Once this is null, postUI discards any later failure dialogs for this widget.
        uiHandler = null;
        super.onDetachedFromWindow();
    }

    /**
     * Static, so one listener is shared by every VisionWidget instance and outlives any single
     * view.
     */
    public static OnLeiDaListen onLeiDaListen;
    public interface  OnLeiDaListen{
        void  onUpdate(boolean isDisplay);
    }
}
