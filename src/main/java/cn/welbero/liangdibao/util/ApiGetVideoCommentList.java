/*
 * Holds a code and a list of entries, each with avatar, value, date and name Strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetVideoCommentList {

    public int code;
    /**
     * Null until assigned; check it before iterating, since getData returns it unchanged.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String avatar;
        public String value;
        public String date;
        public String name;

        public String getAvatar() {
            return avatar;
        }

        public String getValue() {
            return value;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }
    }
}
