/*
 * Holds an int code and a data object with one id string.
 */
package cn.welbero.liangdibao.util;

//"data": {
//        "id": <artivle_id>,
//        }
public class ApiGetPublishResult {
    public int code;
    public DataDataBean data;

    public static class DataDataBean {
        public String id;
    }

}
