/*
 * Builds a selectable list from every PointCloudDisplayMode constant and, when an item is picked,
 * applies the matching mode to the lidar live-view processor singleton. initView fills the item
 * names and values in enum order, so each list value equals that mode's position in modes, and
 * updateSelectedItem depends on that alignment.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dji.keysdk.DJIKey;
import dji.sdk.lidar.processor.DJILidarLiveViewDataProcessor;
import dji.sdk.lidar.processor.PointCloudDisplayMode;
import dji.ux.base.y;
import dji.ux.c.c;

public class DisplayWidget extends y {
    private int[] values;

    public DisplayWidget(Context context)  {
        this(context, null);
    }

    public DisplayWidget(Context context, AttributeSet attrs )  {
        this(context, attrs, 0);
    }

    public DisplayWidget(Context context, AttributeSet attrs, int defStyleAttr)  {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Holds the enum order captured in initView; updateSelectedItem indexes it, so it must be
     * filled before any selection arrives.
     */
    PointCloudDisplayMode[] modes ;


    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        modes = PointCloudDisplayMode.values();

        values = new int[modes.length];

        // One list item per display mode; the item value is the mode's index.
        itemNameArray = new String[modes.length];
        for (int i = 0; i < modes.length; i++){
            PointCloudDisplayMode mode = modes[i];
            // Each value equals its index, so with three modes values is {0, 1, 2} and each value
            // doubles as an index into modes.
            values[i] = i;
            itemNameArray[i] = mode.name();
        }
        initAdapter(values);
    }


    @Override
    public void initKey() {

    }

    @Override
    public void updateTitle(TextView title) {
        if (title != null) {
            title.setText("显示模式");
        }
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {

    }


    @Override
    public void updateSelectedItem(c data, View contentView) {
        adapter.c(adapter.b(data));
        // The index read from data must lie in 0..modes.length-1, or this throws
        // ArrayIndexOutOfBoundsException.
        DJILidarLiveViewDataProcessor.getInstance().setPointCloudLiveViewDisplayMode(modes[data.a]);
    }
}
