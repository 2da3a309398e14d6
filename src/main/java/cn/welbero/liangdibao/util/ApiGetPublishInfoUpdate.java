/*
 * Holds an int code and a list of public-field rows, all text, so lat and lng need parsing before
 * use.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetPublishInfoUpdate {
    public int code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String desc;
        public List<String> image;
        public String id;
        public String type;
        public String farm_id;
        public String lat;
        public String lng;
    }
}
