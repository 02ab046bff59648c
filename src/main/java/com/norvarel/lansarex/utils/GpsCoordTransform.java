/*
 * Shifts a latitude/longitude pair into the offset coordinate system described by the class
 * comment, using a polar-coordinate perturbation followed by a fixed translation. Only
 * `applyOffset` uses the constants, through `xPi`.
 */
package com.norvarel.lansarex.utils;

/**
 * gps对火星对百度坐标转换工具类
 */
public class GpsCoordTransform {
    public static double pi = 3.14159265358979324;

    public static double xPi = 52.35987755982988;

    public static double semiMajorAxis = 6378245.0;

    public static double eccentricitySquared = 0.00669342162296594323;

    /**
     * 在gps到火星之后，再添加一个偏移量，达到百度坐标系的效果
     * @param wgLat
     * @param wgLon
     * @return
     */
    public static double[] applyOffset(double wgLat, double wgLon) {
        // Longitude is treated as x and latitude as y. The radius and angle get small sine and
        // cosine tweaks, and the point is then shifted by 0.0065 in longitude and 0.006 in
        // latitude. For example, (0, 0) gives radius 0, so the result is [0.006, 0.0065]. The
        // array holds latitude at index 0 and longitude at index 1.
        double[] latLng = new double[2];
        double xy = Math.sqrt(wgLon * wgLon + wgLat * wgLat) + 0.00002 * Math.sin(wgLat * xPi);
        double theta = Math.atan2(wgLat, wgLon) + 0.000003 * Math.cos(wgLon * xPi);
        double bd_lon = xy * Math.cos(theta) + 0.0065;
        double bd_lat = xy * Math.sin(theta) + 0.006;
        latLng[0] = bd_lat;
        latLng[1] = bd_lon;
        return latLng;
    }

}
