/*
 * Draws a set of xyz vertices as 20-pixel points, each with its own RGBA colour. The constructor
 * fills two native-order direct buffers, one for positions and one for colours. create compiles
 * and links the program on the GL thread. After setMatrix, drawSelf binds both buffers as
 * per-vertex attributes and draws every point in one call.
 */
package com.telrevo.powerline.track;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RoutePoint {
    private FloatBuffer vertexBuffer;
    private FloatBuffer colorBuffer;
    private final int vertexCount ;
    private final int vertexStride = 3*4;

    public RoutePoint(float[] src,float[] color) {
        // The count comes from the positions alone. The colour array must hold at least four
        // floats per vertex, because drawSelf reads it as packed RGBA.
        vertexCount = src.length / COORDS_PER_VERTEX;
        ByteBuffer vbb = ByteBuffer.allocateDirect(src.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(src);
        vertexBuffer.position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(color.length*4);
        cbb.order(ByteOrder.nativeOrder());
        colorBuffer = cbb.asFloatBuffer();
        colorBuffer.put(color);
        colorBuffer.position(0);
    }
    private int mProgram;

    private int mPositionHandle;
    private int mColorHandle;
    private int mMatrixHandler;

    private float[] matrix;
    private final String vertexShaderCode=
            "attribute vec4 vPosition;" +
                    "uniform mat4 vMatrix;" +
                    "varying  vec4 vColor;" +
                    "attribute vec4 aColor;" +
                    "void main() {" +
                    "  gl_Position = vMatrix*vPosition;" +
                    "  gl_PointSize = 20.0;" +
                    "  vColor=aColor;" +
                    "}";
    private final String fragmentShaderCode=
            "precision mediump float;" +
                    "varying vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";
    public void create(){
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,vertexShaderCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
    }
    public int loadShader( int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }
    public void setMatrix(float[] matrix){
        this.matrix=matrix;
    }
    static final int COORDS_PER_VERTEX = 3;
    public void drawSelf(){
        GLES20.glUseProgram(mProgram);
        mMatrixHandler=GLES20.glGetUniformLocation(mProgram, "vMatrix");
        GLES20.glUniformMatrix4fv(mMatrixHandler, 1, false, matrix, 0);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        mColorHandle = GLES20.glGetAttribLocation(mProgram, "aColor");
        GLES20.glEnableVertexAttribArray(mColorHandle);
        // A stride of 0 means the colours are packed back to back, four floats per point in vertex
        // order, so colour k belongs to vertex k.
        GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false,0, colorBuffer);

        GLES20.glLineWidth(20);
        GLES20.glDrawArrays(GLES20.GL_POINTS,0,vertexCount);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }
}
