/*
 * Holds an int code and a list of public-field map rows.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetPublishList {
    public int code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String id;
        public String type;
        public String color;
        public String lat;
        public String lng;
        public String image;
        /**
         * Every new instance starts as "publish", while the other fields start null.
         */
        public String data_type = "publish";
    }
}
