/*
 * Holds an int code and one data object describing a single item: text fields, a position as lng
 * and lat strings, a list of image strings and several id strings. Every field is public and
 * unchecked, so any of them may be null.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightCommonInfo {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String id;
        public String title;
        public String type;
        public String desc;
        public String date;
        public String address;
        /**
         * lng and lat are text; any map or distance calculation has to parse them and handle null,
         * since nothing here fills in a default.
         */
        public String lng;
        public String lat;
        /**
         * Unlike the single image string in ApiGetLightCommonList entries, this holds a list of
         * strings.
         */
        public List<String> image;
        public String light_id;
        public String tim_other_user_id;
        public String group_id;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public String getDate() {
            return date;
        }

        public String getAddress() {
            return address;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public List<String> getImage() {
            return image;
        }

        public String getLight_id() {
            return light_id;
        }

        public String getTim_other_user_id() {
            return tim_other_user_id;
        }

        public String getGroup_id() {
            return group_id;
        }
    }
}
