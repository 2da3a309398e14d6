/*
 * Holds an int code and a list of entries built only from strings, with a position given as lat
 * and lng text and a getter for each field but no setters.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightV2MapOtherList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String lat;
        public String lng;
        public String id;
        public String image;
        public String tim_other_user_id;
        public String sname;
        /**
         * category is a single string here, whereas several other entry types in this package hold
         * category as a list of strings.
         */
        public String category;
        public String refresh_time;
        public String address;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getTim_other_user_id() {
            return tim_other_user_id;
        }

        public String getSname() {
            return sname;
        }

        public String getCategory() {
            return category;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        public String getAddress() {
            return address;
        }
    }
}
