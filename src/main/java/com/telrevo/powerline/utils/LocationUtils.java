/*
 * Converts coordinates from GCJ-02 back to WGS84 with the widely used approximation. transformLat
 * and transformLon compute polynomial and sine offsets relative to longitude 105 and latitude 35,
 * and the GCJ2WGS methods scale those offsets into degrees on the ellipsoid and subtract them. The
 * offset is evaluated at the GCJ-02 point itself rather than at the unknown WGS84 one, so the
 * result is a single-step estimate rather than an exact inverse.
 */
package com.telrevo.powerline.utils;

/**
 * 地理坐标系转换坐标工具类
 */
public class LocationUtils {
    private static double pi = 3.14159265358979324;
    //定义一些常量
    private static double semiMajorAxis = 6378245.0;
    private static double ee = 0.00669342162296594323;

    /**
     * GCJ02(高德坐标)到WGS84(地球,谷歌等)的转换
     *
     * @param gcjLat
     * @param gcjLon
     * @return WGS84 纬度
     */
    public static double GCJ2WGSLat(double gcjLat, double gcjLon) {
        double dLat = transformLat(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature, a(1-ee)/(1-ee·sin²φ)^1.5, to turn the
        // offset into degrees of latitude.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
        return gcjLat - dLat;
    }

    public static double GCJ2WGSLon(double gcjLat, double gcjLon) {
        double dLon = transformLon(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the prime-vertical radius a/sqrt(1-ee·sin²φ) times cos φ, which is the radius
        // of the latitude circle, to turn the offset into degrees of longitude.
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        return gcjLon - dLon;
    }
    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }
}
