/*
 * Reply with a status code and a list of farm groups, each with a string id, name and color and a
 * boolean isChoose.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetFarmGroupList {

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
        public String name;
        public String color;
        public boolean isChoose;

        public DataBean() {
        }

        /**
         * isChoose stays false.
         */
        public DataBean(String id, String name, String color) {
            this.id = id;
            this.name = name;
            this.color = color;
        }

        /**
         * Leaves name and color null; isChoose has no getter and is read as a field.
         */
        public DataBean(String id, boolean isChoose) {
            this.id = id;
            this.isChoose = isChoose;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

    }
}
