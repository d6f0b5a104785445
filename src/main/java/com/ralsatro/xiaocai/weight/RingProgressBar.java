/*
 * A circular progress indicator that draws a grey track ring, a blue arc whose sweep is
 * proportional to a 0–100 percentage, and the number with a percent sign under it in the centre.
 * init builds the three paints once from every constructor. onDraw derives all geometry from the
 * current view size on each pass. setProgress stores the value and requests a redraw.
 */
package com.ralsatro.xiaocai.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralsatro.xiaocai.utils.DensityUtil;

public class RingProgressBar extends View {
    /**
     * mOutPaint draws the full track and mInnerPaint the progress arc; both get the same stroke
     * width, so the arc lies exactly over the track.
     */
    private Paint mOutPaint;
    private Paint mInnerPaint;
    private Paint mTextPaint;

    /**
     * Percentage read by onDraw; setProgress stores it unchanged, so 100 gives a full 360-degree
     * sweep.
     */
    private int progress;

    /**
     * Every constructor calls init, so the paints exist before the first onDraw.
     */
    public RingProgressBar(Context context) {
        super(context);
        init();
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        int paintWidth = DensityUtil.dip2px(getContext(), 5f);
        // 字体大小
        int textSize = DensityUtil.dip2px(getContext(), 10f);

        mOutPaint = new Paint();
        mOutPaint.setColor(Color.parseColor("#BEBEBE"));// 圆环的颜色
        mOutPaint.setAntiAlias(true); // 抗锯齿
        mOutPaint.setStrokeWidth(paintWidth); // 笔的宽度
        mOutPaint.setStyle(Paint.Style.STROKE); // 空心小圆环
        mOutPaint.setStrokeCap(Paint.Cap.ROUND);//设置微圆角

        mInnerPaint = new Paint();
        mInnerPaint.setColor(Color.parseColor("#1E90FF"));// 圆环进度的颜色
        mInnerPaint.setAntiAlias(true); // 抗锯齿
        mInnerPaint.setStrokeWidth(paintWidth); // 笔的宽度
        mInnerPaint.setStyle(Paint.Style.STROKE); // 空心小圆环
        mInnerPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.BLACK); // 字体颜色
        mTextPaint.setAntiAlias(true); // 抗锯齿
        mTextPaint.setTextSize(textSize); // 字体的大小

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed here with the same 5dp as init, so the radius below keeps the stroke inside
        // the view.
        int paintWidth = DensityUtil.dip2px(getContext(), 5f);
        // 宽高中的较小值
        int miniCircleWidth = Math.min(getWidth(), getHeight());
        // 外面的大圆半径
        int outRadius = miniCircleWidth / 2;
        // 圆环中线的半径=外面的大圆半径-笔宽的一半
        int innerRadius = (miniCircleWidth - paintWidth) / 2;

        // 绘制背景圆环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, mOutPaint);

        //绘制圆弧，需要圆弧的外切正方形
        int left = outRadius - innerRadius;
        // Example with a 100px square view and a 10px stroke: outRadius 50, innerRadius 45, so the
        // stroke spans radius 40 to 50; the arc box is then 5..95 on both axes.
        int right = outRadius + innerRadius;

        RectF oval = new RectF(getWidth() / 2 - outRadius + left, getHeight() / 2 - outRadius + left,
                getWidth() / 2 - outRadius + right, getHeight() / 2 - outRadius + right);
        // Angle 180 starts the arc at the left (9 o'clock) and the sweep runs clockwise; progress
        // 25 gives 25*360/100 = 90 degrees, ending at the top.
        canvas.drawArc(oval, 180, progress * 360 * 1.0f / 100, false, mInnerPaint);

        String text = progress + "";
        //绘制进度文字
        float centeredBaseline = getHeight() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
        // The offsets cancel, so the number's baseline is height/2 - 5 and the digits sit just
        // above the middle.
        canvas.drawText(text,
                (getWidth() - mTextPaint.measureText(text)) / 2.0f,
                centeredBaseline + (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f - 5,
                mTextPaint);

        // The percent sign's baseline is roughly one text height plus 5px below the middle,
        // placing it under the number.
        canvas.drawText("%",
                (getWidth() - mTextPaint.measureText("%")) / 2.0f,
                centeredBaseline - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f + 5,
                mTextPaint);
    }

    /**
     * invalidate schedules onDraw with the new value; like any View invalidate it must run on the
     * UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        //刷新
        invalidate();
    }
}
