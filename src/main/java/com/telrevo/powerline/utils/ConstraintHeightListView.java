/*
 * ListView whose measured height is capped at a maximum read from its styleable attribute, or 100
 * px if that attribute is absent.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telrevo.powerline.R;

public class ConstraintHeightListView extends ListView {
    private float mMaxHeight = 100f;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, defStyleAttr, 0);
        int count  = typedArray.getIndexCount();
        for(int i = 0 ; i < count ; i++){
            int attr = typedArray.getIndex(i);
            switch(attr){
                // 第一个属性：最大高度
                case R.styleable.ConstraintHeightListView_maxListHeight:
                    mMaxHeight = typedArray.getDimension(attr, -1);
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The cap replaces the parent's spec only when it fits within the offered size: a cap of
        // 300 with 800 offered measures AT_MOST 300, while an offer of 200 keeps the parent's
        // spec.
        if (mMaxHeight > -1 && mMaxHeight <= heightSize) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(mMaxHeight).intValue(), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
