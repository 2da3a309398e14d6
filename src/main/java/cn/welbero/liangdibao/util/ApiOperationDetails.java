/*
 * Operation detail reply made of a String code and one DataBean whose fields are all text except
 * positions, a list of lat/lng pairs. Every field has a plain getter and setter with no checks or
 * conversion, so values pass through exactly as stored.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiOperationDetails {
    /**
     * code is a String, so a check must compare text with equals, because == on Strings tests
     * identity.
     */
    private String code;
    /**
     * Stays null until set, so callers of getData need a null check before reading any field.
     */
    private ApiOperationDetails.DataBean data;

    public String getCode() {
        return code;
    }

    public ApiOperationDetails.DataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(ApiOperationDetails.DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String area;
        /**
         * These size and rate fields are Strings, so any arithmetic needs parsing first, and
         * Double.parseDouble throws on null or non-numeric text.
         */
        private String area_num;
        private String area_num_dt;
        private String area_num_distance;
        private String scale;
        private String zuoyefangshi;
        private String workdistance;
        private String hour;
        private String sudu;
        private String danjia;
        private String start_end;
        private String xiaoji;
        private String mode;
        /**
         * positions and the separate lat/lng pair are independent fields, and nothing here keeps
         * them consistent.
         */
        private List<PositionsBean> positions;
        private String lat;
        private String lng;

        private String xiaolv;

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public String getSudu() {
            return sudu;
        }

        public void setSudu(String sudu) {
            this.sudu = sudu;
        }

        public String getStart_end() {
            return start_end;
        }

        public void setStart_end(String start_end) {
            this.start_end = start_end;
        }

        public String getXiaoji() {
            return xiaoji;
        }

        public void setXiaoji(String xiaoji) {
            this.xiaoji = xiaoji;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        /**
         * Returns the stored list itself, so adding or removing elements through it changes this
         * bean.
         */
        public List<PositionsBean> getPositions() {
            return positions;
        }

        /**
         * Stores the caller's list reference, so later changes by the caller show through
         * getPositions.
         */
        public void setPositions(List<PositionsBean> positions) {
            this.positions = positions;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getDanjia() {
            return danjia;
        }

        public void setDanjia(String danjia) {
            this.danjia = danjia;
        }

        public String getXiaolv() {
            return xiaolv;
        }

        public void setXiaolv(String xiaolv) {
            this.xiaolv = xiaolv;
        }

        public String getWorkdistance() {
            return workdistance;
        }

        public void setWorkdistance(String workdistance) {
            this.workdistance = workdistance;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getArea_num() {
            return area_num;
        }

        public void setArea_num(String area_num) {
            this.area_num = area_num;
        }

        public String getArea_num_dt() {
            return area_num_dt;
        }

        public void setArea_num_dt(String area_num_dt) {
            this.area_num_dt = area_num_dt;
        }

        public String getArea_num_distance() {
            return area_num_distance;
        }

        public void setArea_num_distance(String area_num_distance) {
            this.area_num_distance = area_num_distance;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getZuoyefangshi() {
            return zuoyefangshi;
        }

        public void setZuoyefangshi(String zuoyefangshi) {
            this.zuoyefangshi = zuoyefangshi;
        }

        /**
         * Nested inside this detail class, so it is a different type from the PositionsBean of the
         * Bale, Harvest and Subsoiling classes even though the fields match.
         */
        public static class  PositionsBean{
            private String lat;
            private String lng;

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }
        }
    }

}
