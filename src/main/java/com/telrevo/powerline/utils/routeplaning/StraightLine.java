/*
 * Implements the shiftable line as slope k and intercept b, with fb keeping the intercept that
 * reset returns to. Lines built from two points also record their endpoints and bounding x/y
 * range, which isInXRange, isOnLine and getRotate rely on. Point-slope lines leave that range at
 * zero.
 */
package com.telrevo.powerline.utils.routeplaning;

import java.io.Serializable;

public class StraightLine extends BaseLineFunction implements  Serializable{
    public double b, k;
    /**
     * Intercept captured at construction; reset copies it back into b, undoing every trans.
     */
    private double fb;
    private double  MaxX, MinX, MaxY, MinY;
    public FunctionPoint startPoint,endPoint;

    public  StraightLine(FunctionPoint p1, double k_) {
        b =  p1.getY() - k_ *  p1.getX();
        fb = b;
        k = k_;
    }

    public StraightLine(FunctionPoint startPoint, FunctionPoint endPoint,FunctionPoint thirdPoint){
        double changex=endPoint.getX()-startPoint.getX(),changey=endPoint.getY()-startPoint.getY();

        // A zero rise would give k = 0 and an infinite perpendicular slope −1/k, and a zero run
        // would divide by zero, so the end point is nudged in place by about 1e-9, changing the
        // caller's point.
        if(changey == 0.){
            changey += 10e-10f;
            endPoint.setY(endPoint.getY()+changey);
        }
        if(changex == 0.) {
            changex += 10e-10f;
            endPoint.setX(endPoint.getX() + changex);
        }
        k = changey/changex; //y = kx + b;  b = y - kx;
        // Slope comes from start and end, but the intercept makes the line pass through
        // thirdPoint.
        b = thirdPoint.getY() - thirdPoint.getX()*k;
        fb = b;
    }
    private void init(FunctionPoint p1, FunctionPoint p2){
        double changex=p2.getX()-p1.getX(),changey=p2.getY()-p1.getY();
        // Same nudge as the three-point constructor; p2 is modified in place before the slope is
        // taken.
        if(changey == 0.){
            changey += 10e-10f;
            p2.setY(p2.getY()+changey);
        }
        if(changex == 0.) {
            changex += 10e-10f;
            p2.setX(p2.getX() + changex);
        }
        k = changey/changex; //y = kx + b;  b = y - kx;
        b = p1.getY() - p1.getX()*k;
        fb = b;
        MinX_MaxX_MinY_MaxY(p1, p2);
    }


    public  StraightLine(FunctionPoint p1,FunctionPoint p2) {
        // Registers this line with both points before init runs, so their passMe lists hold it
        // even though init may still nudge p2.
        p1.addFuction(this);
        p2.addFuction(this);
        this.startPoint=p1;
        this.endPoint=p2;
        init(p1, p2);
    }



    // 记录两端点的坐标范围
    private void MinX_MaxX_MinY_MaxY(FunctionPoint p1,FunctionPoint p2) {
        MinX = Math.min(p1.getX(),p2.getX());
        MaxX = Math.max(p1.getX(),p2.getX());
        MinY = Math.min(p1.getY(),p2.getY());
        MaxY = Math.max(p1.getY(),p2.getY());

    }
    @Override
    public boolean isInXRange(double x) {
            return x < MinX ? false : (x > MaxX ? false : true);
    }

    public boolean isInYRange(double y) {
       if( y < MinY || y > MaxY) return false;
       else return true;
    }
    public boolean isOnLine(FunctionPoint point) {
        double y = getY(point.getX());
        double y_ = point.getY();

        if (!isInXRange(point.getX())) return false;
        // A point counts as on the line only within the recorded x range and within 1e-9 of the
        // computed y.
        if (Math.abs(y - y_) < 1e-09) {
            return true;
        } else return false;
    }
    @Override
    public double getY(double x) {
        return super.getY(x);
    }
    @Override
    public double getK() {
        return k;
    }
    @Override
    public double getB() {
        return b;
    }
    @Override
    public void reset() {
        b =fb;
    }
    @Override
    public void trans(double deltab) {
        super.trans(deltab);
    }
    @Override
    public void addDaltaB(double deltab) {
        b += deltab;
    }


    @Override
    public FunctionPoint getIntersectionPoint(BaseLineFunction l) {

        // y = k1 *x + b1   ;y = k2*x + b2
        // k1 *x + b1 = k2*x + b2   ==》 x = (b2-b1)/(k1-k2)
        double k1 = k  ,k2 =  l.getK();
        // Uses both lines' current intercepts; parallel lines, identical ones included, yield
        // null. E.g. y = x and y = −x + 2 meet at x = (2−0)/(1+1) = 1, y = 1.
        if (k1 - k2 == 0) {
            return null;
        } else {

            double x = (l.getB() - b) / (k1 - k2);
            double y = getY(x);
            FunctionPoint p = new FunctionPoint(x, y);
            return p;
        }
    }

    public float getRotate(FunctionPoint point1){

        // Starts from atan(k) in (−90, 90), adds 180 whenever the other endpoint has the smaller
        // X, then wraps negatives by 360; e.g. k = 1 with the other end to the left gives 225.
        float rotateX=(float) Math.toDegrees(Math.atan(k));
        FunctionPoint point2=null;
        if(point1.equals(startPoint)){
            point2=endPoint;
        }else if(point1.equals(endPoint)){
            point2=startPoint;
        }
        if(point2.getY()<point1.getY()){
            if(point2.getX()<point1.getX()){
                rotateX=180+rotateX;
            }
        }else{
            if(point2.getX()<point1.getX()){
                rotateX=180+rotateX;
            }
        }
        return rotateX<0?rotateX+360:rotateX;
    }
}
