/*
 * Holds an int code and a list of entries made of strings plus two string lists, category and
 * area, each read through a plain getter.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightV2MyCollectionOperatorList {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * getCategory and getArea return these same list objects, so adding or removing through
         * them changes this entry.
         */
        public List<String> category;
        public String id;
        public String lat;
        public String lng;
        public String sex;
        public String image;
        public String name;
        public String desc;
        public String refresh_time;
        /**
         * area is a list of strings, not a number, and is null when never assigned.
         */
        public List<String> area;

        public List<String> getCategory() {
            return category;
        }

        public String getId() {
            return id;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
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
