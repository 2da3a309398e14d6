/*
 * Holds a latitude and longitude in degrees, both public and mutable. The getters return those
 * fields, and the no-argument constructor leaves both at 0.
 */
package app.helper;

/**
 * 转换后的坐标（纬度、经度，单位度）
 */
public class ConvertedCoordinate {

    public double lat;
    public double lng;

    public ConvertedCoordinate() {
    }

    public ConvertedCoordinate(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lng;
    }
}
