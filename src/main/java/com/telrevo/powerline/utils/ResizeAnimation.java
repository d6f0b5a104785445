package com.telrevo.powerline.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Changes a view's width and height linearly over 300 ms; with a width from 2000 to 400,
 * interpolatedTime 0.5 gives 1200. The margin is applied at every step rather than
 * interpolated. The view's layout params must be RelativeLayout params.
 */
public class ResizeAnimation extends Animation{
    private int mToHeight,mToWidth,mFromHeight,mFromWidth,mMargin;
    private View mView;
    public ResizeAnimation(View view,int fromWidth,int fromHeight,int toWidth,int toHeight,int margin){
        mToHeight=toHeight;
        mToWidth=toWidth;
        mFromHeight=fromHeight;
        mFromWidth=fromWidth;
        mView=view;
        mMargin=margin;
        setDuration(300);
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float height=(mToHeight-mFromHeight) * interpolatedTime + mFromHeight;
        float width= (mToWidth-mFromWidth) * interpolatedTime + mFromWidth;
        RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams) mView.getLayoutParams();
        p.height=(int) height;
        p.width=(int) width;
        p.rightMargin=mMargin;
        p.bottomMargin=mMargin;
        mView.requestLayout();
    }
}
