/*
 * Draws a thin box as filled triangles, built from eight fixed corners, thirty-six indices and
 * per-corner colours. The constructor copies positions, colours and indices into native-order
 * direct buffers, which needs no GL context. create then compiles and links the shaders on the GL
 * thread. drawSelf applies the matrix from setMatrix and draws by indexing into the vertex buffer
 * with glDrawElements.
 */
package com.telrevo.powerline.track;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Track {
    private FloatBuffer vertexBuf;
    private FloatBuffer colorBuf;
    private ShortBuffer indexBuf;
    private int mProgram;
    private float[] matrix;
    private int hMatrix;
    private int hVertex;
    private int hColor;
    public Track() {
        // initData can run here because field initializers, including the three arrays below, have
        // already run before the constructor body starts.
        initData();
    }
    private  final String vertexShaderCode=
                    "attribute vec4 vPosition;" +
                    "uniform mat4 vMatrix;" +
                            "varying  vec4 vColor;" +
                            "attribute vec4 aColor;" +
                    "void main() {" +
                    "  gl_Position = vMatrix*vPosition;" +
                            "  vColor=aColor;" +
                    "}";
    private final String fragmentShaderCode=
                    "precision mediump float;" +
                            "varying vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";

    private Resources res;

    /**
     * Corners span -1 to 1 in x and y. Even-numbered corners lie at z=-0.7 and odd ones at
     * z=-0.72, which makes a slab 0.02 thick.
     */
    final float[] cubePositions = new float[]{
    -1.0f,-1.0f,-0.7f,
            -1.0f,-1.0f,-0.72f,
            1.0f,-1.0f,-0.7f,
            1.0f,-1.0f,-0.72f,
            -1.0f,1.0f,-0.7f,
            -1.0f,1.0f,-0.72f,
            1.0f,1.0f,-0.7f,
            1.0f,1.0f,-0.72f
    };

    /**
     * Two triangles for each of six faces. For example, 0,1,3 and 0,2,3 cover the y=-1 side, and
     * 4,0,2 with 4,2,6 cover the z=-0.7 face.
     */
    final short[] index = new short[]{
            0,1,3,0,2,3,   4,0,2,4,2,6,   4,5,7,4,6,7,
            5,1,3,5,3,7,   0,1,5,0,4,5,   2,7,3,2,6,7
    };
    /**
     * Eight RGBA entries, one per corner in order. Each row repeats the same pair, so every even
     * corner on the z=-0.7 face takes the first colour and every odd corner on the z=-0.72 face
     * takes the second.
     */
    float color[]=new float[]{
              0.0f, 1.0f, 0.0f, 1.0f, 0.54509807f,0.4509804f,0.33333334f, 1.0f,
              0.0f, 1.0f, 0.0f, 1.0f, 0.54509807f,0.4509804f,0.33333334f, 1.0f,
              0.0f, 1.0f, 0.0f, 1.0f, 0.54509807f,0.4509804f,0.33333334f, 1.0f,
              0.0f, 1.0f, 0.0f, 1.0f, 0.54509807f,0.4509804f,0.33333334f, 1.0f
    };
    private void initData(){
        ByteBuffer vbb = ByteBuffer.allocateDirect(cubePositions.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuf = vbb.asFloatBuffer();
        vertexBuf.put(cubePositions);
        vertexBuf.position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(color.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        colorBuf = cbb.asFloatBuffer();
        colorBuf.put(color);
        colorBuf.position(0);

        // Indices are shorts of two bytes each; GL_UNSIGNED_SHORT in drawSelf has to match this
        // width.
        ByteBuffer ibb = ByteBuffer.allocateDirect(index.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuf = ibb.asShortBuffer();
        indexBuf.put(index);
        indexBuf.position(0);
    }
    public void create(){
        int vertexShader=this.loadShader(GLES20.GL_VERTEX_SHADER,vertexShaderCode);
        int fragmentShader=this.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
    }
    private int loadShader( int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }
    public void setMatrix(float[] matrix){
        this.matrix=matrix;
    }
    public void drawSelf(){
        GLES20.glUseProgram(mProgram);
        hMatrix=GLES20.glGetUniformLocation(mProgram, "vMatrix");
        GLES20.glUniformMatrix4fv(hMatrix, 1, false, matrix, 0);
        hVertex=GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(hVertex);
        GLES20.glVertexAttribPointer(hVertex, 3, GLES20.GL_FLOAT, false, 3*4, vertexBuf);

        hColor=GLES20.glGetAttribLocation(mProgram, "aColor");
        GLES20.glEnableVertexAttribArray(hColor);
        GLES20.glVertexAttribPointer(hColor, 4, GLES20.GL_FLOAT, false,0, colorBuf);
        // Draws all 36 indices as 12 triangles. Side faces touch both z levels, so their colour
        // blends between the two corner colours.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, index.length, GLES20.GL_UNSIGNED_SHORT, indexBuf);
        GLES20.glDisableVertexAttribArray(hVertex);
        GLES20.glDisableVertexAttribArray(hColor);
    }
}
