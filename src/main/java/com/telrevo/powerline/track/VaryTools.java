/*
 * The model/view/projection matrices of the track view: a model matrix that rotate changes and
 * pushMatrix/popMatrix save and restore, a camera set with setCamera, an orthographic projection,
 * and their product for the shaders.
 */
package com.telrevo.powerline.track;

import android.opengl.Matrix;

import java.util.Stack;

public class VaryTools {
    private float[] mMatrixCamera = new float[16];
    private float[] mMatrixProjection = new float[16];
    private float[] mMatrixCurrent = new float[16];
    private Stack<float[]> mStack = new Stack<>();

    public VaryTools() {
        Matrix.setIdentityM(mMatrixCamera, 0);
        Matrix.setIdentityM(mMatrixProjection, 0);
        Matrix.setIdentityM(mMatrixCurrent, 0);
    }

    public void pushMatrix() {
        mStack.push(mMatrixCurrent.clone());
    }

    public void popMatrix() {
        mMatrixCurrent = mStack.pop();
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(mMatrixCurrent, 0, angle, x, y, z);
    }

    public void setCamera(float ex, float ey, float ez, float cx, float cy, float cz, float ux, float uy, float uz) {
        Matrix.setLookAtM(mMatrixCamera, 0, ex, ey, ez, cx, cy, cz, ux, uy, uz);
    }

    public void ortho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(mMatrixProjection, 0, left, right, bottom, top, near, far);
    }

    public float[] getFinalMatrix() {
        float[] ans = new float[16];
        float[] view = new float[16];
        Matrix.multiplyMM(view, 0, mMatrixCamera, 0, mMatrixCurrent, 0);
        Matrix.multiplyMM(ans, 0, mMatrixProjection, 0, view, 0);
        return ans;
    }
}
