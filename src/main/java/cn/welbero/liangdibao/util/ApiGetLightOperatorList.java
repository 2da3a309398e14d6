/*
 * Holds an int code and a list of entries, mostly strings plus a list of category strings. Only
 * distance has a setter, so it is the one value callers are set up to replace after the entry
 * exists.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightOperatorList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String price;
        public String id;
        public String distance;
        /**
         * category is a list here, so readers must handle a null list and an empty list as
         * separate cases.
         */
        public List<String> category;
        public String publish_level;
        public String lat;
        public String lng;
        public String start;
        public String end;
        public String image;
        public String name;
        public String light_id;
        public String status;

        public String getPrice() {
            return price;
        }

        public String getId() {
            return id;
        }

        public String getDistance() {
            return distance;
        }

        /**
         * Overwrites the stored distance text; getDistance then returns exactly this string.
         */
        public void setDistance(String distance) {
            this.distance = distance;
        }

        public List<String> getCategory() {
            return category;
        }

        public String getPublish_level() {
            return publish_level;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getLight_id() {
            return light_id;
        }

        public String getStatus() {
            return status;
        }
    }
}
