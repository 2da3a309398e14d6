/*
 * Holds a code and a list of detailed entries. Each entry carries text fields for area, perimeter,
 * address, year, name, group name, crop and remarks. It also has a list of photo strings and an
 * ordered list of latitude and longitude pairs.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetShareDetails {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String area_num;
        public String perimeter;
        public List<String> photo;
        /**
         * Points keep their list order, so anything drawn or computed from them depends on that
         * sequence.
         */
        public List<PointsBean> points;
        public String remarks;
        public String address;
        public String year;
        public String name;
        public String farm_group_name;
        public String crop;

        public String getArea_num() {
            return area_num;
        }

        public String getPerimeter() {
            return perimeter;
        }

        public List<String> getPhoto() {
            return photo;
        }

        public List<PointsBean> getPoints() {
            return points;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getAddress() {
            return address;
        }

        public String getYear() {
            return year;
        }

        public String getName() {
            return name;
        }

        public String getFarm_group_name() {
            return farm_group_name;
        }

        public String getCrop() {
            return crop;
        }

        /**
         * Unlike the other fields, coordinates are doubles, so an unset value reads as 0.0 rather
         * than null.
         */
        public static class PointsBean {

            public double latitude;
            public double longitude;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
