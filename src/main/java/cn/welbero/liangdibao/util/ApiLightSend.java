/*
 * Reply holding an int code and a list of entries whose fields are public, with no accessors, so
 * callers read and write them directly.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiLightSend {

    public int code;
    public List<DataDataBean> data;

    public static class DataDataBean {
        public String desc;
        public int id;
        public String image;
        public String status;
        public String type;
        
    }
}
