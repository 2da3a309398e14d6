/*
 * Holds an int code and a list of entries, each mostly strings plus a list of avatar strings.
 */
package cn.welbero.liangdibao.util;

import java.util.List;

public class ApiGetMyShares {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * getAvatars returns this list itself, not a copy.
         */
        public List<String> avatars;
        public String id;
        /**
         * area_num, perimeter and count are text; numeric use needs parsing, e.g. "4" to 4 through
         * Integer.parseInt, which throws on null.
         */
        public String area_num;
        public String bitmap;
        public String date;
        public String perimeter;
        public String count;

        public List<String> getAvatars() {
            return avatars;
        }

        public String getId() {
            return id;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getBitmap() {
            return bitmap;
        }

        public String getDate() {
            return date;
        }

        public String getPerimeter() {
            return perimeter;
        }

        public String getCount() {
            return count;
        }
    }
}
