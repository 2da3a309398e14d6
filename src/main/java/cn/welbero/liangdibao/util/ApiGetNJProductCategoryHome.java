/*
 * Holds an int code and a flat list of entries made of four strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetNJProductCategoryHome {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String name;
        public String id;
        public String level;
        /**
         * sort is text, so ordering by it compares characters: "10" sorts before "9" unless the
         * values are parsed to numbers first.
         */
        public String sort;

        public DataBean() {
        }

        /**
         * Parameters run id, level, name, sort, not field order; all are strings, so mixing two up
         * compiles without error.
         */
        public DataBean(String id, String level, String name, String sort) {
            this.id = id;
            this.level = level;
            this.name = name;
            this.sort = sort;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getSort() {
            return sort;
        }
    }
}
