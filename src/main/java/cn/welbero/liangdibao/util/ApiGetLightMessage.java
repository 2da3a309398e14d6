/*
 * Holds an int code and a list of message entries; the entry class is named DataDataBean rather
 * than DataBean, so code written against the usual nested name will not compile with it.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetLightMessage {

    public int code;
    public List<DataDataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataDataBean> getData() {
        return data;
    }

    public static class DataDataBean {

        public String avatar;
        public String name;
        public String refresh_time;
        public String desc;
        public String id;
        public String times;
        public String content;
        /**
         * type is an int that defaults to 0 when never assigned, while every other field is a
         * string that defaults to null.
         */
        public int type;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getTimes() {
            return times;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }
    }
}
