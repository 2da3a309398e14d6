/*
 * Holds a code and a list of entries, each with id, avatar, name, area figure and date, all kept
 * as text.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetOtherShares {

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
        public String avatar;
        public String name;
        /**
         * area_num is a String, so convert it before comparing or adding areas, or "10" sorts
         * before "9".
         */
        public String area_num;
        public String date;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getDate() {
            return date;
        }
    }
}
