/*
 * Computes the GCJ-02 offset of a WGS-84 point. transform moves the point to an origin at 105°E,
 * 35°N and evaluates two polynomial-plus-sine series, whose values are in metres. It then converts
 * those metres to degrees on the Krasovsky ellipsoid at the point's latitude. outOfChina is a
 * plain longitude/latitude box that callers check before applying any offset.
 */
package app.helper;

/**
 * WGS-84 与 GCJ-02 之间的偏移计算（国测局加偏算法，克拉索夫斯基椭球）
 */
public class CoordTransform {

    // 克拉索夫斯基椭球长半轴
    public static final double SEMI_MAJOR_AXIS = 6378245.0;
    // 第一偏心率的平方
    public static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    /**
     * 粗略判断是否在中国范围外；范围外的坐标不加偏
     */
    public static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * WGS-84 点的偏移量：[0] 为纬度偏移，[1] 为经度偏移（度）
     */
    public static double[] transform(double lat, double lng) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature, a(1−e²)/(1−e² sin²φ)^1.5, times π/180.
        // magic·sqrtMagic is that 1.5 power, so this turns the latitude series from metres into
        // degrees.
        dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * Math.PI);
        // Longitude uses the prime-vertical radius a/√(1−e² sin²φ) times cos φ. The same metre
        // offset therefore becomes more degrees of longitude as latitude rises.
        dLng = (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
