/*
 * Builds a 3D view of a recorded route. The constructor turns a list of points into normalized
 * vertices and colours: latitude and longitude relative to the first point give the horizontal
 * position, and absolute altitude gives the height. onSurfaceCreated compiles the shapes on the GL
 * thread. onDrawFrame then draws a base slab, a line through the points and the coloured points,
 * all with one shared matrix that touch events rotate.
 */
package com.telrevo.powerline.track;

import android.location.Location;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.yanzhenjie.permission.bean.RowDataLocal;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TrackRender implements GLSurfaceView.Renderer {
    float rotateAngle;
    private VaryTools tools=new VaryTools();
    private Track track = new Track();
    private RouteLine routeLine;
    private RoutePoint routePoint;
    /**
     * A null or empty list leaves routeLine and routePoint null, so only the slab is drawn. One
     * point gives a single blue point at height -0.65 and no line. The coordinate strings are
     * parsed with Double.parseDouble and Float.parseFloat, so a null or non-numeric value throws.
     */
    public TrackRender(ArrayList<RowDataLocal> rowDataLocalArrayList) {
        if (rowDataLocalArrayList==null || rowDataLocalArrayList.isEmpty()){
            return;
        }
        RowDataLocal firstRowDataLocal=rowDataLocalArrayList.get(0);
        if (rowDataLocalArrayList.size()==1){
            float [] src = new float[3];
            src[0]=0;
            src[1]=0;
            src[2]=-0.65f;
            float [] color = new float[4];
            color[0] =0f;
            color[1]=0;
            color[2]=1;
            color[3]=1;
            routePoint=new RoutePoint(src,color);
        }else {
            float [] src = new float[3*rowDataLocalArrayList.size()];
            src[0]=0;
            src[1]=0;
            float [] color = new float[4*rowDataLocalArrayList.size()];
            double maxYOffset=0;
            double maxXOffset=0;
            // This first pass finds the largest absolute x and y offsets from the first point.
            // Those maxima later scale every point into -0.8 to 0.8, while the first point stays
            // at the origin.
            for (int i = 1; i < rowDataLocalArrayList.size(); i++) {
                RowDataLocal rowDataLocal=rowDataLocalArrayList.get(i);
                double angleInDegrees = angle(Double.parseDouble(firstRowDataLocal.longitude),Double.parseDouble(firstRowDataLocal.latitude),
                        Double.parseDouble(rowDataLocal.longitude),Double.parseDouble(rowDataLocal.latitude));
                float [] distance=new float[1];
                Location.distanceBetween(Double.parseDouble(firstRowDataLocal.latitude),Double.parseDouble(firstRowDataLocal.longitude)
                ,Double.parseDouble(rowDataLocal.latitude),Double.parseDouble(rowDataLocal.longitude), distance);
                // Example: a point 100 m away at a bearing of 90 gives y of about 100 and x of
                // about 0. If 100 is the largest y offset, the stored y becomes 100/100*0.8 = 0.8.
                double  currYOffset=distance[0]*Math.sin(Math.toRadians(angleInDegrees));
                double  currXOffset=distance[0]*Math.cos(Math.toRadians(angleInDegrees));
                if(Math.abs(currYOffset)>maxYOffset){
                    maxYOffset=Math.abs(currYOffset);
                }
                if(Math.abs(currXOffset)>maxXOffset){
                    maxXOffset=Math.abs(currXOffset);
                }
            }
            // If every point lies on one axis or at the start, the maximum is 0. Using 1 avoids
            // dividing by zero and keeps those coordinates at 0.
            if(maxXOffset==0){
                maxXOffset=1;
            }
            if(maxYOffset==0){
                maxYOffset=1;
            }

            //算出最高海拔减去最低海拔
            float maxAbsoluteH=Float.parseFloat(firstRowDataLocal.absoluteH);
            float minAbsoluteH=Float.parseFloat(firstRowDataLocal.absoluteH);
            for (int i = 1; i < rowDataLocalArrayList.size(); i++) {
                RowDataLocal rowDataLocal=rowDataLocalArrayList.get(i);
                float currentAbsoluteH=Float.parseFloat(rowDataLocal.absoluteH);
                if(maxAbsoluteH<currentAbsoluteH){
                    maxAbsoluteH=currentAbsoluteH;
                }
                if(minAbsoluteH>currentAbsoluteH){
                    minAbsoluteH=currentAbsoluteH;
                }
            }
            // Equal altitudes give a range of 0. Using 1 instead puts every point at the base
            // height of -0.65.
            float subtractAbsolute=maxAbsoluteH-minAbsoluteH;
            if(subtractAbsolute==0){
                subtractAbsolute=1;
            }

            //计算出第一个点的高度
            src[2]=-0.65f+(Float.parseFloat(firstRowDataLocal.absoluteH)-minAbsoluteH)/subtractAbsolute*1.15f;
            for (int i = 0; i < rowDataLocalArrayList.size(); i++) {
                RowDataLocal rowDataLocal=rowDataLocalArrayList.get(i);
                if(i>0){
                    // Heights map linearly from -0.65 for the lowest altitude to 0.5 for the
                    // highest. For example, with altitudes 100 and 140, a point at 120 gets
                    // -0.65+0.5*1.15 = -0.075.
                    float altitude=Float.parseFloat(rowDataLocal.absoluteH);
                    float [] distance=new float[1];
                    Location.distanceBetween(Double.parseDouble(firstRowDataLocal.latitude),Double.parseDouble(firstRowDataLocal.longitude)
                            ,Double.parseDouble(rowDataLocal.latitude),Double.parseDouble(rowDataLocal.longitude), distance);
                    double angleInDegrees = angle(Double.parseDouble(firstRowDataLocal.longitude),Double.parseDouble(firstRowDataLocal.latitude),
                            Double.parseDouble(rowDataLocal.longitude),Double.parseDouble(rowDataLocal.latitude));
                    //相对起飞点的平面坐标，按最大偏移归一化
                    src[i*3]=(float)((distance[0]*Math.cos(Math.toRadians(angleInDegrees))/maxXOffset)*0.8f);
                    src[i*3+1]=(float)((distance[0]*Math.sin(Math.toRadians(angleInDegrees))/maxYOffset)*0.8f);

                    //按海拔范围归一化高度
                    src[i*3+2]=-0.65f+(altitude-minAbsoluteH)/subtractAbsolute*1.15f;
                }
                if(i==0){
                    //起飞点颜色 蓝色
                    color[0] =0f;
                    color[1]=0;
                    color[2]=1.0f;
                    color[3]=1;
                }else if(i==rowDataLocalArrayList.size()-1){
                    //结束点颜色 紫色
                    color[i*4] =  0.627451f;
                    color[i*4+1]=   0.1254902f;
                    color[i*4+2]= 0.9411765f;
                    color[i*4+3]= 1;
                }else {
                    // Reached only for points between the first and the last, so it needs at least
                    // three points. A point counts as having yaw data when yawData is non-null and
                    // non-empty.
                    if (rowDataLocal.yawData==null ||rowDataLocal.yawData.size()<=0) {
                        //普通点颜色  深橙黄色
                        color[i*4] = 1f;
                        color[i*4+1]=   0.64705884f;
                        color[i*4+2]=     0;
                        color[i*4+3]=     1;
                    }else {
                        //带偏航数据的点颜色
                        color[i*4] = 1f;
                        color[i*4+1]=   0.05490196f;
                        color[i*4+2]=     0.3647059f;
                        color[i*4+3]=     1;
                    }

                }
            }
            // Both shapes are built from the same src, and the line joins the points in list
            // order.
            routePoint=new RoutePoint(src,color);
            routeLine=new RouteLine(src);
        }

    }
    /**
     * Returns the initial great-circle bearing from the first point to the second, in degrees
     * between -180 and 180; 0 is due north and 90 is due east. Callers take its cosine for the x
     * offset and its sine for the y offset.
     */
    public double  angle(double lng1, double lat1, double lng2, double lat2) {
        //两点的余纬度，转成弧度
        double colat2 = (90 - lat2) * Math.PI / 180;
        double colat1 = (90 - lat1) * Math.PI / 180;
        //两点经度差，转成弧度
        double deltaLng = (lng2 - lng1) * Math.PI / 180;
        //两点方位角，单位为度
        return Math.atan2(Math.sin(colat2) * Math.sin(deltaLng),
                Math.sin(colat1) * Math.cos(colat2) - Math.cos(colat1) * Math.sin(colat2) * Math.cos(deltaLng)) * 180 / Math.PI;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.5921569f, 1.0f, 1.0f,1.0f);
        // With depth testing on, nearer geometry hides farther geometry whatever the draw order.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Programs can only be built here, while the GL context is current. The null checks match
        // the cases where the constructor built no line or no point.
        track.create();
        if (routeLine!=null){
            routeLine.create();
        }
        if (routePoint!=null){
            routePoint.create();
        }
    }
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        tools.ortho( -1f, 1f, -1f, 1f,3,20);
        tools.setCamera(10,-10,1, 0,0,0, 0, 0, 1);
    }
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
        tools.pushMatrix();
        tools.rotate(rotateAngle, 0, 0, 1);
        // The slab, the line and the points each take getFinalMatrix after the same rotate call,
        // so they turn together about the z axis.
        track.setMatrix(tools.getFinalMatrix());
        track.drawSelf();
        if (routeLine!=null){
            routeLine.setMatrix(tools.getFinalMatrix());
            routeLine.drawSelf();
        }
        if (routePoint!=null){
            routePoint.setMatrix(tools.getFinalMatrix());
            routePoint.drawSelf();
        }
        tools.popMatrix();
    }

    /**
     * Each call adds 5 to rotateAngle, whatever the event action, so a drag that produces many
     * move events spins the scene fast. Renderer declares no such method, so the owning view has
     * to pass touches here.
     */
    public boolean onTouchEvent(MotionEvent e) {
        rotateAngle+=5;
        return true;
    }

}
