package app.helper;

import android.content.Context;

import java.util.List;

/**
 * 三角面积：把轨迹首尾相连看作地块边界，以第一个点为顶点把多边形切成三角形，三角形的有向面积相加得到
 * 圈内面积；机具沿边界行走时宽幅的一半落在圈外，所以再加上边界向外扩半个宽幅的部分
 * （周长 × 半宽 + π × 半宽²）。结果单位为平方米。读的是与 {@link AirborneAreaCalculator} 相同的轨迹表。
 */
public class TriangleAreaCalculator {
    public AirborneAreaCalculator trackSource;

    /** 轨迹表 airborne_area。 */
    public TriangleAreaCalculator() {
        trackSource = new AirborneAreaCalculator();
    }

    /**
     * @param mode  "start" or "stop"; both read the whole table
     * @param width 宽幅（米）
     * @param ratio 宽幅系数：参与计算的宽度为 width × ratio
     * @param type  the caller's work-style code; the figure does not depend on it
     */
    public double calculateTriangleArea(Context context, String mode, double width, double ratio, String type) {
        return triangleArea(trackSource.readTrack(context), width * ratio);
    }

    /** Enclosed area of the closed track (points in metres) grown by half the width. */
    public static double triangleArea(List<double[]> track, double width) {
        int n = track.size();
        if (n < 2) {
            return 0;
        }
        double[] origin = track.get(0);
        double doubled = 0;
        for (int i = 1; i + 1 < n; i++) {
            double[] b = track.get(i);
            double[] c = track.get(i + 1);
            doubled += (b[0] - origin[0]) * (c[1] - origin[1]) - (c[0] - origin[0]) * (b[1] - origin[1]);
        }
        double perimeter = 0;
        for (int i = 0; i < n; i++) {
            double[] a = track.get(i);
            double[] b = track.get((i + 1) % n);
            perimeter += Math.hypot(b[0] - a[0], b[1] - a[1]);
        }
        double half = Math.max(width, 0) / 2;
        return Math.abs(doubled) / 2 + perimeter * half + Math.PI * half * half;
    }
}
