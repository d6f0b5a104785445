/*
 * Lists the lidar echo modes the device reports and lets the user pick one. initKey registers the
 * current-mode key and the mode-range key, and transformValue caches their values. updateWidget
 * rebuilds the list when the range arrives and marks the current mode when either key arrives. A
 * selection is looked up with find and written through KeyManager, with any failure shown as a
 * toast on the UI thread.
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

public class HuiBoWidget extends y {
    private LidarKey huiboRangeKey;
    private SettingsDefinitions.DJILidarPointCloudReturnMode returnMode;
    private SettingsDefinitions.DJILidarPointCloudReturnMode[] returnModes;
    private LidarKey huiboKey;
    /**
     * Integer values of the reported modes, in list order; this stays null until the range key
     * arrives, and until then the current mode cannot be marked.
     */
    private int[] values;

    public HuiBoWidget(Context context) {
        super(context, null, 0);
    }

    public HuiBoWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public HuiBoWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void updateTitle(TextView textView) {
        if (textView != null) {
            textView.setText("回波模式");
        }
    }

    @Override
    public void updateSelectedItem(c item, View view) {
        // Skipped when KeyManager is unavailable; success does nothing, so the shown selection
        // relies on ECHO_MODE being pushed back.
        if (KeyManager.getInstance() != null) {
            SettingsDefinitions.DJILidarPointCloudReturnMode mode = SettingsDefinitions.DJILidarPointCloudReturnMode.find(item.a);
            KeyManager.getInstance().setValue(huiboKey, mode, new SetCallback() {
                public void onSuccess() {
                }

                @Override
                public void onFailure(final DJIError djiError) {
                    // The failure may be reported off the UI thread, so the error description is
                    // toasted through post.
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
        huiboKey = LidarKey.create(LidarKey.ECHO_MODE);
        addDependentKey(huiboKey);
        huiboRangeKey = LidarKey.create(LidarKey.ECHO_MODE_RANGE);
        addDependentKey(huiboRangeKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        if (key.equals(huiboKey)) {
            returnMode = (SettingsDefinitions.DJILidarPointCloudReturnMode) value;
        } else if (key.equals(huiboRangeKey)) {
            returnModes = (SettingsDefinitions.DJILidarPointCloudReturnMode[]) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(huiboKey)) {
            // A position can be found only once both the mode and the value list exist; for
            // example, values {1, 2, 3} and mode value 2 give index 1.
            if (returnMode != null && values != null) {
                int index = valueIndex(returnMode.value());
                if (index != -1) adapter.c(index);
            }
        } else if (key.equals(huiboRangeKey)) {
            // Names must be built before initAdapter, which returns early while itemNameArray is
            // null.
            if (returnModes == null) return;
            itemNameArray = getNames();
            values = getValues();
            initAdapter(values);
            if (returnMode != null) {
                // Here the position comes from the adapter, and -1 means the current mode is not
                // in the new list, so nothing is marked.
                int index = adapter.a(returnMode.value());
                if (index != -1) {
                    adapter.c(index);
                    adapter.b(index).g(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void initAdapter(int[] values) {
        // Nothing is built until both values and names exist; an existing adapter is reused rather
        // than replaced.
        if (values == null || itemNameArray == null) {
            return;
        }
        if (adapter != null) {
            adapter.a();
        } else {
            adapter = new dji.ux.a.c(this);
            adapter.a(this);
        }
        int size = values.length;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            c item;
            // An item gets an image only when itemImageIdArray has a resource for that value; its
            // name comes from the same index, so names and values must stay aligned.
            if (itemImageIdArray != null && itemImageIdArray.hasValue(value)) {
                item = c.a(value, itemNameArray[idx], "", itemImageIdArray.getResourceId(value, 0));
            } else {
                item = c.a(value, itemNameArray[idx], "");
            }
            adapter.a(item);
        }
        contentList.setAdapter(adapter);
    }

    /**
     * Collects each reported mode's integer value in the order given, so three modes give a
     * three-element array.
     */
    private int[] getValues() {
        int[] values = new int[returnModes.length];
        for (int i = 0; i < returnModes.length; i++) {
            values[i] = returnModes[i].value();
        }
        return values;
    }

    /**
     * Linear search returning the first matching position, or -1 when the value is absent.
     */
    private int valueIndex(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each label is taken from huibo_name_array at the position equal to the mode's value, so that
     * resource must be ordered by mode value.
     */
    private String[] getNames() {
        String[] names = new String[returnModes.length];
        String[] data = getResources().getStringArray(R.array.huibo_name_array);
        for (int i = 0; i < returnModes.length; i++) {
            names[i] = data[returnModes[i].value()];
        }
        return names;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
