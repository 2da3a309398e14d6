package app.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.AirborneAreaDbHelper;
import app.db.AirborneNetAreaDbHelper;
import app.db.BaleNetAreaDbHelper;
import app.db.FarmWorkNetAreaDbHelper;
import app.db.HarvestNetAreaDbHelper;
import app.db.SubsoilingNetAreaDbHelper;
import app.db.SubsoilingStandardNetAreaDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业面积：按记录顺序读出一张轨迹表的点（经度、纬度），把机具沿轨迹扫过的带状区域（宽幅 × 系数）
 * 合并后求面积，重叠处只算一次。结果单位为平方米（取整），乘 0.0015 即为亩。
 *
 * 带状区域由每段轨迹的矩形和每个转折点处半径为半宽的圆组成（转弯外侧不留缺口），
 * 起点和终点不加圆头，所以一条 100 米的直线、宽幅 3 米得 300 平方米。
 * 计算按 y 方向 {@link #ROW_HEIGHT} 米一行扫描：每行求出各矩形和圆在行中线上的 x 区间，合并后累加长度。
 */
public class AirborneAreaCalculator {
    /** Height of one scan row in metres. */
    public static final double ROW_HEIGHT = 0.1;
    /** Mean earth radius in metres, the same sphere AMapUtils measures on. */
    public static final double EARTH_RADIUS = 6371008.8;

    public String tableName;

    /** 机载作业轨迹表 airborne_area。 */
    public AirborneAreaCalculator() {
        this("airborne_area");
    }

    /**
     * @param tableName airborne_area, airborne_net_area, bale_net_area, farm_work_net_area,
     *                  harvest_net_area, subsoiling_net_area or subsoiling_standard_net_area
     */
    public AirborneAreaCalculator(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 作业面积（平方米）。
     * @param context 打开轨迹库所用
     * @param mode "start" while the work runs, "stop" for the final figure; both read the whole table
     * @param width 宽幅（米）
     * @param ratio 宽幅系数：参与计算的宽度为 width × ratio
     */
    public int calculateWorkNum(Context context, String mode, double width, double ratio) {
        List<double[]> track = readTrack(context);
        return (int) sweptArea(track, width * ratio);
    }

    /** Reads lng/lat of the table in id order and projects them to metres around the first point. */
    public List<double[]> readTrack(Context context) {
        List<double[]> result = new ArrayList<>();
        SQLiteOpenHelper helper = openHelper(context);
        if (helper == null) {
            return result;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT lng, lat FROM " + tableName + " ORDER BY id ASC", null);
        List<double[]> lngLat = new ArrayList<>();
        while (cursor.moveToNext()) {
            lngLat.add(new double[]{cursor.getDouble(0), cursor.getDouble(1)});
        }
        cursor.close();
        helper.close();
        return project(lngLat);
    }

    /** The helper (and so the file) that each track table lives in. */
    public SQLiteOpenHelper openHelper(Context context) {
        switch (tableName) {
            case "airborne_area":
                return new AirborneAreaDbHelper(context, "DataAirborneArea.db3", null, 1);
            case "airborne_net_area":
                return new AirborneNetAreaDbHelper(context, "DataAirborneNetArea.db3", null, 1);
            case "bale_net_area":
                return new BaleNetAreaDbHelper(context, "DataBaleNetArea.db3", null, 1);
            case "farm_work_net_area":
                return new FarmWorkNetAreaDbHelper(context, "DataFarmWorkNetArea.db3", null, 1);
            case "harvest_net_area":
                return new HarvestNetAreaDbHelper(context, "DataHarvestNetArea.db3", null, 1);
            case "subsoiling_net_area":
                return new SubsoilingNetAreaDbHelper(context, "DataSubsoilingNetArea.db3", null, 1);
            case "subsoiling_standard_net_area":
                return new SubsoilingStandardNetAreaDbHelper(context, "DataSubsoilingStandardArea.db3", null, 1);
            default:
                return null;
        }
    }

    /**
     * Local plane in metres: x east, y north, from the first point. Points at 0/0 (no fix) are
     * left out.
     */
    public static List<double[]> project(List<double[]> lngLat) {
        List<double[]> result = new ArrayList<>();
        double lng0 = 0, lat0 = 0, cosLat0 = 1;
        for (double[] p : lngLat) {
            if (p[0] == 0 && p[1] == 0) {
                continue;
            }
            if (result.isEmpty()) {
                lng0 = p[0];
                lat0 = p[1];
                cosLat0 = Math.cos(Math.toRadians(lat0));
            }
            double x = Math.toRadians(p[0] - lng0) * EARTH_RADIUS * cosLat0;
            double y = Math.toRadians(p[1] - lat0) * EARTH_RADIUS;
            result.add(new double[]{x, y});
        }
        return result;
    }

    /**
     * Area in square metres of the union of the strips of the given width along the track
     * (points in metres).
     */
    public static double sweptArea(List<double[]> track, double width) {
        if (track.size() < 2 || width <= 0) {
            return 0;
        }
        double half = width / 2;
        Map<Long, List<double[]>> rows = new HashMap<>();
        int n = track.size();
        for (int i = 0; i + 1 < n; i++) {
            double[] a = track.get(i);
            double[] b = track.get(i + 1);
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            double len = Math.sqrt(dx * dx + dy * dy);
            if (len == 0) {
                continue;
            }
            // Corners of the rectangle: the segment moved half the width to each side.
            double nx = -dy / len * half;
            double ny = dx / len * half;
            double[][] quad = {
                    {a[0] + nx, a[1] + ny}, {b[0] + nx, b[1] + ny},
                    {b[0] - nx, b[1] - ny}, {a[0] - nx, a[1] - ny}};
            addPolygonRows(rows, quad);
        }
        // Discs at the inner vertices fill the wedge a turn leaves on its outer side.
        for (int i = 1; i + 1 < n; i++) {
            addDiscRows(rows, track.get(i), half);
        }
        double area = 0;
        for (List<double[]> intervals : rows.values()) {
            area += mergedLength(intervals) * ROW_HEIGHT;
        }
        return area;
    }

    /** Row index whose centre line is at (row + 0.5) × ROW_HEIGHT. */
    public static long rowOf(double y) {
        return (long) Math.floor(y / ROW_HEIGHT);
    }

    public static void addInterval(Map<Long, List<double[]>> rows, long row, double x1, double x2) {
        List<double[]> list = rows.get(row);
        if (list == null) {
            list = new ArrayList<>();
            rows.put(row, list);
        }
        list.add(new double[]{Math.min(x1, x2), Math.max(x1, x2)});
    }

    /** Convex polygon: the x range where each row's centre line crosses it. */
    public static void addPolygonRows(Map<Long, List<double[]>> rows, double[][] polygon) {
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] p : polygon) {
            minY = Math.min(minY, p[1]);
            maxY = Math.max(maxY, p[1]);
        }
        for (long row = rowOf(minY); row <= rowOf(maxY); row++) {
            double y = (row + 0.5) * ROW_HEIGHT;
            if (y < minY || y > maxY) {
                continue;
            }
            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
            for (int k = 0; k < polygon.length; k++) {
                double[] p = polygon[k];
                double[] q = polygon[(k + 1) % polygon.length];
                if ((p[1] <= y && y <= q[1]) || (q[1] <= y && y <= p[1])) {
                    double x;
                    if (q[1] == p[1]) {
                        lo = Math.min(lo, Math.min(p[0], q[0]));
                        hi = Math.max(hi, Math.max(p[0], q[0]));
                        continue;
                    }
                    x = p[0] + (y - p[1]) * (q[0] - p[0]) / (q[1] - p[1]);
                    lo = Math.min(lo, x);
                    hi = Math.max(hi, x);
                }
            }
            if (lo <= hi) {
                addInterval(rows, row, lo, hi);
            }
        }
    }

    public static void addDiscRows(Map<Long, List<double[]>> rows, double[] centre, double radius) {
        for (long row = rowOf(centre[1] - radius); row <= rowOf(centre[1] + radius); row++) {
            double dy = (row + 0.5) * ROW_HEIGHT - centre[1];
            if (Math.abs(dy) > radius) {
                continue;
            }
            double dx = Math.sqrt(radius * radius - dy * dy);
            addInterval(rows, row, centre[0] - dx, centre[0] + dx);
        }
    }

    /** Total length covered by the intervals, overlaps counted once. */
    public static double mergedLength(List<double[]> intervals) {
        Collections.sort(intervals, new IntervalStartComparator());
        double total = 0;
        double start = intervals.get(0)[0];
        double end = intervals.get(0)[1];
        for (int i = 1; i < intervals.size(); i++) {
            double[] iv = intervals.get(i);
            if (iv[0] > end) {
                total += end - start;
                start = iv[0];
                end = iv[1];
            } else if (iv[1] > end) {
                end = iv[1];
            }
        }
        return total + (end - start);
    }

    public static class IntervalStartComparator implements java.util.Comparator<double[]> {
        @Override
        public int compare(double[] a, double[] b) {
            return Double.compare(a[0], b[0]);
        }
    }
}
