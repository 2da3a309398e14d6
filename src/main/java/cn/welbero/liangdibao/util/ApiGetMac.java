/*
 * Holds an int code and one data object carrying a single mac string, both readable through
 * getters.
 */
package cn.welbero.liangdibao.util;

public class ApiGetMac {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String mac;

        public String getMac() {
            return mac;
        }
    }
}
