/*
 * Holds an int code and one data object for a single work item, not a list; all its fields are
 * strings apart from image, which is a list of strings. Every field is public with a plain getter,
 * so values come back exactly as stored, and null when never set.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightV2WorkInfo {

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
        public String light_id;
        public String tim_other_user_id;
        public String type;
        public String category;
        public String name;
        public String mobile;
        public String needtime;
        public String worktime;
        /**
         * number, area_num and view are text; using them as quantities means parsing, e.g. "12"
         * with Integer.parseInt, which throws NumberFormatException for null or non-numeric text.
         */
        public String number;
        public String area_num;
        public String address;
        public String desc;
        /**
         * lng and lat are text as well and must be parsed before use as coordinates.
         */
        public String lng;
        public String lat;
        public String view;
        public String refresh_time;
        public List<String> image;

        public String getId() {
            return id;
        }

        public String getLight_id() {
            return light_id;
        }

        public String getTim_other_user_id() {
            return tim_other_user_id;
        }

        public String getType() {
            return type;
        }

        public String getCategory() {
            return category;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNeedtime() {
            return needtime;
        }

        public String getWorktime() {
            return worktime;
        }

        public String getNumber() {
            return number;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getAddress() {
            return address;
        }

        public String getDesc() {
            return desc;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getView() {
            return view;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        /**
         * Returns the stored list itself, so callers must handle null before iterating.
         */
        public List<String> getImage() {
            return image;
        }
    }
}
