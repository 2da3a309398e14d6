/*
 * Computes a latitude/longitude polygon's area on a sphere of radius EARTH_RADIUS. Each edge adds
 * the signed area of the triangle it forms with the north pole. The parts outside the polygon
 * cancel, so the absolute total is the enclosed area.
 */
package app.lib.core.util;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 地块几何计算
 */
public class GeoUtils {

    // 地球平均半径（米）
    public static final double EARTH_RADIUS = 6371009.0;

    /**
     * 多边形面积（平方米），按球面计算；少于 3 个顶点时为 0
     */
    public static double computeArea(List<LatLng> points) {
        if (points == null || points.size() < 3) {
            return 0;
        }
        double total = 0;
        // Starting from the last vertex closes the ring, so the edge from last back to first is
        // included.
        LatLng prev = points.get(points.size() - 1);
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
        double prevLng = Math.toRadians(prev.longitude);
        for (LatLng point : points) {
            double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
            double lng = Math.toRadians(point.longitude);
            total += polarTriangleArea(tanLat, lng, prevTanLat, prevLng);
            prevTanLat = tanLat;
            prevLng = lng;
        }
        // Taking abs makes the result the same for clockwise and anticlockwise vertex order.
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS);
    }

    /**
     * 以北极为顶点、以一条边为底的球面三角形的有向面积（单位球）
     */
    public static double polarTriangleArea(double tan1, double lng1, double tan2, double lng2) {
        double deltaLng = lng1 - lng2;
        double t = tan1 * tan2;
        return 2 * Math.atan2(t * Math.sin(deltaLng), 1 + t * Math.cos(deltaLng));
    }
}
