/*
 * Flips a view about its vertical centre line, turning it from 0 to 180 degrees around the Y axis
 * over 500 ms with deceleration. initialize records the centre and fixes the timing, and
 * applyTransformation builds each frame's matrix from a Camera.
 */
package com.telrevo.powerline.widgt;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class ZAnimation extends Animation {
    Camera camera = new Camera();
    int centerX; //转动的X轴坐标
    int centerY; //转动的Y轴坐标

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width/2; //转动的X轴坐标
        centerY = height/2; //转动的Y轴坐标
        setDuration(500); //执行时间 单位毫秒
        setInterpolator(new DecelerateInterpolator()); //插值器(减速)
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's rotation from piling up on the shared camera.
        camera.save();
        camera.rotateY(180 * interpolatedTime); //设置在y轴转动0-180度
        camera.getMatrix(matrix); //将动作应用到matrix
        // Moves the pivot to the view's centre before the rotation and back after it; at
        // interpolatedTime 0.5 the view is turned 90 degrees, edge-on.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        camera.restore();
    }
}
