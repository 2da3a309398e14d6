/*
 * Wraps a drawn AMap polygon with an id, an optional name and its vertex list, and tests by ray
 * casting whether a point lies inside those vertices.
 */
package cn.welbero.liangdibao.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;

import java.util.List;

public class CustomPolygon {
    private Polygon polygon;
    private String id;
    private String name;
    /**
     * Stored as given, so later changes to the caller's list change what contains reports.
     */
    private List<LatLng> vertices;

    /**
     *
     * @param polygon 高德地图绘制好的图层
     * @param id 图层id
     * @param name 多边形名称，可以传空
     * @param vertices 多边形点位
     */
    public CustomPolygon(Polygon polygon, String id, String name, List<LatLng> vertices) {
        this.polygon = polygon;
        this.id = id;
        this.name = name;
        this.vertices = vertices;
    }

    // 多边形区域内判断点
    public static boolean isPointInPolygon(List<LatLng> polygon, LatLng point) {
        // 判断点是否在多边形内

        int count = polygon.size();
        double x = point.longitude;
        double y = point.latitude;
        boolean inside = false;
        // Even-odd ray cast on a flat plane, with longitude as x and latitude as y. Each edge
        // (j,i) that straddles the point's latitude and crosses to its right flips inside. The
        // straddle test guarantees yi != yj, so the division is never by zero. Example: square
        // (0,0),(1,0),(1,1),(0,1) with point (0.5,0.5) gives true, because only the edge from
        // (1,0) to (1,1) crosses to the right of x=0.5. An empty list skips the loop and returns
        // false.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            double xi = polygon.get(i).longitude;
            double yi = polygon.get(i).latitude;
            double xj = polygon.get(j).longitude;
            double yj = polygon.get(j).latitude;
            if (((yi > y) != (yj > y)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)) {
                inside = !inside;
            }
        }

        return inside;
    }

    // 判断点是否在多边形内
    public boolean contains(LatLng point) {
        return isPointInPolygon(vertices, point);
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
