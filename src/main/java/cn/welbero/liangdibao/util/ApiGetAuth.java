/*
 * Holds a response code and a list of identity entries, each with a location, a name, an avatar
 * and ids.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetAuth {

    public int code;
    public List<DataDataBean> data;

    public static class DataDataBean {

        public String user_id;
        public String identity;
        public String lat;
        public String lng;
        public String name;
        public String avatar;
        public String id;
        /**
         * Starts as "auth" whenever the constructor runs, so entries made here carry that tag
         * unless it is overwritten.
         */
        public String data_type = "auth";
    }
}
