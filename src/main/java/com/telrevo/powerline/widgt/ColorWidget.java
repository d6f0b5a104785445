/*
 * Builds a selectable list of the point-cloud colour modes and hands the chosen one to the lidar
 * live-view processor. initView fills a parallel index array and name array in the enum's
 * declaration order, then passes the indices to initAdapter. On selection, updateSelectedItem
 * looks the mode up in modes and applies it. The widget subscribes to no keys, so initKey and
 * transformValue do nothing.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dji.keysdk.DJIKey;
import dji.lidar_map.views.PointCloudColorMode;
import dji.sdk.lidar.processor.DJILidarLiveViewDataProcessor;
import dji.ux.base.y;
import dji.ux.c.c;

public class ColorWidget extends y {

    /**
     * Enum values in declaration order; position i here matches values[i] and itemNameArray[i],
     * which is what lets updateSelectedItem index this array directly.
     */
    PointCloudColorMode[] modes;

    private int[] values;

    public ColorWidget(Context context) {
        this(context, null);
    }

    public ColorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {

    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        modes = PointCloudColorMode.values();
        values = new int[modes.length];
        itemNameArray = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            PointCloudColorMode mode = modes[i];
            // Each item's value is just its position; for example, the third mode gets 2.
            values[i] = i;
            itemNameArray[i] = getStringName(mode);
        }
        initAdapter(values);
    }

    private String getStringName(PointCloudColorMode mode) {
        // A mode not listed in the switch keeps this initial value as its item name.
        String name = "";
        switch (mode) {
            case HYBIRD:
                name = "混合";
                break;
            case INTENSITY:
                name = "强度";
                break;
            case HEIGHT:
                name = "高度";
                break;
            case VISIBLE_LIGHT:
                name = "反射率";
                break;
        }
        return name;
    }

    @Override
    public void updateTitle(TextView titleTv) {
        if (titleTv != null) {
            titleTv.setText("颜色模式");
        }
    }

    @Override
    public void transformValue(Object object, DJIKey updatedKey) {

    }

    @Override
    public void updateSelectedItem(c item, View itemView) {
        // select the item in the adapter, then apply the chosen colour mode
        adapter.c(adapter.b(item));
        // The mode comes from modes by position, so reordering the arrays built in initView
        // changes which mode each list item applies.
        PointCloudColorMode mode = modes[item.a];
        DJILidarLiveViewDataProcessor.getInstance().setPointCloudLiveViewColorMode(mode);
    }
}
