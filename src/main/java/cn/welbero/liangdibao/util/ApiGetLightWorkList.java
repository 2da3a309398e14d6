/*
 * Holds an int code and a list of entries whose fields are all strings. distance is the only field
 * with a setter, so it is the one value callers are set up to fill or replace after the entry
 * exists, while the rest have only getters.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightWorkList {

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
        /**
         * Kept as text; getDistance returns whatever string was last stored, whether by direct
         * assignment or through setDistance.
         */
        public String distance;
        public String category;
        public String lat;
        public String lng;
        public String publish_level;
        public String crop;
        public String area_num;
        /**
         * start and end are strings, and nothing here checks that one comes before the other.
         */
        public String start;
        public String end;
        public String address;
        public String image;
        public String light_id;
        public String status;

        public String getId() {
            return id;
        }

        public String getDistance() {
            return distance;
        }

        /**
         * Accepts any string, including null, with no formatting.
         */
        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getCategory() {
            return category;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getPublish_level() {
            return publish_level;
        }

        public String getCrop() {
            return crop;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getAddress() {
            return address;
        }

        public String getImage() {
            return image;
        }

        public String getLight_id() {
            return light_id;
        }

        public String getStatus() {
            return status;
        }
    }
}
