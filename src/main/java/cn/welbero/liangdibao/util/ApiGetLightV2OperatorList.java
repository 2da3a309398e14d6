/*
 * Holds an int code and a list of entries made of strings plus two string lists, category and
 * area. ment is the only field with a setter, so it is the one value callers are set up to change
 * after the entry exists.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightV2OperatorList {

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
        /**
         * The getters return these lists themselves, not copies, so edits through them change the
         * entry.
         */
        public List<String> category;
        public String image;
        public String name;
        public String desc;
        public String id;
        public String refresh_time;
        public List<String> area;
        public String ment;
        public String sex;
        public String sname;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public List<String> getCategory() {
            return category;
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

        public String getId() {
            return id;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        public List<String> getArea() {
            return area;
        }

        public String getMent() {
            return ment;
        }

        /**
         * Replaces the stored ment text; nothing checks the value, and null is accepted.
         */
        public void setMent(String ment) {
            this.ment = ment;
        }

        public String getSex() {
            return sex;
        }

        public String getSname() {
            return sname;
        }
    }
}
