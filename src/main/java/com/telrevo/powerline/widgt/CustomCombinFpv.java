/*
 * Stacks an FPVWidget and an FPVOverlayWidget, both filling the frame, on a black background, and
 * links the overlay to the video view so the pair can be placed as one widget. It watches no keys,
 * so its key callbacks do nothing. The getters expose the two children to callers that need to
 * configure them.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import dji.keysdk.DJIKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CustomCombinFpv extends FrameLayoutWidget {

    private FPVWidget mFpv;

    private FPVOverlayWidget mFpvOver;

    public CustomCombinFpv(Context context) {
        this(context, null);
    }

    public CustomCombinFpv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCombinFpv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        setBackgroundColor(Color.BLACK);
        mFpv = new FPVWidget(getContext());
        mFpvOver = new FPVOverlayWidget(getContext());
        // The overlay is linked to this video view before either child is added to the layout.
        mFpvOver.setFpvWidget(mFpv);
        // Hides the source camera name and side labels on the video view.
        mFpv.setSourceCameraNameVisibility(false);
        mFpv.setSourceCameraSideVisibility(false);

        FrameLayout.LayoutParams fpvLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        fpvLayoutParams.gravity = Gravity.CENTER;
        // Added first so that the overlay, added afterwards, is drawn on top of the video.
        addView(mFpv, fpvLayoutParams);

        addView(mFpvOver, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initKey() {

    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    @Override
    public void transformValue(Object object, DJIKey updatedKey) {

    }

    @Override
    public void updateWidget(DJIKey updateKey) {

    }

    public FPVWidget getmFpv() {
        return mFpv;
    }

    public FPVOverlayWidget getmFpvOver() {
        return mFpvOver;
    }
}
