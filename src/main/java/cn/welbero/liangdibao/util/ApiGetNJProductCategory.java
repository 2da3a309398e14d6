/*
 * Holds an int code and a two-level list, each entry with its own sub list of id and name pairs;
 * the outer class also carries its own id and name.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetNJProductCategory {

    public int code;
    public List<DataBean> data;
    public String name;
    public String id;

    public ApiGetNJProductCategory() {
    }

    /**
     * Builds an instance holding only id and name; code stays 0 and data stays null.
     */
    public ApiGetNJProductCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public static class DataBean {

        /**
         * Each sub item has only id and name, with no further nesting.
         */
        public List<SubBean> sub;
        public String id;
        public String name;

        public List<SubBean> getSub() {
            return sub;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public static class SubBean {

            public String id;
            public String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
