/*
 * Draws a polyline through fixed xyz vertices as one opaque black GL line strip. The constructor
 * copies the coordinates into a native-order direct buffer. create must then run on the GL thread
 * with a current context to build the program. On each frame, setMatrix supplies the transform
 * before drawSelf issues the draw.
 */
package com.telrevo.powerline.track;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RouteLine{

    private FloatBuffer vertexBuffer;
    private final int vertexCount ;
    /**
     * Bytes from one vertex to the next: three floats of four bytes each, so positions must be
     * tightly packed xyz.
     */
    private final int vertexStride = 3*4;
    private int mProgram;
    private int mPositionHandle;
    private int mColorHandle;
    private int mMatrixHandler;
    /**
     * RGBA uniform uploaded on every draw, so all segments share this one colour.
     */
    float color[ ] = {  0,  0, 0, 1.0f};

    private float[] matrix;

    public RouteLine(float[] src) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(src.length * 4);
        // Integer division, so a 7-float array gives 2 vertices and its last float is never drawn.
        // COORDS_PER_VERTEX is usable here before its declaration because it is a compile-time
        // constant.
        vertexCount = src.length / COORDS_PER_VERTEX;
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(src);
        vertexBuffer.position(0);
    }
    public void create(){
        String vertexShaderCode=
                "attribute vec4 vPosition;" +
                        "uniform mat4 vMatrix;" +
                        "void main() {" +
                        "  gl_Position = vMatrix*vPosition;" +
                        "}";
        String fragmentShaderCode=
                "precision mediump float;" +
                        "uniform vec4 vColor;" +
                        "void main() {" +
                        "  gl_FragColor = vColor;" +
                        "}";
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
        // Uploads whatever matrix was last passed to setMatrix, so setMatrix must be called before
        // the first draw.
        GLES20.glUniformMatrix4fv(mMatrixHandler, 1, false, matrix, 0);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);
        GLES20.glLineWidth(5);
        // A line strip joins each vertex to the next, so n vertices give n-1 segments and a single
        // vertex draws nothing.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP,0,vertexCount);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }
}
