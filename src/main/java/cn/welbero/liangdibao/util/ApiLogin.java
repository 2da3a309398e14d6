/*
 * Holds a code and one nested object whose only field is the api_token String.
 */
package cn.welbero.liangdibao.util;

public class ApiLogin {

    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String api_token;

        public String getApi_token() {
            return api_token;
        }
    }
}
