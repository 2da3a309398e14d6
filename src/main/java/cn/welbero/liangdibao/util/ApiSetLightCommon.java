/*
 * Holds a code and one nested object with a single id String.
 */
package cn.welbero.liangdibao.util;

public class ApiSetLightCommon {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String id;

        public String getId() {
            return id;
        }
    }
}
