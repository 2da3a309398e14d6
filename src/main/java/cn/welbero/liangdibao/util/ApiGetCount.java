/*
 * Holds a response code and an unread count kept as a string; the sample's msg key has no field
 * here.
 */
package cn.welbero.liangdibao.util;

public class ApiGetCount {

    /**
     * code : 200
     * msg : success
     * data : {"unread_count": "0"}
     */

    public int code;
    public DataDataBean data;

    public static class DataDataBean {
        /**
         * unread_count : 0
         */

        public String unread_count;
    }
}
