/*
 * Shows a collapsible selector for the fly mode. A thumb icon opens or closes three mode labels
 * whose view tags (0, 2, 1) are the mode ids passed to the listener. Picking a different non-zero
 * mode shows a warning dialog and drives an RTK status TextView that the caller supplies. That
 * view animates while RTK is not at a fixed-point solution, and it hides once RTK reports fixed.
 * Flight controller keys give RTK support, which decides whether the whole widget is visible
 * together with isPoles, and RTK state, which drives the status view. Call setRtkPointTv before
 * any mode click, RTK state update or detach, because rtkPointTv is used without a null check.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class FlyTypeWidget extends FrameLayoutWidget implements View.OnClickListener {
    private View mMainLy;
    private ImageView mIconThumb;
    private TextView mManual;
    private TextView mAuto;
    private TextView mStudy;
    private View mManualLine;
    private View mAutoLine;
    /**
     * Current mode id. It starts at 0, which is the manual label's tag, so no RTK indicator or tip
     * is needed at first.
     */
    private int mFlyType;
    /**
     * Set through isHasPoloes. It is read only when an RTK-supported update arrives, so it must be
     * set before that update to affect visibility.
     */
    private boolean isPoles;
    private TextView rtkPointTv;
    private RTKState rtkState;

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }


    public FlyTypeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlyTypeWidget(Context context) {
        this(context, null, 0);
    }


    public FlyTypeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initKey() {
        this.isSupportRtkKey =
                FlightControllerKey.create(FlightControllerKey.IS_RTK_SUPPORTED);
        addDependentKey(this.isSupportRtkKey);

        this.rtkStateKey =
                FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);

        addDependentKey(this.rtkStateKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Caches each key's value. updateWidget then acts on the cached value for the same key.
        if (key.equals(this.isSupportRtkKey)) {
            isSupportRtk = (Boolean) value;
        } else if (key.equals(this.rtkStateKey)) {
            rtkState = ((RTKState) value);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(this.isSupportRtkKey)) {
            // The widget is shown only when isPoles is true and RTK is supported. For example,
            // isPoles false gives GONE whatever RTK reports.
            if (isPoles) {
                setVisibility(isSupportRtk ? VISIBLE : GONE);
            } else {
                setVisibility(GONE);
            }
        } else if (key.equals(this.rtkStateKey)) {
            handleRtkPoint();
        }
    }

    private boolean isFixPoint() {
        // This is false until the first RTK state arrives. It is also false when RTK is not in use
        // or the solution is anything other than a fixed point.
        return rtkState != null && rtkState.isRTKBeingUsed() && rtkState.getPositioningSolution() == PositioningSolution.FIXED_POINT;
    }

    private FlightControllerKey isSupportRtkKey;
    private FlightControllerKey rtkStateKey;
    /**
     * Defaults to false so the visibility check has a value before the first key update.
     */
    private Boolean isSupportRtk = false;

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mMainLy = LayoutInflater.from(getContext()).inflate(R.layout.widget_fly_type, this, false);
        addView(mMainLy);
        mIconThumb = findViewById(R.id.icon_thumb);
        mIconThumb.setOnClickListener(this);
        mManual = findViewById(R.id.manual);
        // Tags are mode ids compared against mFlyType and passed to the listener. Auto carries 2
        // and study carries 1.
        mManual.setTag(0);
        mManual.setOnClickListener(this);
        mManualLine = findViewById(R.id.manual_line);
        mAuto = findViewById(R.id.auto);
        mAuto.setTag(2);
        mAuto.setOnClickListener(this);
        mAutoLine = findViewById(R.id.auto_line);
        mStudy = findViewById(R.id.study);
        mStudy.setTag(1);
        mStudy.setOnClickListener(this);
    }

    public interface OnItemClickFlyTypeListen {
        void onItemClickFlyType(int tag);
    }

    private OnItemClickFlyTypeListen mOnItemClickFlyTypeListen;

    public void setOnItemClickFlyTypeListen(OnItemClickFlyTypeListen onItemClickFlyTypeListen) {
        mOnItemClickFlyTypeListen = onItemClickFlyTypeListen;
    }

    /**
     * Sets the mode from outside without calling the listener or touching rtkPointTv. It still
     * shows the warning dialog for any non-zero mode.
     */
    public void setFlyType(int type) {
        mFlyType = type;
        tip();
    }

    @Override
    public void onClick(View v) {

        // The thumb has no tag, so it must return here before the tag cast below.
        if (v == mIconThumb) {
            hideOrShow();
            return;
        }
        // Any click on a mode label collapses the list first, even when the mode is the same one
        // that is already selected.
        hideOrShow();
        int tag = (int) v.getTag();
        // Re-selecting the current mode does nothing more: no dialog, no RTK update and no
        // listener call.
        if (mFlyType == tag) {
            return;
        }
        mFlyType = tag;
        tip();

        if (mFlyType == 0) {
            rtkPointTv.setVisibility(GONE);
            rtkPointTv.clearAnimation();
        } else {
            // Unlike handleRtkPoint, this shows the 'done' toast on every switch to a non-zero
            // mode while RTK is fixed, even if the indicator was already hidden.
            if (isFixPoint()) {
                ToastUtil.showToastText("RTK定位完毕");
                rtkPointTv.setVisibility(GONE);
                rtkPointTv.clearAnimation();
            } else {
                // The animation starts only when the indicator is hidden, so repeated switches
                // between non-zero modes don't restart it.
                if (rtkPointTv.getVisibility() == GONE) {
                    rtkPointTv.setVisibility(VISIBLE);
                    rtkPointTv.setText("RTK定位中...");
                    AnimationUtils.loadAnimation(getContext(), R.anim.rtk_point_ani);
                    rtkPointTv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rtk_point_ani));
                }
            }

        }


        // The listener is told only after the mode and the RTK indicator have been updated.
        if (mOnItemClickFlyTypeListen != null) {
            mOnItemClickFlyTypeListen.onItemClickFlyType(tag);
        }
    }

    private void tip() {
        if (mFlyType != 0) {
            DialogUtil.shwoTip(getContext(), "注意学习模式或自主巡检必须原地起飞并且打开RTK定位功能，不然起飞高度会不准确");
        }
    }

    /**
     * Uses the manual label's visibility as the open/closed state, so a visible list is collapsed
     * to a transparent background, and a hidden list is shown with a tinted background.
     */
    private void hideOrShow() {
        int visibility = mManual.getVisibility();
        mManual.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        mManualLine.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        mAuto.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        mAutoLine.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        mStudy.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        mMainLy.setBackgroundColor(visibility == VISIBLE ? Color.TRANSPARENT : Color.parseColor("#99DCDCDC"));
    }

    public void setRtkPointTv(TextView rtkPointTv) {
        this.rtkPointTv = rtkPointTv;
    }

    /**
     * Runs on every RTK state update. Because the toast needs the indicator to be VISIBLE, it
     * appears once, when the state goes from searching to fixed, and not on each later fixed
     * update.
     */
    private void handleRtkPoint() {

        if (mFlyType == 0) {
            rtkPointTv.setVisibility(GONE);
            rtkPointTv.clearAnimation();
        } else {
            if (isFixPoint()) {
                if (rtkPointTv.getVisibility() == VISIBLE) {
                    ToastUtil.showToastText("RTK定位完毕");
                    rtkPointTv.setVisibility(GONE);
                    rtkPointTv.clearAnimation();
                }

            } else {
                if (rtkPointTv.getVisibility() == GONE) {
                    rtkPointTv.setVisibility(VISIBLE);
                    rtkPointTv.setText("RTK定位中...");
                    AnimationUtils.loadAnimation(getContext(), R.anim.rtk_point_ani);
                    rtkPointTv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rtk_point_ani));
                }
            }

        }
    }

    public void isHasPoloes(boolean isHasPoloes) {
        isPoles = isHasPoloes;
    }

    @Override
    protected void onDetachedFromWindow() {
        // rtkPointTv belongs to the caller's layout and outlives this widget, so its running
        // animation is cleared here.
        rtkPointTv.clearAnimation();
        super.onDetachedFromWindow();
    }
}
