/*
 * Holds an int code and a list of named entries, each carrying its own list of string values; the
 * getters return the stored lists themselves, not copies.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetIdentity {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public List<String> values;
        public String name;

        public List<String> getValues() {
            return values;
        }

        public String getName() {
            return name;
        }
    }
}
