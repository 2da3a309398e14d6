/*
 * Holds an int code and a list of public-field rows, each with text fields and a list of image
 * strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetPublishInfo {
    public int code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String avatar;
        public String desc;

        public List<String> image;
        public String refresh_time;
        public String type;
        public String name;

        public String id;
    }
}
