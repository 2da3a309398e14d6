/*
 * Holds a response code plus a token, its start time and an app id, all kept as strings.
 */
package cn.welbero.liangdibao.util;

public class ApiGeovisToken {

    public Integer code;

    public DataDataBean data;

    public static class DataDataBean {

        public String start_time;
        public String token;
        public String app_id;

    }
}
