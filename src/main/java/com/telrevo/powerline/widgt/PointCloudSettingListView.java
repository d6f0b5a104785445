/*
 * Lists point-cloud lidar settings and keeps them in step with the aircraft through four
 * LidarKeys: initKey registers the keys, transformValue caches each incoming value, and
 * updateWidget writes that cached value into its row. Tapping a row either opens a detail widget
 * through the inherited childView and showChildView, asks for confirmation before refreshing or
 * clearing the live point-cloud buffers, or, when the tapped view is a SwitchButton, writes the
 * visible-light pixel mode straight back through KeyManager. Rows are matched by reference against
 * the fields that onInitData fills in.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.perception.DJILidarPointCloudSamplingRate;
import dji.common.perception.DJILidarPointCloudVisibleLightPixelMode;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.LidarKey;
import dji.keysdk.callback.SetCallback;
import dji.sdk.lidar.processor.DJILidarLiveViewDataProcessor;
import dji.ux.c.c;
import dji.ux.internal.SwitchButton;
import dji.ux.internal.camera.CameraSettingListView;

public class PointCloudSettingListView extends CameraSettingListView {

    //采样率
    private LidarKey caiyangeRateKey;
    private c caiyangItem;
    /**
     * This field and the other mode fields hold the last value cast in transformValue; each is
     * null until the first value for its key arrives.
     */
    private DJILidarPointCloudSamplingRate rate;

    //扫描模式设置
    private LidarKey saomiaoModeKey;
    private c saomiaoItem;
    private SettingsDefinitions.DJILidarPointCloudScanMode scanMode;

    //回波模式
    private LidarKey huiboKey;
    private c huiboItem;
    private SettingsDefinitions.DJILidarPointCloudReturnMode returnMode;

    //可见光像素模式
    private LidarKey zhencaiKey;
    private c zhencaiItem;
    private DJILidarPointCloudVisibleLightPixelMode visibleLightPixelMode;

    //点云显示模式
    private c displayItem;

    //点云着色模式
    private c colorItem;
    //刷新点云实时数据
    private c refreshItem;
    //清除点云实时数据
    private c clearItem;


    public PointCloudSettingListView(Context context) {
        this(context, null);
    }

    public PointCloudSettingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointCloudSettingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defAttrStyle) {
        super.initView(context, attrs, defAttrStyle);
        // Blocking descendant focus keeps focusable row children, such as switches, from taking
        // focus away from the list rows, so taps still reach the rows.
        this.rootListView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }


    @Override
    public void updateSelectedItem(c item, View v) {
        // Any SwitchButton tap is written to zhencaiKey whichever row it belongs to: checked gives
        // VISIBLE_LIGHT_PIXEL_ON_TIMED_SHOT_ON and unchecked gives VISIBLE_LIGHT_PIXEL_OFF.
        if (v instanceof SwitchButton) {
            SwitchButton checkBox = (SwitchButton) v;
            KeyManager manager = KeyManager.getInstance();
            if (manager != null) {
                DJILidarPointCloudVisibleLightPixelMode value = checkBox.isChecked() ? DJILidarPointCloudVisibleLightPixelMode.VISIBLE_LIGHT_PIXEL_ON_TIMED_SHOT_ON : DJILidarPointCloudVisibleLightPixelMode.VISIBLE_LIGHT_PIXEL_OFF;
                manager.setValue(zhencaiKey, value, new SetCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        // post runs the error toast on the view's UI thread, whatever thread the
                        // failure callback is delivered on.
                        PointCloudSettingListView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastText(djiError.getDescription());
                            }
                        });
                    }
                });
            }
        } else {
            // Rows are compared by reference against the items that onInitData stored, so each
            // branch needs its field to be set first.
            if (caiyangItem == item) {
                childView = new CaiYangWidget(getContext());
            } else if (saomiaoItem == item) {
                childView = new SaoMiaoWidget(getContext());
            } else if (huiboItem == item) {
                childView = new HuiBoWidget(getContext());
            } else if (colorItem == item) {
                childView = new ColorWidget(getContext());
            } else if (displayItem == item) {
                childView = new DisplayWidget(getContext());
            } else if (refreshItem == item) {
                // The listener passed here is what calls the refresh on the live-view processor;
                // the method then returns without opening a child view.
                DialogUtil.shwoTipWithCancel(getContext(), "刷新点云实时数据", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DJILidarLiveViewDataProcessor.getInstance().freshPointCloudLiveViewDataProcessedBuffers();
                    }
                });
                return;
            } else if (clearItem == item) {
                DialogUtil.shwoTipWithCancel(getContext(), "清除点云实时数据", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DJILidarLiveViewDataProcessor.getInstance().clearPointCloudLiveViewDataProcessedBuffers();
                    }
                });
                return;
            }
            // Reached for every non-switch row except refresh and clear; it shows whatever
            // childView was just assigned.
            showChildView();
        }
    }


    @Override
    protected void onUpdateDefaultSetting() {

    }

    @Override
    protected void onInitData() {
        // Rows are added in this order; the last argument to getFirstEnum is 0 for the first five
        // rows, 1 for refresh and clear, and 2 for zhencaiItem.
        caiyangItem = this.addItem(new c.a(R.string.caiyang_pinlv, (c.b) getFirstEnum(c.b.class.getName(), 0)));
        saomiaoItem = this.addItem(new c.a(R.string.saomiao_mode, (c.b) getFirstEnum(c.b.class.getName(), 0)));
        huiboItem = this.addItem(new c.a(R.string.huibo_mode, (c.b) getFirstEnum(c.b.class.getName(), 0)));
        displayItem = this.addItem(new c.a(R.string.dispaly_mode, (c.b) getFirstEnum(c.b.class.getName(), 0)));
        colorItem = this.addItem(new c.a(R.string.color_mode, (c.b) getFirstEnum(c.b.class.getName(), 0)));
        refreshItem = this.addItem(new c.a(R.string.refresh_point_cloud, (c.b) getFirstEnum(c.b.class.getName(), 1)));
        clearItem = this.addItem(new c.a(R.string.clear_point_cloud, (c.b) getFirstEnum(c.b.class.getName(), 1)));
        zhencaiItem = this.addItem(new c.a(R.string.zhencai_mode, (c.b) getFirstEnum(c.b.class.getName(), 2)));
    }

    /**
     * Loads the class by name through reflection and returns its enum constant at index pos, so
     * getFirstEnum(name, 1) returns the second constant; pos must be less than the constant count,
     * and a missing class only prints the stack trace and returns null.
     */
    public Enum getFirstEnum(String cName, int pos) {
        Enum myEnum = null;
        try {
            Class<?> enumClass = Class.forName(cName);
            Object[] objects = enumClass.getEnumConstants();
            myEnum = (Enum) objects[pos];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return myEnum;
    }

    /**
     * Each key is registered with the base class and stored in a field, because transformValue and
     * updateWidget tell incoming keys apart by equals against these fields.
     */
    @Override
    public void initKey() {
        caiyangeRateKey = LidarKey.create(LidarKey.LIDAR_DATA_SAMPLE_RATE);
        addDependentKey(caiyangeRateKey);

        huiboKey = LidarKey.create(LidarKey.ECHO_MODE);
        addDependentKey(huiboKey);

        saomiaoModeKey = LidarKey.create(LidarKey.SCAN_MODE);
        addDependentKey(saomiaoModeKey);

        zhencaiKey = LidarKey.create(LidarKey.VISIBLE_LIGHT_PIXEL);
        addDependentKey(zhencaiKey);
    }

    /**
     * Only caches the typed value; a key that matches none of the four fields is ignored.
     */
    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        if (djiKey.equals(caiyangeRateKey)) {
            rate = (DJILidarPointCloudSamplingRate) newValue;
        } else if (djiKey.equals(huiboKey)) {
            returnMode = (SettingsDefinitions.DJILidarPointCloudReturnMode) newValue;
        } else if (djiKey.equals(saomiaoModeKey)) {
            scanMode = (SettingsDefinitions.DJILidarPointCloudScanMode) newValue;
        } else if (djiKey.equals(zhencaiKey)) {
            visibleLightPixelMode = (DJILidarPointCloudVisibleLightPixelMode) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // Expects transformValue to have cached a non-null value for the same key first; the
        // enum's value() serves as both the selected index and the string-array position, so a
        // sample rate whose value() is 2 shows the third entry of caiyang_name_array.
        if (djiKey.equals(caiyangeRateKey)) {
            updateItem(caiyangItem, rate.value(), getRateName(rate.value()), 0);
        } else if (djiKey.equals(huiboKey)) {
            updateItem(huiboItem, returnMode.value(), getHuiBoName(returnMode.value()), 0);
        } else if (djiKey.equals(saomiaoModeKey)) {
            updateItem(saomiaoItem, scanMode.value(), getSaoMiaoName(scanMode.value()), 0);
        } else if (djiKey.equals(zhencaiKey)) {
            // The pixel mode is reduced to 1 for ON_TIMED_SHOT_ON and 0 for every other mode, and
            // no label is passed.
            updateItem(zhencaiItem, visibleLightPixelMode == DJILidarPointCloudVisibleLightPixelMode.VISIBLE_LIGHT_PIXEL_ON_TIMED_SHOT_ON ? 1 : 0, 0);
        }
    }

    /**
     * position must fall inside the array's bounds; this also holds for the scan-mode and
     * return-mode lookups below.
     */
    private String getRateName(int position) {
        return getResources().getStringArray(R.array.caiyang_name_array)[position];
    }

    private String getHuiBoName(int position) {
        return getResources().getStringArray(R.array.huibo_name_array)[position];
    }

    private String getSaoMiaoName(int position) {
        return getResources().getStringArray(R.array.saomiao_name_array)[position];
    }


}
