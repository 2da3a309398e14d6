/*
 * Stores a location point with longitude, latitude, a detail address and a text, all as strings,
 * with getters but no setters.
 */
package cn.welbero.liangdibao.util;

/**
 * 实体类定义POI，里面包含了定位的数据
 */

public class ApiPOI {

    private String longitude;//经度

    private String latitude;//纬度

    /**
     * Only detailAddress is public, so it can change after construction; the other three are fixed
     * once the constructor runs.
     */
    public String detailAddress;//详细地址
    private String text;

    public ApiPOI() {
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getText() {
        return text;
    }

    /**
     * Arguments go longitude first, then latitude; swapping them still compiles, since both are
     * strings.
     */
    public ApiPOI(String longitude, String latitude, String detailAddress, String text) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.text = text;
        this.detailAddress = detailAddress;
    }
}
