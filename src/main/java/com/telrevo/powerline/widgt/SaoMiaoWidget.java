/*
 * Lets the user pick the lidar point-cloud scan mode from a list. initKey registers both lidar
 * keys with addDependentKey, transformValue stores each incoming value by key, and updateWidget
 * turns the stored values into list content and marking. When the range arrives, getNames and
 * getValues build parallel arrays where index i describes scanModes[i], and initAdapter fills the
 * list from them. Choosing an entry writes the matching mode through KeyManager, and a failed
 * write shows the SDK's error description as a toast.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.LidarKey;
import dji.keysdk.callback.SetCallback;
import dji.ux.base.y;
import dji.ux.c.c;

// 激光雷达点云扫描模式选择控件
// saomiaoModeKey: 当前扫描模式
// saomiaoRangeKey: 可选的扫描模式列表
public class SaoMiaoWidget extends y {
    private LidarKey saomiaoModeKey;
    private LidarKey saomiaoRangeKey;
    private SettingsDefinitions.DJILidarPointCloudScanMode scanMode;
    private SettingsDefinitions.DJILidarPointCloudScanMode[] scanModes;
    private int[] values;
    public SaoMiaoWidget(Context context) {
        super(context, null, 0);
    }

    public SaoMiaoWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SaoMiaoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateTitle(TextView textView) {
        if (textView!=null){
            textView.setText("扫描模式");
        }
    }

    @Override
    public void updateSelectedItem(c item, View view) {
        // Does nothing when KeyManager has no instance. Otherwise the item's value is mapped with
        // DJILidarPointCloudScanMode.find and written to the scan-mode key.
        if (KeyManager.getInstance()!=null){
            SettingsDefinitions.DJILidarPointCloudScanMode dJILidarPointCloudScanMode = SettingsDefinitions.DJILidarPointCloudScanMode.find(item.a);
            KeyManager.getInstance().setValue(saomiaoModeKey, dJILidarPointCloudScanMode, new SetCallback() {
                @Override public void onSuccess() {
                }

                @Override
                public void onFailure(DJIError djiError) {
                    // The toast is posted through this view, so it runs on the UI thread whatever
                    // thread reports the failure.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastText(djiError.getDescription());
                        }
                    });

                }

            });
        }

    }

    @Override
    public void initKey() {
        saomiaoModeKey = LidarKey.create(LidarKey.SCAN_MODE);
        addDependentKey(saomiaoModeKey);
        saomiaoRangeKey = LidarKey.create(LidarKey.SCAN_MODE_RANGE);
        addDependentKey(saomiaoRangeKey);
    }

    /**
     * Only stores the value; the casts require a single mode for the mode key and a mode array for
     * the range key.
     */
    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        if (djiKey.equals(saomiaoModeKey)){
            scanMode =(SettingsDefinitions.DJILidarPointCloudScanMode) o;
        }else if (djiKey.equals(saomiaoRangeKey)){
            scanModes =( SettingsDefinitions.DJILidarPointCloudScanMode[]) o;
        }
    }

    /**
     * A mode update only moves the mark, and only once values exist. A range update rebuilds
     * names, values and adapter, then marks the stored mode if the new list contains it, so either
     * arrival order ends with the mode marked.
     */
    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(saomiaoModeKey)){
            if (scanMode!=null&&values!=null){
               int position= valueIndex(scanMode.value());
               if (position != -1) adapter.c(position);
            }
        }else if (djiKey.equals(saomiaoRangeKey)){
            if (scanModes == null) return;
            itemNameArray = getNames();
            values = getValues();
            initAdapter(values);

            if (scanMode!=null){
                int position = adapter.a(scanMode.value());
                if (position != -1) {
                    adapter.c(position);
                    adapter.b(position).g(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns early until both values and names exist; the adapter is created once and reused
     * after that. Each mode value also indexes itemImageIdArray, so an entry gets an icon only
     * when that array has a resource at its value.
     */
    @Override
    protected void initAdapter(int[] values) {
        if (values == null || itemNameArray == null) {
            return;
        }

        if (adapter == null) {
            adapter = new dji.ux.a.c(this);
            adapter.a(this);
        } else {
            adapter.a();
        }

        int size = values.length;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            c item;
            TypedArray imageIds = itemImageIdArray;
            if (imageIds != null && imageIds.hasValue(value)) {
                int resId = itemImageIdArray.getResourceId(value, 0);
                item = c.a(value, itemNameArray[i], "", resId);
            } else {
                item = c.a(value, itemNameArray[i], "");
            }
            adapter.a(item);
        }
        contentList.setAdapter(adapter);
    }

    /**
     * values[i] is scanModes[i].value(), in the same order as getNames; scanModes must already be
     * set.
     */
    private int[] getValues() {
        int[] values = new int[scanModes.length];
        for (int i = 0; i < scanModes.length; i++) {
            values[i] = scanModes[i].value();
        }
        return values;

    }
    /**
     * Index of value in values, or -1 when it is absent.
     */
    private int valueIndex(int value) {
        for (int index = 0; index < values.length; index++) {
            if (values[index] == value) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Each mode's numeric value indexes saomiao_name_array, so that array needs an entry at every
     * value the range can report; a mode of value 2 takes names[2].
     */
    private String[] getNames() {
        String[] scanModeNames = new String[scanModes.length];
        String[] names = getResources().getStringArray(R.array.saomiao_name_array);
        for (int i = 0; i < scanModes.length; i++) {
            scanModeNames[i] = names[scanModes[i].value()];
        }
        return scanModeNames;
    }
}
