/*
 * Lets the user pick the lidar point-cloud sampling rate from a list provided by the parent class
 * y. initKey registers the current-rate and available-range lidar keys, and transformValue caches
 * each incoming value. updateWidget then rebuilds the list when the range arrives and moves the
 * selection when the rate changes. Choosing an item writes the matching rate back through
 * KeyManager, and if the write fails the error text is shown as a toast.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.error.DJIError;
import dji.common.perception.DJILidarPointCloudSamplingRate;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.LidarKey;
import dji.keysdk.callback.SetCallback;
import dji.ux.base.y;
import dji.ux.c.c;

public class CaiYangWidget extends y{

    private LidarKey caiyangeRateKey; // 设置采样频率
    private LidarKey caiyangeRateRangeKey; // 获取可用采样频率

    /**
     * Raw rate values in the order of rateRange, which are also the values given to the list
     * items; null until the range key has been handled.
     */
    private int[] values;
    private DJILidarPointCloudSamplingRate rate;
    private DJILidarPointCloudSamplingRate[] rateRange;

    public CaiYangWidget(Context context) {
        super(context, null, 0);
    }

    public CaiYangWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CaiYangWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateTitle(TextView textView) {
        if (textView != null) {
            textView.setText("采样频率");
        }
    }

    @Override
    public void updateSelectedItem(c item, View view) {
        if (KeyManager.getInstance() != null) {
            // item.a is passed to find, so item values must be the raw rate values that
            // initAdapter stored.
            DJILidarPointCloudSamplingRate sampleRate = DJILidarPointCloudSamplingRate.find(item.a);
            KeyManager.getInstance().setValue(caiyangeRateKey, sampleRate, new SetCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(final DJIError djiError) {
                    // post runs the toast on the view's UI thread, whichever thread delivers the
                    // failure.
                    CaiYangWidget.this.post(new Runnable() {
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
        caiyangeRateKey = LidarKey.create(LidarKey.LIDAR_DATA_SAMPLE_RATE);
        addDependentKey(caiyangeRateKey);

        caiyangeRateRangeKey = LidarKey.create(LidarKey.LIDAR_DATA_SAMPLE_RATE_RANGE);
        addDependentKey(caiyangeRateRangeKey);
    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        // Casts without checks, so each key must deliver the type shown; a null value clears the
        // cached rate or range.
        if (djiKey.equals(caiyangeRateKey)){
            rate = (DJILidarPointCloudSamplingRate) o;
        }else if (djiKey.equals(caiyangeRateRangeKey)){
            rateRange = (DJILidarPointCloudSamplingRate[]) o;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(caiyangeRateKey)){
            // A rate update is applied only after a range update has built the list and values.
            if (rateRange != null && values != null && rate != null){
                int nowLiveIndex = adapter.a(rate.value());
                if (nowLiveIndex != -1) adapter.c(nowLiveIndex);
            }
        }else if (djiKey.equals(caiyangeRateRangeKey)){
            // Names must be set before initAdapter, which does nothing while itemNameArray is
            // null; values is stored so that later rate updates pass the check above.
            if (rateRange == null) return;
            itemNameArray = getNames();
            values = getValues();
            initAdapter(values);

            if (rate != null){
                int nowLiveIndex = adapter.a(rate.value());
                // A -1 result is skipped, leaving the selection unchanged.
                if (nowLiveIndex != -1){
                    adapter.c(nowLiveIndex);
                    adapter.b(nowLiveIndex).g(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void initAdapter(int[] items) {
        // With no items or no names, the existing adapter is left as it is.
        if (items != null && itemNameArray != null) {
            if (adapter != null) {
                adapter.a();
            } else {
                adapter = new dji.ux.a.c(this);
                adapter.a(this);
            }

            int length = items.length;
            for (int i = 0; i < length; i++) {
                int value = items[i];
                TypedArray imageIds = itemImageIdArray;
                c item;
                // The image array is indexed by the rate value, not by position i, in the same way
                // as the name lookup in getNames.
                if (imageIds != null && imageIds.hasValue(value)) {
                    item = c.a(value, itemNameArray[i], "", itemImageIdArray.getResourceId(value, 0));
                } else {
                    item = c.a(value, itemNameArray[i], "");
                }
                adapter.a(item);
            }
            contentList.setAdapter(adapter);
        }
    }

    private int[] getValues(){
        // Copies each rate's value() in range order, e.g. two rates with values 1 and 3 give [1,
        // 3].
        int[] values = new int[rateRange.length];
        for (int i = 0; i < rateRange.length; i++) {
            values[i] = rateRange[i].value();
        }
        return values;
    }

    private int valueIndex(int value){
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private String[] getNames() {
        String[] names = new String[rateRange.length];
        String[] nameArray = getResources().getStringArray(R.array.caiyang_name_array);
        for (int i = 0; i < rateRange.length; i++) {
            // The name array resource is indexed by value(), not by position, so it needs an entry
            // for every possible value; rates with values 1 and 3 take nameArray[1] and
            // nameArray[3], and a value past its end throws.
            names[i] = nameArray[rateRange[i].value()];
            Log.v("HAHA", names[i] +"**");
        }

        return names;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
