/*
 * Holds a list of content entries with name, color, area and percent strings; the name-only
 * constructor leaves the other strings null and isChoose false.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiTaskMapContent {
    public Integer code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public DataDataBean() {
        }

        public DataDataBean(String name) {
            this.name = name;
        }

        public boolean isChoose = false;
        public String name;
        public String color;
        public String area;
        public String percent;

    }
}
