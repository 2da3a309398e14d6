/*
 * Response model for one farm's details: a code plus a data object with the farm's name, address,
 * owner, area, crop, group and colours, temperature and wind values, photos, and an ordered list
 * of coordinate points. Fields are reached through plain getters and setters that store and return
 * values as given, with no check and no copy. Lists read from or passed into this object therefore
 * stay shared with it. Every scalar value in the data object, numbers included, is held as a
 * string.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiFarmDetails {

    /**
     * If nothing sets code it stays 0, because an int field cannot be null.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String address;
        /**
         * area_num and confirm_area are text. Parse them before any sum or comparison, and expect
         * a parse failure on empty or non-numeric values.
         */
        private String area_num;
        private String mode;
        private String remarks;
        private String owner_name;
        private String owner_mobile;
        private String confirm_area;
        private String phenomena_sn;
        /**
         * The temperatures are strings, so a value such as "-3" must be parsed before it can be
         * compared with another temperature.
         */
        private String min_temperature;
        private String max_temperature;
        /**
         * These five fields are public and also have getters and setters; both routes read and
         * write the same field.
         */
        public String phenomena_cn;
        public String wind_direction;
        public String wind_power;
        public String rukou;
        public String farm_trans;
        private String niandu;
        private String name;
        /**
         * The three colour values are plain strings with no format check here; anything that
         * parses them depends on their exact text.
         */
        private String farm_color;
        private String farm_group_id;
        private String farm_group_name;
        private String farm_group_color;
        private String crop;
        private String year;
        private String date;
        /**
         * perimeter is text like area_num and needs parsing before any numeric use.
         */
        private String perimeter;
        private String crop_id;
        /**
         * photo is null until set, and getPhoto returns it as stored, so null checks belong to the
         * caller.
         */
        private List<String> photo;
        /**
         * points keeps the order it was given in; it is null until set, and getPoints returns the
         * stored list itself.
         */
        private List<PointsBean> points;

        public String getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getMode() {
            return mode;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getOwner_name() {
            return owner_name;
        }

        public String getOwner_mobile() {
            return owner_mobile;
        }

        public String getConfirm_area() {
            return confirm_area;
        }

        public String getPhenomena_cn() {
            return phenomena_cn;
        }

        public String getPhenomena_sn() {
            return phenomena_sn;
        }

        public String getMin_temperature() {
            return min_temperature;
        }

        public String getMax_temperature() {
            return max_temperature;
        }

        public String getWind_power() {
            return wind_power;
        }

        public String getWind_direction() {
            return wind_direction;
        }

        public String getRukou() {
            return rukou;
        }

        public String getFarm_trans() {
            return farm_trans;
        }

        public String getNiandu() {
            return niandu;
        }

        public String getName() {
            return name;
        }

        public String getFarm_color() {
            return farm_color;
        }

        public String getFarm_group_id() {
            return farm_group_id;
        }

        public String getFarm_group_name() {
            return farm_group_name;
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

        public String getDate() {
            return date;
        }

        public String getPerimeter() {
            return perimeter;
        }

        public String getCrop_id() {
            return crop_id;
        }

        public List<String> getPhoto() {
            return photo;
        }

        public List<PointsBean> getPoints() {
            return points;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea_num(String area_num) {
            this.area_num = area_num;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setOwner_name(String owner_name) {
            this.owner_name = owner_name;
        }

        public void setOwner_mobile(String owner_mobile) {
            this.owner_mobile = owner_mobile;
        }

        public void setConfirm_area(String confirm_area) {
            this.confirm_area = confirm_area;
        }

        public void setPhenomena_cn(String phenomena_cn) {
            this.phenomena_cn = phenomena_cn;
        }

        public void setPhenomena_sn(String phenomena_sn) {
            this.phenomena_sn = phenomena_sn;
        }

        public void setMin_temperature(String min_temperature) {
            this.min_temperature = min_temperature;
        }

        public void setMax_temperature(String max_temperature) {
            this.max_temperature = max_temperature;
        }

        public void setWind_power(String wind_power) {
            this.wind_power = wind_power;
        }

        public void setWind_direction(String wind_direction) {
            this.wind_direction = wind_direction;
        }

        public void setRukou(String rukou) {
            this.rukou = rukou;
        }

        public void setFarm_trans(String farm_trans) {
            this.farm_trans = farm_trans;
        }

        public void setNiandu(String niandu) {
            this.niandu = niandu;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFarm_color(String farm_color) {
            this.farm_color = farm_color;
        }

        public void setFarm_group_id(String farm_group_id) {
            this.farm_group_id = farm_group_id;
        }

        public void setFarm_group_name(String farm_group_name) {
            this.farm_group_name = farm_group_name;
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

        public void setDate(String date) {
            this.date = date;
        }

        public void setPerimeter(String perimeter) {
            this.perimeter = perimeter;
        }

        public void setCrop_id(String crop_id) {
            this.crop_id = crop_id;
        }

        public void setPhoto(List<String> photo) {
            this.photo = photo;
        }

        public void setPoints(List<PointsBean> points) {
            this.points = points;
        }

        /**
         * One entry of the points list, holding a latitude and longitude pair.
         */
        public static class PointsBean {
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

            /**
             * Primitive doubles start at 0.0, so a point missing a coordinate reads as 0.0 and
             * cannot be told apart from a real zero.
             */
            private double latitude;
            private double longitude;

        }
    }
}
