/*
 * Reply with an int status code and a list of name and value string pairs, read through plain
 * getters; data is null when it was never set.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiConfigs {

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
        public String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
