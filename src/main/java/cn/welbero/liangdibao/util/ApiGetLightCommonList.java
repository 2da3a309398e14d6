/*
 * Holds an int code and a list of entries, each a summary of one item built entirely from strings,
 * including position and distance. distance is the only field with a setter, which lets a caller
 * replace it after the entry is built while the other fields offer only getters.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightCommonList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String id;
        public String title;
        /**
         * Stored as text like every other field; whatever string setDistance writes is exactly
         * what getDistance returns, with no conversion.
         */
        public String distance;
        public String image;
        public String publish_level;
        public String lat;
        public String lng;
        public String date;
        public String address;
        public String desc;
        public String type;
        public String light_id;
        public String status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDistance() {
            return distance;
        }

        /**
         * Replaces the stored text in place; passing null clears it, and nothing ties the value to
         * lat or lng.
         */
        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getImage() {
            return image;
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

        public String getDate() {
            return date;
        }

        public String getAddress() {
            return address;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public String getLight_id() {
            return light_id;
        }

        public String getStatus() {
            return status;
        }
    }
}
