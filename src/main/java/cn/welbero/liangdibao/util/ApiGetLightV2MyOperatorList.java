/*
 * Holds an int code and a list of entries made of strings plus two string lists, category and
 * area; unlike the collection variant, entries carry a status but no position.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightV2MyOperatorList {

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
        public String status;
        /**
         * The getters return this list and area themselves, so changes through getCategory or
         * getArea alter the entry; both are null if never assigned.
         */
        public List<String> category;
        public String sex;
        public String image;
        public String name;
        public String desc;
        public String refresh_time;
        public List<String> area;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public List<String> getCategory() {
            return category;
        }

        public String getSex() {
            return sex;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
