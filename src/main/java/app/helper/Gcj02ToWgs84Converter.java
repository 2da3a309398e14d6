/*
 * Inverts the GCJ-02 offset numerically, starting from the GCJ-02 point itself as the WGS-84
 * guess. Each round offsets the guess forward with CoordPoint.toGcj02 and subtracts the miss from
 * the guess.
 */
package app.helper;

/**
 * GCJ-02（高德地图坐标）转 WGS-84。星图底图（地图类型 3）的瓦片是 WGS-84 影像，
 * 在其上绘制的地块、入口和定位点都经过这里，才能与影像对齐；CoordPoint.toGcj02 是它的逆转换。
 */
public class Gcj02ToWgs84Converter extends ConvertedCoordinate {

    // 迭代的最大次数与收敛精度（度）
    public static final int MAX_ITERATIONS = 10;
    public static final double PRECISION = 1e-10;

    public Gcj02ToWgs84Converter(double lat, double lng) {
        super(lat, lng);
    }

    /**
     * 加偏没有解析逆，这里反复用正向加偏修正，直到加偏后的点落回原来的 GCJ-02 点
     */
    public ConvertedCoordinate convert() {
        // Points outside the box come back unchanged, as a new ConvertedCoordinate.
        if (CoordTransform.outOfChina(lat, lng)) {
            return new ConvertedCoordinate(lat, lng);
        }
        double wgsLat = lat;
        double wgsLng = lng;
        for (int i = 0; i < MAX_ITERATIONS; i++) {
            ConvertedCoordinate gcj = new CoordPoint(wgsLat, wgsLng).toGcj02();
            double dLat = gcj.lat - lat;
            double dLng = gcj.lng - lng;
            wgsLat -= dLat;
            wgsLng -= dLng;
            // The correction is applied before this check, so the result includes the last step.
            // If ten rounds never get within 1e-10 degrees, the last guess is returned anyway.
            if (Math.abs(dLat) < PRECISION && Math.abs(dLng) < PRECISION) {
                break;
            }
        }
        return new ConvertedCoordinate(wgsLat, wgsLng);
    }
}
