/*
 * Holds a response list of name/color entries that also carry a local isChoose flag.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetPublishType {
    public int code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String name;
        public String color;

        public boolean isChoose;

        /**
         * Required because declaring the two-argument constructor removes Java's implicit
         * no-argument one.
         */
        public DataDataBean() {
        }

        public DataDataBean(String name, boolean isChoose) {
            this.name = name;
            this.isChoose = isChoose;
        }
    }
}
