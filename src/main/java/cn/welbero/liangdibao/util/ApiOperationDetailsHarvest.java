/*
 * Operation detail reply that matches ApiOperationDetailsBale field for field, including
 * standardarea and depth. Only the class names differ, so an instance of one is not an instance of
 * the other. Each accessor reads or writes one field directly, with no checks.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiOperationDetailsHarvest {
    /**
     * String code, so compare it with equals rather than ==.
     */
    private String code;
    /**
     * Starts null, so read through getData only after a null check.
     */
    private ApiOperationDetailsHarvest.DataBean data;

    public String getCode() {
        return code;
    }

    public ApiOperationDetailsHarvest.DataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(ApiOperationDetailsHarvest.DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String area;
        private String area_num;
        private String area_num_dt;
        private String area_num_distance;
        /**
         * scale, hour, sudu and the other text fields are not parsed here, so numeric use needs
         * parsing by the caller, which fails on null or malformed values.
         */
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
         * positions holds many lat/lng pairs while lat and lng below hold one, and the two are
         * separate and can disagree.
         */
        private List<PositionsBean> positions;
        private String lat;
        private String lng;

        private String xiaolv;
        /**
         * standardarea and depth are the two fields this DataBean adds over
         * ApiOperationDetails.DataBean.
         */
        private String standardarea;
        private String depth;

        public String getDepth() {
            return depth;
        }

        /**
         * Stores the text as given, with no range or format check.
         */
        public void setDepth(String depth) {
            this.depth = depth;
        }

        public String getStandardarea() {
            return standardarea;
        }

        public void setStandardarea(String standardarea) {
            this.standardarea = standardarea;
        }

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

        /**
         * lat and lng are Strings, so map code must parse them before using them as coordinates.
         */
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
         * Returns the live list, not a copy.
         */
        public List<PositionsBean> getPositions() {
            return positions;
        }

        /**
         * Keeps the caller's list, so a later change by the caller shows here.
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

        /**
         * danjia and xiaoji are returned as stored, and no relation between them is enforced.
         */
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
         * A separate nested type, so converting to another detail class's PositionsBean means
         * copying lat and lng by hand.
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
