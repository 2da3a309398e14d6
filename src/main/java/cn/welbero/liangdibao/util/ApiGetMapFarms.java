/*
 * Holds a list of plots for map display as a status code and a list of DataBean, one per plot.
 * Each DataBean carries owner, name, area, perimeter, group, color, crop, year and date text, an
 * InfoDataBean of harvest totals, a PointsBean coordinate list and a photo list. Alongside these
 * values, DataBean also holds view state that is set and read elsewhere: int fill and stroke
 * colors, saved String copies of earlier colors, and choose, click-contain and select flags. None
 * of these classes is Serializable, and every field is private, so all access goes through getters
 * and setters.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

/**
 * 地图显示地块接口bean
 */
public class ApiGetMapFarms {

    /**
     * Remains 0 if never set.
     */
    private int code;
    /**
     * Null until set; callers that loop over it without a check will throw on null but not on an
     * empty list.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every harvest value is a String, so totals and averages must be parsed before doing math.
     * The field names begin with an uppercase letter, which is why the getters and setters use the
     * same spelling after get/set.
     */
    public static class InfoDataBean {

        private String TotalArea;// 地块总面积
        private String TotalYieldWet;// 收获总产量
        private String AvYieldWet;// 平均每亩收获量
        private String AvYieldRateWet;// 平均亩产
        private String AvMoisture;// 平均含量
        private String TimeOn;// 作业时间

        public String getTotalArea() {
            return TotalArea;
        }

        public String getTotalYieldWet() {
            return TotalYieldWet;
        }

        public String getAvYieldWet() {
            return AvYieldWet;
        }

        public String getAvYieldRateWet() {
            return AvYieldRateWet;
        }

        public String getAvMoisture() {
            return AvMoisture;
        }

        public String getTimeOn() {
            return TimeOn;
        }

        public void setTotalArea(String TotalArea) {
            this.TotalArea = TotalArea;
        }

        public void setTotalYieldWet(String TotalYieldWet) {
            this.TotalYieldWet = TotalYieldWet;
        }

        public void setAvYieldWet(String AvYieldWet) {
            this.AvYieldWet = AvYieldWet;
        }

        public void setAvYieldRateWet(String AvYieldRateWet) {
            this.AvYieldRateWet = AvYieldRateWet;
        }

        public void setAvMoisture(String AvMoisture) {
            this.AvMoisture = AvMoisture;
        }

        public void setTimeOn(String TimeOn) {
            this.TimeOn = TimeOn;
        }
    }

    /**
     * One plot. The state fields at the end are not part of the received values, and no method
     * here resets them, so code that reuses a DataBean across redraws must clear them itself.
     */
    public static class DataBean {

        private String id;
        private String owner_name;
        private String owner_mobile;
        private String name;
        private String area_num;
        private String perimeter;
        private String image;
        private String address;
        private String farm_group_id;
        private String farm_group_name;
        /**
         * farm_color and farm_group_color are Strings, while fillColor and strokeColor below are
         * ints, and this class never converts between them.
         */
        private String farm_color;
        private String farm_group_color;
        private String crop;
        private String year;
        private String is_heatmap;
        private String date;
        private String confirm_area;
        private String remarks;
        /**
         * May be null when not supplied, so read its fields only after a null check.
         */
        private InfoDataBean info;
        /**
         * Held by reference and null until set; each element is one latitude/longitude pair.
         */
        private List<PointsBean> points;
        private List<String> photo;
        //controller里边需要用到的
        private int fillColor;
        /**
         * fillColor and strokeColor are plain ints that stay 0 until set, and nothing here derives
         * them from farm_color or farm_group_color.
         */
        private int strokeColor;
        /**
         * All three flags start false and change only through setChoose, setClickContain and
         * setSelect. The boolean getters use the is prefix, while the setters drop it.
         */
        private boolean isChoose = false;//是否长按选中
        private boolean isClickContain = false;//是否包含一个经纬度
        private boolean isSelect = false;

        /**
         * Stored as Strings, unlike the int colors above, and null until setOldFillColor or
         * setOldStrokeColor is called; this class never fills them itself.
         */
        private String oldFillColor;
        private String oldStrokeColor;

        public String getId() {
            return id;
        }

        public boolean isChoose() {
            return isChoose;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isClickContain() {
            return isClickContain;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getOwner_mobile() {
            return owner_mobile;
        }

        public String getName() {
            return name;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getPerimeter() {
            return perimeter;
        }

        public String getImage() {
            return image;
        }

        public String getAddress() {
            return address;
        }

        public String getFarm_group_id() {
            return farm_group_id;
        }

        public String getFarm_group_name() {
            return farm_group_name;
        }

        public String getFarm_color() {
            return farm_color;
        }

        public String getFarm_group_color() {
            return farm_group_color;
        }

        public String getCrop() {
            return crop;
        }

        public String getYear() {
            return year;
        }

        public String getIs_heatmap() {
            return is_heatmap;
        }

        public String getDate() {
            return date;
        }

        public String getConfirm_area() {
            return confirm_area;
        }

        public String getRemarks() {
            return remarks;
        }

        public InfoDataBean getInfo() {
            return info;
        }

        public List<PointsBean> getPoints() {
            return points;
        }

        public List<String> getPhoto() {
            return photo;
        }

        public int getFillColor() {
            return fillColor;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public String getOldFillColor() {
            return oldFillColor;
        }

        public String getOldStrokeColor() {
            return oldStrokeColor;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public void setClickContain(boolean clickContain) {
            isClickContain = clickContain;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setOwner_mobile(String owner_mobile) {
            this.owner_mobile = owner_mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setArea_num(String area_num) {
            this.area_num = area_num;
        }

        public void setPerimeter(String perimeter) {
            this.perimeter = perimeter;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setFarm_group_id(String farm_group_id) {
            this.farm_group_id = farm_group_id;
        }

        public void setFarm_group_name(String farm_group_name) {
            this.farm_group_name = farm_group_name;
        }

        public void setFarm_color(String farm_color) {
            this.farm_color = farm_color;
        }

        public void setFarm_group_color(String farm_group_color) {
            this.farm_group_color = farm_group_color;
        }

        public void setCrop(String crop) {
            this.crop = crop;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public void setIs_heatmap(String is_heatmap) {
            this.is_heatmap = is_heatmap;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setConfirm_area(String confirm_area) {
            this.confirm_area = confirm_area;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setInfo(InfoDataBean info) {
            this.info = info;
        }

        public void setPoints(List<PointsBean> points) {
            this.points = points;
        }

        public void setPhoto(List<String> photo) {
            this.photo = photo;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setOldFillColor(String oldFillColor) {
            this.oldFillColor = oldFillColor;
        }

        public void setOldStrokeColor(String oldStrokeColor) {
            this.oldStrokeColor = oldStrokeColor;
        }

        /**
         * Unlike the String lat/lng fields of the other beans, coordinates here are doubles. An
         * unset value therefore reads 0.0 rather than null and cannot be told apart from a real
         * zero.
         */
        public static class PointsBean {

            private double latitude;
            private double longitude;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }
        }
    }
}
