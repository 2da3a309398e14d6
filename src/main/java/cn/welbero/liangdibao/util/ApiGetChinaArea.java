/*
 * Reply holding a three-level place tree: each DataBean has a name and a list of AreaBean, and
 * each AreaBean has a name and a plain list of strings for the lowest level.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetChinaArea {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public List<AreaBean> area;
        public String name;

        /**
         * The empty constructors leave name and list null; the two-argument ones store the given
         * list itself, not a copy.
         */
        public DataBean() {
        }

        public DataBean(String name, List<AreaBean> area) {
            this.name = name;
            this.area = area;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        public String getName() {
            return name;
        }

        public static class AreaBean {

            public String name;
            public List<String> area;

            public AreaBean() {
            }

            public AreaBean(String name, List<String> area) {
                this.name = name;
                this.area = area;
            }

            public String getName() {
                return name;
            }

            public List<String> getArea() {
                return area;
            }
        }
    }
}
