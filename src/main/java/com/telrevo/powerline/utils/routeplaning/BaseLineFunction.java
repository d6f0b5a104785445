/*
 * Models a line y = k·x + b whose intercept can be shifted and restored. Subclasses supply the
 * slope, current intercept, shift and reset, and this base derives y values and perpendicular
 * point distances from them.
 */
package com.telrevo.powerline.utils.routeplaning;

import java.io.Serializable;

/**
 * @description 描述:函数基类
 */

public abstract class BaseLineFunction implements Serializable {
    /**
     * @description 描述: 由X到Y的映射
     */
    public double getY(double x) {
        // Uses the current intercept, so the result moves with any shift applied through trans
        // until reset is called.
        return getK() * x + getB();
    }

    /**
     * @description 描述: 判断X是否在定义域中
     */
    public abstract boolean isInXRange(double x);

    /**
     * @description 描述: 斜率
     */
    public abstract double getK();

    /**
     * @description 描述: 截距
     */
    public abstract double getB();

    /**
     * @description 描述: 重置偏移量
     */
    public abstract void reset();

    /**
     * @description 描述: 平移进deltab
     */
    public void trans(double deltab) {
        addDaltaB(deltab);
    }

    /**
     * @description 描述: b=b+deltab
     */
    protected abstract void addDaltaB(double deltab);

    /**
     * @description 描述: 交点= this line 与 line
     */
    public abstract FunctionPoint getIntersectionPoint(BaseLineFunction line);

    /**
     * @description 描述: 函数点离直线的距离
     */
    public double getPointToLineDistance(FunctionPoint functionPoint) {
        //设直线方程为Ax+By+C=0，点为（m，n），则点到直线的距离
        double distance = 0.0d;
        // Distance is |k·x − y + b| / √(k²+1) in the points' own coordinate units; e.g. k = 0, b =
        // 2 and point (5,3) give |−3+2| / 1 = 1.
        double k = this.getK();
        double b = this.getB();
        //直线方式转换为kx-y+b = 0;已对应Ax+By+C=0
        //点到直线的距离=|Am+Bn+C|/√A²+B²,已对应distance=|Km+Bn+b| / √K²+B²,B=-1
        distance = Math.abs(k * functionPoint.getX() - functionPoint.getY() + b) / Math.sqrt(k * k + 1);

        return distance;
    }
}
