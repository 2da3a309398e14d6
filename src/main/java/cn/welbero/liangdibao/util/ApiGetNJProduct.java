/*
 * Holds an int code and one data object whose five fields are all strings, each read through a
 * plain getter.
 */
package cn.welbero.liangdibao.util;

public class ApiGetNJProduct {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String name;
        public String pic;
        public String basic;
        /**
         * basic and subsidy are text, so adding them together means parsing both first.
         */
        public String subsidy;
        public String dec;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getBasic() {
            return basic;
        }

        public String getSubsidy() {
            return subsidy;
        }

        public String getDec() {
            return dec;
        }
    }
}
